/*
 * Lists the names of the palette's colour groups, one item_dialog row per ModelColor, and reports
 * a tapped row's index to the SetClickListener given at construction. The index is the group's
 * place in colorList, so a caller holding the same list order can use it directly as a pager page.
 */
package com.fenvario.trollsbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.model.ModelColor;

import java.util.List;

/**
 * The palette overlay's list of colour group names; a tap reports the group's position.
 */
public class AdapterDialog_trollsbook extends RecyclerView.Adapter<AdapterDialog_trollsbook.Holder> {
    private Context context;
    private List<ModelColor> colorList;
    private SetClickListener clickListener;

    /**
     * clickListener must be non-null, because the row click calls it with no check.
     */
    public AdapterDialog_trollsbook(Context context, List<ModelColor> colorList, SetClickListener clickListener) {
        this.context = context;
        this.colorList = colorList;
        this.clickListener = clickListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        holder.tv_name.setText(colorList.get(i).name);
        // The position is captured at bind time; this adapter never changes colorList, so the
        // position stays the group's index.
        holder.itemView.setOnClickListener(v -> clickListener.OnItemClick(v, i));
    }

    @Override
    public int getItemCount() {
        return colorList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView tv_name;

        Holder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface SetClickListener {
        void OnItemClick(View view, int position);
    }
}
