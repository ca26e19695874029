/*
 * Builds the home screen: a four-column grid of the pictures read from DatabaseAccess_trollsbook,
 * a bouncing button that opens the rating dialog, and the saved-works fragment placed in
 * frame_creations.
 */
package com.fenvario.trollsbook;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.adapter.SelectImageAdapter_trollsbook;
import com.fenvario.trollsbook.database.DatabaseAccess_trollsbook;
import com.fenvario.trollsbook.fragment.Coloringfragment;
import com.fenvario.trollsbook.util.Constant_trollsbook;

import hari.bounceview.BounceView;

/**
 * The start: the pictures to colour, the saved works below them, and the rating button.
 */
public class HomePage_trollsbook extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        RecyclerView rec_images = findViewById(R.id.rec_images);
        // Four columns, so the 20 pictures fill five rows.
        rec_images.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter opens the colouring screen itself, so no click interface is needed.
        rec_images.setAdapter(new SelectImageAdapter_trollsbook(this, DatabaseAccess_trollsbook.getAllCategoryData(), null));
        ImageView btn_rate = findViewById(R.id.btn_rate);
        BounceView.addAnimTo(btn_rate);
        btn_rate.setOnClickListener(v -> Constant_trollsbook.showRatingDialog(this));
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores the one already in frame_creations, and a second replace would rebuild it for
        // nothing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_creations, new Coloringfragment()).commit();
        }
    }
}
