/*
 * LinearLayoutManager whose horizontal scrolling stays off until setScrollingEnabled(true) is
 * called; vertical scrolling is left to the base class.
 */
package com.telvevel.logocore.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

import util.Logger;

public class LogoLayoutManager extends LinearLayoutManager {
    public boolean scrollingEnabled = false;
    public LogoLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollingEnabled(boolean enabled){
        Logger.info("SCROLLING", "setScrollingEnabled called: " + enabled);
        scrollingEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // Both must hold, so a horizontal list cannot be dragged or flung while scrolling is
        // disabled.
        return scrollingEnabled && super.canScrollHorizontally();
    }
}
