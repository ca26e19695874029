/*
 * Lets the user flood-fill a line-art page with a chosen color, step fills back and forward, and
 * save the result as a PNG. onCreate runs init, which reads the reference id, edit flag and image
 * path from the intent, builds the header and bottom toolbars, loads the page into the zoomable
 * image view and fills the palette pager. When a finger lifts, the touch is mapped to bitmap
 * pixels and TheAnimationTask fills from that pixel with fill_color, and the fill is recorded in
 * undolist. Header buttons drive exit, reload, undo, redo and save, while palette swatches and the
 * picker dialog change fill_color. The bitmaps and the selected color are static fields, so every
 * instance of this activity shares them.
 */
package com.fenvario.trollsbook;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenvario.trollsbook.adapter.AdapterDialog_trollsbook;
import com.fenvario.trollsbook.adapter.AdapterSubColor_trollsbook;
import com.fenvario.trollsbook.adapter.HeaderToolsAdapter_trollsbook;
import com.fenvario.trollsbook.database.DatabaseAccess_trollsbook;
import com.fenvario.trollsbook.model.CustomFlag;
import com.fenvario.trollsbook.model.ModelColor;
import com.fenvario.trollsbook.model.ModelGetColors;
import com.fenvario.trollsbook.model.ModelUndoRedo;
import com.fenvario.trollsbook.model.StoreColorModel;
import com.fenvario.trollsbook.model.ToolsModel;
import com.fenvario.trollsbook.task.TheAnimationTask;
import com.fenvario.trollsbook.util.Constant_trollsbook;
import com.fenvario.trollsbook.util.TouchImageView_trollsbook;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorPickerView;
import com.skydoves.colorpickerview.listeners.ColorListener;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements the sub-color click interface so that taps on palette swatches arrive in ItemClick.
 */
public class ColoringActivity_trollsbook extends AppCompatActivity implements AdapterSubColor_trollsbook.ClickInterface {
    /**
     * Saved works, each paired with its ref id. setBitmaps replaces this list from storage, and
     * SaveImage appends to it and persists it.
     */
    public List<StoreColorModel> storeColorModel = new ArrayList<>();
    /**
     * Static, so it holds the last tapped pixel in original-bitmap coordinates and is shared by
     * every instance.
     */
    private static int currentX;
    private static int currentY;
    RelativeLayout layout_dialog;
    AdapterSubColor_trollsbook pagerSubRec;
    ColorPagerAdapter colorPagerAdapter;
    HeaderToolsAdapter_trollsbook headerToolsAdapterTrollsbook;
    ViewPager pager_color;
    ImageView btn_close, dummy_imageView;
    RecyclerView rec_2;
    RecyclerView rec_dialog;
    /**
     * The page as loaded. Its width is the divisor of the touch scale factor.
     */
    public static Bitmap originalBitmap;
    /**
     * Set to currentBitmap on each touch, and used as the source bitmap by the fill, undo and redo
     * tasks.
     */
    public static Bitmap bitmap;
    /**
     * Mutable working copy that fills write into. After each fill it takes the bitmap the task
     * returns, so the next touch reads colors from it.
     */
    public static Bitmap currentBitmap;
    List<ToolsModel> headerToolsModels;
    /**
     * Hex string of the last palette swatch tapped. The picker dialog changes only fill_color and
     * leaves this as it was.
     */
    public static String selected_color;
    /**
     * From the intent. When true, SaveImage overwrites the file at image_path and the save task
     * finishes this screen instead of opening the share screen.
     */
    boolean isEdit = false;
    public ArrayList<ModelUndoRedo> redolist;
    public ArrayList<ModelUndoRedo> undolist;
    HeaderToolsAdapter_trollsbook bottomToolsAdapter;
    List<ToolsModel> bottomToolsModels;
    TouchImageView_trollsbook imageView;
    RecyclerView header_rec;
    RecyclerView bottom_rec;
    /**
     * Read from the "id" extra. It is either an asset name under the flood-fill folder or the path
     * of a saved work, and after a save it holds the written file's absolute path.
     */
    String image_path;
    FrameLayout paintLayout;
    AdapterDialog_trollsbook dialogRecAdapter;
    /**
     * False until SaveImage writes a file. onBackPressed reads it to decide between the exit
     * dialog and finishing straight away.
     */
    boolean isSave;
    int unSelectIcon, selectIcon;
    /**
     * Defaults to 0 when the intent has no REF_ID. It selects the step images in the database and
     * is stored with each saved work.
     */
    int ref_id;
    ProgressBar progress_bar;
    /**
     * Step images for ref_id. Only the last entry is used, as the finished reference picture, so
     * setBottomAdapter needs at least one entry or get(size - 1) throws.
     */
    private List<String> imageStepsList;

    AdView mAdView;

    /**
     * Looks up the banner view and loads a fresh request into it. Because onResume calls this,
     * every return to the screen requests a new ad.
     */
    private void showbanner() {
        mAdView = findViewById(R.id.nativeadView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

    }

    @Override
    protected void onResume() {
        super.onResume();
        showbanner();
    }


    @Override
    public void onBackPressed() {
        // With no successful save, the user confirms leaving through the dialog. After a save,
        // back finishes directly.
        if (!isSave) {
            showExitDialog();
        } else {
            finish();
        }
    }

    /**
     * Only finishes the activity, which returns to whatever started it.
     */
    public void setMainIntent() {
        finish();
    }

    /**
     * The close button only dismisses the dialog. The right button dismisses it and finishes the
     * screen, dropping any unsaved fills.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_exit_paint, null);
        builder.setView(view);
        ImageView btn_close = view.findViewById(R.id.btn_close);
        ImageView btn_right = view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(btn_close);
        BounceView.addAnimTo(btn_right);
        AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        dialog.show();
        //onclick dialog
        btn_close.setOnClickListener(v -> dialog.dismiss());
        btn_right.setOnClickListener(view1 -> {
            dialog.dismiss();
            setMainIntent();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coloring);
        // init must come before setClick, because setClick attaches listeners to btn_close and
        // imageView, which init looks up.
        init();
        setClick();
    }

    private void setClick() {
        btn_close.setOnClickListener(view -> layout_dialog.setVisibility(View.GONE));
        // onCreate already runs on the main thread, so runOnUiThread runs this runnable at once
        // rather than posting it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                imageView.setOnTouchListener((view, motionEvent) -> {
                    // The fill runs once per gesture, when the finger lifts, so the down and move
                    // events of a pan or pinch do not fill anything.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // map the touch point to pixel coordinates of the original bitmap
                        float scalePercent = TouchImageView_trollsbook.drawableWidthForDeviceRelated / originalBitmap.getWidth();
                        PointF p = imageView.transformCoordTouchToBitmap(motionEvent.getX(), motionEvent.getY(), true);
                        // Divides the view-to-bitmap point by the scale factor. For example, with
                        // scalePercent 2, a transformed point (400, 300) becomes pixel (200, 150).
                        currentX = (int) (p.x / scalePercent);
                        currentY = (int) (p.y / scalePercent);
                        bitmap = currentBitmap;
                        Point point = new Point();
                        point.x = currentX;
                        point.y = currentY;
                        // Only the upper bounds are checked, so a touch right of or below the
                        // bitmap does nothing.
                        if (bitmap.getWidth() > currentX && bitmap.getHeight() > currentY) {
                            final int myColor = bitmap.getPixel(currentX, currentY);
                            Log.e("currentX", currentX + " " + currentY + " " + myColor + " " + fill_color + "");
                            // The color now at the touched pixel is passed as the color to
                            // replace, and fill_color as its replacement.
                            final TheAnimationTask theAnimationTask1 = new TheAnimationTask(ColoringActivity_trollsbook.this, bitmap, point, bitmap.getPixel(currentX, currentY), fill_color, imageView);
                            // Read before execute, so it is the color before the fill. Undo floods
                            // back to this value.
                            final int old_color = bitmap.getPixel(currentX, currentY);
                            theAnimationTask1.execute();
                            currentBitmap = theAnimationTask1.getBitmap();
                            // Every fill is pushed onto undolist as (point, old_color,
                            // fill_color). Header position 2 pops from this list, and
                            // enableDisableUndo reads it for the "back" icon. The fills that
                            // back reverted no longer fit the changed page, so next drops them.
                            undolist.add(new ModelUndoRedo(point, old_color, fill_color));
                            redolist.clear();
                            enableDisableUndo();
                        }
                    }
                    // Returning false leaves the event unconsumed, so the image view's own zoom
                    // and pan handling still gets every touch.
                    return false;
                });

            }
        });

    }

    TheAnimationTask theAnimationTask;

    /**
     * Measures the view with the display width as an AT_MOST limit and no height limit, then
     * returns the measured height. In setBitmaps the result is only logged.
     */
    public static int getViewHeight(View v) {
        Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        // On API 13 and above, getSize gives the display width. Older versions fall back to the
        // deprecated getWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredHeight();
    }

    /**
     * Same measuring as getViewHeight, but returns the measured width, which the AT_MOST spec caps
     * at the display width.
     */
    public static int getViewWidth(View v) {
        Display display = ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int width;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();
        }
        v.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return v.getMeasuredWidth();
    }

    /**
     * Builds the palette: each color group from ModelGetColors becomes one pager page and one row
     * in the layout_dialog list. Tapping a row jumps the pager to that group and hides the
     * overlay.
     */
    private void setColorPickerAdapters() {
        rec_dialog.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
        dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        colors_list.clear();
        // Replaces the list object itself, so the adapters built below hold this new list.
        colors_list = ModelGetColors.getallcolordata();
        colorPagerAdapter = new ColorPagerAdapter(colors_list, getApplicationContext());
        pager_color.setAdapter(colorPagerAdapter);

        dialogRecAdapter = new AdapterDialog_trollsbook(getApplicationContext(), colors_list, (view, position) -> {
            pager_color.setCurrentItem(position);
            layout_dialog.setVisibility(View.GONE);
        });
        rec_dialog.setAdapter(dialogRecAdapter);
        colorPagerAdapter.notifyDataSetChanged();
        dialogRecAdapter.notifyDataSetChanged();

    }

    /**
     * The order matters. imageStepsList must load before setBottomAdapter reads its last entry,
     * and setHeaderAdapter must run before enableDisableUndo reads headerToolsModels and the
     * header adapter.
     */
    private void init() {
        redolist = new ArrayList<>();
        undolist = new ArrayList<>();

        //gettings
        ref_id = getIntent().getIntExtra(Constant_trollsbook.REF_ID, 0);
        isEdit = getIntent().getBooleanExtra(Constant_trollsbook.IsEdit, false);
        image_path = getIntent().getStringExtra("id");
        progressDialog = new ProgressDialog(this);
        paintLayout = findViewById(R.id.paintLayout);
        imageView = findViewById(R.id.imageView);
        layout_dialog = findViewById(R.id.layout_dialog);
        pager_color = findViewById(R.id.pager_color);
        btn_close = findViewById(R.id.btn_close);
        rec_dialog = findViewById(R.id.rec_dialog);
        progress_bar = findViewById(R.id.progress_bar);
        dummy_imageView = findViewById(R.id.dummy_imageView);
        header_rec = findViewById(R.id.header_rec);
        bottom_rec = findViewById(R.id.bottom_rec);
        // Both forms of the default color are set, the hex string for the palette and the int for
        // the next fill.
        selected_color = Constant_trollsbook.DEFAULT_COLOR;
        fill_color = Color.parseColor(Constant_trollsbook.DEFAULT_COLOR);
        imageStepsList = DatabaseAccess_trollsbook.getSubCategoryData(ref_id);
        //adapters
        setHeaderAdapter();
        setBottomAdapter();
        setBitmaps();
        setColorPickerAdapters();
        // Registers this activity through a static setter, so swatch taps in any sub-color adapter
        // reach ItemClick.
        AdapterSubColor_trollsbook.setInterface(this);
        //hovering effect
        BounceView.addAnimTo(btn_close);
        //undo redo
        enableDisableUndo();
    }
    //undo redo

    private void undo() {
        if (undolist.size() > 0) {
            // Floods new_color back to old_color at the stored point, which reverts the most
            // recent fill. The entry then moves to redolist so position 3 can apply it again.
            TheAnimationTask theAnimationTask = new TheAnimationTask(ColoringActivity_trollsbook.this, bitmap, undolist.get(undolist.size() - 1).point, undolist.get(undolist.size() - 1).new_color, undolist.get(undolist.size() - 1).old_color, imageView);
            theAnimationTask.execute();
            currentBitmap = theAnimationTask.getBitmap();
            redolist.add(undolist.get(undolist.size() - 1));
            undolist.remove(undolist.size() - 1);
        }
        enableDisableUndo();
    }

    private void redo() {
        if (redolist.size() > 0) {
            // Floods old_color to new_color, which re-applies a fill that position 2 reverted. The
            // entry then goes back onto undolist.
            TheAnimationTask theAnimationTask = new TheAnimationTask(ColoringActivity_trollsbook.this, bitmap, redolist.get(redolist.size() - 1).point, redolist.get(redolist.size() - 1).old_color, redolist.get(redolist.size() - 1).new_color, imageView);
            theAnimationTask.execute();
            currentBitmap = theAnimationTask.getBitmap();
            undolist.add(redolist.get(redolist.size() - 1));
            redolist.remove(redolist.size() - 1);
        }
        enableDisableUndo();
    }

    /**
     * Sets the un-select icons of header entries 2 and 3 from the list sizes, then hands the
     * models back to the adapter with setArray so it redraws. The header list needs at least four
     * entries.
     */
    public void enableDisableUndo() {
        if (undolist.size() > 0) {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.back);
        } else {
            headerToolsModels.get(2).setUn_select_icon(R.drawable.back);
        }
        if (redolist.size() > 0) {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.next);
        } else {
            headerToolsModels.get(3).setUn_select_icon(R.drawable.next);
        }
        headerToolsAdapterTrollsbook.setArray(headerToolsModels);

    }

    //Adapter
    public void setHeaderAdapter() {
        // Five columns, one per header action. The switch below maps positions 0 to 4 to exit,
        // reload, undo, redo and save.
        header_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        headerToolsModels = Constant_trollsbook.getHeaderColorModel();
        headerToolsAdapterTrollsbook = new HeaderToolsAdapter_trollsbook(this, headerToolsModels, new HeaderToolsAdapter_trollsbook.SetClickListener() {
            @Override
            public void OnItemClick(int pos) {
                switch (pos) {
                    case 0:
                        showExitDialog();
                        break;
                    case 1:
                        // Reloads the page from its saved file or asset, which discards every fill
                        // not yet saved.
                        setBitmaps();
                        // The reloaded page has no fills to step back or forward through.
                        undolist.clear();
                        redolist.clear();
                        enableDisableUndo();
                        break;
                    case 2:
                        undo();
                        enableDisableUndo();
                        break;
                    case 3:
                        redo();
                        enableDisableUndo();
                        break;
                    case 4:
                        // Saving needs both storage permissions. When either is missing, the
                        // request goes out and onRequestPermissionsResult starts the save once it
                        // is granted.
                        if (!checkPermission(getApplicationContext())) {
                            requestPermission();
                        } else {
                            new SaveImageTask().execute();
                        }
                        break;
                }
            }

            @Override
            public void OnImageClick(int pos) {

            }
        });
        header_rec.setAdapter(headerToolsAdapterTrollsbook);
    }

    /**
     * Appends the reference-image tool and then reverses the list, so that tool ends up at
     * position 0. For example, if the constant list held tools A and B, it becomes [image, B, A],
     * and position 1 is B.
     */
    public void setBottomAdapter() {
        bottom_rec.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        bottomToolsModels = Constant_trollsbook.getBottomColorModel();
        bottomToolsModels.add(new ToolsModel(Constant_trollsbook.img_folder + imageStepsList.get(imageStepsList.size() - 1)));
        Collections.reverse(bottomToolsModels);
        // Position 1 is marked selected at start. Its click opens the palette overlay.
        bottomToolsModels.get(1).setSelect(true);
        Log.e("bottomToolsModels", bottomToolsModels.size() + "");
        bottomToolsAdapter = new HeaderToolsAdapter_trollsbook(this, bottomToolsModels, new HeaderToolsAdapter_trollsbook.SetClickListener() {
            @Override
            public void OnItemClick(int pos) {
                switch (pos) {
                    case 1:
                        layout_dialog.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        setColorDialog();
                        break;
                }
            }

            @Override
            public void OnImageClick(int pos) {
                // Tapping the image cell shows the finished reference picture, the last step
                // image, in a dialog.
                Constant_trollsbook.displayImageDialog(ColoringActivity_trollsbook.this, Constant_trollsbook.img_folder + imageStepsList.get(imageStepsList.size() - 1));
            }
        });
        bottom_rec.setAdapter(bottomToolsAdapter);
    }

    //Common Methods
    public void setBitmaps() {
        //scaling bitmap
        DisplayMetrics displaymetrics = new DisplayMetrics();
        // Loads the page into imageView and makes the working copy. Reloading also refreshes
        // storeColorModel from storage.
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        storeColorModel = Constant_trollsbook.getStoreColorModel(getApplicationContext());
        Log.e("storeColorModel", getViewHeight(paintLayout) + "===" + getViewWidth(paintLayout));
        // A work saved under SAVED_COLORING_PATH is decoded from its file as is. Otherwise the
        // page comes from assets and is scaled to a square the width of the screen; for example, a
        // 1080-pixel-wide display gives a 1080×1080 bitmap.
        if (Constant_trollsbook.workImgSavedOrNot(getApplicationContext(), image_path, Constant_trollsbook.SAVED_COLORING_PATH)) {
            originalBitmap = BitmapFactory.decodeFile(image_path);
            imageView.setImageBitmap(originalBitmap);
            // The second argument makes the copy mutable, so fills can write pixels while
            // originalBitmap stays as loaded.
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        } else {
            originalBitmap = Constant_trollsbook.getBitmapFromAsset(this, Constant_trollsbook.flood_fill_img_folder + image_path);
            originalBitmap = Constant_trollsbook.scaleBitmap(originalBitmap, width, width);
            imageView.setImageBitmap(originalBitmap);
            // Only the asset branch sets dummy_imageView.
            dummy_imageView.setImageBitmap(originalBitmap);
            currentBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        }
        theAnimationTask = new TheAnimationTask();
    }

    //ViewPager And Color Dialog
    public class ColorPagerAdapter extends PagerAdapter {
        /**
         * One page per palette group. Each page shows the group's name and a horizontal list of
         * its swatches.
         */
        Context context;
        List<ModelColor> color_utils_list;


        ColorPagerAdapter(List<ModelColor> colors_utils_list, Context context1) {
            this.color_utils_list = colors_utils_list;
            this.context = context1;
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_pagercolor, container, false);
            TextView tv_color_name = view.findViewById(R.id.tv_color_name);
            // rec_2 and pagerSubRec are fields, so each new page overwrites them and they point at
            // the most recently built page.
            rec_2 = view.findViewById(R.id.rec_2);
            tv_color_name.setText(color_utils_list.get(position).name);
            // The page position goes to the swatch adapter as the parent position, which ItemClick
            // gets back to restore the page.
            pagerSubRec = new AdapterSubColor_trollsbook(getApplicationContext(), color_utils_list.get(position).getSetColors(), position);
            rec_2.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
            rec_2.setAdapter(pagerSubRec);
            container.addView(view);
            return view;
        }


        @Override
        public void destroyItem(ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return color_utils_list.size();
        }

        @Override
        public boolean isViewFromObject(View view, @NonNull Object object) {
            // The page view itself is the key object that instantiateItem returns, so identity
            // comparison is enough.
            return view == object;
        }

    }


    Dialog dialog;

    /**
     * ARGB int used by the next fill. Set from the default in init, from a palette swatch in
     * ItemClick, or from the picker's select button.
     */
    int fill_color;

    @Override
    public void ItemClick(View v, int position, String hexcolor_code, int parentpos) {
        selected_color = hexcolor_code;
        // parseColor accepts #RRGGBB or #AARRGGBB and throws IllegalArgumentException on any other
        // string.
        fill_color = Color.parseColor(hexcolor_code);
        // Re-setting the adapter rebuilds every page. setCurrentItem then returns to the group
        // whose swatch was tapped.
        pager_color.setAdapter(colorPagerAdapter);
        pager_color.setCurrentItem(parentpos);
    }

    /**
     * Shows the free color picker with a brightness slider. Each change is held in
     * selectedColor[0], and only the select button copies it into fill_color; close discards it.
     */
    public void setColorDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_select_color_pallete);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // A touch outside does not close the dialog, but back still cancels it because
        // setCancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ColorPickerView colorPickerView = dialog.findViewById(R.id.colorPickerView);
        ImageView btn_close_picker = dialog.findViewById(R.id.btn_close_picker);
        ImageView btn_select_color = dialog.findViewById(R.id.btn_select_color);
        // A one-element array lets the listener lambda change the held color while the variable
        // stays effectively final.
        final int[] selectedColor = new int[1];
        BounceView.addAnimTo(btn_close_picker);
        BounceView.addAnimTo(btn_select_color);
        colorPickerView.attachBrightnessSlider(dialog.findViewById(R.id.brightnessSlide));
        colorPickerView.setFlagView(new CustomFlag(this, R.layout.layout_flag));
        colorPickerView.setColorListener((ColorListener) (color, fromUser) -> selectedColor[0] = color);
        btn_close_picker.setOnClickListener(v -> dialog.dismiss());
        btn_select_color.setOnClickListener(v -> {
            fill_color = selectedColor[0];
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        dialog.show();
    }

    /**
     * Returns true only when the PNG is fully written. Zoom is reset first, and the bitmap is
     * taken from imageView's drawable, which must be a BitmapDrawable.
     */
    private boolean SaveImage() {
        imageView.resetZoom();
        // getExternalFilesDir(null) is the app's own external directory, so the saved-works folder
        // is created under it.
        String root = getExternalFilesDir(null).getAbsolutePath();
        File myDir = new File(root + Constant_trollsbook.SAVED_COLORING_PATH);
        if (!myDir.exists()) {
            myDir.mkdirs();
        }
        Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        File file;
        // Editing overwrites the file the work was opened from. A new work gets a name from the
        // current time in milliseconds plus the image format suffix.
        if (isEdit) {
            file = new File(image_path);
        } else {
            file = new File(myDir, System.currentTimeMillis() + Constant_trollsbook.img_format);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect. A false return counts as
            // a failed write.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A part-written new work is not left in the saved list. The work stays unsaved.
            if (!isEdit) file.delete();
            return false;
        }
        // Set once the file is written, so a back press after saving finishes without the exit
        // dialog.
        isSave = true;
        image_path = file.getAbsolutePath();
        // The entry is added to storeColorModel and persisted once the image bytes are written.
        storeColorModel.add(new StoreColorModel(file.getAbsolutePath(), ref_id));
        Constant_trollsbook.saveModel(this, storeColorModel);
        // Sends media-scan broadcasts for the external storage root and for the new file.
        Intent local = new Intent();
        local.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        local.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
        sendBroadcast(local);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }

    //save task
    ProgressDialog progressDialog;

    /**
     * Shows a progress dialog, runs SaveImage off the main thread, then navigates according to
     * isEdit. A failed save returns null and stays on this screen.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // A null result is how onPostExecute knows the save failed.
            return SaveImage() ? image_path : null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (s == null) return;
            // After saving an edit the screen just finishes. A new work opens the share screen
            // with its path and ref id and shows a toast.
            if (isEdit) {
                finish();
            } else {
                Intent intent = new Intent(ColoringActivity_trollsbook.this, ShareImage_trollsbook.class);
                intent.putExtra(Constant_trollsbook.imgPath, image_path);
                intent.putExtra(Constant_trollsbook.REF_ID, ref_id);
                startActivity(intent);
                Toast.makeText(ColoringActivity_trollsbook.this, getString(R.string.save_toast), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The request code sent by requestPermission and matched again in onRequestPermissionsResult.
     */
    public int RequestPermissionCode = 1;

    public void requestPermission() {
        ActivityCompat.requestPermissions(ColoringActivity_trollsbook.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, RequestPermissionCode);
    }

    /**
     * True only when both the read and write storage permissions are granted.
     */
    public boolean checkPermission(Context context) {
        int FirstPermissionResult = ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED && SecondPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the read permission's result, decides whether the save starts. A
        // denial leaves the screen unsaved.
        if (requestCode == RequestPermissionCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new SaveImageTask().execute();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }


    List<ModelColor> colors_list = new ArrayList<>();
    int FAV_ACTION = 4;

}
