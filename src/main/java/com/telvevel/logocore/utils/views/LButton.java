/*
 * Adds no behaviour to Button; its three constructors forward to the superclass so it can be
 * created in code or inflated from a layout, with or without a default style.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The app's Button: a plain Button under the name the layouts and casts use.
 */
public class LButton extends Button {

    public LButton(Context context) {
        super(context);
    }

    public LButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
