// Small replacement for the bounce-view library, which is not served here: a view shrinks while it
// is pressed and springs back on release; its clicks still reach it.
package hari.bounceview;

import android.view.MotionEvent;
import android.view.View;

public class BounceView {
    private static final float PRESSED_SCALE = 0.9f;
    private static final long DURATION = 100;

    public static void addAnimTo(View view) {
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(DURATION);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.animate().scaleX(1f).scaleY(1f).setDuration(DURATION);
                    break;
            }
            return false;
        });
    }
}
