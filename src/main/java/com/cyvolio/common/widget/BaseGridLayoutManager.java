/*
 * GridLayoutManager whose span size for each position comes from an overridable getSpanSize, which
 * defaults to a full row. Item prefetch is turned off, and any error thrown while collecting
 * prefetch positions is caught and printed.
 */
package com.cyvolio.common.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BaseGridLayoutManager extends GridLayoutManager {

    public BaseGridLayoutManager(Context context) {
        // One span, so each item fills the row.
        this(context, 1);
    }

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        setItemPrefetchEnabled(false);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return BaseGridLayoutManager.this.getSpanSize(position, getSpanCount());
            }
        });
    }

    @Override
    public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returning spanCount makes each item take the whole row; subclasses return fewer spans so
     * items share a row.
     */
    public int getSpanSize(int position, int spanCount) {
        return spanCount;
    }
}
