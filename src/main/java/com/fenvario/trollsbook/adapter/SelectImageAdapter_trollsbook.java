/*
 * Shows a grid of pictures stored in the app's assets, one for each Category, and opens the
 * coloring screen when one is tapped. Binding builds the asset path from img_folder, the category
 * id and img_format. A tap sends only the id and img_format, without the folder, as the "id"
 * extra.
 */
package com.fenvario.trollsbook.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.ColoringActivity_trollsbook;
import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.model.Category;
import com.fenvario.trollsbook.util.Constant_trollsbook;

import java.util.List;

public class SelectImageAdapter_trollsbook extends RecyclerView.Adapter<SelectImageAdapter_trollsbook.MyViewHolder> {
    private Activity mContext;
    private List<Category> imgList;
    private ClickInterface clickInterface;

    public interface ClickInterface {
        void recItemClick(View view, int pos, String path);
    }

    public SelectImageAdapter_trollsbook(Activity mContext, List<Category> imgList, ClickInterface clickInterface) {
        this.mContext = mContext;
        this.imgList = imgList;
        this.clickInterface = clickInterface;
    }

    @NonNull
    @Override
    public SelectImageAdapter_trollsbook.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_image, parent, false);
        return new SelectImageAdapter_trollsbook.MyViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull SelectImageAdapter_trollsbook.MyViewHolder holder, int position) {
        // The bitmap is decoded again each time the row is bound. For a category whose id is 7,
        // the asset path is img_folder, then 7, then img_format.
        holder.img_main.setImageBitmap(Constant_trollsbook.getBitmapFromAsset(mContext,Constant_trollsbook.img_folder+imgList.get(position).id + Constant_trollsbook.img_format));
    }


    @Override
    public int getItemCount() {
        return imgList.size();
    }

    /**
     * The holder handles its own clicks and starts the activity directly.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img_main;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            img_main = itemView.findViewById(R.id.img_cat_main);

            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            Intent intent = new Intent(mContext, ColoringActivity_trollsbook.class);
            // The extra is id plus img_format, without img_folder, which differs from the asset
            // path used for the thumbnail.
            intent.putExtra("id", imgList.get(getAdapterPosition()).id + Constant_trollsbook.img_format);
            mContext.startActivity(intent);

        }
    }


}
