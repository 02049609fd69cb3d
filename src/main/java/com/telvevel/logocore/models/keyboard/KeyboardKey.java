/*
 * Pairs a keyboard letter with the view that draws it, and passes click handling straight to that
 * view, so a tap on the view can be traced back to its character.
 */
package com.telvevel.logocore.models.keyboard;

import android.view.View;

/**
 * One letter key of the answer keyboard: its character and the view that shows it.
 */
public class KeyboardKey {

    private final char letter;
    private final View view;

    public KeyboardKey(char letter, View view) {
        this.letter = letter;
        this.view = view;
    }

    public char getLetter() {
        return letter;
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
