package com.fenvario.trollsbook;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvario.trollsbook.util.Constant_trollsbook;

import hari.bounceview.BounceView;

/**
 * Opened after a new work is saved: shows it, and shares or deletes it.
 */
public class ShareImage_trollsbook extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        String path = getIntent().getStringExtra(Constant_trollsbook.imgPath);
        ImageView img_saved = findViewById(R.id.img_saved);
        ImageView btn_share = findViewById(R.id.btn_share);
        ImageView btn_delete = findViewById(R.id.btn_delete);
        img_saved.setImageBitmap(BitmapFactory.decodeFile(path));
        BounceView.addAnimTo(btn_share);
        BounceView.addAnimTo(btn_delete);
        btn_share.setOnClickListener(v -> Constant_trollsbook.shareImage(path, this));
        // Deleting the work shown leads back to the home page.
        btn_delete.setOnClickListener(v -> Constant_trollsbook.showDeleteDialog(path, this, false, path, false, null));
    }
}
