/*
 * Drives the home page's saved-works list through Robolectric: two solid-colour images are written
 * to the saved-colouring folder and recorded with saveModel before the activity is created, so the
 * page finds them on its first start. The tests then press list rows, the preview dialog, the
 * share screen, the colouring screen and the rating dialog. They check the files on disk, the
 * stored model list and what the page shows. The helpers list, row, listed and stored give each
 * test the current view and data; row waits first because view holders only exist once the list is
 * laid out.
 */
package com.fenvario.trollsbook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvario.trollsbook.model.StoreColorModel;
import com.fenvario.trollsbook.util.Constant_trollsbook;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SavedWorksTest {
    /**
     * Prefix of the store's web page link; the rating test appends the package name to build the
     * link it expects when the market link cannot start.
     */
    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";
    private ActivityController<HomePage_trollsbook> controller;
    private HomePage_trollsbook home;
    /**
     * Absolute paths of the two images written in setup, yellow first, then cyan; one test uses
     * them to remove the files from disk.
     */
    private final List<String> works = new ArrayList<>();

    @Before
    public void saveTwoWorksAndOpenTheHomePage() throws Exception {
        // FileProvider keeps the roots it found for the whole run, and each test has its own files folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Any AsyncTask the code under test starts then runs at once on the calling thread, so its
        // result is in place before the next assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The controller is built but not set up, so get returns an activity whose onCreate has
        // not run; it still serves as a Context for the files folder and the stored models below.
        controller = Robolectric.buildActivity(HomePage_trollsbook.class);
        home = controller.get();
        File folder = new File(home.getExternalFilesDir(null), Constant_trollsbook.SAVED_COLORING_PATH);
        folder.mkdirs();
        List<StoreColorModel> models = new ArrayList<>();
        for (int color : new int[]{Color.YELLOW, Color.CYAN}) {
            // Files are named by the colour in hex, e.g. yellow 0xFFFFFF00 gives ffffff00.jpg; the
            // data is PNG despite the .jpg name, and BitmapFactory decodes by content.
            File file = new File(folder, Integer.toHexString(color) + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            works.add(file.getAbsolutePath());
            // Each model keeps ref_id 0.
            models.add(new StoreColorModel(file.getAbsolutePath(), 0));
        }
        // Stored before setup so the page finds both works already recorded when it starts.
        Constant_trollsbook.saveModel(home, models);
        // setup runs create, start, postCreate, resume and visible, so the list is built here.
        controller.setup();
        ColoringActivityTest.idle();
    }

    @Test
    public void theSavedWorksAreListedInTwoColumns() {
        // Both files from setup show as rows, laid out two per row, and the empty-list text stays
        // hidden.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(View.GONE, home.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void deletingFromTheListAsksFirst() {
        // The first tap only opens a confirmation dialog; btn_close dismisses it and nothing is
        // removed.
        row(0).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_close).performClick();
        assertEquals(2, list().getAdapter().getItemCount());

        // Each round deletes whatever is first in the saved list, and left is the count expected
        // afterwards, 1 then 0. The path is read before the click because the deleted work drops
        // out of listed once confirmed.
        for (int left = 1; left >= 0; left--) {
            String path = listed().get(0);
            row(0).findViewById(R.id.img_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
            assertFalse(new File(path).exists());
            assertEquals(left, list().getAdapter().getItemCount());
        }
        // With no rows left, the empty-list text shows.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void thePreviewMovesWithinTheSavedWorksAndShares() {
        // Tapping the second row opens the preview dialog on page 1 of the pager, one page per
        // saved work.
        row(1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        ViewPager pager = viewer.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Next on the last page and previous on the first page leave the page as it is: 1 stays 1,
        // then 0, stays 0, then back to 1.
        int[] moves = {R.id.btn_next, R.id.btn_previous, R.id.btn_previous, R.id.btn_next};
        int[] expected = {1, 0, 0, 1};
        for (int i = 0; i < moves.length; i++) {
            ColoringActivityTest.tap(viewer.findViewById(moves[i]), 1, 1);
            assertEquals(expected[i], pager.getCurrentItem());
        }
        // Share starts a chooser whose wrapped send intent carries the shown work as a content URI
        // under the app's provider authority; its last segment matches the end of the second
        // work's path.
        viewer.findViewById(R.id.btn_share).performClick();
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.fenvario.trollsbook.provider", stream.getAuthority());
        assertTrue(listed().get(1).endsWith(stream.getLastPathSegment()));
        viewer.findViewById(R.id.btn_close).performClick();
        assertFalse(viewer.isShowing());
    }

    @Test
    public void deletingInThePreviewReopensItOrRefreshesTheList() {
        // Paths are taken before any delete, because listed changes once a work is removed.
        List<String> paths = listed();
        row(0).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        // Moves the preview to the second work so that the delete below targets it.
        ColoringActivityTest.tap(viewer.findViewById(R.id.btn_next), 1, 1);
        viewer.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(new File(paths.get(1)).exists());
        // After the second work is deleted, the stored model list keeps only the first path.
        assertEquals(paths.subList(0, 1), stored());
        // Deleting from the preview while works remain shows a new preview dialog in place of the
        // old one.
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(reopened != viewer && reopened.isShowing());

        // Deleting the last work from the reopened preview empties the list, shows the empty-list
        // text and leaves no stored models.
        reopened.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(new File(paths.get(0)).exists());
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_data).getVisibility());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void aRowTappedBeforeTheListIsLaidOutAgainOpensNothing() {
        // The view for row 1 is taken before the delete. After the confirm the list has not been
        // laid out again, so clicking this view must open no preview, and the latest dialog stays
        // the closed confirmation.
        View second = row(1);
        row(0).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        second.performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recolouringOverwritesTheSameWorkAndReturnsHome() {
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        String path = listed().get(0);
        row(0).findViewById(R.id.img_color).performClick();
        // The row's colour button starts the colouring screen; its intent is replayed into a new
        // Robolectric activity to run that screen.
        Intent edit = shadowOf(home).getNextStartedActivity();
        ColoringActivity_trollsbook coloring = Robolectric.buildActivity(ColoringActivity_trollsbook.class, edit).setup().get();
        ColoringActivityTest.idle();
        View page = coloring.findViewById(R.id.paintLayout).findViewById(R.id.imageView);
        // A tap at the centre of the page fills it, then the tool at position 4 of header_rec is
        // pressed, which saves and finishes the screen, as the assertions below show.
        ColoringActivityTest.tap(page, page.getWidth() / 2f, page.getHeight() / 2f);
        ColoringActivityTest.tapTool(coloring, R.id.header_rec, 4);

        assertTrue(coloring.isFinishing());
        // There are still two works and two stored models, so the save replaced the first file
        // rather than adding one; its centre pixel (160,160 of 320x320) is now
        // ColoringActivityTest.RED.
        assertEquals(2, listed().size());
        assertEquals(2, Constant_trollsbook.getStoreColorModel(home).size());
        assertEquals(ColoringActivityTest.RED, BitmapFactory.decodeFile(path).getPixel(160, 160));
        // Pausing and resuming the home page makes it reload, so row 0 now shows the recoloured
        // image.
        controller.pause().resume();
        ImageView shown = row(0).findViewById(R.id.imageView);
        assertEquals(ColoringActivityTest.RED, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(160, 160));
    }

    @Test
    public void aWorkSavedOnTheColouringScreenIsListedWhenTheHomePageReturns() {
        shadowOf(home.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Only the files are removed and the stored models remain, yet after resume the page shows
        // the empty-list text, so the list follows the files on disk.
        works.forEach(path -> new File(path).delete());
        controller.pause().resume();
        assertEquals(View.VISIBLE, home.findViewById(R.id.txt_no_data).getVisibility());
        // A picture is opened from home, coloured and saved on the colouring screen.
        ColoringActivityTest.tapTool(ColoringActivityTest.openFirstPicture(home), R.id.header_rec, 4);

        // On return, the list holds just that one new work.
        controller.pause().resume();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(View.GONE, home.findViewById(R.id.txt_no_data).getVisibility());
    }

    @Test
    public void theShareScreenShowsSharesAndDeletesTheWork() throws IOException {
        String path = listed().get(0);
        // The share screen gets the work's path as imagePath, with ref_id 0.
        Intent intent = new Intent(home, ShareImage_trollsbook.class).putExtra("imagePath", path).putExtra("ref_id", 0);
        ShareImage_trollsbook share = Robolectric.buildActivity(ShareImage_trollsbook.class, intent).setup().get();
        // Top-left pixel of the saved file, used to check both the shown image and the shared
        // stream.
        int color = BitmapFactory.decodeFile(path).getPixel(0, 0);
        ImageView shown = share.findViewById(R.id.img_saved);
        assertEquals(color, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));

        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The stream is a content URI, and reading it through the content resolver gives back the
        // same pixel, so the provider maps the URI to the saved file.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        try (InputStream in = share.getContentResolver().openInputStream(stream)) {
            assertEquals(color, BitmapFactory.decodeStream(in).getPixel(0, 0));
        }

        // Delete asks first; on confirm the file is gone and the home page is started.
        share.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(new File(path).exists());
        assertEquals(HomePage_trollsbook.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ratingFourStarsOpensTheStorePageAndFewerThanks() {
        // Four stars opens the store through a market link.
        rate(4).findViewById(R.id.btn_submit).performClick();
        assertEquals("market", shadowOf(home).getNextStartedActivity().getData().getScheme());

        // With activity checking on, starting an intent that nothing handles fails. Only the web
        // store page gets a handler, a made-up browser, so at 4.5 stars the market link cannot
        // start and the web link is the one that starts.
        shadowOf(home.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + home.getPackageName()));
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        Dialog rating = rate(4.5f);
        rating.findViewById(R.id.btn_submit).performClick();
        assertEquals(web.getData(), shadowOf(home).getNextStartedActivity().getData());
        // The rating dialog closes after submitting.
        assertFalse(rating.isShowing());

        // At 3.5 stars only a thanks toast shows, so the store threshold lies above 3.5 and at or
        // below 4.
        rate(3.5f).findViewById(R.id.btn_submit).performClick();
        assertEquals("Thanks for your rate", ShadowToast.getTextOfLatestToast());
        // At zero stars, tv_no just dismisses the dialog.
        rating = rate(0);
        rating.findViewById(R.id.tv_no).performClick();
        assertFalse(rating.isShowing());
    }

    /**
     * Opens the rating dialog from the home page button and sets the bar to the given stars;
     * submitting is left to the caller.
     */
    private Dialog rate(float stars) {
        home.findViewById(R.id.btn_rate).performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(stars);
        return rating;
    }

    @Test
    public void deletingThePreviewedWorkAfterDeletingALaterOneFromTheList() {
        // Deleting row 1 from the list leaves one work; the preview then opened on row 0 holds
        // only that work, and deleting it there empties the list.
        row(1).findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        row(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(0, list().getAdapter().getItemCount());
    }

    /**
     * The RecyclerView inside the frame_creations container, looked up again on each call.
     */
    private RecyclerView list() {
        return home.findViewById(R.id.frame_creations).findViewById(R.id.recyclerView);
    }

    /**
     * Paths of the stored colour models, in stored order.
     */
    private List<String> stored() {
        List<String> paths = new ArrayList<>();
        Constant_trollsbook.getStoreColorModel(home).forEach(model -> paths.add(model.image_path));
        return paths;
    }

    /**
     * The saved works as Constant_trollsbook lists them; the tests take row positions from this
     * list's order.
     */
    private List<String> listed() {
        return Constant_trollsbook.getColoringCreationList(home);
    }

    private View row(int position) {
        // Waits first so the list is laid out; findViewHolderForAdapterPosition returns null for a
        // position with no bound holder, and reading itemView would then throw.
        ColoringActivityTest.idle();
        return list().findViewHolderForAdapterPosition(position).itemView;
    }
}
