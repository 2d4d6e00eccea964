/*
 * Flattens a sequence of item groups into one RecyclerView list and maps each adapter position
 * back to its group. mData holds one reference to a group for each item the group reports. Each
 * group's mBasePosition is the index of its first entry, so position minus base gives the item's
 * place inside the group. Item lookup, view type, grid span size and per-item decoration all use
 * this mapping, and subclasses only supply view holders. A group's entry count is fixed when
 * addData runs, so a group must hold its items before it is added.
 */
package com.cyvolio.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

abstract public class BaseRecyclerAdapter extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * 说明以下，参数positionInGroup为相对分组的位置，即为：全局position - 分组position[子item真实的集合位置]
     */
    public static class GroupData<Container, Item> {
        /**
         * The default group treats this container as its single item.
         */
        private Container mData;
        /**
         * Index of this group's first entry in the adapter's flat list; addData sets it and remove
         * shifts it.
         */
        private int mBasePosition;

        public GroupData(Container data) {
            mData = data;
        }

        public ItemDecoration getItemDecoration() {
            return null;
        }

        /**
         * 子item所占宽度，
         *
         * @param position        全局子item所在位置
         * @param positionInGroup 相对分组的位置
         * @param spanCount       分割数大小，即建议的宽度大小
         * @return 返回大于0，则是子item指定的宽度；小于0，则是spanCount，表示占满一行
         */
        public int getSpanSize(int position, int positionInGroup, int spanCount) {
            return spanCount;
        }

        /**
         * 子item所属模板
         *
         * @param position        全局子item所在位置
         * @param positionInGroup 相对分组的位置
         */
        public int getViewType(int position, int positionInGroup) {
            return 0;
        }

        public Item getItem(int position) {
            // Unchecked cast: the default group's only item is the container itself.
            return (Item) mData;
        }

        public int getItemCount() {
            return 1;
        }

        public final Container getData() {
            return mData;
        }
    }

    /**
     * Group with one entry per list element, all sharing one view type, span size and decoration;
     * a null list counts as empty.
     */
    public static class ListGroupData<T> extends GroupData<List<T>, T> {
        private int mSpanSize;
        private int mViewType;
        private ItemDecoration mItemDecoration;

        public ListGroupData(List<T> ts) {
            this(ts, 0, 0);
        }

        public ListGroupData(List<T> ts, int viewType, int spanSize) {
            this(ts, viewType, spanSize, null);
        }

        public ListGroupData(List<T> ts, int viewType, int spanSize, ItemDecoration itemDecoration) {
            super(ts);
            mViewType = viewType;
            mSpanSize = spanSize;
            mItemDecoration = itemDecoration;
        }

        @Override
        public ItemDecoration getItemDecoration() {
            return mItemDecoration;
        }

        @Override
        public int getSpanSize(int position, int positionInGroup, int spanCount) {
            // Uses mSpanSize only when it is within 1..spanCount. E.g. with spanCount 4, a value
            // of 2 gives 2, while 0 or 5 gives the full 4.
            return mSpanSize > 0 && mSpanSize <= spanCount ? mSpanSize : spanCount;
        }

        @Override
        public int getViewType(int position, int positionInGroup) {
            return mViewType;
        }

        @Override
        public T getItem(int position) {
            if (getData() == null) {
                return null;
            }
            // An out-of-range position gives null instead of throwing.
            if (position < 0 || position >= getItemCount()) {
                return null;
            }
            return getData().get(position);
        }

        @Override
        public int getItemCount() {
            return getData() == null ? 0 : getData().size();
        }
    }

    /**
     * Single-item group holding one value with a fixed view type and span size; the value is its
     * own item.
     */
    public static class SimpleGroupData<T> extends GroupData<T, T> {
        private int mSpanSize;
        private int mViewType;

        public SimpleGroupData(T data, int viewType, int spanSize) {
            super(data);
            mViewType = viewType;
            mSpanSize = spanSize;
        }

        @Override
        public int getSpanSize(int position, int positionInGroup, int spanCount) {
            // Same range rule as ListGroupData: values outside 1..spanCount fall back to a full
            // row.
            return mSpanSize > 0 && mSpanSize <= spanCount ? mSpanSize : spanCount;
        }

        @Override
        public int getViewType(int position, int positionInGroup) {
            return mViewType;
        }
    }

    public interface Filter<T> {
        /**
         * Returning non-null counts the item; returning null leaves it out.
         */
        T accept(Object object);
    }

    /**
     * One entry per item, repeated for each item of a group. E.g. a 3-element list group then a
     * simple group gives [L, L, L, S] with bases 0 and 3.
     */
    private ArrayList<GroupData> mData = new ArrayList<>();
    /**
     * Held weakly so the adapter does not keep a detached RecyclerView alive; cleared on detach.
     */
    private WeakReference<RecyclerView> mAttachedRecyclerView;

    public final RecyclerView getAttachedRecyclerView() {
        return mAttachedRecyclerView != null ? mAttachedRecyclerView.get() : null;
    }

    public final int getItemCount(Filter filter) {
        if (filter == null) {
            return getItemCount();
        }
        int count = 0;
        // Counts positions whose item the filter maps to non-null; a null filter counts every
        // item.
        for (int i = 0, size = getItemCount(); i < size; i++) {
            if (filter.accept(getItem(i)) != null) {
                count++;
            }
        }
        return count;
    }

    @Override
    public final int getItemCount() {
        return mData.size();
    }

    @Override
    public final int getItemViewType(int position) {
        GroupData groupData = mData.get(position);
        // The group picks the type using both the adapter position and its own relative position.
        return groupData.getViewType(position, position - groupData.mBasePosition);
    }

    @Override
    public final void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mAttachedRecyclerView = null;
    }

    @Override
    public final void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mAttachedRecyclerView = new WeakReference<>(recyclerView);
    }

    @Override
    public final BaseRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // bind skips a null item, so the holder then keeps its earlier content.
        holder.bind(getItem(position));
    }

    public final void clearData() {
        clearData(false);
    }

    public final void clearData(boolean notifyDataChanged) {
        // Cleared groups keep their old mBasePosition until a later addData sets a new one.
        mData.clear();
        if (notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    public final <V> void addData(GroupData<?, V> groupData) {
        addData(groupData, false);
    }

    public final <V> void addData(GroupData<?, V> groupData, boolean notifyDataChanged) {
        // The base is the current list size, where this group's first entry will go. A group with
        // zero items adds no entries.
        groupData.mBasePosition = mData.size();
        for (int i = 0, itemCount = groupData.getItemCount(); i < itemCount; i++) {
            mData.add(groupData);
        }
        if (notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    public final <V> void setData(GroupData<?, V> groupData, boolean notifyDataChanged) {
        mData.clear();
        // Clearing first makes the new group's base 0.
        addData(groupData, notifyDataChanged);
    }

    public final void remove(int index, boolean notifyDataChanged) {
        // An out-of-range index is ignored.
        if (index < 0 || index >= mData.size()) {
            return;
        }
        mData.remove(index);
        // Each later group's first entry moved down one, and so does its base.
        for (int i = index; i < mData.size(); i++) {
            GroupData groupData = mData.get(i);
            // E.g. groups A (base 0, 3 entries) and B (base 3, 1 entry): remove(1) leaves [A, A,
            // B]. At i = 2, B's base 3 equals i + 1, so it becomes 2. Only a group's first entry
            // matches, so each group shifts once.
            if (groupData.mBasePosition == i + 1) {
                groupData.mBasePosition = i;
            }
        }
        if (notifyDataChanged) {
            notifyDataSetChanged();
        }
    }

    public final <V> V getItem(int position) {
        GroupData groupData = mData.get(position);
        // With [L, L, L, S], position 2 maps to element 2 of L. Position 3 maps to item 0 of S,
        // which is S's data; the result is cast unchecked to V.
        return (V) groupData.getItem(position - groupData.mBasePosition);
    }

    abstract public BaseRecyclerViewHolder getViewHolder(ViewGroup parent, int viewType);

    public final GridLayoutManager getGridLayoutManager(Context context, int spanCount) {
        // Grid manager whose span sizes come from the group at each position.
        return new BaseGridLayoutManager(context, spanCount) {
            @Override
            public int getSpanSize(int position, int spanCount) {
                // A position with no entry takes a full row.
                if (mData == null || mData.isEmpty() || position >= mData.size()) {
                    return spanCount;
                }
                GroupData data = mData.get(position);
                int spanSize = data.getSpanSize(position, position - data.mBasePosition, spanCount);
                // A negative group value means full row, e.g. spanCount 3 and -1 gives 3.
                return spanSize < 0 ? spanCount : spanSize;
            }
        };
    }

    public static class ItemDecoration {
        /**
         * @param container       RecyclerView
         * @param view            当前item数据模板
         * @param outRect         需要返回的item补齐区域
         * @param viewType        当前item数据模板类型
         * @param positionInGroup 相对分组位置
         * @param spanCount       分割数大小，即建议的宽度大小
         */
        public void getItemOffsets(ViewGroup container, View view, Rect outRect, int viewType, int positionInGroup, int spanCount) {
            // Default: no extra space around the item.
            outRect.set(0, 0, 0, 0);
        }
    }

    public final RecyclerView.ItemDecoration getItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(view);
                if (viewHolder == null) {
                    return;
                }
                // Expects a GridLayoutManager; spanCount is 0 when no layout manager is set.
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                int spanCount = layoutManager != null ? layoutManager.getSpanCount() : 0;
                int position = viewHolder.getAdapterPosition();
                // A holder without a valid adapter position gets no group offsets.
                if (mData == null || mData.isEmpty() || position < 0 || position >= mData.size()) {
                    return;
                }
                GroupData data = mData.get(position);
                if (data == null) {
                    return;
                }
                ItemDecoration itemDecoration = data.getItemDecoration();
                if (itemDecoration == null) {
                    return;
                }
                // Passes the position inside the group and the span count, so the group's
                // decoration can place its own items.
                itemDecoration.getItemOffsets(parent, view, outRect, viewHolder.getItemViewType(), position - data.mBasePosition, spanCount);
            }
        };
    }
}
