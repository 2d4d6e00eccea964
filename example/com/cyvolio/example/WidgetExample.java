/*
 * Fills a RecyclerView with two groups in a three-column grid. The first group is one title row
 * spanning all three columns. The second is a list of items, one column each, so three share a
 * row. One anonymous adapter builds every row: each view type gets a label bound to its String,
 * and only item rows get a "+" view and the click listener. The adapter's own grid manager and
 * decoration are installed before the adapter.
 */
package com.cyvolio.example;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.common.widget.BaseRecyclerAdapter;
import com.cyvolio.common.widget.BaseRecyclerViewHolder;

import java.util.List;

/**
 * How a screen uses the RecyclerView helper library: a title over a grid of items, two groups with their
 * own view types and span sizes, laid out by the library's grid manager. A click on an item, or on its
 * "+", reaches the listener with the item.
 */
public final class WidgetExample {

    /**
     * The view type for the title row. Its rows get a label and no click listener.
     */
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_ITEM = 2;
    public static final int SPAN_COUNT = 3;
    /**
     * The gap in pixels before each item except the first in its row, and below every item.
     */
    public static final int GAP = 8;

    private WidgetExample() {
    }

    public static BaseRecyclerAdapter show(RecyclerView recyclerView, String title, List<String> items,
                                           final BaseRecyclerViewHolder.ClickListener<String> itemClick) {
        BaseRecyclerAdapter adapter = new BaseRecyclerAdapter() {
            @Override
            public BaseRecyclerViewHolder getViewHolder(ViewGroup parent, int viewType) {
                // Each row is a horizontal LinearLayout. The label comes first and, for item rows,
                // the "+" comes after it.
                LinearLayout itemView = new LinearLayout(parent.getContext());
                TextView label = new TextView(parent.getContext());
                label.setId(android.R.id.text1);
                itemView.addView(label);
                BaseRecyclerViewHolder.Builder builder = BaseRecyclerViewHolder.builder().contentView(itemView)
                        .binder(new BaseRecyclerViewHolder.DataBinder<String>() {
                            @Override
                            public void onBind(String data) {
                                // Title rows and item rows both bind a String, so the same binder
                                // sets the title text and each item's text.
                                this.<TextView>getView(android.R.id.text1).setText(data);
                            }
                        });
                if (viewType == TYPE_ITEM) {
                    TextView add = new TextView(parent.getContext());
                    add.setId(android.R.id.text2);
                    add.setText("+");
                    itemView.addView(add);
                    // Id 0 stands for the item itself.
                    builder.click(BaseRecyclerViewHolder.Ids.from(0, android.R.id.text2), itemClick);
                }
                return builder.build();
            }
        };
        // The title spans all SPAN_COUNT columns, so it fills a row of its own above the grid.
        adapter.addData(new BaseRecyclerAdapter.SimpleGroupData<>(title, TYPE_TITLE, SPAN_COUNT));
        adapter.addData(new BaseRecyclerAdapter.ListGroupData<>(items, TYPE_ITEM, 1, new BaseRecyclerAdapter.ItemDecoration() {
            @Override
            public void getItemOffsets(ViewGroup container, View view, Rect outRect, int viewType, int positionInGroup, int spanCount) {
                // A gap before every item but the first of its row.
                outRect.set(positionInGroup % spanCount == 0 ? 0 : GAP, 0, 0, GAP);
            }
        }));
        // The layout manager is made with the same SPAN_COUNT that the title spans and that the
        // decoration's modulo uses. Changing one value without the others breaks the rows.
        recyclerView.setLayoutManager(adapter.getGridLayoutManager(recyclerView.getContext(), SPAN_COUNT));
        recyclerView.addItemDecoration(adapter.getItemDecoration());
        recyclerView.setAdapter(adapter);
        return adapter;
    }
}
