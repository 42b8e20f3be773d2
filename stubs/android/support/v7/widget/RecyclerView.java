/*
 * Stand-in for the support library's RecyclerView, which no registry here serves as a jar: the
 * platform's GridView, with the members that the grid screens and their adapters call.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {

    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        setNumColumns(layout.spanCount);
    }

    public void setAdapter(Adapter<?> adapter) {
        super.setAdapter(adapter.items);
    }

    public void setItemAnimator(ItemAnimator animator) {
        // GridView has no item animations
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /**
     * Every touch event of the grid reaches the item touch listeners before the grid itself.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            // The result of onInterceptTouchEvent is ignored and onTouchEvent is never called,
            // unlike the support RecyclerView, which sends the rest of the gesture to a listener
            // that returned true and keeps it from the children.
            listener.onInterceptTouchEvent(this, event);
        }
        return super.dispatchTouchEvent(event);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public int getChildPosition(View child) {
        return getPositionForView(child);
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class LayoutManager {
        int spanCount = 1;
    }

    public static class ItemAnimator {
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Holders are made and bound through a list adapter that the grid shows; a cell is reused only
     * for an item of its own view type.
     */
    public abstract static class Adapter<VH extends ViewHolder> {

        final BaseAdapter items = new BaseAdapter() {
            @Override
            public int getCount() {
                return getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            @SuppressWarnings("unchecked")
            public View getView(int position, View convertView, ViewGroup parent) {
                int viewType = Adapter.this.getItemViewType(position);
                VH holder = convertView == null ? null : (VH) convertView.getTag();
                if (holder == null || holder.viewType != viewType) {
                    holder = onCreateViewHolder(parent, viewType);
                    holder.viewType = viewType;
                    holder.itemView.setTag(holder);
                }
                onBindViewHolder(holder, position);
                return holder.itemView;
            }
        };

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            items.notifyDataSetChanged();
        }

        /**
         * Rebinds every visible cell, not only the one at position, unlike the support library,
         * which rebinds just that item.
         */
        public final void notifyItemChanged(int position) {
            items.notifyDataSetChanged();
        }
    }
}
