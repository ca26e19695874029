/*
 * Color-picker flag that shows the selected color as hex text beside a swatch. The constructor
 * lets FlagView load the given layout and then calls init to find both views, which onRefresh
 * needs before it can update them.
 */
package com.fenvario.trollsbook.model;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvario.trollsbook.R;
import com.fenvario.trollsbook.util.Constant_trollsbook;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.flag.FlagView;

public class CustomFlag extends FlagView {

    private TextView textView;
    private LinearLayout alphaTileView;

    public CustomFlag(Context context, int layout) {
        super(context, layout);
        init();
    }

    @Override
    public void onRefresh(ColorEnvelope colorEnvelope) {
        String color = "#"+colorEnvelope.getHexCode();
        textView.setText(Constant_trollsbook.getTextString(color));
        alphaTileView.setBackgroundColor(colorEnvelope.getColor());
    }

    public void init() {
        textView = findViewById(R.id.flag_color_code);
        alphaTileView = findViewById(R.id.flag_color_layout);
    }

}
