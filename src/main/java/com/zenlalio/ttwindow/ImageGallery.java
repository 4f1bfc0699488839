/*
 * A horizontal LinearLayout that puts imageSpace pixels between neighbouring children.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Horizontal strip of screenshots on the app detail page, imageSpace apart.
 */
public class ImageGallery extends LinearLayout {

    private int imageSpace;

    public ImageGallery(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public void setImageSpace(int space) {
        imageSpace = space;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The first child gets no added margin, and each later child gets leftMargin = imageSpace.
        // Children already added keep the space that was set at the time they were added.
        if (getChildCount() > 0 && params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).leftMargin = imageSpace;
        }
        super.addView(child, index, params);
    }
}
