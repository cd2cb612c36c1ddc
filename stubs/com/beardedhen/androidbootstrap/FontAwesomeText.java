/*
 * Stand-in for com.beardedhen.androidbootstrap.FontAwesomeText of Android-Bootstrap 1.x. Only 2.x
 * is served, and it has no such class; this keeps the members the app calls.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

/**
 * A TextView for one Font Awesome icon. Without the icon font, the icon's name is shown as text.
 */
public class FontAwesomeText extends TextView {

    /**
     * Time of one full turn.
     */
    public enum AnimationSpeed {
        MEDIUM(1000);

        private final long mDurationMs;

        AnimationSpeed(long durationMs) {
            mDurationMs = durationMs;
        }
    }

    public FontAwesomeText(Context context) {
        super(context);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes an icon name such as "fa-check".
     */
    public void setIcon(String faIcon) {
        setText(faIcon);
    }

    /**
     * Turns the view round its centre until stopAnimation is called.
     */
    public void startRotate(Context context, boolean clockwise, AnimationSpeed speed) {
        float toDegrees = clockwise ? 360f : -360f;
        RotateAnimation rotate = new RotateAnimation(0f, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(speed.mDurationMs);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
