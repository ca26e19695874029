/*
 * Drives the colouring screen through its real views under Robolectric: each test starts from the
 * first home picture, dispatches taps, pinches and drags as MotionEvents, and reads results from a
 * rendered snapshot of the page view. The fields activity and page are set before every test.
 * idle() runs posted main-thread work, and AsyncTask work runs inline, so a fill or save is
 * finished when the helper returns. Tools are reached by their index in header_rec and bottom_rec,
 * so the tests depend on the toolbars' order.
 */
package com.fenvario.trollsbook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvario.trollsbook.util.Constant_trollsbook;
import com.fenvario.trollsbook.util.TouchImageView_trollsbook;
import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColoringActivityTest {
    /**
     * The first Reds swatch; the tests expect it as the fill colour before any other is chosen.
     */
    static final int RED = Color.parseColor("#F02640");
    private ColoringActivity_trollsbook activity;
    private TouchImageView_trollsbook page;

    @Before
    public void openFirstPicture() {
        // AsyncTask bodies run on the calling thread, so background work completes inside the tap
        // that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = openFirstPicture(Robolectric.buildActivity(HomePage_trollsbook.class).setup().get());
        // Searched inside paintLayout because toolbar items also use the id imageView, as tapTool
        // shows.
        page = activity.findViewById(R.id.paintLayout).findViewById(R.id.imageView);
        // Runs work posted during start-up before the test begins.
        idle();
    }

    @Test
    public void openingAPictureShowsItWithItsTools() {
        // The picture's bitmap is 320 by 320; scale() relies on this width.
        assertEquals(320, ColoringActivity_trollsbook.originalBitmap.getWidth());
        assertEquals(320, ColoringActivity_trollsbook.originalBitmap.getHeight());
        assertEquals(Color.BLACK, pixelAt(page.getWidth() / 2f, page.getHeight() / 2f));
        // Five header tools and three bottom tools; the helpers below press them by these
        // positions.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.header_rec)).getChildCount());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.bottom_rec)).getChildCount());
        // Six swatches, the size of each group in ModelGetColors.
        assertEquals(6, currentSwatches(activity.findViewById(R.id.pager_color)).getChildCount());
        assertTrue(activity.findViewById(R.id.nativeadView) instanceof AdView);
    }

    /**
     * At fit, a tap at x = 40 fills only its own region, and the region near the right edge stays
     * white.
     */
    @Test
    public void aTapFillsTheRegionUnderTheFingerAtAnyZoom() {
        float y = page.getHeight() / 2f;
        tap(page, 40, y);
        assertEquals(RED, pixelAt(40, y));
        assertEquals(Color.WHITE, pixelAt(page.getWidth() - 40, y));

        // Each finger sits g from the centre, so the gap grows from 40 to 120 pixels and the zoom
        // to 3, under TouchImageView's cap of 5; the drag then pans 30 pixels left.
        pinch(page.getWidth() / 2f, y, 20, 60);
        drag(page.getWidth() / 2f, y, page.getWidth() / 2f - 30, y);
        float before = scale();
        assertTrue(before > 1.5f);
        // The corner tap must map through the zoomed and panned matrix to the right region's point
        // in the bitmap.
        tap(page, page.getWidth() - 20, 20);
        assertEquals(RED, pixelAt(page.getWidth() - 20, 20));
        // The fill must not refit the page; TouchImageView refits only for a drawable of another
        // size.
        assertEquals(before, scale(), 0.001f);
    }

    @Test
    public void aSwatchBecomesTheFillColourOnThePageThePagerWasOn() {
        ViewPager pager = activity.findViewById(R.id.pager_color);
        // Page 3 is Greens; false skips the scroll animation so the page is in place at once.
        pager.setCurrentItem(3, false);
        idle();
        RecyclerView greens = currentSwatches(pager);
        // Child 2 of Greens is #2E7D32.
        greens.getChildAt(2).performClick();
        idle();
        assertEquals(3, pager.getCurrentItem());
        RecyclerView shown = currentSwatches(pager);
        // The frame is the swatch item's background: black on the picked child, transparent on the
        // others.
        assertEquals(Color.BLACK, ((ColorDrawable) shown.getChildAt(2).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) shown.getChildAt(0).getBackground()).getColor());
        tap(page, 40, page.getHeight() / 2f);
        assertEquals(Color.parseColor("#2E7D32"), pixelAt(40, page.getHeight() / 2f));
    }

    @Test
    public void thePaletteOverlayListsTheGroupsAndMovesThePager() {
        View overlay = activity.findViewById(R.id.layout_dialog);
        // Bottom tool 1 opens the palette overlay.
        tapTool(R.id.bottom_rec, 1);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        RecyclerView groups = activity.findViewById(R.id.rec_dialog);
        // Row 4 is Blues, the fifth GROUPS row; tapping it turns the pager to the same index and
        // hides the overlay.
        assertEquals("Blues", ((TextView) groups.getChildAt(4)).getText().toString());
        groups.getChildAt(4).performClick();
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.pager_color)).getCurrentItem());
        assertEquals(View.GONE, overlay.getVisibility());

        tapTool(R.id.bottom_rec, 1);
        // btn_close also hides the overlay.
        activity.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void thePickedColourIsFilledOnlyAfterSelect() {
        float y = page.getHeight() / 2f;
        // Touching the wheel alone does not change the fill colour, so after closing the picker a
        // tap still fills RED.
        Dialog picker = pickColour(0.8f);
        picker.findViewById(R.id.btn_close_picker).performClick();
        assertFalse(picker.isShowing());
        tap(page, 40, y);
        assertEquals(RED, pixelAt(40, y));

        picker = pickColour(0.2f);
        ColorPickerView wheel = picker.findViewById(R.id.colorPickerView);
        int picked = wheel.getColor();
        // The label shows the colour as eight hex digits with alpha first; opaque pure red, for
        // example, reads #FFFF0000.
        assertEquals(String.format("#%08X", picked), ((TextView) picker.findViewById(R.id.flag_color_code)).getText().toString());
        // Only btn_select_color makes the picked colour the fill colour; the right region then
        // takes it.
        picker.findViewById(R.id.btn_select_color).performClick();
        tap(page, page.getWidth() - 40, y);
        assertEquals(picked, pixelAt(page.getWidth() - 40, y));
    }

    @Test
    public void backRevertsTheLastFillAndNextAppliesItAgain() {
        float y = page.getHeight() / 2f;
        tap(page, 40, y);
        // Header tool 2 is back and tool 3 is next.
        tapTool(R.id.header_rec, 2);
        assertEquals(Color.WHITE, pixelAt(40, y));
        tapTool(R.id.header_rec, 3);
        assertEquals(RED, pixelAt(40, y));

        // A new fill after a back drops the undone fill, so next no longer restores the left
        // region.
        tapTool(R.id.header_rec, 2);
        tap(page, page.getWidth() - 40, y);
        tapTool(R.id.header_rec, 3);
        assertEquals(Color.WHITE, pixelAt(40, y));
    }

    @Test
    public void reloadShowsTheUnpaintedPage() {
        float y = page.getHeight() / 2f;
        tap(page, 40, y);
        // Header tool 1 reloads the unpainted page.
        tapTool(R.id.header_rec, 1);
        assertEquals(Color.WHITE, pixelAt(40, y));
        // After a reload, back and then next do not bring the fill back.
        tapTool(R.id.header_rec, 2);
        tapTool(R.id.header_rec, 3);
        assertEquals(Color.WHITE, pixelAt(40, y));
    }

    @Test
    public void theReferencePictureOpensInItsDialogAndCloses() {
        ((RecyclerView) activity.findViewById(R.id.bottom_rec)).getChildAt(0).findViewById(R.id.imageView).performClick();
        // Bottom tool 0's picture opens the reference dialog, whose bitmap is white at the corner
        // and black at the centre.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Bitmap reference = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageView)).getDrawable()).getBitmap();
        assertEquals(Color.WHITE, reference.getPixel(0, 0));
        assertEquals(Color.BLACK, reference.getPixel(reference.getWidth() / 2, reference.getHeight() / 2));
        dialog.findViewById(R.id.btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void savingWritesANewWorkAndOpensTheShareScreen() {
        // Storage permissions are granted up front, so header tool 4 saves at once.
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        tap(page, 40, page.getHeight() / 2f);
        tapTool(R.id.header_rec, 4);

        // One new file sits in the Coloring folder and holds the red fill, and the stored model
        // list points at the same path.
        List<String> works = Constant_trollsbook.getColoringCreationList(activity);
        assertEquals(1, works.size());
        assertTrue(works.get(0).contains("/PrincessPaint/Coloring/"));
        assertEquals(RED, BitmapFactory.decodeFile(works.get(0)).getPixel(40, 160));
        assertEquals(works.get(0), Constant_trollsbook.getStoreColorModel(activity).get(0).image_path);
        // The share screen receives the saved path under the imagePath extra.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareImage_trollsbook.class.getName(), share.getComponent().getClassName());
        assertEquals(works.get(0), share.getStringExtra("imagePath"));
        assertEquals(activity.getString(R.string.save_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSaveThatCannotWriteLeavesTheWorkUnsaved() throws Exception {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // A plain file is created where the save folder would go, so the folder cannot be made and
        // the write fails; mkdirs on the parent lets createNewFile succeed.
        File folder = new File(activity.getExternalFilesDir(null), Constant_trollsbook.SAVED_COLORING_PATH);
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        tapTool(R.id.header_rec, 4);
        // The failed save stores no model and opens no share screen.
        assertTrue(Constant_trollsbook.getStoreColorModel(activity).isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The work still counts as unsaved, so back does not finish the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void savingWithoutStorageAsksForItAndADenialSavesNothing() {
        // Without granted storage, saving asks for both permissions together.
        tapTool(R.id.header_rec, 4);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Arrays.asList(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // With both denied, nothing is written and no save toast appears.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(Constant_trollsbook.getColoringCreationList(activity).isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingUnsavedWorkAsksFirst() {
        // Back over unsaved work opens a dialog; its btn_close dismisses it and the activity
        // stays.
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.btn_close).performClick();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());

        // Header tool 0 opens the same kind of dialog, and btn_right leaves the activity.
        tapTool(R.id.header_rec, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterASaveBackLeavesAtOnce() {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        tapTool(R.id.header_rec, 4);
        // Clears the recorded dialogs so the null check sees only ones opened by back.
        ShadowDialog.reset();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aTouchOutsideThePageFillsNothing() {
        float y = page.getHeight() / 2f;
        // Neither touch should fill: x = width − 5 lies off both regions, and y = height is one
        // pixel past the view's last row, so both regions stay white.
        tap(page, page.getWidth() - 5, y);
        tap(page, 40, page.getHeight());
        assertEquals(Color.WHITE, pixelAt(page.getWidth() - 40, y));
        assertEquals(Color.WHITE, pixelAt(40, y));
    }

    @Test
    public void atAZoomATapBesideALineLandsOnTheSideItTouches() {
        float y = page.getHeight() / 2f;
        // Zooms to 3, as in the fill test.
        pinch(page.getWidth() / 2f, y, 20, 60);
        Bitmap shown = shot(page);
        int edge = 0;
        while (shown.getPixel(edge, (int) y) != Color.BLACK) edge++;
        // edge is the first black pixel from the left on the middle row of the zoomed view; a tap
        // there hits the line and leaves the white side unfilled.
        tap(page, edge, y);
        assertEquals(Color.WHITE, pixelAt(edge - 6, y));
        // Six view pixels left of the line is the white side, so the touch must map through the
        // zoom exactly enough to land there and not on the line.
        tap(page, edge - 6, y);
        assertEquals(RED, pixelAt(edge - 6, y));
        // The right side of the view, past the line, stays white.
        assertEquals(Color.WHITE, pixelAt(page.getWidth() - 1, y));
    }

    /** Taps the home page's first picture and starts the colouring screen it asks for. */
    static ColoringActivity_trollsbook openFirstPicture(HomePage_trollsbook home) {
        ((RecyclerView) home.findViewById(R.id.rec_images)).getChildAt(0).performClick();
        // The home screen only asks for the activity; Robolectric records the intent, which the
        // test then builds with setup.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(ColoringActivity_trollsbook.class, intent).setup().get();
    }

    /**
     * Runs the main looper's pending tasks so posted work finishes before assertions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and an up at the same point, then idle, so click handlers and fills run.
     */
    static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
    }

    /**
     * A single-pointer event with no meta state, sent through the view's normal touch path and
     * then recycled into MotionEvent's pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Renders the page anew for each read; coordinates are truncated, so 40.5 reads column 40.
     */
    private int pixelAt(float x, float y) {
        return shot(page).getPixel((int) x, (int) y);
    }

    /**
     * ViewPager keeps the pages beside the shown one as children too; the shown page is the child
     * whose left edge sits at the current scroll.
     */
    private static RecyclerView currentSwatches(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() - pager.getScrollX() == 0) return child.findViewById(R.id.rec_2);
        }
        throw new AssertionError("no page shown");
    }

    private void tapTool(int toolbar, int position) {
        tapTool(activity, toolbar, position);
    }

    /** Presses and releases a tool of header_rec or bottom_rec. */
    static void tapTool(Activity activity, int toolbar, int position) {
        // Taps the tool's imageView at (1, 1), inside its bounds.
        View tool = ((RecyclerView) activity.findViewById(toolbar)).getChildAt(position).findViewById(R.id.imageView);
        tap(tool, 1, 1);
    }

    /** Opens the colour picker and touches its wheel at the given fraction of its width. */
    private Dialog pickColour(float across) {
        // Bottom tool 2 opens the picker dialog; the wheel is touched at mid-height.
        tapTool(R.id.bottom_rec, 2);
        Dialog picker = ShadowDialog.getLatestDialog();
        ColorPickerView wheel = picker.findViewById(R.id.colorPickerView);
        tap(wheel, wheel.getWidth() * across, wheel.getHeight() / 2f);
        return picker;
    }

    /**
     * Divides the matrix's x scale by the fit scale, which is drawableWidthForDeviceRelated over
     * the 320-pixel bitmap width, giving the zoom relative to fit: a fit scale of 2.25 with an x
     * scale of 6.75 gives 3.
     */
    private float scale() {
        float[] values = new float[9];
        page.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X] / (TouchImageView_trollsbook.drawableWidthForDeviceRelated / 320);
    }

    /** Two fingers about (x, y), from gap apart to wider apart. */
    private void pinch(float x, float y, float gap, float wider) {
        // One down time for the whole gesture; finger 1 goes down second, so its pointer index is
        // shifted into the action.
        long now = SystemClock.uptimeMillis();
        multi(now, MotionEvent.ACTION_DOWN, 1, x, y, 0);
        multi(now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, gap);
        // Moves at gaps 20, 30, 40, 50 and 60; the first changes nothing because the distance is
        // still 40.
        for (float g = gap; g <= wider; g += 10) {
            multi(now, MotionEvent.ACTION_MOVE, 2, x, y, g);
        }
        // Finger 1 lifts before finger 0, the reverse of the down order.
        multi(now, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, x, y, wider);
        multi(now, MotionEvent.ACTION_UP, 1, x, y, 0);
        idle();
    }

    /**
     * Builds an event of count pointers, with pointer 0 gap above y and pointer 1 gap below, both
     * at x, and always sends it to page.
     */
    private void multi(long downTime, int action, int count, float x, float y, float gap) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = y + (i == 0 ? -gap : gap);
        }
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        page.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The move is split into two steps; the down sets TouchImageView's last point, so each step
     * pans by its own delta.
     */
    private void drag(float fromX, float fromY, float toX, float toY) {
        touch(page, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(page, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2);
        touch(page, MotionEvent.ACTION_MOVE, toX, toY);
        touch(page, MotionEvent.ACTION_UP, toX, toY);
        idle();
    }

    /**
     * Draws the view, with its image matrix, into a fresh ARGB bitmap of the view's size, giving
     * what is on screen at that moment.
     */
    static Bitmap shot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
