/*
 * Wraps the grid's adapter in HeaderAdapter so headers are placed as leading grid cells. Each
 * header takes a whole row: its view fills the first cell, measured by FullWidthLayout across the
 * grid's full inner width, and invisible fillers of the same height take the rest of the row.
 * onMeasure passes the measured column count to the wrapper, which recomputes positions and
 * notifies the grid when it changes.
 */
package com.telvevel.logocore.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header rows above its items: each header spans the whole width of the grid. The
 * header cells count as adapter positions, so a header above a 3-column grid shifts the items'
 * positions reported to the listeners by 3.
 */
public class HeaderGridView extends GridView {

    private final ArrayList<Header> headers = new ArrayList<>();
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a full-width header row. Must be called before {@link #setAdapter(ListAdapter)}.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        // Wrapping the header lets it be measured across the full grid width instead of one
        // column.
        FrameLayout container = new FullWidthLayout(getContext());
        container.addView(v);
        headers.add(new Header(container, data, isSelectable));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Detaches the previous wrapper's observer from its inner adapter before a new adapter is
        // set.
        if (headerAdapter != null) {
            headerAdapter.release();
            headerAdapter = null;
        }
        // Without headers the adapter is passed on unwrapped, so positions stay unshifted.
        if (adapter != null && !headers.isEmpty()) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerAdapter != null) {
            // The column count is only final after the superclass has measured; a changed count
            // re-lays out the header rows.
            headerAdapter.setNumColumns(getNumColumns());
        }
    }

    private static class Header {
        final View view;
        final Object data;
        final boolean selectable;

        Header(View view, Object data, boolean selectable) {
            this.view = view;
            this.data = data;
            this.selectable = selectable;
        }
    }

    /**
     * Holds a header and measures it across the grid's full inner width instead of one column.
     */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measured width of the grid minus its padding, clamped to zero before the first
            // measure.
            int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                    - HeaderGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Puts one row of numColumns cells per header before the items: the header in the first cell,
     * invisible cells of the header's height after it.
     */
    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        /**
         * Passes change and invalidation of the inner adapter on to the grid so the wrapper's
         * count and positions are recomputed.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };
        /**
         * Starts at 1 until the grid has been measured; values below 1 are ignored.
         */
        private int numColumns = 1;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            adapter.unregisterDataSetObserver(observer);
        }

        void setNumColumns(int columns) {
            if (columns >= 1 && columns != numColumns) {
                numColumns = columns;
                notifyDataSetChanged();
            }
        }

        private int headerCells() {
            // Each header takes a full row: 2 headers over 3 columns give 6 cells before the first
            // item.
            return headers.size() * numColumns;
        }

        @Override
        public int getCount() {
            return headerCells() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            if (position < headerCells()) {
                // Only a header row's first cell carries the header's data; the filler cells give
                // null.
                return position % numColumns == 0 ? headers.get(position / numColumns).data : null;
            }
            return adapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            if (position < headerCells()) {
                // Header cells have no id of their own and all report -1.
                return -1;
            }
            return adapter.getItemId(position - headerCells());
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // False because filler cells are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerCells()) {
                // Header row cells: with 3 columns, position 3 is the second header itself and
                // positions 4 and 5 are its fillers, which are never enabled.
                return position % numColumns == 0 && headers.get(position / numColumns).selectable;
            }
            return adapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                // A negative view type, which AbsListView keeps out of its recycling, so a header
                // view is never handed back as convertView for an item.
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position >= headerCells()) {
                // With 6 header cells, position 6 is the inner adapter's item 0.
                return adapter.getView(position - headerCells(), convertView, parent);
            }
            final View header = headers.get(position / numColumns).view;
            if (position % numColumns == 0) {
                // The header's own container is returned every time, not a fresh view.
                return header;
            }
            View filler = new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    // Takes the height from the header in the same row, measured first as that
                    // row's first cell, so the row is as tall as the header.
                    setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
                }
            };
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }
    }
}
