/*
 * Shows the user's saved coloring creations in a two-column grid and handles opening, editing and
 * deleting them. Two lists are reloaded from Constant_trollsbook in setAdapter on every onResume:
 * the file paths shown by the adapter and the StoreColorModel entries. The adapter reports clicks
 * through SetClickListener. A color click opens ColoringActivity_trollsbook in edit mode, an item
 * click opens a preview dialog, and a delete click asks for confirmation before deleteImage runs.
 * Adapter positions are used directly as indexes into storeColorModel, so the code relies on both
 * lists having the same order.
 */
package com.fenvario.trollsbook.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.ColoringActivity_trollsbook;
import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.adapter.ColoringAdapter_trollsbook;
import com.fenvario.trollsbook.model.StoreColorModel;
import com.fenvario.trollsbook.util.Constant_trollsbook;
import com.fenvario.trollsbook.util.CreationDialogInterface_trollsbook;

import hari.bounceview.BounceView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Coloringfragment extends Fragment implements ColoringAdapter_trollsbook.SetClickListener, CreationDialogInterface_trollsbook {

    private View view;
    private RecyclerView recyclerView;
    private List<String> strings;
    private TextView txt_no_data;
    private ColoringAdapter_trollsbook coloringAdapter;
    /**
     * Set by OnDeleteClick and read later by deleteImage, once the dialog's confirm button is
     * pressed.
     */
    private int deletePosition;
    /**
     * Starts empty and is replaced on each resume; OnColorClick and deleteImage index it with
     * adapter positions.
     */
    private List<StoreColorModel> storeColorModel = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.coloring_fragment,container,false);
        init();
        return view;
    }

    /**
     * Only finds the views; the adapter is attached later by setAdapter in onResume, which loads
     * the paths again.
     */
    private void init() {
        strings = Constant_trollsbook.getColoringCreationList(getActivity());
        txt_no_data = view.findViewById(R.id.txt_no_data);
        recyclerView = view.findViewById(R.id.recyclerView);
    }

    /**
     * A new adapter is built on each resume, so creations saved in ColoringActivity_trollsbook
     * appear when the user comes back. The empty-state text shows only when no path is found.
     */
    private void setAdapter() {
        strings = Constant_trollsbook.getColoringCreationList(getActivity());
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));
        coloringAdapter = new ColoringAdapter_trollsbook(getActivity(), strings);
        recyclerView.setAdapter(coloringAdapter);
        coloringAdapter.setListener(this);
        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
        storeColorModel = Constant_trollsbook.getStoreColorModel(getContext());
    }

    @Override
    public void OnDeleteClick(String path,int position) {
        this.deletePosition = position;
        showDeleteDialog(path);
    }

    /**
     * After deleting the file, the path list is reloaded from storage instead of having one entry
     * removed. The models are saved and then read back, so the in-memory list matches what is
     * stored.
     */
    private void deleteImage(String path) {
        File file = new File(path);
        file.delete();
        strings = Constant_trollsbook.getColoringCreationList(getActivity());
        coloringAdapter.setArray(strings);
        // remove(Object) drops the first element that is equal to it, and StoreColorModel equality
        // compares image_path, so the first model with that path is removed.
        storeColorModel.remove(storeColorModel.get(deletePosition));
        Constant_trollsbook.saveModel(getActivity(),storeColorModel);
        storeColorModel = Constant_trollsbook.getStoreColorModel(getContext());
        Log.e("storeColorModel", "" + storeColorModel.size());
        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAdapter();
    }

    private void showDeleteDialog(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_photo, null);
        builder.setView(dialogView);
        ImageView btnClose = dialogView.findViewById(R.id.btn_close);
        ImageView btnRight = dialogView.findViewById(R.id.btn_right);

        BounceView.addAnimTo(btnClose);
        BounceView.addAnimTo(btnRight);

        final AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationTheme;
        // Listeners are attached after show(); the confirm button deletes first and then
        // dismisses.
        alertDialog.show();
        btnClose.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        btnRight.setOnClickListener(view -> {
            deleteImage(path);
            alertDialog.dismiss();
        });

    }

    /**
     * Reopens the creation for editing: the path goes in as "id", IsEdit is true, and ref_id comes
     * from the model at the same position.
     */
    @Override
    public void OnColorClick(String path, int position) {
        Intent intent = new Intent(getContext(), ColoringActivity_trollsbook.class);
        intent.putExtra("id", path);
        intent.putExtra(Constant_trollsbook.IsEdit, true);
        intent.putExtra(Constant_trollsbook.REF_ID, storeColorModel.get(position).ref_id);
        startActivity(intent);
    }

    @Override
    public void OnItemClick(String path, int position) {
        // Passing this makes onCreationDialogDismiss run once the preview deletes the picture it
        // opened with.
        Constant_trollsbook.showDisplayCreationDialog(getActivity(), false, path, true,this);
    }

    /**
     * Same steps as deleteImage but without deleting a file. It reloads the list and the models,
     * which the preview's delete has already saved without the deleted files.
     */
    @Override
    public void onCreationDialogDismiss() {
        strings = Constant_trollsbook.getColoringCreationList(getActivity());
        coloringAdapter.setArray(strings);
        storeColorModel = Constant_trollsbook.getStoreColorModel(getContext());
        if (strings.size() > 0) {
            txt_no_data.setVisibility(View.GONE);
        } else {
            txt_no_data.setVisibility(View.VISIBLE);
        }
    }
}
