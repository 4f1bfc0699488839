/*
 * A ScrollView where a pinch changes a text scale instead of scrolling, with the scale kept in
 * shared preferences. The constructor loads the saved scale, each pinch step pushes the new value
 * to the child, and detaching writes it back. While a pinch is active, touch events bypass the
 * scroll logic.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

public class ZoomScrollView extends ScrollView implements ScaleGestureDetector.OnScaleGestureListener {

    private ScaleGestureDetector scaleDetector;
    /**
     * Set in onScaleBegin and cleared only by the UP or CANCEL event that ends the pinch, not in
     * onScaleEnd.
     */
    private boolean scaling;
    private int lastScrollY;
    private float scaleValue = 1.0f;
    /**
     * Detector scale factor at the last applied step, reset to 1.0 when each gesture begins.
     */
    private float lastScaleFactor;

    public ZoomScrollView(Context context) {
        super(context);

        scaleDetector = new ScaleGestureDetector(context, this);
        scaling = false;
        this.scaleValue = loadScaleValue(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        saveScaleValue(getContext(), scaleValue);
    }

    public float getCurrentScaleVlaue() {
        return scaleValue;
    }

    private float loadScaleValue(Context context) {
        SharedPreferences pre = context.getSharedPreferences("ScaleValue", Context.MODE_PRIVATE);
        return pre.getFloat("ScaleValue", 1.0f);
    }

    private void saveScaleValue(Context context, float save) {
        SharedPreferences settings = context.getSharedPreferences("ScaleValue", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat("ScaleValue", save);
        // commit writes synchronously, so the value is stored before this method returns.
        editor.commit();
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // 通知子view重绘
        if (lastScrollY != getScrollY()) {
            lastScrollY = getScrollY();
            getChildAt(0).invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean b = true;

        // The detector sees every event, including those kept from the scroll logic below.
        scaleDetector.onTouchEvent(ev);

        // The UP or CANCEL that ends a pinch only clears the flag and is not passed on.
        if ((ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP) && scaling) {
            scaling = false;

        } else if (!scaling) {
            b = super.dispatchTouchEvent(ev);
        }

        return b;

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // Returning false below keeps getScaleFactor measured from the gesture start, so each 0.15
        // of pinch is one 0.1 step: from 1.0, a factor of 1.15 adds 0.1 and the next step needs
        // 1.30.
        if (detector.getScaleFactor() - lastScaleFactor >= 0.15f) {
            lastScaleFactor = detector.getScaleFactor();
            scaleValue += 0.1f;

            // The cast requires the first child to be a DetailLayout.
            DetailLayout layout = (DetailLayout)getChildAt(0);
            layout.setTextScale2(scaleValue);
        } else if (lastScaleFactor - detector.getScaleFactor() >= 0.15f && scaleValue > 0.15f) {
            lastScaleFactor = detector.getScaleFactor();
            scaleValue -= 0.1f;
            DetailLayout layout = (DetailLayout)getChildAt(0);
            layout.setTextScale2(scaleValue);
        }

        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        scaling = true;
        lastScaleFactor = 1.0f;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

}
