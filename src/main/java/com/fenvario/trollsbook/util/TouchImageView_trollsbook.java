package com.fenvario.trollsbook.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Shows the page fitted to the view, zoomed with two fingers and panned with one. A new drawable of
 * the same size keeps the zoom, so a fill does not reset it.
 */
public class TouchImageView_trollsbook extends AppCompatImageView {
    private static final float MAX_ZOOM = 5f;
    /**
     * Width of the drawable as fitted to the view at zoom 1; transformCoordTouchToBitmap answers in
     * this scale.
     */
    public static float drawableWidthForDeviceRelated;
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float zoom = 1f, lastDistance;
    private int fittedWidth, fittedHeight;
    private boolean zooming;

    public TouchImageView_trollsbook(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && (drawable.getIntrinsicWidth() != fittedWidth || drawable.getIntrinsicHeight() != fittedHeight)) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Back to zoom 1; may be called off the main thread.
     */
    public void resetZoom() {
        post(this::fitImage);
    }

    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) return;
        float scale = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        fittedWidth = drawable.getIntrinsicWidth();
        fittedHeight = drawable.getIntrinsicHeight();
        drawableWidthForDeviceRelated = fittedWidth * scale;
        zoom = 1f;
        matrix.setScale(scale, scale);
        keepInView();
    }

    /**
     * Maps a touch on the view to the drawable, in the scale of drawableWidthForDeviceRelated.
     * With clipToBitmap the point is held to the drawable's bounds.
     */
    public PointF transformCoordTouchToBitmap(float x, float y, boolean clipToBitmap) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        if (clipToBitmap) {
            point[0] = Math.min(Math.max(point[0], 0), drawable.getIntrinsicWidth());
            point[1] = Math.min(Math.max(point[1], 0), drawable.getIntrinsicHeight());
        }
        float fitScale = drawableWidthForDeviceRelated / drawable.getIntrinsicWidth();
        return new PointF(point[0] * fitScale, point[1] * fitScale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                zooming = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                zooming = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    float distance = distance(event);
                    float factor = Math.max(1f, Math.min(MAX_ZOOM, zoom * distance / lastDistance)) / zoom;
                    zoom *= factor;
                    matrix.postScale(factor, factor, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = distance;
                } else if (!zooming) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    last.set(event.getX(), event.getY());
                }
                keepInView();
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Centres the page along an axis where it is smaller than the view, and keeps the view covered
     * where it is larger.
     */
    private void keepInView() {
        Drawable drawable = getDrawable();
        float[] values = new float[9];
        matrix.getValues(values);
        float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
        matrix.postTranslate(shift(values[Matrix.MTRANS_X], width, getWidth()), shift(values[Matrix.MTRANS_Y], height, getHeight()));
        setImageMatrix(matrix);
    }

    private static float shift(float translate, float content, float view) {
        if (content <= view) return (view - content) / 2 - translate;
        return Math.min(0, Math.max(view - content, translate)) - translate;
    }
}
