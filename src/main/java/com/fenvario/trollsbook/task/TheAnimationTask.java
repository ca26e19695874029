/*
 * Flood-fills a bitmap region with a new color as an AsyncTask and shows progress in an ImageView.
 * The six-argument constructor stores the bitmap, start point, colors and view. doInBackground
 * runs floodFill on them, and onPostExecute sets the finished bitmap on the view. floodFill is a
 * scanline fill bounded by isBlack, and it posts the bitmap to the view every 50 rows. FloodFill
 * and SeedFill_3/LineFill_3 are separate fills that stop at any pixel not exactly matching the old
 * color, and they set the bitmap on the view after each pixel.
 */
package com.fenvario.trollsbook.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.Queue;

public class TheAnimationTask extends AsyncTask {
    private Bitmap bmp;
    private Point pt;
    private int replacementColor, targetColor;
    private ImageView imageV;
    private ProgressDialog progressDialog;

    /**
     * Bound to the looper of the thread that constructs the task, so posted runnables run there.
     */
    final Handler mHandler = new Handler();
    private Thread mUiThread;

    public TheAnimationTask() {

    }

    /**
     * Stores a reference to bmp, so the caller's bitmap is painted in place; getBitmap returns
     * that same object.
     */
    public TheAnimationTask(Context context, Bitmap bmp, Point pt,
                            int targetColor, int replacementColor, ImageView imageV) {
        this. bmp = bmp;
        this.pt = pt;
        this.replacementColor = replacementColor;
        this.targetColor = targetColor;
        this.imageV = imageV;
    }

    /**
     * Queue-based scanline fill: each dequeued point fills west and then east along its row,
     * queuing neighbors above and below that still hold targetColor.
     */
    private void FloodFill(Bitmap bmp, Point pt, int targetColor,
                                int replacementColor) {
        Queue<Point> q = new LinkedList<Point>();
        q.add(pt);
        while (q.size() > 0) {
            Point n = q.poll();
            // A point can be queued several times; this check skips points another row has already
            // repainted.
            if (bmp.getPixel(n.x, n.y) != targetColor)
                continue;

            // w is the same object as n, so moving w.x left also moves n; e starts one pixel right
            // of the seed.
            Point w = n, e = new Point(n.x + 1, n.y);
            while ((w.x > 0) && (bmp.getPixel(w.x, w.y) == targetColor)) {
                bmp.setPixel(w.x, w.y, replacementColor);

                imageV.setImageBitmap(bmp);
                if ((w.y > 0) && (bmp.getPixel(w.x, w.y - 1) == targetColor))
                    q.add(new Point(w.x, w.y - 1));
                if ((w.y < bmp.getHeight() - 1)
                        && (bmp.getPixel(w.x, w.y + 1) == targetColor))
                    q.add(new Point(w.x, w.y + 1));
                w.x--;
            }
            while ((e.x < bmp.getWidth() - 1)
                    && (bmp.getPixel(e.x, e.y) == targetColor)) {
                bmp.setPixel(e.x, e.y, replacementColor);
                imageV.setImageBitmap(bmp);
                if ((e.y > 0) && (bmp.getPixel(e.x, e.y - 1) == targetColor))
                    q.add(new Point(e.x, e.y - 1));
                if ((e.y < bmp.getHeight() - 1)
                        && (bmp.getPixel(e.x, e.y + 1) == targetColor))
                    q.add(new Point(e.x, e.y + 1));
                e.x++;
            }
        }
    }


    /**
     * Starts LineFill_3 with a one-pixel span at p. With equal colors, filled pixels would still
     * match old_clr and the recursion between rows would not stop.
     */
    public void SeedFill_3(Bitmap img, Point p, int old_clr, int new_clr) {
        if (old_clr != new_clr) {
            LineFill_3(img, p.x, p.x, p.y, new_clr, old_clr);
        }
    }

    /**
     * Recursive span fill: it widens the span lf..rf left and right while pixels hold old_clr,
     * recurses on the rows above and below for each filled run, and stops at rows outside 0..h-1.
     */
    void LineFill_3(Bitmap img, int lf, int rf, int y, int new_clr, int old_clr) {
        int h = img.getHeight();
        int w = img.getWidth();
        if (y >= 0 && h > y) {
            int i;
            for (i = lf; i >= 0; i--) {
                if (img.getPixel(i, y) == old_clr) {
                    img.setPixel(i, y, new_clr);
                    imageV.setImageBitmap(img);
                } else break;
            }
            // The left scan filled i+1..lf, so their neighbor rows are recursed on, and lf++
            // starts the middle scan just past them.
            if (i < lf) {
                LineFill_3(img, i + 1, lf, y - 1, new_clr, old_clr);
                LineFill_3(img, i + 1, lf, y + 1, new_clr, old_clr);
                lf++;
            }
            for (i = rf; i < w; i++) {
                if (img.getPixel(i, y) == old_clr) {
                    img.setPixel(i, y, new_clr);
                    imageV.setImageBitmap(img);
                } else break;
            }
            // The right scan filled rf..i-1; rf-- keeps the middle scan from revisiting rf.
            if (i > rf) {
                LineFill_3(img, rf, i, y - 1, new_clr, old_clr);
                LineFill_3(img, rf, i, y + 1, new_clr, old_clr);
                rf--;
            }
            // Pixels with the old color are filled. Another color closes the run lf..i-1, whose
            // rows above and below are recursed on, and the loop below moves lf to the next
            // old-color pixel.
            for (i = lf; i <= rf && i < w; i++) {
                if (img.getPixel(i, y) != old_clr) {
                    int tmp;
                    if (lf < i) {
                        LineFill_3(img, lf, i - 1, y - 1, new_clr, old_clr);
                        try {
                            LineFill_3(img, lf, i - 1, y + 1, new_clr, old_clr);
                        } finally {
                            lf = i;
                        }
                    } else {
                        tmp = i;
                        i = lf;
                        lf = tmp;
                    }
                    // scan forward for the next pixel still holding the old colour
                    while (true) {
                        // Nothing left to fill: the swap puts lf into i, past rf or at w, which
                        // ends the for loop.
                        if (lf > rf || lf >= w) {
                            tmp = i;
                            i = lf;
                            lf = tmp;
                            break;
                        }
                        if (img.getPixel(lf, y) == old_clr) {
                            // Setting i one short lets the for loop's i++ land on the found pixel.
                            // Example: with lf=2, rf=6 and a wall at 4, run 2..3 is recursed on,
                            // lf becomes 4, the search finds 5, i becomes 4, and the next step
                            // fills 5.
                            i = lf - 1;
                            break;
                        }
                        lf++;
                    }
                } else {
                    img.setPixel(i, y, new_clr);
                    imageV.setImageBitmap(img);
                }
            }
        }
    }

    /**
     * old_color is used only for the equality check. The region is bounded by isBlack, not by
     * that colour.
     */
    public void floodFill(final Bitmap img, Point pt, int old_color, int new_color){
        Log.e("j==", "" + new_color);
        Log.e("i==", "" + old_color);
        // The field keeps the start point, while the local pt is advanced through the queue.
        this.pt =pt;


        int w = img.getWidth();
        int h = img.getHeight();

        // isBlack treats pixels already holding new_color as walls, so equal colors would stop the
        // fill at once. Adding one makes the color differ by the lowest bit, for example
        // 0xFF000000 becomes 0xFF000001.
        if (old_color == new_color){
            new_color++;
        }

        if (old_color != new_color){

            LinkedList<Point> q = new LinkedList<>();
            boolean spanN, spanS;
            int counter = 0;

            do {
                int x = pt.x;
                int y = pt.y;
                while ((x > 0) && (!isBlack(img.getPixel(x -1, y), new_color))) x--;

                // spanN and spanS record that the current run above or below already has a queued
                // seed, so each run gets one point. A wall clears the flag so the next run gets
                // its own seed.
                spanN = spanS = false;
                while ((x < w) && (!isBlack(img.getPixel(x, y), new_color))) {
                    // Painted pixels become walls for isBlack, so no row is painted twice and the
                    // queue empties.
                    img.setPixel(x, y, new_color);
                    if(!spanN && y>0 && !isBlack(img.getPixel(x, y -1), new_color)) {
                        q.add(new Point(x, y - 1));
                        spanN = true;
                    } else if(spanN && y>0 && isBlack(img.getPixel(x, y -1), new_color)){
                        spanN = false;
                    }
                    if(!spanS && y < h -1 && !isBlack(img.getPixel(x, y +1), new_color)) {
                        q.add(new Point(x, y + 1));
                        spanS = true;
                    } else if(spanS && y < h -1 && isBlack(img.getPixel(x, y +1), new_color)) {
                        spanS = false;
                    }
                    x++;
                }
                // poll returns null on an empty queue, which ends the loop. A queued point painted
                // meanwhile paints nothing, because its own pixel counts as a wall.
                pt = q.poll();

                // Posting once every 50 rows shows progress without a post per pixel;
                // onPostExecute sets the final state.
                counter++;
                if(counter == 50){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageV.setImageBitmap(img);
                        }
                    });
                    counter = 0;

                }

            } while ((pt != null));
        }
    }

    /**
     * mUiThread is private and never assigned, so it stays null and every call posts through
     * mHandler.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * A pixel is a wall when red, green and blue are equal and below 150, or when it equals
     * new_color; alpha is ignored. Example: 0xFF646464 (all channels 100) is a wall, 0xFF646465 is
     * not.
     */
    private boolean isBlack(int col, int new_color) {
        if ((Color.red(col) == Color.green(col) && Color.green(col) == Color.blue(col) && Color.red(col) < 150) || col == new_color) {
            return true;
        }
        return false;
    }


    private Void doInBackground() {
        floodFill(bmp, pt, targetColor, replacementColor);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        onPostExecute();
    }

    /**
     * Runs after the fill on the main thread and shows rows painted since the last 50-row post.
     */
    private void onPostExecute() {
        imageV.setImageBitmap(bmp);
    }

    /**
     * Arguments passed to execute are ignored; the fill uses the fields set by the constructor.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return doInBackground();
    }

    public Bitmap getBitmap() {
        return bmp;
    }

    /**
     * Captures the view as drawn, not bmp, by building its drawing cache, copying a view-sized
     * bitmap from it and then destroying the cache.
     */
    public Bitmap takeScreenShot() {
//Let it Draw your Screen
        imageV.setDrawingCacheEnabled(true);
        imageV.buildDrawingCache();
//convert it to bitmap
        Bitmap bitmap = Bitmap.createBitmap(imageV.getDrawingCache(), 0, 0, imageV.getWidth(),
                imageV.getHeight());
        imageV.destroyDrawingCache();
        return bitmap;
    }
}
