// Stand-in for XRecyclerView (com.jcodecraeer.xrecyclerview), which no package registry serves.
// A RecyclerView that shows header views first, the adapter's rows next, and a footer view last.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER_BASE = -10000;
    private static final int TYPE_FOOTER = -20000;

    private final List<View> headers = new ArrayList<>();
    /**
     * Stays null until setFootView is called, so this stub adds no footer row by default, whereas
     * XRecyclerView builds its own loading-more footer.
     */
    private View footView;
    private a footCallback;
    private Wrapper wrapper;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing here: this stand-in has no pull-to-refresh (the app turns it off and sets no
     * refresh listener).
     */
    public void setPullRefreshEnabled(boolean enabled) {
    }

    /** Adds a header view, shown above the adapter's rows in the order added. */
    public void a(View header) {
        headers.add(header);
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** Sets the footer view, shown after the adapter's rows, and the callback told about it. */
    public void setFootView(View view, a callback) {
        footView = view;
        footCallback = callback;
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /** Shows the given adapter's rows between the header views and the footer view. */
    @Override
    @SuppressWarnings("rawtypes")
    public void setAdapter(Adapter adapter) {
        if (wrapper != null) {
            wrapper.detachInner();
            wrapper = null;
        }
        if (adapter == null) {
            super.setAdapter(null);
            return;
        }
        wrapper = new Wrapper(adapter);
        super.setAdapter(wrapper);
    }

    private int headerCount() {
        return headers.size();
    }

    private boolean isExtraPosition(int position) {
        if (wrapper == null) {
            return false;
        }
        int type = wrapper.getItemViewType(position);
        return type == TYPE_FOOTER || (type <= TYPE_HEADER_BASE && type > TYPE_FOOTER);
    }

    private static final class ExtraHolder extends ViewHolder {
        ExtraHolder(View itemView) {
            super(itemView);
        }
    }

    /** Puts headers before and the footer after the inner adapter's rows. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private final class Wrapper extends Adapter<ViewHolder> {
        private final Adapter inner;
        private final AdapterDataObserver forward = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                reportRows();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headerCount(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headerCount(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headerCount(), count);
                reportRows();
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headerCount(), count);
                reportRows();
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                // A moved range can span several rows; a full refresh keeps it simple.
                notifyDataSetChanged();
            }
        };

        Wrapper(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(forward);
        }

        void detachInner() {
            inner.unregisterAdapterDataObserver(forward);
        }

        private void reportRows() {
            if (footView != null && footCallback != null) {
                footCallback.a(footView, inner.getItemCount() == 0);
            }
        }

        @Override
        public int getItemCount() {
            return headerCount() + inner.getItemCount() + (footView != null ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            int h = headerCount();
            if (position < h) {
                return TYPE_HEADER_BASE - position;
            }
            if (position >= h + inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - h);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View extra = null;
            if (viewType == TYPE_FOOTER) {
                extra = footView;
            } else if (viewType <= TYPE_HEADER_BASE && TYPE_HEADER_BASE - viewType < headers.size()) {
                extra = headers.get(TYPE_HEADER_BASE - viewType);
            }
            if (extra == null) {
                return inner.onCreateViewHolder(parent, viewType);
            }
            if (extra.getParent() instanceof ViewGroup) {
                ((ViewGroup) extra.getParent()).removeView(extra);
            }
            ViewGroup.LayoutParams old = extra.getLayoutParams();
            int height = old != null ? old.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            RecyclerView.LayoutParams lp =
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            extra.setLayoutParams(lp);
            ExtraHolder holder = new ExtraHolder(extra);
            holder.setIsRecyclable(false);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof ExtraHolder)) {
                inner.onBindViewHolder(holder, position - headerCount());
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (holder.itemView == footView && footCallback != null) {
                footCallback.a(footView);
            }
        }

        @Override
        public boolean onFailedToRecycleView(ViewHolder holder) {
            return holder instanceof ExtraHolder;
        }
    }

    /** Draws a drawable as a divider under each of the adapter's rows (not headers or footer). */
    public class b extends ItemDecoration {
        private final Drawable divider;

        public b(Drawable divider) {
            this.divider = divider;
        }

        private int dividerHeight() {
            return divider == null ? 0 : Math.max(1, divider.getIntrinsicHeight());
        }

        private boolean isRow(View child, RecyclerView parent) {
            int position = parent.getChildAdapterPosition(child);
            return position != NO_POSITION && !isExtraPosition(position);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, isRow(view, parent) ? dividerHeight() : 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, State state) {
            if (divider == null) {
                return;
            }
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int height = dividerHeight();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (!isRow(child, parent)) {
                    continue;
                }
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + lp.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }
}
