/*
 * Starts the activity the manifest names as launcher and checks the home screen's first state on
 * empty storage.
 */
package com.fenvario.trollsbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.fragment.Coloringfragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void launcherShowsThePicturesAndTheSavedWorks() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher through the package manager, so this fails if the manifest's
        // launcher activity changes.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomePage_trollsbook.class.getName(), intent.getComponent().getClassName());
        HomePage_trollsbook home = Robolectric.buildActivity(HomePage_trollsbook.class, intent).setup().get();

        RecyclerView pictures = home.findViewById(R.id.rec_images);
        // Twenty pictures come from the category data; a child at 0 shows the grid was laid out.
        assertEquals(20, pictures.getAdapter().getItemCount());
        assertNotNull(pictures.getChildAt(0));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_creations) instanceof Coloringfragment);
        // Fresh test storage holds no saved works, so the fragment shows its empty message.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_data).getVisibility());
    }
}
