/*
 * Stand-in for com.andexert.library.RippleView of the ripple library (com.github.traex.rippleeffect,
 * not served by any Maven registry). Used by lollipin's layout view_keyboard_button.xml (inflated,
 * rv_* attributes in stubs/res/values/ripple_attrs.xml) and KeyboardButtonView
 * (setRippleAnimationListener, setVisibility). Draws no ripple: a click (a tap ends in performClick,
 * as the view is clickable) ends the "animation" at once and tells the listener, which is how a PIN
 * key reaches lollipin's check.
 */
package com.andexert.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RippleView extends RelativeLayout {

    private RippleAnimationListener rippleAnimationListener;

    // Posted, not run in place: on a tap the parent's click (which enters the key) is posted
    // first, so the listener sees the key already entered, as after a real ripple.
    private final Runnable animationEnd = new Runnable() {
        @Override
        public void run() {
            if (rippleAnimationListener != null) {
                rippleAnimationListener.onRippleAnimationEnd();
            }
        }
    };

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setRippleAnimationListener(RippleAnimationListener rippleAnimationListener) {
        this.rippleAnimationListener = rippleAnimationListener;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        post(animationEnd);
        return handled;
    }
}
