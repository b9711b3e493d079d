/*
 * Stand-in for com.andexert.library.RippleAnimationListener of the ripple library
 * (com.github.traex.rippleeffect, not served by any Maven registry). Implemented by lollipin's
 * KeyboardButtonView, which learns of the end of a key's ripple through it.
 */
package com.andexert.library;

public interface RippleAnimationListener {

    void onRippleAnimationEnd();
}
