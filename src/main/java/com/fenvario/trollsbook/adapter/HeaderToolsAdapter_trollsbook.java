/*
 * Renders a row of tool buttons from ToolsModel entries in one of two modes. An entry that names
 * an asset icon shows that bitmap and reports plain clicks through OnImageClick. Any other entry
 * shows resource icons chosen by isSelect and reports through a touch handler that calls
 * OnItemClick. Positions sent to the listener are the indices from bind time, and setArray swaps
 * in a new list and redraws every row.
 */
package com.fenvario.trollsbook.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.model.ToolsModel;
import com.fenvario.trollsbook.util.Constant_trollsbook;

import java.util.List;

public class HeaderToolsAdapter_trollsbook extends RecyclerView.Adapter<HeaderToolsAdapter_trollsbook.Holder> {
    private List<ToolsModel> toolsModels;
    private Activity context;
    private SetClickListener clickListener;

    public HeaderToolsAdapter_trollsbook(Activity context, List<ToolsModel> toolsModels, SetClickListener clickListener) {
        this.context = context;
        this.toolsModels = toolsModels;
        this.clickListener = clickListener;
    }


    public void setArray(List<ToolsModel> toolsModels){
        this.toolsModels = toolsModels;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tools, viewGroup,false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int i) {
        ToolsModel toolsModel = toolsModels.get(i);
        // TextUtils.isEmpty is true for null as well as for a zero-length string, so either one
        // sends the entry to the resource-icon branch.
        if (!TextUtils.isEmpty(toolsModel.strIcon)){
            holder.imageView.setImageBitmap(Constant_trollsbook.getBitmapFromAsset(context,toolsModel.strIcon));
            holder.imageView.setOnClickListener(v -> {
                if (clickListener!=null){
                    clickListener.OnImageClick(i);
                }
            });
        }else {
            // isSelect only picks the resting icon; the touch handler below replaces it on every
            // press and release.
            if (toolsModel.isSelect){
                holder.imageView.setImageResource(toolsModels.get(i).icon);
            }else {
                holder.imageView.setImageResource(toolsModels.get(i).un_select_icon);
            }

            // Pressing shows the selected icon, and lifting shows the unselected one and then
            // fires OnItemClick. For example, a tap on index 2 shows icon, then un_select_icon,
            // then calls OnItemClick(2). Returning true consumes every touch event, so no click
            // listener on this view runs.
            holder.imageView.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        holder.imageView.setImageResource(toolsModels.get(i).icon);
                        break;
                    case MotionEvent.ACTION_UP:
                        holder.imageView.setImageResource(toolsModels.get(i).un_select_icon);
                        if (clickListener!=null){
                            clickListener.OnItemClick(i);
                        }
                        break;
                }
                return true;
            });
        }
    }



    @Override
    public int getItemCount() {
        return toolsModels.size();
    }

    class Holder extends RecyclerView.ViewHolder{
        TextView textView;
        ImageButton imageView;
        LinearLayout cell;
        Holder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
            imageView = itemView.findViewById(R.id.imageView);
            cell = itemView.findViewById(R.id.cell);
        }
    }

    public interface SetClickListener {
        void OnItemClick(int position);

        void OnImageClick(int position);
    }
}
