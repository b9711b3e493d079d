/*
 * Forwards an item click to onSingleItemClick unless it comes within 400 ms of the previous click.
 */
package pe.gardano.escpos.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

public abstract class OnSingleItemClickListener implements AdapterView.OnItemClickListener {

    private static final int MIN_CLICK_DELAY_TIME = 400;
    public long lastClickTime;

    public OnSingleItemClickListener() {

    }

    public abstract void onSingleItemClick(View view,
                                           int position, long id);

    /**
     * Not final, unlike the plain click listener, so a subclass overriding it bypasses the time
     * filter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // Dropped clicks also reset the timer, so a steady stream of taps 300 ms apart forwards
        // only the first.
        lastClickTime = currentTime;
        if (elapsedTime <= MIN_CLICK_DELAY_TIME) {
            return;
        }
        onSingleItemClick(view, position, id);
    }
}
