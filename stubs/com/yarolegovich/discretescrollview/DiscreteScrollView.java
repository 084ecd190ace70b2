// Stand-in for DiscreteScrollView (com.yarolegovich:discrete-scrollview): a small horizontal carousel on
// RecyclerView. The current item sits in the centre (side padding is set to half the free width),
// scrolls snap to an item, and the current item is reported once a scroll has settled.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    /**
     * scrollPosition is how far the current item has left the centre, in item widths, from -1 to 1.
     */
    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentPosition, int newPosition, T currentHolder, T newCurrent);
    }

    private final CarouselLayoutManager layoutManager;
    private final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    private final List<ScrollListener<ViewHolder>> scrollListeners = new ArrayList<>();
    private SnapHelper snapHelper;
    private ScaleTransformer itemTransformer;
    private int offscreenItems;
    private int itemTransitionTimeMillis = 150;
    private int currentItem = NO_POSITION;
    // set when the current item changed but its view holder was not laid out yet
    private boolean itemChangePending;
    private boolean scrolled;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new CarouselLayoutManager(context);
        setLayoutManager(layoutManager);
        setClipToPadding(false);
        setSlideOnFling(false);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        currentItem = adapter != null && adapter.getItemCount() > 0 ? 0 : NO_POSITION;
        itemChangePending = currentItem != NO_POSITION;
    }

    /** Items laid out beyond each edge of the view. */
    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    /** True lets a fling pass several items, false stops it at the next one. */
    public void setSlideOnFling(boolean slideOnFling) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    /** The time a smooth scroll takes to move by one item. */
    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    public void addOnItemChangedListener(OnItemChangedListener<ViewHolder> listener) {
        itemChangedListeners.add(listener);
    }

    public void addScrollListener(ScrollListener<ViewHolder> listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Jumps to the item; it is reported as current once laid out. */
    @Override
    public void scrollToPosition(int position) {
        stopScroll();
        currentItem = position;
        itemChangePending = true;
        layoutManager.scrollToPositionWithOffset(position, 0);
    }

    /** Slides to the item; nothing laid out yet means a jump. */
    @Override
    public void smoothScrollToPosition(int position) {
        if (getChildCount() == 0) {
            scrollToPosition(position);
            return;
        }
        super.smoothScrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = itemWidth();
        if (width > 0) {
            int padding = Math.max(0, (getWidth() - width) / 2);
            if (padding != getPaddingLeft() || padding != getPaddingRight()) {
                centerItems(padding);
                return;
            }
        }
        applyTransformer();
        if (itemChangePending && currentItem != NO_POSITION) {
            ViewHolder holder = findViewHolderForAdapterPosition(currentItem);
            if (holder != null) {
                itemChangePending = false;
                dispatchCurrentItemChanged(holder);
            }
        }
    }

    /** Posted, so the new padding comes with a layout of its own, which puts the current item in the centre. */
    private void centerItems(final int padding) {
        post(new Runnable() {
            @Override
            public void run() {
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                if (currentItem != NO_POSITION) {
                    layoutManager.scrollToPositionWithOffset(currentItem, 0);
                }
            }
        });
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyTransformer();
        if (dx == 0) {
            return;
        }
        scrolled = true;
        View center = findCenterView();
        if (center == null) {
            return;
        }
        ViewHolder currentHolder = findViewHolderForAdapterPosition(currentItem);
        int newItem = getChildAdapterPosition(center);
        float position = Math.signum(newItem - currentItem);
        if (currentHolder != null) {
            position = Math.max(-1f, Math.min(1f, offsetFromCenter(currentHolder.itemView)));
        }
        for (ScrollListener<ViewHolder> listener : scrollListeners) {
            listener.onScroll(position, currentItem, newItem, currentHolder, getChildViewHolder(center));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || !scrolled) {
            return;
        }
        scrolled = false;
        View center = findCenterView();
        if (center == null) {
            return;
        }
        currentItem = getChildAdapterPosition(center);
        itemChangePending = false;
        dispatchCurrentItemChanged(getChildViewHolder(center));
    }

    private void dispatchCurrentItemChanged(ViewHolder holder) {
        for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, currentItem);
        }
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            itemTransformer.transformItem(child, offsetFromCenter(child));
        }
    }

    private float offsetFromCenter(View child) {
        if (child.getWidth() == 0) {
            return 0f;
        }
        return ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / child.getWidth();
    }

    private View findCenterView() {
        View closest = null;
        float closestOffset = Float.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = Math.abs(offsetFromCenter(child));
            if (offset < closestOffset) {
                closestOffset = offset;
                closest = child;
            }
        }
        return closest;
    }

    private int itemWidth() {
        return getChildCount() > 0 ? getChildAt(0).getWidth() : 0;
    }

    private class CarouselLayoutManager extends LinearLayoutManager {

        CarouselLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        protected void calculateExtraLayoutSpace(State state, int[] extraLayoutSpace) {
            super.calculateExtraLayoutSpace(state, extraLayoutSpace);
            int extra = offscreenItems * itemWidth();
            extraLayoutSpace[0] = Math.max(extraLayoutSpace[0], extra);
            extraLayoutSpace[1] = Math.max(extraLayoutSpace[1], extra);
        }

        /** Ends with the item in the centre, moving one item width per item transition time. */
        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                @Override
                public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                    return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                }

                @Override
                protected int calculateTimeForScrolling(int dx) {
                    int width = itemWidth();
                    if (width == 0) {
                        return itemTransitionTimeMillis;
                    }
                    return Math.max(1, (int) ((long) itemTransitionTimeMillis * Math.abs(dx) / width));
                }
            };
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }
    }
}
