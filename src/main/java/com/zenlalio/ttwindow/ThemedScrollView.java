/*
 * Hosts a single TTListView in a ScrollView that fills the viewport, colors its background by
 * theme mode, and uses scroll and touch events to pause, resume and trigger loading in the list.
 * The constructor reads the ScrollView's private scroller by reflection; if that fails, the field
 * stays null and the fling checks are skipped. The touching flag, set by dispatchTouchEvent, keeps
 * computeScroll from starting loads while a finger is down.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ThemedScrollView extends ScrollView {

    private TTListView content;
    private OverScroller scroller;
    private Resources resources;
    private boolean touching;

    public ThemedScrollView(Context context) {
        super(context);
        setFillViewport(true);
        content = new TTListView(getContext());
        addView(content);
        resources = context.getResources();
        setBackgroundColor(resources.getColor(R.color.data_list_background_color));
        setOverScrollMode(OVER_SCROLL_NEVER);
        // read ScrollView's private scroller so the fling state can be checked
        Field field;
        try {
            field = ScrollView.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            try {
                // If the field is missing or unreadable, scroller stays null, and the checks below
                // test for null before using it.
                scroller = (OverScroller) field.get(this);
            } catch (IllegalArgumentException e) {
                Logger.logException("TTScrollView", e);
            } catch (IllegalAccessException e) {
                Logger.logException("TTScrollView", e);
            }
        } catch (NoSuchFieldException e1) {
            Logger.logException("TTScrollView", e1);
        }
        // enable the vendor velocity feature when the platform ScrollView has it
        Method method;
        try {
            method = ScrollView.class.getDeclaredMethod("openYLVelocityFeature");
            if (null != method) {
                method.setAccessible(true);
                try {
                    method.invoke(this);
                } catch (IllegalArgumentException e) {
                    Logger.logException("TTScrollView", e);
                } catch (IllegalAccessException e) {
                    Logger.logException("TTScrollView", e);
                } catch (InvocationTargetException e) {
                    Logger.logException("TTScrollView", e);
                }
            }
        } catch (NoSuchMethodException e1) {
            // A missing method is only logged, and construction goes on without the feature.
            Logger.logMessage("TTScrollView", "ScrollView not have openYLVelocityFeature() method!");
        }
    }

    void setThemeMode(int mode) {
        // Mode 1 picks the day color and any other value picks the night color; the list is then
        // told the same mode.
        if (1 == mode) {
            setBackgroundColor(resources.getColor(R.color.data_list_background_color));
        } else {
            setBackgroundColor(resources.getColor(R.color.data_list_night_background_color));
        }
        content.applyMode(mode);
    }

    @Override
    public void computeScroll()
    {
        // super.computeScroll advances any running fling, so comparing the offset before and after
        // shows whether this frame actually scrolled.
        int oldScrollY = getScrollY();
        super.computeScroll();
        int currentScrollY = getScrollY();
        if (oldScrollY != currentScrollY)
        {
            // The flag passed is true only when the scroller could not be read.
            content.pauseUpdates(null == scroller);
            if (!touching && !content.loading && !content.roaming) {
                if (!content.firstLoad) {
                    // Loads more once the bottom edge nears the end, e.g. height 800 plus scrollY
                    // 1200 gives 2000, which is at least 2100 minus 200, so loading starts.
                    if (getHeight() + currentScrollY >= content.contentHeight - content.loadMoreHeight) {
                        content.startLoad2(false);
                    }
                } else if (null != TTListView.service) {
                    content.startLoad2(true);
                }
            }
        }
        // This runs on every call, moved or not, so updates resume as soon as a fling stops.
        if (null != scroller && scroller.isFinished()) {
            content.resumeUpdates();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // touching is set before the event reaches super, so any scroll it causes does not start a
        // load.
        if(action == MotionEvent.ACTION_DOWN) {
            touching = true;
            content.updateRoamingState();
        } else if (action == MotionEvent.ACTION_UP	||action == MotionEvent.ACTION_CANCEL){
            touching = false;
        }
        boolean retvalue = super.dispatchTouchEvent(ev);

        // After release, updates resume and loading is checked only once any fling has ended;
        // while it is still flinging, updates stay paused.
        if (!touching && null != scroller) {
            if (scroller.isFinished())
            {
                content.resumeUpdates();
                if (!content.loading && !content.roaming) {
                    if (!content.firstLoad) {
                        if (getScrollY() + getHeight() >= content.contentHeight - content.loadMoreHeight) {
                            content.startLoad2(false);
                        }
                    } else {
                        content.startLoad2(true);
                    }
                }
            } else {
                content.pauseUpdates(false);
            }
        }

        return retvalue;

    }

}
