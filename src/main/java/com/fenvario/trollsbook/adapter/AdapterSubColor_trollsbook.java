/*
 * Shows the swatches of one colour group and frames the one matching
 * ColoringActivity_trollsbook.selected_color. Every instance reports taps to one static
 * ClickInterface, passing the swatch index, its hex string and parentPosition, the group's page,
 * so a single listener can tell which page a tap came from.
 */
package com.fenvario.trollsbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.ColoringActivity_trollsbook;
import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.model.ModelSetColor;

import java.util.List;

/**
 * One colour group's swatches; the swatch of ColoringActivity_trollsbook.selected_color is framed
 * as selected, and a tap reports its colour to the interface set through setInterface.
 */
public class AdapterSubColor_trollsbook extends RecyclerView.Adapter<AdapterSubColor_trollsbook.Holder> {
    /**
     * Static, so the last setInterface call replaces the listener for every instance; until one is
     * set, taps do nothing.
     */
    private static ClickInterface clickInterface;
    private Context context;
    private List<ModelSetColor> setColors;
    private int parentPosition;

    public interface ClickInterface {
        void ItemClick(View v, int position, String hexcolor_code, int parentpos);
    }

    public static void setInterface(ClickInterface clickInterface) {
        AdapterSubColor_trollsbook.clickInterface = clickInterface;
    }

    public AdapterSubColor_trollsbook(Context context, List<ModelSetColor> setColors, int parentPosition) {
        this.context = context;
        this.setColors = setColors;
        this.parentPosition = parentPosition;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subcolor, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        String color = setColors.get(i).color;
        // Color.parseColor throws IllegalArgumentException on a string it cannot read, so each
        // colour must be a valid hex code.
        holder.view_color.setBackgroundColor(Color.parseColor(color));
        // When this swatch is selected, the item's own background shows as a black frame around
        // view_color; the match ignores case. The frame is set only when binding, so it moves only
        // after the adapter is rebound.
        holder.itemView.setBackgroundColor(color.equalsIgnoreCase(ColoringActivity_trollsbook.selected_color) ? Color.BLACK : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            if (clickInterface != null) {
                clickInterface.ItemClick(v, i, color, parentPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return setColors.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        View view_color;

        Holder(View itemView) {
            super(itemView);
            view_color = itemView.findViewById(R.id.view_color);
        }
    }
}
