package pe.gardano.printerserverapp.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Counts quick successive taps on a view. After every tap, onMultipleTapEvent gets the number of
 * taps in the current run: a tap that starts within the double-tap timeout of the previous one
 * (and, when maxTapDistance is above 0, within that many pixels of it) adds to the run, any other
 * tap starts a new run at 1. A press held for the long-press timeout is not a tap and ends the run.
 */
public abstract class OnTouchMultipleTapListener implements View.OnTouchListener {

    /**
     * Returned from onTouch. false leaves the events to the view, so its click and long-click
     * listeners still work.
     */
    private final boolean consumeTouchEvents;

    /**
     * Largest distance in pixels between two taps of one run; 0 or less means no limit.
     */
    private final float maxTapDistance;

    private int tapCount;
    private long lastTapUpTime;
    private float lastTapX;
    private float lastTapY;

    public OnTouchMultipleTapListener(boolean consumeTouchEvents, float maxTapDistance) {
        this.consumeTouchEvents = consumeTouchEvents;
        this.maxTapDistance = maxTapDistance;
    }

    public abstract void onMultipleTapEvent(MotionEvent e, int touchCount);

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                    tapCount = 0;
                    break;
                }
                boolean quick = tapCount > 0
                        && event.getDownTime() - lastTapUpTime <= ViewConfiguration.getDoubleTapTimeout();
                boolean near = maxTapDistance <= 0
                        || Math.hypot(event.getX() - lastTapX, event.getY() - lastTapY) <= maxTapDistance;
                tapCount = quick && near ? tapCount + 1 : 1;
                lastTapUpTime = event.getEventTime();
                lastTapX = event.getX();
                lastTapY = event.getY();
                onMultipleTapEvent(event, tapCount);
                break;
            case MotionEvent.ACTION_CANCEL:
                tapCount = 0;
                break;
        }
        return consumeTouchEvents;
    }
}
