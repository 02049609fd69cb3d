/*
 * Sets a RecyclerView grid's column count from the list's inner width and a fixed column width,
 * recounting only when that width changes and before every layout pass uses it.
 */
package com.telvevel.logocore.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A GridLayoutManager that fits as many columns of the given width as the list's width holds (at
 * least one), and recounts them when the width changes.
 */
public class GridAutoFitLayoutManager extends GridLayoutManager {

    /**
     * Column width in pixels; zero or less disables the recount and leaves one column.
     */
    private final int columnWidth;
    /**
     * Last inner width used; -1 ensures the first real width triggers a count.
     */
    private int lastWidth = -1;

    public GridAutoFitLayoutManager(Context context, int columnWidth) {
        // Starts with one column until the first layout with a known width.
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Padding is excluded, so only the space the columns can use counts.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (columnWidth > 0 && width > 0 && width != lastWidth) {
            lastWidth = width;
            // With 1080 px and 300 px columns this gives 3; with 250 px it gives 0, raised to 1.
            setSpanCount(Math.max(1, width / columnWidth));
        }
        // The span count is set before the superclass lays out, so this pass already uses it.
        super.onLayoutChildren(recycler, state);
    }
}
