/*
 * Reserves room under each list item and paints the divider drawable into it. Both steps ask
 * hasDivider, so the reserved gap and the painted line always agree. Only the children currently
 * attached are painted, across the list's width less its padding.
 */
package util;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below each item of a vertical list; with skipLast, none after the last item.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private final boolean skipLast;

    public ListDividerDecoration(Drawable divider, boolean skipLast) {
        this.divider = divider;
        this.skipLast = skipLast;
    }

    /**
     * With skipLast, only the item whose adapter position is the adapter's last index goes without
     * a divider. Without an adapter every item gets one.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        if (!skipLast) {
            return true;
        }
        int position = parent.getChildAdapterPosition(child);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        return adapter == null || position != adapter.getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            // Only the bottom offset is set, to the drawable's own height, which is exactly the
            // space onDraw paints into.
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The child's bottom plus its bottom margin is where the inset added by getItemOffsets
            // begins, so the divider fills that inset.
            int top = child.getBottom() + params.bottomMargin;
            divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
