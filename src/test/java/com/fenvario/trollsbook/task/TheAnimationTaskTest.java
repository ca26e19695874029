/*
 * Checks TheAnimationTask's fill methods on tiny bitmaps under Robolectric. floodFill runs on a
 * one-row strip to show which colours stop it, and SeedFill_3 runs on a plain white 6x4 bitmap to
 * show that it reaches every pixel. Each test builds a task and then calls the method directly
 * with its own bitmap, seed point, target colour and replacement colour.
 */
package com.fenvario.trollsbook.task;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TheAnimationTaskTest {
    /**
     * Replacement colour, which also sits in the strip as an obstacle.
     */
    private static final int RED = Color.parseColor("#F02640");

    @Test
    public void floodFillStopsAtDarkGreyAndAtTheNewColourOnly() {
        // Pixel 1 is grey 150 (0x96), pixel 4 is grey 149 (0x95), pixel 2 is navy and pixel 6 is
        // already RED.
        int[] row = {Color.WHITE, 0xFF969696, 0xFF000080, Color.WHITE, 0xFF959595, Color.WHITE, RED, Color.WHITE};
        Bitmap bitmap = Bitmap.createBitmap(row.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(row, 0, row.length, 0, 0, row.length, 1);
        TheAnimationTask task = new TheAnimationTask(RuntimeEnvironment.getApplication(), bitmap, new Point(0, 0),
                Color.WHITE, RED, new ImageView(RuntimeEnvironment.getApplication()));
        task.floodFill(bitmap, new Point(0, 0), Color.WHITE, RED);
        // Filling from x=0 runs over the 0x96 grey and the navy but halts at the 0x95 grey, so x=5
        // is never reached and x=6 and x=7 keep their colours.
        int[] filled = {RED, RED, RED, RED, 0xFF959595, Color.WHITE, RED, Color.WHITE};
        for (int x = 0; x < row.length; x++) {
            assertEquals("pixel " + x, filled[x], bitmap.getPixel(x, 0));
        }

        // A second fill from x=5 colours that pixel but stops at x=6, which already has the new
        // colour, so x=7 stays white.
        task.floodFill(bitmap, new Point(5, 0), Color.WHITE, RED);
        assertEquals(RED, bitmap.getPixel(5, 0));
        assertEquals(Color.WHITE, bitmap.getPixel(7, 0));
    }

    @Test
    public void seedFillFillsARegionThatTouchesEveryEdge() {
        // All white with the seed at (2,1), so the one region touches all four edges.
        Bitmap bitmap = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        TheAnimationTask task = new TheAnimationTask(RuntimeEnvironment.getApplication(), bitmap, new Point(2, 1),
                Color.WHITE, RED, new ImageView(RuntimeEnvironment.getApplication()));
        task.SeedFill_3(bitmap, new Point(2, 1), Color.WHITE, RED);
        // Index i maps to x = i % 6 and y = i / 6, e.g. i = 13 is (1, 2); all 24 pixels must be
        // RED, edges and corners included.
        for (int i = 0; i < 24; i++) {
            assertEquals("pixel " + i, RED, bitmap.getPixel(i % 6, i / 6));
        }
    }
}
