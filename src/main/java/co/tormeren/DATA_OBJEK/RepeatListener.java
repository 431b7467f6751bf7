/*
 * Keeps one pending Runnable on a main-thread Handler. ACTION_DOWN clicks at once and schedules
 * the Runnable after initialInterval. Each run clicks again and reschedules itself after
 * normalInterval, and ACTION_UP or ACTION_CANCEL removes it. touchedView is the state shared
 * between onTouch and the Runnable.
 */
package co.tormeren.DATA_OBJEK;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

/**
 * Press and hold: clicks once when pressed, then again every normalInterval ms once
 * initialInterval ms have passed, until the finger is lifted.
 */
public class RepeatListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialInterval;
    private final int normalInterval;
    private final View.OnClickListener clickListener;
    /**
     * Set on press and cleared on release, or when the view becomes disabled. The Runnable reads
     * it on each run.
     */
    private View touchedView;

    private final Runnable handlerRunnable = new Runnable() {
        @Override
        public void run() {
            if (touchedView.isEnabled()) {
                // The next run is scheduled before the click, so click work does not delay the
                // timing. With 400 and 100, clicks come at 0, 400, 500, 600 ms and so on.
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(touchedView);
            } else {
                // A disabled view ends the repetition and loses its pressed look, even if the
                // finger is still down.
                handler.removeCallbacks(handlerRunnable);
                touchedView.setPressed(false);
                touchedView = null;
            }
        }
    };

    public RepeatListener(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
        this.initialInterval = initialInterval;
        this.normalInterval = normalInterval;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Removing first stops a run left over from an earlier press from starting a
                // second chain.
                handler.removeCallbacks(handlerRunnable);
                handler.postDelayed(handlerRunnable, initialInterval);
                touchedView = view;
                touchedView.setPressed(true);
                clickListener.onClick(view);
                // Consuming ACTION_DOWN is what makes the later UP or CANCEL arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(handlerRunnable);
                if (touchedView != null) touchedView.setPressed(false);
                touchedView = null;
                return true;
        }
        // Other actions, such as moves, are not consumed.
        return false;
    }
}
