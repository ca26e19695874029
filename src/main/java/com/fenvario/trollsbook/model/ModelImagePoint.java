/*
 * Pairs a pixel Point with a color. The three-argument constructor also stores the previous color;
 * the two-argument one leaves old_color at 0.
 */
package com.fenvario.trollsbook.model;

import android.graphics.Point;

public class ModelImagePoint {
    public int color,old_color;
    public Point point;


    public ModelImagePoint(int color, Point point, int old_color) {
        this.color = color;
        this.old_color = old_color;
        this.point = point;
    }

    public ModelImagePoint(int color, Point point) {
        this.color = color;
        this.point = point;
    }
}
