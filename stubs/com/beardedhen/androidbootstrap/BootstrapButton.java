/*
 * Stand-in for com.beardedhen.androidbootstrap.BootstrapButton of Android-Bootstrap 1.x. Only 2.x
 * is served, and it has no such class; this keeps the members the app calls.
 */
package com.beardedhen.androidbootstrap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A plain button. The stand-in has no icon font, so the right icon is not drawn.
 */
public class BootstrapButton extends Button {

    public BootstrapButton(Context context) {
        super(context);
    }

    public BootstrapButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes a Font Awesome icon name such as "fa-check"; it is not shown.
     */
    public void setRightIcon(String faIcon) {
    }
}
