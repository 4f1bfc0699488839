package com.zenlalio.ttwindow;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress inside the detail button: fills its parent and draws its background
 * only over [0, progressWidth].
 */
public class ProgressView extends View {

    private int progressWidth;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressWidth(int width) {
        progressWidth = width;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.clipRect(0, 0, progressWidth, getHeight());
        super.draw(canvas);
        canvas.restore();
    }
}
