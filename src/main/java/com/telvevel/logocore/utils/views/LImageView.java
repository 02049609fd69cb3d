package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's ImageView: a plain ImageView under the name the layouts and casts use.
 */
public class LImageView extends ImageView {

    public LImageView(Context context) {
        super(context);
    }

    public LImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
