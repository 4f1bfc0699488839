/*
 * Lays every page out side by side at position × width and shows one of them by scrolling to
 * curItem × width. populate keeps only curItem and its two neighbours instantiated through the
 * adapter, and destroys the others. Touch drags scroll directly. On release a fling or the nearest
 * page picks the target for setCurrentItem, which then animates with a Scroller stepped by
 * scrollStep on each animation frame. scrollState (0 idle, 1 dragging, 2 settling) and page
 * selection are reported to the single listener.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A small pager with the support library's ViewPager API (the old View-based PagerAdapter):
 * one full-size page at a time, the current page and its neighbours instantiated through the
 * adapter, pages changed by a horizontal swipe or by setCurrentItem(item, smooth).
 */
public class ViewPager extends ViewGroup {

    public static abstract class PagerAdapter {
        /**
         * Back-reference set by setAdapter, so that notifyDataSetChanged can reach the pager
         * currently showing this adapter.
         */
        private ViewPager pager;

        public abstract int getCount();

        public void startUpdate(View container) {
        }

        /** Adds its view to the container and returns the page's key. */
        public abstract Object instantiateItem(View container, int position);

        public abstract void destroyItem(View container, int position, Object object);

        public void finishUpdate(View container) {
        }

        public abstract boolean isViewFromObject(View view, Object object);

        /** The pager instantiates its pages again. */
        public void notifyDataSetChanged() {
            if (pager != null) {
                pager.dataSetChanged();
            }
        }
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        /** 0 idle, 1 dragging, 2 settling */
        void onPageScrollStateChanged(int state);
    }

    /**
     * Ties an adapter key to its page position. infoForChild uses it to find where a child view
     * belongs.
     */
    private static class ItemInfo {
        Object object;
        int position;
    }

    private final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
    private PagerAdapter adapter;
    private OnPageChangeListener listener;
    private int curItem;
    private int scrollState;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private final int minFlingVelocity;
    private float downX, downY, lastX;
    private boolean dragging;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration conf = ViewConfiguration.get(context);
        touchSlop = conf.getScaledTouchSlop();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
    }

    public void setAdapter(PagerAdapter adapter) {
        // The old adapter's pages are destroyed and it is detached, so its notifyDataSetChanged no
        // longer affects this pager.
        if (this.adapter != null) {
            destroyItems();
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        curItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.pager = this;
        }
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        // Clamped into [0, count-1]. With an empty adapter count-1 is -1, so item becomes 0.
        item = Math.max(0, Math.min(item, count - 1));
        boolean changed = item != curItem;
        curItem = item;
        // Pages are instantiated before onPageSelected fires, so the listener already sees the new
        // page's views.
        populate();
        if (changed && listener != null) {
            listener.onPageSelected(item);
        }
        int dest = item * getWidth();
        // Without a width yet, or already at the destination, the pager jumps straight there and
        // goes idle.
        if (smoothScroll && getWidth() > 0 && dest != getScrollX()) {
            scroller.startScroll(getScrollX(), 0, dest - getScrollX(), 0, 300);
            setScrollState(2);
            // Removed first so that only one step chain runs per scroll.
            removeCallbacks(scrollStep);
            postOnAnimation(scrollStep);
        } else {
            scroller.abortAnimation();
            scrollTo(dest, 0);
            setScrollState(0);
        }
    }

    void dataSetChanged() {
        // Every page is rebuilt, even those whose position did not change.
        destroyItems();
        populate();
    }

    private void destroyItems() {
        adapter.startUpdate(this);
        for (ItemInfo ii : items) {
            adapter.destroyItem(this, ii.position, ii.object);
        }
        items.clear();
        adapter.finishUpdate(this);
    }

    private void populate() {
        int count = adapter.getCount();
        // Example: curItem 5 of 10 keeps positions 4–6. curItem 0 keeps 0–1, and an empty adapter
        // keeps nothing because last is -1.
        int first = Math.max(0, curItem - 1);
        int last = Math.min(count - 1, curItem + 1);
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext();) {
            ItemInfo ii = it.next();
            // Pages outside the window are destroyed and dropped first, then any missing position
            // in the window is instantiated.
            if (ii.position < first || ii.position > last) {
                adapter.destroyItem(this, ii.position, ii.object);
                it.remove();
            }
        }
        for (int pos = first; pos <= last; pos++) {
            boolean present = false;
            for (ItemInfo ii : items) {
                present |= ii.position == pos;
            }
            if (!present) {
                ItemInfo ii = new ItemInfo();
                ii.position = pos;
                ii.object = adapter.instantiateItem(this, pos);
                items.add(ii);
            }
        }
        adapter.finishUpdate(this);
        requestLayout();
        invalidate();
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) {
            if (adapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private void setScrollState(int state) {
        if (scrollState != state) {
            scrollState = state;
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager takes its size from the specs alone, and every child gets exactly that size.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int ht = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, ht);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that match no adapter key are left where they are.
            ItemInfo ii = adapter == null ? null : infoForChild(child);
            if (ii != null) {
                // Example: width 1080 puts page 2 at x 2160–3240.
                child.layout(ii.position * width, 0, (ii.position + 1) * width, b - t);
            }
        }
        // Snaps to the current page after a layout, such as a size change, unless a drag or
        // animation owns the scroll position.
        if (!dragging && scroller.isFinished()) {
            scrollTo(curItem * width, 0);
        }
    }

    /** Moves the pages along the running scroll, one step per animation frame. */
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                if (getWidth() > 0 && listener != null) {
                    int x = scroller.getCurrX();
                    // Example: x 1620, width 1080 → position 1, offset 0.5, 540 pixels.
                    listener.onPageScrolled(x / getWidth(), (float) (x % getWidth()) / getWidth(), x % getWidth());
                }
                postOnAnimation(this);
            } else {
                // Once the Scroller finishes, the chain stops posting and the state returns to
                // idle.
                setScrollState(0);
            }
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
            break;
        case MotionEvent.ACTION_MOVE:
            float dx = Math.abs(ev.getX() - downX);
            // The gesture is taken from the children only for a mostly horizontal move past the
            // touch slop. From then on onTouchEvent drives it.
            if (!dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                startDrag(ev);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            break;
        }
        return dragging;
    }

    private void startDrag(MotionEvent ev) {
        dragging = true;
        lastX = ev.getX();
        scroller.abortAnimation();
        removeCallbacks(scrollStep);
        if (getParent() != null) {
            // After a drag starts, ancestors such as vertical scroll views can no longer take the
            // gesture.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setScrollState(1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages nothing is consumed, so the touch can reach other views.
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = lastX = ev.getX();
            downY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
                startDrag(ev);
            }
            if (dragging) {
                int max = (adapter.getCount() - 1) * getWidth();
                // Moving the finger left scrolls right. The position is held between the first
                // page at 0 and the last page at (count-1) × width.
                scrollTo((int) Math.max(0, Math.min(max, getScrollX() + lastX - ev.getX())), 0);
                lastX = ev.getX();
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (dragging) {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                int width = Math.max(1, getWidth());
                int target;
                // A fast fling moves one page against the finger's direction, while a slow release
                // goes to the nearest page. Example: scrollX 1700, width 1080 → (1700+540)/1080 =
                // 2. setCurrentItem clamps targets past either end.
                if (Math.abs(velocity) > minFlingVelocity) {
                    target = velocity < 0 ? curItem + 1 : curItem - 1;
                } else {
                    target = (getScrollX() + width / 2) / width;
                }
                // Cleared before setCurrentItem so that a layout during the settle can snap again
                // once the Scroller finishes.
                dragging = false;
                setCurrentItem(target, true);
            }
            velocityTracker.recycle();
            velocityTracker = null;
            break;
        }
        return true;
    }
}
