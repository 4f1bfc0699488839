/*
 * Shows five fixed drawable images in a two-column grid and tilts each one toward the point where
 * it is touched. The constructor decodes each image scaled to the full inner width (first two) or
 * half of it (last three) and stores its height. onMeasure and onLayout then read only those
 * stored widths and heights. Each image sits in a TiltImageView that animates rotation and scale
 * from ACTION_DOWN and animates back on any action other than ACTION_DOWN or ACTION_MOVE.
 * onDetachedFromWindow recycles every bitmap it still holds.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenlalio.standalone.ttwindow.R;
import com.zenlalio.ttservice.TTDataItem;

public class AdImageGroup extends ViewGroup {

    private TiltImageView firstImageView;	// 第一张图片
    /**
     * Keeps the decoded bitmap with its target size. firstHeight copies the height so measure and
     * layout still work after onDetachedFromWindow sets this field to null.
     */
    private ScaledBitmap firstBitmap;
    private int firstHeight;

    private TiltImageView secondImageView;	// 第二张图片
    private ScaledBitmap secondBitmap;
    private int secondHeight;

    private TiltImageView thirdImageView;	// 第三张图片
    private ScaledBitmap thirdBitmap;
    private int thirdHeight;

    private TiltImageView fourthImageView;	// 第四张图片
    private ScaledBitmap fourthBitmap;
    private int fourthHeight;

    private TiltImageView fifthImageView;	// 第五张图片
    private ScaledBitmap fifthBitmap;
    private int fifthHeight;

    /**
     * The smaller screen side in pixels, so the grid has the same width in portrait and landscape.
     */
    private int maxWidth;

    private int margin;
    /**
     * innerWidth is maxWidth less a margin on each side; halfWidth is one column of the lower
     * rows.
     */
    private int innerWidth;
    private int halfWidth;

    public AdImageGroup(Context context) {
        super(context);

        Resources resources = getResources();
        margin = resources.getDimensionPixelSize(R.dimen.ad_space);
        maxWidth = resources.getDisplayMetrics().widthPixels;
        int screenHeight = resources.getDisplayMetrics().heightPixels;
        // Example: a 1080x1920 screen gives 1080, and a 1920x1080 screen also gives 1080.
        if (maxWidth > screenHeight) {
            maxWidth = screenHeight;
        }

        int camera = resources.getDimensionPixelSize(R.dimen.camera_distance);

        // Example: maxWidth 1080 and margin 20 give innerWidth 1040 and halfWidth 520; an odd
        // innerWidth loses one pixel in integer division.
        innerWidth = maxWidth - (margin * 2);
        halfWidth = innerWidth / 2;

        // 第一张图片
        firstBitmap = createScaledBitmap(R.drawable.ad_1, innerWidth);
        firstHeight = firstBitmap.height;
        firstImageView = new TiltImageView(context);
        // All five images use the same camera distance, which sets the perspective depth of their
        // rotationX/rotationY tilt.
        firstImageView.setCameraDistance(camera);
        firstImageView.setImageBitmap(firstBitmap.bitmap);

        addView(firstImageView);
        TTDataItem item1 = new TTDataItem();
        // Type "2" marks the two full-width images; TiltImageView reads it to switch its tilt
        // factor for wide views.
        item1.type = "2";
        firstImageView.setTag(item1);
        // An empty listener still makes the view clickable, so its onTouchEvent claims ACTION_DOWN
        // and the view keeps getting the later events that reset the tilt.
        firstImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 第二张图片
        secondBitmap = createScaledBitmap(R.drawable.ad_2, innerWidth);
        secondHeight = secondBitmap.height;
        secondImageView = new TiltImageView(context);
        secondImageView.setCameraDistance(camera);
        secondImageView.setImageBitmap(secondBitmap.bitmap);

        addView(secondImageView);
        TTDataItem item2 = new TTDataItem();
        item2.type = "2";
        secondImageView.setTag(item2);
        secondImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 第三张图片
        thirdBitmap = createScaledBitmap(R.drawable.ad_3, halfWidth);
        // The last three images are decoded to halfWidth and fill one column each.
        thirdHeight = thirdBitmap.height;
        thirdImageView = new TiltImageView(context);
        thirdImageView.setCameraDistance(camera);
        thirdImageView.setImageBitmap(thirdBitmap.bitmap);

        addView(thirdImageView);
        TTDataItem item3 = new TTDataItem();
        thirdImageView.setTag(item3);
        thirdImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 第四张图片
        fourthBitmap = createScaledBitmap(R.drawable.ad_4, halfWidth);
        fourthHeight = fourthBitmap.height;
        fourthImageView = new TiltImageView(context);
        fourthImageView.setCameraDistance(camera);
        fourthImageView.setImageBitmap(fourthBitmap.bitmap);

        addView(fourthImageView);
        TTDataItem item4 = new TTDataItem();
        fourthImageView.setTag(item4);
        fourthImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 第五张图片
        fifthBitmap = createScaledBitmap(R.drawable.ad_5, halfWidth);
        fifthHeight = fifthBitmap.height;
        fifthImageView = new TiltImageView(context);
        fifthImageView.setCameraDistance(camera);
        fifthImageView.setImageBitmap(fifthBitmap.bitmap);

        addView(fifthImageView);
        TTDataItem item5 = new TTDataItem();
        fifthImageView.setTag(item5);
        fifthImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Returns the bitmap with scaleWidth and a height that keeps the source aspect ratio. Bounds
     * are read in a first pass without allocating pixels, and a second pass decodes the image. If
     * the bounds come back zero, it decodes with default options and takes the height from the
     * decoded bitmap.
     */
    private ScaledBitmap createScaledBitmap(int id, int scaleWidth) {
        BitmapFactory.Options freshOptions = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeResource fills only outWidth and outHeight and
        // allocates no pixels.
        freshOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), id, freshOptions);
        int scaleHeight = 0;
        if (freshOptions.outHeight != 0 && freshOptions.outWidth != 0) {
            // Example: an 800x400 source with scaleWidth 520 gives 400*520/800 = 260.
            scaleHeight = (freshOptions.outHeight * scaleWidth) / freshOptions.outWidth;
            freshOptions.inJustDecodeBounds = false;
            freshOptions.inPurgeable = true;
            freshOptions.inInputShareable = true;
            // outWidth / innerWidth is integer division, so scale holds a whole number; values of
            // 2 or more become the sample size, which decodes at roughly 1/inSampleSize of the
            // width.
            float scale = freshOptions.outWidth / innerWidth;
            freshOptions.inSampleSize = 1;
            if (scale > 1 && scale < 2) {
                freshOptions.inSampleSize = 2;
            } else if (scale >= 2) {
                freshOptions.inSampleSize = (int) scale;
            }

            freshOptions.outHeight = scaleHeight;
            freshOptions.outWidth = scaleWidth;
        } else {
            // A null options object makes the second decode use platform defaults at the
            // resource's own size.
            freshOptions = null;
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id, freshOptions);
        // Only reached when the bounds pass gave zero; if that decode also fails, height stays 0.
        if (scaleHeight == 0 && bitmap != null) {
            scaleHeight = bitmap.getHeight();
        }

        return new ScaledBitmap(bitmap, scaleWidth, scaleHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The image is cleared from its view before recycle so the view does not draw a recycled
        // bitmap. Setting the field to null makes a second detach skip this block.
        if (firstBitmap != null) {
            firstImageView.setImageBitmap(null);
            firstBitmap.bitmap.recycle();
            firstBitmap = null;
        }

        if (secondBitmap != null) {
            secondImageView.setImageBitmap(null);
            secondBitmap.bitmap.recycle();
            secondBitmap = null;
        }

        if (thirdBitmap != null) {
            thirdImageView.setImageBitmap(null);
            thirdBitmap.bitmap.recycle();
            thirdBitmap = null;
        }

        if (fourthBitmap != null) {
            fourthImageView.setImageBitmap(null);
            fourthBitmap.bitmap.recycle();
            fourthBitmap = null;
        }

        if (fifthBitmap != null) {
            fifthImageView.setImageBitmap(null);
            fifthBitmap.bitmap.recycle();
            fifthBitmap = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Each child is given exactly its stored size, so the views never size themselves from
        // their drawables.
        firstImageView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(firstHeight, MeasureSpec.EXACTLY));
        secondImageView.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(secondHeight, MeasureSpec.EXACTLY));
        thirdImageView.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(thirdHeight, MeasureSpec.EXACTLY));
        fourthImageView.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fourthHeight, MeasureSpec.EXACTLY));
        fifthImageView.measure(MeasureSpec.makeMeasureSpec(halfWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(fifthHeight, MeasureSpec.EXACTLY));

        // Width is maxWidth; height adds the top margin to the heights of the first three images.
        setMeasuredDimension(maxWidth, firstHeight + secondHeight + thirdHeight + margin);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Images are placed top to bottom from the top-left margin, with ver tracking the next
        // free row.
        int horLeft = margin;
        int ver = margin;

        firstImageView.layout(horLeft, ver, horLeft + innerWidth, ver + firstHeight);
        ver += firstHeight;

        secondImageView.layout(horLeft, ver, horLeft + innerWidth, ver + secondHeight);
        ver += secondHeight;

        // The third image goes into the left column of the first half-width row.
        thirdImageView.layout(horLeft, ver, horLeft + halfWidth, ver + thirdHeight);
        // Moves to the right column; the left edge is not reset, so the fifth image also lands in
        // this column.
        horLeft += halfWidth;

        fourthImageView.layout(horLeft, ver, horLeft + halfWidth, ver + fourthHeight);
        ver += fourthHeight;

        // The fifth image sits below the fourth in the right column.
        fifthImageView.layout(horLeft, ver, horLeft + halfWidth, ver + fifthHeight);
    }

    /**
     * ImageView that tilts in 3D toward the touch point on ACTION_DOWN, holds the tilt through
     * ACTION_MOVE and animates back on any other action.
     */
    private class TiltImageView extends ImageView {

        public TiltImageView(Context context) {
            this(context, null);
        }

        public TiltImageView(Context context, AttributeSet attrs) {
            super(context, attrs, 0);

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                float x = event.getX();
                float y = event.getY();
                float halfWidth = getWidth() / 2;
                float halfHeight = getHeight() / 2;
                // The pivot is the touch point mirrored through the center, so the touched side
                // appears to press down. Example: in a 400x200 view, a touch at (300, 50) gives
                // pivot (100, 150).
                setPivotX(getWidth() - x);
                setPivotY(getHeight() - y);

                // The ratio of half-sides is capped at 1. Example: a 400x200 view gives 2, capped
                // to 1; with type "2" it uses 100/200 = 0.5, which softens the tilt of wide
                // images.
                float factor = halfWidth / halfHeight;
                if (getTag() != null && ((TTDataItem)getTag()).type.equals("2")) {
                    factor = halfHeight / halfWidth;
                }
                factor = factor > 1f ? 1f : factor;

                // Both angles are scaled by halfHeight and peak near 8 degrees times factor.
                // Example (400x200, type "2", touch at 300,50): rotY = 100/100*8*0.5 = 4, rotX =
                // 50/100*8*0.5 = 2.
                float rotY = (x - halfWidth) / halfHeight * 8.0f * factor;
                float rotX = (halfHeight - y) / halfHeight * 8.0f * factor;
                // The average of the normalized distances from the center, capped at 1, maps to a
                // scale from 0.96 at the center to 0.99 at the edges. Example: the touch above
                // gives (0.5+0.5)/2 = 0.5, so scale = 0.99-0.03*0.5 = 0.975.
                float scale = (float) (Math.abs(x - halfWidth) / halfWidth + Math.abs(y - halfHeight) / halfHeight) / 2f;
                scale = scale > 1.0f ? 1.0f : scale;
                scale = 0.99f - 0.03f * (1 - scale);
                // Any running tilt or reset animation is cancelled first, so the new one starts
                // from the current values.
                animate().cancel();
                animate().rotationX(rotX).rotationY(rotY).scaleX(scale).scaleY(scale).setDuration(120).start();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // keep the current tilt while moving
            } else {
                animate().cancel();
                // Any action other than ACTION_DOWN or ACTION_MOVE, such as up or cancel, returns
                // to no rotation and full scale over 160 ms.
                animate().rotationX(0).rotationY(0).scaleX(1).scaleY(1).setDuration(160).start();
            }

            // Passing the event on keeps the normal click handling that the empty listeners depend
            // on.
            return super.onTouchEvent(event);
        }
    }

    /**
     * Holds a decoded bitmap with the width and height it is laid out at, which may differ from
     * the bitmap's own pixel size.
     */
    private class ScaledBitmap {
        public Bitmap bitmap;
        public int width;
        public int height;

        public ScaledBitmap(Bitmap bitmap, int width, int height) {
            this.bitmap = bitmap;
            this.width = width;
            this.height = height;
        }
    }
}
