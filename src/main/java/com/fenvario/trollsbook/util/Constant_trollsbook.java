/*
 * Static helpers for an image drawing and coloring app: they list saved image files in folders
 * under the app's external files directory, store StoreColorModel objects as Gson JSON in a
 * private SharedPreferences file, load and scale bitmaps from assets, and build dialogs. The
 * creation viewer dialog pages through the current folder's files. Its delete button opens a
 * confirmation dialog, which deletes the file and, for coloring files, drops the stored model
 * through removePath. It then reopens the viewer, calls the listener, or starts the home page.
 * Models must be written through saveModel so the stored count matches the indexed entries that
 * getStoreColorModel reads.
 */
package com.fenvario.trollsbook.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.fenvario.trollsbook.HomePage_trollsbook;
import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.adapter.FullScreenAdapter_trollsbook;
import com.fenvario.trollsbook.model.StoreColorModel;
import com.fenvario.trollsbook.model.ToolsModel;
import com.google.gson.Gson;

import hari.bounceview.BounceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

public class Constant_trollsbook {

    public static final String IsEdit="IsEdit";
    public static final String DEFAULT_COLOR = "#F02640";
    public static final String REF_ID = "ref_id";
    public static final String img_folder = "images/";
    public static final String img_format = ".png";
    public static final String flood_fill_img_folder = "images/";
    public static final String imgPath = "imagePath";
    //====================================Storage Model================================================//

    public static  boolean workImgSavedOrNot(Context context,String same,String path){
        // Gives true only when same is exactly the absolute path of a file directly inside the
        // folder; a null same or a missing folder gives false. The check is plain string equality,
        // so a relative path to the same file never matches.
        if (same!=null){
            boolean isMatch=false;
            // path is appended as is, so it needs a leading slash, as the SAVED_*_PATH constants
            // have.
            String dir = context.getExternalFilesDir(null).getAbsolutePath() + path;
            File mediaStorageDir = new File(dir);
            if (mediaStorageDir.exists()){
                for (File file : mediaStorageDir.listFiles()) {
                    Log.e("same==",same+"=="+file.getAbsolutePath());
                    if (same.equals(file.getAbsolutePath())) {
                        isMatch=true;
                        Log.e("match==","true");
                        break;
                    }
                }
            }
            else {isMatch=false;}
            return isMatch;
        }else return false;
    }
    /**
     * These folders are relative to getExternalFilesDir(null); the drawing and coloring lists and
     * the viewer read the first two.
     */
    public static final String SAVED_DRAWING_PATH = "/PrincessPaint/Drawing/";
    public static final String SAVED_COLORING_PATH = "/PrincessPaint/Coloring/";
    public static final String SAVED_SHARE_PATH = "/PrincessPaint/.share/";
    /**
     * Returns the absolute path of each entry in the drawing folder, in the order listFiles gives
     * them, which File does not promise to sort. A missing folder gives an empty list.
     */
    public static List<String> getDrawingCreationList(Context context) {
        List<String> paths = new ArrayList<>();
        String dir = context.getExternalFilesDir(null).getAbsolutePath() + SAVED_DRAWING_PATH;
        File mediaStorageDir = new File(dir);
        if (mediaStorageDir.exists()) {
            File[] files = mediaStorageDir.listFiles();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        } else {
            Collections.reverse(paths);
        }

        return paths;
    }

    /**
     * Works like getDrawingCreationList but on the coloring folder; the viewer indexes this list
     * to page through coloring creations.
     */
    public static List<String> getColoringCreationList(Context context) {
        List<String> paths = new ArrayList<>();
        String dir = context.getExternalFilesDir(null).getAbsolutePath() + SAVED_COLORING_PATH;
        File mediaStorageDir = new File(dir);
        if (mediaStorageDir.exists()) {
            File[] files = mediaStorageDir.listFiles();
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        } else {
            Collections.reverse(paths);
        }
        return paths;
    }
    /**
     * Key of the stored model count, which sits next to the indexed model entries in the same
     * preferences file.
     */
    private static final String COLOR_MODEL="COLOR_MODEL";
    /**
     * The LinkedHashSet keeps the first of any equal models and their order, so StoreColorModel
     * equality decides what is a duplicate. Model i is written as JSON under the app name string
     * plus i: two models go to indexes 0 and 1, and the count becomes 2. Keys at indexes at or
     * above the new count stay in the file but are never read.
     */
    public static void saveModel(Activity activity, List<StoreColorModel> storeColorModels) {
        LinkedHashSet<StoreColorModel> hashSet = new LinkedHashSet<>(storeColorModels);
        ArrayList<StoreColorModel> colorModelArrayList = new ArrayList<>(hashSet);
        for (int i = 0; i < colorModelArrayList.size(); i++) {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getStoreColorModel call right after sees the new entries.
            SharedPreferences sharedPreferences = activity.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            String json = gson.toJson(colorModelArrayList.get(i));
            editor.putString(activity.getString(R.string.app_name)+i, json);
            editor.apply();
        }
        // The count is written last and bounds the loop in getStoreColorModel.
        setStoreColorModelSize(activity, colorModelArrayList.size());
        Log.e("storeColorModels", colorModelArrayList.size()+"");
    }
    /**
     * Reads indexes from 0 up to the stored count. A missing key gives a null JSON string, which
     * Gson turns into a null model that is skipped, so the list can be shorter than the count.
     */
    public static List<StoreColorModel> getStoreColorModel(Context context) {
        List<StoreColorModel> storeColorModels = new ArrayList<>();
        for (int i = 0; i < getStoreColorModelSize(context); i++) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            String json = sharedPreferences.getString(context.getString(R.string.app_name)+i, null);
            StoreColorModel model = gson.fromJson(json, StoreColorModel.class);
            if (model != null) {
                storeColorModels.add(model);
            }
        }

        return storeColorModels;
    }
    /**
     * Name of the private preferences file that holds both the model entries and their count.
     */
    private static final String MyPref="MyPref";
    /**
     * Gives 0 when no count has been saved yet, so reading before any save yields an empty list.
     */
    private static int getStoreColorModelSize(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        return sharedPreferences.getInt(COLOR_MODEL, 0);
    }

    private static void setStoreColorModelSize(Context context, int count) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(COLOR_MODEL, count);
        editor.apply();
    }

    public static String getTextString(String str) {

        return str;
    }

    /**
     * strName is relative to the assets root, e.g. img_folder + name + img_format gives
     * "images/name.png". A failure to open is only logged, not thrown, and gives null.
     */
    public static Bitmap getBitmapFromAsset(Activity context, String strName) {
        AssetManager assetManager = context.getAssets();

        // try-with-resources closes the asset stream on both the return and the exception path.
        try (InputStream istr = assetManager.open(strName)) {
            // decodeStream gives null without throwing when the data cannot be decoded.
            return BitmapFactory.decodeStream(istr);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Stretches the source to exactly the wanted size without keeping its aspect ratio: a 200x100
     * source scaled to 100x100 gets x scaled by 0.5 and y by 1.0. The result is a new ARGB_8888
     * bitmap; createBitmap throws IllegalArgumentException when a wanted size is zero or negative.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.setScale((float) wantedWidth / bitmap.getWidth(), (float) wantedHeight / bitmap.getHeight());
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(m);
        // FILTER_BITMAP_FLAG turns on bilinear filtering, so the scaled pixels are smoothed rather
        // than blocky.
        canvas.drawBitmap(bitmap, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }
    /**
     * The dialog comes from an inflated layout on a transparent window so that the layout's own
     * background shapes it; the no text and the submit button both dismiss it.
     */
    public static void showRatingDialog(Activity activity){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View view=LayoutInflater.from(activity).inflate(R.layout.dialog_rating,null);
        builder.setView(view);
        RatingBar ratingBar=view.findViewById(R.id.rating_bar);
        ImageView imgSubmit=view.findViewById(R.id.btn_submit);
        TextView tvNo=view.findViewById(R.id.tv_no);
        BounceView.addAnimTo(imgSubmit);
        BounceView.addAnimTo(tvNo);
        final AlertDialog alertDialog=builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        imgSubmit.setOnClickListener(v->{
            // A rating of 4 or more sends the user to the store page; lower ratings only show a
            // toast.
            if (ratingBar.getRating()>=4){
                try {
                    // The market scheme is tried first, and when no activity handles it the web
                    // store URL is opened instead.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                }
                alertDialog.dismiss();
            }
            else {
                Toast.makeText(activity, "Thanks for your rate", Toast.LENGTH_SHORT).show();
                alertDialog.dismiss();
            }
        });
        tvNo.setOnClickListener(v->{
            alertDialog.dismiss();
        });
    }
    /**
     * Five header tool entries in fixed order, each giving the same drawable for both of its
     * resource arguments.
     */
    public static List<ToolsModel> getHeaderColorModel(){
        List<ToolsModel>toolsModels=new ArrayList<>();
        toolsModels.add(new ToolsModel(R.drawable.back,R.drawable.back));
        toolsModels.add(new ToolsModel(R.drawable.refresh,R.drawable.refresh));
        toolsModels.add(new ToolsModel(R.drawable.back,R.drawable.back));
        toolsModels.add(new ToolsModel(R.drawable.next,R.drawable.next));
        toolsModels.add(new ToolsModel(R.drawable.save,R.drawable.save));
        return toolsModels;
    }
    /**
     * Two bottom tool entries, picker then palette, in fixed order.
     */
    public static List<ToolsModel> getBottomColorModel(){
        List<ToolsModel>toolsModels=new ArrayList<>();
        toolsModels.add(new ToolsModel(R.drawable.picker,R.drawable.picker));
        toolsModels.add(new ToolsModel(R.drawable.palette,R.drawable.palette));
        return toolsModels;
    }
    /**
     * The file is shared as a content URI from the FileProvider whose authority is the package
     * name plus .provider. getUriForFile throws IllegalArgumentException when no configured path
     * of that provider covers the file. The send intent goes through a chooser titled by a string
     * resource.
     */
    public static void shareImage(String image, Activity context) {
        File file=new File(image);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/png");
        Uri uri = FileProvider.getUriForFile(context,context.getPackageName() + ".provider", file);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.photo_editor_share_image)));
    }
    /**
     * path is the file to open at; if it is not in the folder list, paging starts at index 0.
     * isDialogCallbackDismiss and listener are only passed on to showDeleteDialog, which uses them
     * when the opened file itself is deleted.
     */
    public static void showDisplayCreationDialog(Activity activity, boolean isDrawingModel, String path,
                                                 boolean isDialogCallbackDismiss,
                                                 CreationDialogInterface_trollsbook listener){
        // The dialog cannot be cancelled by back or an outside touch, so only its close and delete
        // buttons end it.
        final Dialog dialog=new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_show_creation);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        ViewPager viewPager=dialog.findViewById(R.id.viewPager);
        ImageView imgNext=dialog.findViewById(R.id.btn_next);
        ImageView imgPrevious=dialog.findViewById(R.id.btn_previous);
        ImageView imgDelete=dialog.findViewById(R.id.btn_delete);
        ImageView imgShare=dialog.findViewById(R.id.btn_share);
        ImageView imgClose=dialog.findViewById(R.id.btn_close);
        // A one-element array lets the touch listener lambdas change the position, since a
        // captured local must be effectively final.
        final int[] position = {0};
        BounceView.addAnimTo(imgNext);BounceView.addAnimTo(imgPrevious);BounceView.addAnimTo(imgShare);
        BounceView.addAnimTo(imgDelete); BounceView.addAnimTo(imgClose);
        List<String> pathList;
        // The last matching index wins: for a path at index 2 of 5 files, the pager opens on page
        // 2.
        if (isDrawingModel){
            pathList=getDrawingCreationList(activity);
            for (int i = 0; i < pathList.size(); i++) {
                if (pathList.get(i).equals(path)) {
                    position[0] = i;
                }
            }
        }else {
            pathList=getColoringCreationList(activity);
            // This call only reads the stored models; its result is not kept.
            getStoreColorModel(activity);
            for (int i = 0; i < pathList.size(); i++) {
                if(pathList.get(i).equals(path)) position[0] =i;
            }
        }
        // With an empty folder the pager is given no adapter and stays blank.
        if (!pathList.isEmpty()){
            FullScreenAdapter_trollsbook fullScreenAdapter = new FullScreenAdapter_trollsbook(activity, pathList);
            viewPager.setAdapter(fullScreenAdapter);
            viewPager.setCurrentItem(position[0]);
        }
        if (position[0] < pathList.size() - 1) {
            imgNext.setImageResource(R.drawable.next);
            imgPrevious.setImageResource(R.drawable.back);
        }else imgNext.setImageResource(R.drawable.next);
        if (position[0] > 0) {
            imgNext.setImageResource(R.drawable.next);
            imgPrevious.setImageResource(R.drawable.back);
        } else imgPrevious.setImageResource(R.drawable.back);
        // Returning true consumes the whole gesture; the page changes on ACTION_UP. position[0]
        // starts from the pager's current item, so a swipe counts here as it does for delete
        // and share.
        imgPrevious.setOnTouchListener((v, event)->{
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    imgPrevious.setImageResource(R.drawable.back);
                    break;
                case MotionEvent.ACTION_UP:
                    position[0] = viewPager.getCurrentItem();
                    if (position[0] > 0) {
                        imgNext.setImageResource(R.drawable.next);
                        imgPrevious.setImageResource(R.drawable.back);
                        position[0]--;
                        viewPager.setCurrentItem(position[0]);
                        // Reaching index 0 keeps the previous button at its first page.
                        if (position[0] <= 0) imgPrevious.setImageResource(R.drawable.back);
                    } else imgPrevious.setImageResource(R.drawable.back);
                    break;
            }
            return true;
        });
        // Works like the previous button but stops at the last index: with 5 files, a tap on page
        // 4 leaves the pager at 4.
        imgNext.setOnTouchListener((v, event)->{
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    imgNext.setImageResource(R.drawable.next);
                    break;
                case MotionEvent.ACTION_UP:
                    position[0] = viewPager.getCurrentItem();
                    if (position[0] < pathList.size() - 1) {
                        imgNext.setImageResource(R.drawable.next);
                        imgPrevious.setImageResource(R.drawable.back);
                        position[0]++;
                        viewPager.setCurrentItem(position[0]);
                        if (position[0] >= pathList.size() - 1) imgNext.setImageResource(R.drawable.next);
                    } else imgNext.setImageResource(R.drawable.next);
                    break;
            }
            return true;
        });
        // The path comes from the pager's current item, so it is the file on screen. The viewer
        // closes at once, and showDeleteDialog reopens it when a file other than path is removed.
        imgDelete.setOnClickListener(v->{
            showDeleteDialog(pathList.get(viewPager.getCurrentItem()),activity, isDrawingModel,path,isDialogCallbackDismiss,listener);
            dialog.dismiss();
        });
        imgShare.setOnClickListener(v->{
            // Shares the file on the current page, found the same way as for delete.
            shareImage(pathList.get(viewPager.getCurrentItem()),activity);
        });
        imgClose.setOnClickListener(v->{
            dialog.dismiss();
        });
        dialog.show();
    }
    /**
     * newPath is the file being shown and path the one the viewer opened with. Deleting the opened
     * file ends with the callback or the home page; deleting another file reopens the viewer at
     * the opened file.
     */
    public static void showDeleteDialog(String newPath,Activity activity, boolean isDrawingModel,String path,
                                        boolean isDialogCallbackDismiss,
                                        CreationDialogInterface_trollsbook listener){
        AlertDialog.Builder builder=new AlertDialog.Builder(activity);
        @SuppressLint("InflateParams") View view= LayoutInflater.from(activity).inflate(R.layout.dialog_delete_photo,null);
        builder.setView(view);
        ImageView imgLeft=view.findViewById(R.id.btn_close);
        ImageView imgRight=view.findViewById(R.id.btn_right);
        BounceView.addAnimTo(imgLeft);
        BounceView.addAnimTo(imgRight);
        final AlertDialog alertDialog=builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        alertDialog.show();
        imgLeft.setOnClickListener(v->{
            alertDialog.dismiss();

        });
        imgRight.setOnClickListener(v->{
            // Deleting goes through plain File access on the path as it came from the folder list.
            File file=new File(newPath);
            file.delete();
            // Only coloring files have their stored model removed; drawing files touch no
            // preferences.
            if (!isDrawingModel)removePath(activity,newPath);
            Log.e("path==",newPath+"==="+path);
            // Paths are compared as full strings. With isDialogCallbackDismiss true and a null
            // listener, only the confirmation dialog is dismissed.
            if(newPath.equals(path)){
                if (isDialogCallbackDismiss){
                    if(listener!=null) listener.onCreationDialogDismiss();
                }
                else activity.startActivity(new Intent(activity,HomePage_trollsbook.class));
            }else showDisplayCreationDialog(activity,isDrawingModel,path,isDialogCallbackDismiss,listener);
            alertDialog.dismiss();
        });
    }
    /**
     * Drops the model of the file at path, then saves the models back through saveModel, which
     * also deduplicates them and rewrites the count.
     */
    public static void removePath(Activity activity,String path){
        List<StoreColorModel> oldModel = getStoreColorModel(activity);
        // Models are equal by their path, so the ref_id here is not compared.
        oldModel.remove(new StoreColorModel(path, 0));
        // saveModel writes the shorter list from index 0 and lowers the count, so the last old
        // index key remains but is not read.
        saveModel(activity,oldModel);
    }

    /**
     * img is an asset path handed to getBitmapFromAsset; when loading fails, setImageBitmap is
     * passed null.
     */
    public static void displayImageDialog(Activity activity, String img) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.display_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        // Both views come from the display_dialog layout set as content above, so they are looked
        // up after setContentView.
        ImageView imgView = dialog.findViewById(R.id.imageView);
        ImageView imgClose = dialog.findViewById(R.id.btn_close);
        imgView.setImageBitmap(getBitmapFromAsset(activity, img));
        imgClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }


}
