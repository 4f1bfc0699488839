/*
 * A popup-like panel of checkable category views, shown by adding it to a parent and closed by
 * removing it. After inflation, every CheckedTextView in the tree is collected in layout order, so
 * index i in the boolean arrays means the i-th such view. setTypes fills the checks and records
 * them as shownTypes. dismiss compares the current checks with that record and only calls the
 * listener on a real change. The night mask is an extra child created on first use.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.zenlalio.standalone.ttwindow.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Category filter panel (root of type_filter_layout): one CheckedTextView per category,
 * in TitleView's type order. The new selection is reported when the panel is dismissed.
 */
public class TypeFilterPopWnd extends FrameLayout {

    interface TypeChangeListener {
        void onTypeChanged(boolean[] types);
    }

    private ArrayList<CheckedTextView> typeViews = new ArrayList<CheckedTextView>();
    private boolean[] shownTypes;
    private TypeChangeListener typeChangeListener;
    private PopupWindow.OnDismissListener dismissListener;
    private ImageView nightMask;
    private int nightMode = 1;

    public TypeFilterPopWnd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findTypeViews(this);
    }

    /**
     * Depth-first in child order, so the indexes follow the layout's order. A CheckedTextView is
     * not searched any deeper.
     */
    private void findTypeViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof CheckedTextView) {
                typeViews.add((CheckedTextView) v);
            } else if (v instanceof ViewGroup) {
                findTypeViews((ViewGroup) v);
            }
        }
    }

    private boolean[] getTypes() {
        boolean[] types = new boolean[typeViews.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = typeViews.get(i).isChecked();
        }
        return types;
    }

    void setTypes(boolean[] types) {
        // Only the overlap of the two lengths is applied. With 5 views and 3 flags, views 3 and 4
        // keep their state.
        for (int i = 0; i < typeViews.size() && i < types.length; i++) {
            typeViews.get(i).setState(types[i]);
        }
        // Read back from the views so the baseline matches what is actually shown.
        shownTypes = getTypes();
    }

    void setOnTypeChangeListener(TypeChangeListener listener) {
        typeChangeListener = listener;
    }

    void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    boolean isShowing() {
        return getVisibility() == View.VISIBLE && getParent() != null;
    }

    void dismiss() {
        ViewGroup parent = (ViewGroup) getParent();
        // Dismissing a panel that is not attached does nothing, so neither listener fires twice.
        if (parent != null) {
            parent.removeView(this);
            boolean[] types = getTypes();
            // Example: shown {true,false}, now {true,true} → the listener gets the new array and
            // the baseline moves to it. If the checks were unchanged, only the dismiss listener
            // runs.
            if (typeChangeListener != null && !Arrays.equals(types, shownTypes)) {
                shownTypes = types;
                typeChangeListener.onTypeChanged(types);
            }
            if (dismissListener != null) dismissListener.onDismiss();
        }
    }

    void applyNightMode(int currentMode) {
        if (nightMode != currentMode) {
            nightMode = currentMode;
            if (currentMode == 1) {
                if (nightMask != null) nightMask.setVisibility(View.GONE);
            } else {
                // The mask is created and added on the first non-default mode. Because it is added
                // last, it draws over the category views.
                if (nightMask == null) {
                    nightMask = new ImageView(getContext());
                    nightMask.setBackgroundColor(getResources().getColor(R.color.window_night_mask_color));
                    addView(nightMask, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                }
                nightMask.setVisibility(View.VISIBLE);
            }
        }
    }

    // Keeps parents from intercepting the gesture and always consumes the event.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Made on ACTION_DOWN, before any move reaches the parents, so they can't take the gesture
        // for their own scrolling.
        if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            requestDisallowInterceptTouchEvent(true);
        }
        super.dispatchTouchEvent(ev);
        return true;
    }
}
