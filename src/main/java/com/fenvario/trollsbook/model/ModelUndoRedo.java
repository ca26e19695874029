/*
 * Records one change at a pixel by its old and new colors, which is enough to undo or redo it.
 */
package com.fenvario.trollsbook.model;

import android.graphics.Point;

public class ModelUndoRedo {

    public Point point;
    public int old_color;
    public int new_color;

    public ModelUndoRedo(Point point, int old_color, int new_color) {
        this.point = point;
        this.old_color = old_color;
        this.new_color = new_color;
    }
}
