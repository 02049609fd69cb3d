package com.telvevel.logocore.models.keyboard;

import android.view.View;

/**
 * One letter key of the answer keyboard: its character, its place in the answer and the view that
 * shows it.
 */
public class KeyboardKey {

    private final char letter;
    private final int index;
    private final View view;

    public KeyboardKey(char letter, int index, View view) {
        this.letter = letter;
        this.index = index;
        this.view = view;
    }

    public char getLetter() {
        return letter;
    }

    public int getIndex() {
        return index;
    }

    public View getView() {
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
