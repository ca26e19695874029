/*
 * Shows a list of saved image files as rows, each with a preview decoded from its path plus a
 * delete button and a color button. The adapter keeps the list it is given by reference; setArray
 * replaces it and redraws every row, and setListener supplies the callbacks, so taps made before
 * it is set do nothing. A row tap reports the row's current position, while the two buttons report
 * the index the row had when it was last bound.
 */
package com.fenvario.trollsbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.R;

import hari.bounceview.BounceView;

import java.util.List;

public class ColoringAdapter_trollsbook extends RecyclerView.Adapter<ColoringAdapter_trollsbook.Holder> {
    private Context context;
    /**
     * Each entry is a file path passed to BitmapFactory.decodeFile, and its index is the position
     * reported to the listener.
     */
    private List<String> stringList;
    private SetClickListener clickListener;

    public ColoringAdapter_trollsbook(Context context, List<String> arrayList) {
        this.context = context;
        this.stringList = arrayList;
    }


    public void setListener(SetClickListener clickListener) {
        this.clickListener = clickListener;
    }



    public void setArray(List<String> arrayList) {
        this.stringList = arrayList;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.mycreation_item, viewGroup,false);
        return new Holder(view);
    }




    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        // decodeFile returns null when the file is missing or can't be decoded, and
        // setImageBitmap(null) then leaves the preview empty.
        Bitmap bitmap = BitmapFactory.decodeFile(stringList.get(i));
        holder.imageView.setImageBitmap(bitmap);

        // Both button listeners capture the bound index i, and each bind replaces the previous
        // listener, so a button reports the position its row had at its last bind.
        holder.img_delete.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.OnDeleteClick(stringList.get(i),i);
            }
        });

        holder.img_color.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.OnColorClick(stringList.get(i),i);
            }
        });

        // Adds BounceView's press animation to both buttons; this runs again each time the row is
        // bound.
        BounceView.addAnimTo(holder.img_delete);
        BounceView.addAnimTo(holder.img_color);
    }


    @Override
    public int getItemCount() {
        return stringList.size();
    }


    class Holder extends RecyclerView.ViewHolder{
        ImageView imageView,img_delete,img_color;


        Holder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            img_delete = itemView.findViewById(R.id.img_delete);
            img_color = itemView.findViewById(R.id.img_color);

            // The position is read when the row is tapped, not when it was bound, so it follows
            // the row's current place in the list. Before the list is laid out again after a
            // change it is NO_POSITION, and the tap opens nothing.
            itemView.setOnClickListener(v -> {
                if (clickListener!=null && getAdapterPosition() != RecyclerView.NO_POSITION){
                    clickListener.OnItemClick(stringList.get(getAdapterPosition()),getAdapterPosition());
                }
            });

        }
    }


    /**
     * Each callback receives the path stored at the reported position, together with that
     * position.
     */
    public interface SetClickListener {

        void OnColorClick(String path, int position);

        void OnDeleteClick(String path, int position);

        void OnItemClick(String path, int position);
    }
}
