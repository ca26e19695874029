/*
 * Tests two helpers of Constant_trollsbook under Robolectric. saveModel and getStoreColorModel
 * together round-trip the list of saved works. workImgSavedOrNot tells whether a path names an
 * existing file in a given folder under the external files directory. A plain Activity that is
 * never set up serves as the Context for both.
 */
package com.fenvario.trollsbook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvario.trollsbook.model.StoreColorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Constant_trollsbookTest {
    /**
     * Built without setup, because only its Context is needed, for storage and the external files
     * directory.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).get();

    @Test
    public void storedColourModelsComeBackInOrderAndOnlyAsManyAsLastSaved() {
        // The same model object is saved twice around /b.jpg and comes back once, with order and
        // ref_id kept.
        StoreColorModel first = new StoreColorModel("/a.jpg", 3);
        Constant_trollsbook.saveModel(activity, Arrays.asList(first, new StoreColorModel("/b.jpg", 5), first));
        List<StoreColorModel> stored = Constant_trollsbook.getStoreColorModel(activity);
        assertEquals(2, stored.size());
        assertEquals("/a.jpg", stored.get(0).image_path);
        assertEquals(3, stored.get(0).ref_id);
        assertEquals("/b.jpg", stored.get(1).image_path);
        assertEquals(5, stored.get(1).ref_id);

        // A later save replaces the whole stored list rather than adding to it.
        Constant_trollsbook.saveModel(activity, Collections.singletonList(new StoreColorModel("/c.jpg", 1)));
        stored = Constant_trollsbook.getStoreColorModel(activity);
        assertEquals(1, stored.size());
        assertEquals("/c.jpg", stored.get(0).image_path);
    }

    @Test
    public void onlyTheFullPathOfAFileInTheFolderCountsAsASavedWork() throws Exception {
        String folder = Constant_trollsbook.SAVED_COLORING_PATH;
        // The folder constant and the file name are joined into one child path of the external
        // files directory.
        File saved = new File(activity.getExternalFilesDir(null), folder + "1.jpg");
        // Gives false while the file does not exist.
        assertFalse(Constant_trollsbook.workImgSavedOrNot(activity, saved.getAbsolutePath(), folder));
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        assertTrue(Constant_trollsbook.workImgSavedOrNot(activity, saved.getAbsolutePath(), folder));
        // A bare name, a null path and a check against the drawing folder all give false, even
        // though the file exists.
        assertFalse(Constant_trollsbook.workImgSavedOrNot(activity, "1.jpg", folder));
        assertFalse(Constant_trollsbook.workImgSavedOrNot(activity, null, folder));
        assertFalse(Constant_trollsbook.workImgSavedOrNot(activity, saved.getAbsolutePath(), Constant_trollsbook.SAVED_DRAWING_PATH));
    }
}
