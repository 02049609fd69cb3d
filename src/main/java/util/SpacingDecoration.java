/*
 * Splits the spacing between neighbouring items so that every gap comes out equal. Each column
 * gets a share of the left and right insets that depends on its index, and either only the first
 * row or only the later rows get top space. The column is derived from the adapter position, so
 * this holds only while every item takes one span.
 */
package util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing between the items of a grid; with includeEdge, also along its outer edges.
 */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final boolean includeEdge;

    public SpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Any other layout manager counts as one column, so a plain list gets spacing between its
        // rows.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        if (includeEdge) {
            // The integer division runs after the multiply. For example, spacing 12 over 3 columns
            // gives left/right insets of 12/4, 8/8 and 4/12, so the outer edges get 12 and each
            // gap between columns 4+8=12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
            if (position < spanCount) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // For example, spacing 12 over 3 columns gives left/right insets of 0/8, 4/4 and 8/0,
            // so the outer edges stay flush and each gap between columns is 8+4=12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
            if (position >= spanCount) {
                outRect.top = spacing;
            }
        }
    }
}
