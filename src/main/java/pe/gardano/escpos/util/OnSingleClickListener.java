/*
 * Drops a click that comes within 600 ms of the previous one and forwards the rest to
 * onSingleClick.
 */
package pe.gardano.escpos.util;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener {
    //两次点击按钮之间的点击间隔需大于600毫秒
    private static final int MIN_CLICK_DELAY_TIME = 600;
    public long lastClickTime;



    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - lastClickTime;
        // Updated even for dropped clicks, so taps at 1000, 1500 and 2200 ms forward only the
        // first and third.
        lastClickTime = currentTime;
        if (elapsedTime <= MIN_CLICK_DELAY_TIME) {
            return;
        }
        onSingleClick(v);
    }
}
