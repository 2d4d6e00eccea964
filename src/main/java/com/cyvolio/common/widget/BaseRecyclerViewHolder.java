/*
 * Base RecyclerView holder that keeps its bound data, caches child view lookups by id, and turns
 * click and long-click events into calls that carry that data. bind stores non-null data, then
 * calls onBind. Builder makes a holder without a subclass: it inflates a layout or takes a given
 * view, and registers listeners per view id, with id 0 standing for the root view. On each bind it
 * attaches those listeners and hands the data to an optional DataBinder.
 */
package com.cyvolio.common.widget;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

abstract public class BaseRecyclerViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Several view ids passed as one argument, so one listener can be registered for all of them.
     */
    public static final class Ids {
        public int[] ids;

        public static Ids from(int... ids) {
            return new Ids(ids);
        }

        public Ids(int... ids) {
            this.ids = ids;
        }

    }

    abstract public static class DataBinder<T> {
        /**
         * The built holder sets this just before calling onBind, so getView and getPosition work
         * only during or after a bind.
         */
        public BaseRecyclerViewHolder viewHolder;

        public final <T extends View> T getView(int id) {
            return (T) viewHolder.getView(id);
        }

        public final int getPosition() {
            return viewHolder.getAdapterPosition();
        }

        abstract public void onBind(T data);
    }

    public interface ClickListener<T> {
        void onClick(BaseRecyclerViewHolder viewHolder, View view, T data);
    }

    public interface LongClickListener<T> {
        boolean onLongClick(BaseRecyclerViewHolder viewHolder, View view, T data);
    }


    /**
     * Cache of findViewById results keyed by view id.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    public static Builder builder() {
        return new Builder();
    }

    public BaseRecyclerViewHolder(final ViewGroup container, int layoutId) {
        // Inflated with the container's layout params but not attached, since RecyclerView
        // attaches item views itself.
        this(LayoutInflater.from(container.getContext()).inflate(layoutId, container, false));
    }

    public BaseRecyclerViewHolder(View content) {
        super(content);
        ViewParent parent = content.getParent();
        // RecyclerView needs an item view with no parent, so any current parent removes it first.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(content);
        }
        // The root view always sends clicks and long clicks to this holder.
        content.setOnClickListener(this);
        content.setOnLongClickListener(this);
    }

    /**
     * Last non-null data given to bind; null before the first bind.
     */
    private T mData;

    @Override
    public final void onClick(View view) {
        onClick(view, mData);
    }

    @Override
    public final boolean onLongClick(View view) {
        return onLongClick(view, mData);
    }

    public void onClick(View view, T data) {

    }

    /**
     * 事件拦截，即不再传递子个页面
     *
     * @return true，拦截，false，不拦截
     */
    public boolean onLongClick(View view, T data) {
        // Default returns false, leaving the long press unconsumed.
        return false;
    }

    public final void bind(T data) {
        // Null data is ignored, so the holder keeps its earlier data and views.
        if (data == null) {
            return;
        }
        mData = data;
        onBind(data);
    }

    public abstract void onBind(T data);

    public final <T extends View> T getView(int id) {
        // SparseArray returns null both for a missing key and for a stored null, so a view that
        // was not found is looked up again next time.
        View view = mViews.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            mViews.put(id, view);
        }
        // Id 0 with no matching child means the root itemView.
        if (id == 0 && view == null) {
            return (T) itemView;
        }
        return (T) view;
    }

    public final T getData() {
        return mData;
    }

    public final void setVisibility(int id, int visibility) {
        View view = getView(id);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    public final void bindClickListener(int id) {
        View view = getView(id);
        if (view != null) {
            // The shared onClick then passes the view and the current data to onClick(View, T).
            view.setOnClickListener(this);
        }
    }

    public final void bindLongClickListener(int id) {
        View view = getView(id);
        if (view != null) {
            view.setOnLongClickListener(this);
        }
    }

    @Override
    public String toString() {
        if (itemView != null) {
            return "ViewHolder:" + itemView.getClass().getName();
        }
        return super.toString();
    }

    public static final class Builder {
        public SparseArray<ClickListener> clicks = new SparseArray<>();
        public SparseArray<LongClickListener> longClicks = new SparseArray<>();
        public ViewGroup parent;
        public int layoutId;
        public View contentView;
        public DataBinder dataBinder;

        /**
         * Private constructor: holders start from builder().
         */
        private Builder() {

        }

        public Builder parent(ViewGroup parent) {
            this.parent = parent;
            return this;
        }

        public Builder layoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder contentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public Builder binder(DataBinder dataBinder) {
            this.dataBinder = dataBinder;
            return this;
        }

        public Builder click(int id, ClickListener listener) {
            // A null listener is not stored, so that id gets no handling.
            if (listener != null) {
                clicks.put(id, listener);
            }
            return this;
        }

        public Builder click(Ids idSet, ClickListener listener) {
            for (int id : idSet.ids) {
                click(id, listener);
            }
            return this;
        }


        public Builder longClick(int id, LongClickListener listener) {
            if (listener != null) {
                longClicks.put(id, listener);
            }
            return this;
        }

        public Builder longClick(Ids idSet, LongClickListener listener) {
            for (int id : idSet.ids) {
                longClick(id, listener);
            }
            return this;
        }

        public BaseRecyclerViewHolder build() {
            // Without contentView, parent and layoutId must be set; the layout is inflated with
            // the parent's params but not attached.
            final View view = contentView == null ? LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false) : contentView;
            return new BaseRecyclerViewHolder(view) {
                @Override
                public void onBind(Object data) {
                    //初始化首先绑定自己的事件
                    for (int i = 0, l = clicks.size(); i < l; i++) {
                        // Listeners are attached on every bind. Id 0 is skipped because the
                        // constructor already hooked the root view.
                        if (clicks.valueAt(i) == null) {
                            continue;
                        }
                        int id = clicks.keyAt(i);
                        if (id == 0) {
                            continue;
                        }
                        bindClickListener(id);
                    }
                    for (int i = 0, l = longClicks.size(); i < l; i++) {
                        if (longClicks.valueAt(i) == null) {
                            continue;
                        }
                        int id = longClicks.keyAt(i);
                        if (id == 0) {
                            continue;
                        }
                        bindLongClickListener(id);
                    }
                    if (dataBinder != null) {
                        // The binder gets this holder before onBind, so its getView calls resolve
                        // against this item.
                        dataBinder.viewHolder = this;
                        dataBinder.onBind(data);
                    }
                }

                @Override
                public void onClick(View view, Object data) {
                    int id = view.getId();
                    // The root view reports as id 0, matching how root listeners are registered.
                    if (view == itemView) {
                        id = 0;
                    }
                    ClickListener clickListener = clicks.get(id);
                    if (clickListener != null) {
                        clickListener.onClick(this, view, data);
                    }
                }

                @Override
                public boolean onLongClick(View view, Object data) {
                    int id = view.getId();
                    if (view == itemView) {
                        id = 0;
                    }
                    LongClickListener longClickListener = longClicks.get(id);
                    // With no listener for the id this returns false, so the long press is not
                    // consumed.
                    return longClickListener != null && longClickListener.onLongClick(this, view, data);
                }
            };
        }
    }
}
