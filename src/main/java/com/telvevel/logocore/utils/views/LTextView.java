/*
 * Adds three run-time helpers to TextView: applyStyle reads both the text appearance and the
 * background of a style, setActive maps to the activated state, and setTextColorRes accepts either
 * a theme attribute or a colour resource id.
 */
package com.telvevel.logocore.utils.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

/**
 * The app's TextView. Besides the TextView API it switches a text style at run time (the locked and
 * unlocked looks of the daily puzzle button), shows an active / inactive state and takes its text
 * colour from a theme attribute or a colour resource.
 */
public class LTextView extends TextView {

    public LTextView(Context context) {
        super(context);
    }

    public LTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Applies the text appearance of the given style and, when the style sets one, its background.
     */
    public void applyStyle(int styleResId) {
        // The text appearance does not carry a background, so it is read from the style separately
        // below.
        TextViewCompat.setTextAppearance(this, styleResId);
        TypedArray values = getContext().obtainStyledAttributes(styleResId, new int[]{android.R.attr.background});
        Drawable background = values.getDrawable(0);
        values.recycle();
        // A style without a background leaves the current one in place.
        if (background != null) {
            setBackground(background);
        }
    }

    /**
     * An inactive view keeps taking clicks (the host explains why it is locked) but is shown in the
     * activated=false state of its drawables and colours.
     */
    public void setActive(boolean active) {
        // Uses activated rather than enabled, so selectors keyed on state_activated pick the look
        // while clicks still arrive.
        setActivated(active);
    }

    /**
     * Sets the text colour from a theme attribute, or from a colour resource when the id is not an
     * attribute of the current theme.
     */
    public void setTextColorRes(int attrOrColorRes) {
        TypedValue value = new TypedValue();
        // Resolves references too, so an attribute pointing at a colour resource gives its
        // resource id.
        if (getContext().getTheme().resolveAttribute(attrOrColorRes, value, true)) {
            // A literal colour in the theme is used directly as an int.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                setTextColor(value.data);
            } else if (value.resourceId != 0) {
                // A reference, such as a colour state list, is loaded so its state-dependent
                // colours apply; an attribute that resolves to neither leaves the colour
                // unchanged.
                setTextColor(ContextCompat.getColorStateList(getContext(), value.resourceId));
            }
        } else {
            // Not a theme attribute, so the id itself is loaded as a colour resource.
            setTextColor(ContextCompat.getColorStateList(getContext(), attrOrColorRes));
        }
    }
}
