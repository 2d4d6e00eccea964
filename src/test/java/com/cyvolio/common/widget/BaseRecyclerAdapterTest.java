/*
 * Checks the grouped RecyclerView adapter and its view holder builder under Robolectric. Groups of
 * data fill consecutive adapter positions, and each item takes its group's view type, span size
 * and optional decoration. The builder ties click, long-click and bind callbacks to view ids. The
 * shared listener records each clicked item and adds a plus sign when the clicked view is not the
 * holder's item view.
 */
package com.cyvolio.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolio.example.WidgetExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerAdapterTest {

    private Activity activity;
    private RecyclerView recyclerView;
    private final List<String> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        activity.setContentView(recyclerView);
    }

    private void layOut() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 300, 1000);
    }

    private final BaseRecyclerViewHolder.ClickListener<String> listener = new BaseRecyclerViewHolder.ClickListener<String>() {
        @Override
        public void onClick(BaseRecyclerViewHolder viewHolder, View view, String data) {
            clicked.add(data + (view == viewHolder.itemView ? "" : "+"));
        }
    };

    @Test
    public void exampleShowsGroupsInGridAndRoutesClicks() {
        WidgetExample.show(recyclerView, "标题", Arrays.asList("a", "b", "c", "d"), listener);
        layOut();
        // Five children: the title takes all 300 pixels, an item 100, and c starts right under the
        // title, so a, b and c share one row.
        assertEquals(5, recyclerView.getChildCount());
        GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
        View title = recyclerView.getChildAt(0);
        View b = recyclerView.getChildAt(2);
        assertEquals(300, title.getWidth());
        assertEquals(100, recyclerView.getChildAt(1).getWidth());
        assertEquals(title.getBottom(), recyclerView.getChildAt(3).getTop());
        // Item a, at the left edge, gets no left decoration while b gets WidgetExample.GAP.
        assertEquals(0, grid.getLeftDecorationWidth(recyclerView.getChildAt(1)));
        assertEquals(WidgetExample.GAP, grid.getLeftDecorationWidth(b));

        // The title click records nothing, b's item view records b, and its text2 child records
        // b+.
        title.performClick();
        b.performClick();
        b.findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("b", "b+"), clicked);
    }

    @Test
    public void positionsViewTypesAndSpansFollowTheirGroup() {
        BaseRecyclerAdapter adapter = WidgetExample.show(recyclerView, "t", new ArrayList<String>(), listener);
        adapter.clearData();
        adapter.addData(new BaseRecyclerAdapter.ListGroupData<>(Arrays.asList("a0", "a1", "a2"), 7, 2));
        adapter.addData(new BaseRecyclerAdapter.ListGroupData<>(Arrays.asList("b0", "b1"), 8, 6));
        adapter.addData(new BaseRecyclerAdapter.SimpleGroupData<>("s", 9, 0));
        adapter.addData(new BaseRecyclerAdapter.GroupData<String, String>("g") {
            @Override
            public int getSpanSize(int position, int positionInGroup, int spanCount) {
                return -1;
            }
        });
        // Groups of 3, 2, 1 and 1 items give positions 0 to 6: a0 to a2, then b0 and b1 at 3 and
        // 4, s at 5 and g at 6.
        assertEquals(7, adapter.getItemCount());
        assertEquals("a2", adapter.getItem(2));
        assertEquals("b1", adapter.getItem(4));
        assertEquals("s", adapter.getItem(5));
        assertEquals(8, adapter.getItemViewType(4));
        assertEquals(9, adapter.getItemViewType(5));
        GridLayoutManager grid = adapter.getGridLayoutManager(activity, 4);
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        // With four spans, the first group's 2 is kept, while 6 (larger than the span count), 0
        // and -1 all become the full 4.
        assertEquals(Arrays.asList(2, 4, 4, 4), Arrays.asList(spans.getSpanSize(0), spans.getSpanSize(3),
                spans.getSpanSize(5), spans.getSpanSize(6)));
        // Position 7, past the last item, also gets the full width.
        assertEquals(4, spans.getSpanSize(7));
        // Removing position 1 takes one item out of the first group, so b0, b1 and s each move up
        // one position.
        adapter.remove(1, false);
        assertEquals(Arrays.asList("b0", "b1", "s"), Arrays.asList(adapter.getItem(2), adapter.getItem(3), adapter.getItem(4)));
    }

    @Test
    public void builderRoutesClicksLongClicksAndBinds() {
        final List<String> seen = new ArrayList<>();
        FrameLayout root = new FrameLayout(activity);
        root.setId(42);
        View child = new View(activity);
        child.setId(7);
        root.addView(child);
        // Id 0 ties the click to the content view itself: clicking root records an unmarked x, and
        // clicking child records nothing.
        BaseRecyclerViewHolder holder = BaseRecyclerViewHolder.builder().contentView(root)
                .click(0, listener)
                .longClick(7, new BaseRecyclerViewHolder.LongClickListener<String>() {
                    @Override
                    public boolean onLongClick(BaseRecyclerViewHolder viewHolder, View view, String data) {
                        seen.add("long " + data);
                        return true;
                    }
                })
                .binder(new BaseRecyclerViewHolder.DataBinder<String>() {
                    @Override
                    public void onBind(String data) {
                        seen.add("bind " + data + " " + getView(7).getId());
                    }
                }).build();
        new FrameLayout(activity).addView(root);
        // Binding x runs the binder, which finds child through getView(7); binding null adds
        // nothing, and later callbacks still receive x.
        holder.bind("x");
        holder.bind(null);
        root.performClick();
        child.performClick();
        // The long-click callback is on child only, so root's long click goes unhandled and
        // returns false.
        assertTrue(child.performLongClick());
        assertFalse(root.performLongClick());
        assertEquals(Arrays.asList("x"), clicked);
        assertEquals(Arrays.asList("bind x 7", "long x"), seen);
    }

    @Test
    public void decorationGetsPositionInGroup() {
        final List<Integer> positions = new ArrayList<>();
        BaseRecyclerAdapter adapter = WidgetExample.show(recyclerView, "t", Arrays.asList("a"), listener);
        adapter.addData(new BaseRecyclerAdapter.ListGroupData<>(Arrays.asList("b0", "b1"), WidgetExample.TYPE_ITEM, 1,
                new BaseRecyclerAdapter.ItemDecoration() {
                    @Override
                    public void getItemOffsets(ViewGroup container, View view, Rect outRect, int viewType, int positionInGroup, int spanCount) {
                        // Packs both arguments into one number, so 1 * 10 + 3 = 13 is the second
                        // item in a three-span grid.
                        positions.add(positionInGroup * 10 + spanCount);
                    }
                }));
        layOut();
        // Only the added group's two items reach this decoration, at group positions 0 and 1, each
        // with a span count of 3.
        assertEquals(Arrays.asList(3, 13), positions);
    }
}
