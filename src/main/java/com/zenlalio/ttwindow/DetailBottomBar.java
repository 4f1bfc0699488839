/*
 * Horizontal bar of three equal-width text buttons with icons: share, a favorite count and a
 * picture list. Each tap goes to an optional OnBottomBarClickListener. When onFavoriteClick
 * returns false, the bar shows a small popup over the favorite button and plays a rise-and-fade
 * animation that dismisses the popup when it ends. The popup and its animator are built lazily on
 * first use and reset before each reuse. applyTheme swaps backgrounds, text colors and icons
 * between the regular and night resources. onDetachedFromWindow cancels the animation and drops
 * the popup.
 */
package com.zenlalio.ttwindow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlalio.standalone.ttwindow.R;

public class DetailBottomBar extends LinearLayout {

    /**
     * The context, inflater and resources are cached once in the constructor and used by every
     * init and theme method.
     */
    protected Context context;
    protected LayoutInflater layoutInflater;
    protected Resources resources;

    protected TextView shareButton;
    protected TextView favoriteButton;
    protected TextView allPicButton;
    private int barHeight;
    /**
     * Top and bottom padding shared by all three buttons, in pixels from a dimension resource.
     */
    private int verticalPadding = 0;

    /**
     * Null until setBtnClickCallBack is called; every click handler checks it and does nothing
     * while it is null.
     */
    protected OnBottomBarClickListener callback;

    protected PopupWindow goodPopup;
    /**
     * Reused buffer for getLocationOnScreen, so a click does not allocate a new array.
     */
    private int[] locationOnScreen = new int[2];
    /**
     * Chooses between the good and good_done icons; changed only through setFavoriteDone.
     */
    private boolean favoriteDone = false;

    /**
     * Created together with goodPopup in ensurePopup; it is only touched after goodPopup is
     * non-null.
     */
    private AnimatorSet goodAnimatorSet;

    public DetailBottomBar(Context context) {
        this(context, null, 0);
    }

    public DetailBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        this.resources = context.getResources();
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setOrientation(LinearLayout.HORIZONTAL);
        barHeight = resources.getDimensionPixelSize(R.dimen.detail_bottom_bar_height);
        verticalPadding = resources.getDimensionPixelSize(R.dimen.bottom_bar_vertical_padding);
        // Starts with the regular colors; applyTheme can switch to the night set later.
        this.setBackgroundColor(resources.getColor(R.color.detail_btmbar_background_color));

        // Buttons are added in this order, which fixes their left-to-right order in the bar.
        initShareButton();

        initFavoriteButton();

        initAllPicButton();
    }

    private void initShareButton() {
        shareButton = new TextView(context);
        shareButton.setBackgroundResource(R.drawable.detail_btmbar_btn_bg);
        shareButton.setText(R.string.share);
        shareButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_text_color));
        // Unit 0 is the raw pixel unit, matching the pixel value returned by
        // getDimensionPixelSize.
        shareButton.setTextSize(0, resources.getDimensionPixelSize(R.dimen.detail_bottom_bar_text_size));

        shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share, 0, 0);
        shareButton.setCompoundDrawablePadding(0);

        shareButton.setGravity(Gravity.CENTER);
        shareButton.setPadding(0, verticalPadding, 0, verticalPadding);

        // Zero width with weight 1 splits the bar width evenly among the visible buttons; a GONE
        // button gives up its share.
        LayoutParams lp = new LayoutParams(0, barHeight);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;

        addView(shareButton, lp);

        shareButton.setClickable(true);
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onShareClick(v);
                }
            }
        });

    }

    private void initFavoriteButton() {
        favoriteButton = new TextView(context);
        favoriteButton.setBackgroundResource(R.drawable.detail_btmbar_btn_bg);
        // Starts at "0" until setPraiseCount supplies the real count.
        favoriteButton.setText("0");
        favoriteButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_text_color));
        favoriteButton.setTextSize(0, resources.getDimensionPixelSize(R.dimen.detail_bottom_bar_text_size));

        // Picks the icon from favoriteDone; setFavoriteDone repeats this choice for later changes.
        if (favoriteDone) {
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.good_done, 0, 0);
        } else {
            favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.good, 0, 0);
        }
        favoriteButton.setCompoundDrawablePadding(0);

        favoriteButton.setGravity(Gravity.CENTER);
        favoriteButton.setPadding(0, verticalPadding, 0, verticalPadding);

        LayoutParams lp = new LayoutParams(0, barHeight);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(favoriteButton, lp);

        favoriteButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The popup and animation play only when the callback returns false.
                    if (!callback.onFavoriteClick(v)) {
                        ensurePopup();
                        // The bar's own height is used as the y offset from the bottom, which
                        // places the popup just above the bar when the bar sits at the bottom of
                        // the window.
                        int y = getHeight();
                        v.getLocationOnScreen(locationOnScreen);
                        // Centers the popup over the button. Example: a button at screen x 360
                        // that is 360 wide, with a 120-wide popup, gives 360+180-60 = 480.
                        int x = locationOnScreen[0] + v.getWidth() / 2 - goodPopup.getWidth() / 2;

                        goodPopup.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, x, y);

                        // A second tap while the animation runs shows the popup again but does not
                        // restart the animation.
                        if (!goodAnimatorSet.isStarted()) {
                            goodAnimatorSet.start();
                        }
                    }
                }
            }
        });
    }

    private void initAllPicButton() {
        allPicButton = new TextView(context);
        allPicButton.setBackgroundResource(R.drawable.detail_btmbar_btn_bg);
        allPicButton.setText(R.string.more);
        allPicButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_text_color));
        allPicButton.setTextSize(0, resources.getDimensionPixelSize(R.dimen.detail_bottom_bar_text_size));

        allPicButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.picture, 0, 0);
        allPicButton.setCompoundDrawablePadding(0);

        allPicButton.setGravity(Gravity.CENTER);
        allPicButton.setPadding(0, verticalPadding, 0, verticalPadding);

        LayoutParams lp = new LayoutParams(0, barHeight);
        lp.weight = 1;
        lp.gravity = Gravity.CENTER_VERTICAL;
        addView(allPicButton, lp);

        allPicButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The result of onAllPicClick does not change anything here.
                    if (!callback.onAllPicClick(v)) {

                    }
                }
            }
        });
    }

    /**
     * VISIBLE or GONE; GONE also removes the button's weighted share, so the others widen.
     */
    public void setShareBtnVisibility(boolean visible) {
        if (shareButton != null) {
            shareButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setFavoriteBtnVisibility(boolean visible) {
        if (favoriteButton != null) {
            favoriteButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setAllPicBtnVisibility(boolean visible) {
        if (allPicButton != null) {
            allPicButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setShareBtnEnable(boolean enable) {
        if (shareButton != null) {
            shareButton.setEnabled(enable);
        }
    }

    public void setFavoriteBtnEnable(boolean enable) {
        if (favoriteButton != null) {
            favoriteButton.setEnabled(enable);
        }
    }

    public void setAllPicBtnEnable(boolean enable) {
        if (allPicButton != null) {
            allPicButton.setEnabled(enable);
        }
    }

    public void setBtnClickCallBack(OnBottomBarClickListener l) {
        callback = l;
    }

    /**
     * Negative counts are ignored and keep the current text.
     */
    public void setPraiseCount(int count) {
        if (count >= 0) {
            favoriteButton.setText(String.valueOf(count));
        }
    }

    /**
     * The state is stored even when the button is missing, and only the icon is updated;
     * applyTheme leaves this icon as it is.
     */
    public void setFavoriteDone(boolean isDone) {
        favoriteDone = isDone;
        if (favoriteButton != null) {
            if (isDone) {
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.good_done, 0, 0);
            } else {
                favoriteButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.good, 0, 0);
            }
        }
    }

    public boolean isFavoriteDone() {
        return favoriteDone;
    }

    /**
     * On the first call it inflates the popup layout and builds an animator that moves the image
     * up and fades it out over 600 ms, dismissing the popup on end or cancel. On later calls it
     * only resets the image's translation and alpha, so the next run starts from the bottom at
     * full opacity.
     */
    private void ensurePopup() {
        if (goodPopup == null) {
            final View v = layoutInflater.inflate(R.layout.good_animate_layout,
                    null);
            ImageView goodimg = (ImageView) v.findViewById(R.id.good_pic);
            int height = resources.getDimensionPixelSize(R.dimen.good_popwnd_height);
            int width = resources.getDimensionPixelSize(R.dimen.good_popwnd_width);

            goodPopup = new PopupWindow(v, width, height);
            // The image moves from 0 to imgheight - height. Example: a 200-pixel popup with an
            // 80-pixel image rises by 120 pixels.
            int imgheight = goodimg.getDrawable().getIntrinsicHeight();
            final ObjectAnimator transAnimation = ObjectAnimator.ofFloat(goodimg,
                    "translationY", 0f, imgheight - height);

            final ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(goodimg,
                    "alpha", 1.0f, 0.0f);
            goodAnimatorSet = new AnimatorSet();
            goodAnimatorSet.playTogether(transAnimation, alphaAnimation);
            goodAnimatorSet.setInterpolator(new DecelerateInterpolator());
            goodAnimatorSet.setDuration(600);

            goodAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Dismissing when the animation ends means each tap shows the popup for one
                    // animation run.
                    goodPopup.dismiss();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    goodPopup.dismiss();
                }
            });
        } else {
            ImageView goodimg = (ImageView) goodPopup.getContentView().findViewById(R.id.good_pic);
            goodimg.setTranslationY(0);
            goodimg.setAlpha(1);
        }
    }

    public void applyTheme(int nightMode) {
        // A value of 1 selects the regular resources; any other value selects the night resources.
        if (nightMode == 1) {
            this.setBackgroundColor(resources.getColor(R.color.detail_btmbar_background_color));

            shareButton.setBackgroundResource(R.drawable.detail_btmbar_btn_bg);
            shareButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_text_color));
            shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share, 0, 0);

            // Only the background and text color change for the favorite button; its icon comes
            // from the favorite state.
            favoriteButton.setBackgroundResource(R.drawable.detail_btmbar_btn_bg);
            favoriteButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_text_color));

            allPicButton.setBackgroundResource(R.drawable.detail_btmbar_btn_bg);
            allPicButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_text_color));
            allPicButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.picture, 0, 0);

        } else {
            this.setBackgroundColor(resources.getColor(R.color.detail_btmbar_night_background_color));

            shareButton.setBackgroundResource(R.drawable.detail_btmbar_btn_night_bg);
            shareButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_night_text_color));
            shareButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.share_night, 0, 0);

            favoriteButton.setBackgroundResource(R.drawable.detail_btmbar_btn_night_bg);
            favoriteButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_night_text_color));

            allPicButton.setBackgroundResource(R.drawable.detail_btmbar_btn_night_bg);
            allPicButton.setTextColor(resources.getColor(R.color.detail_bottom_bar_night_text_color));
            allPicButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.picture_night, 0, 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (goodPopup != null) {
            // Cancelling triggers the listener's dismiss; the popup is then dismissed and set to
            // null, so the next favorite tap builds a new popup and animator.
            if (goodAnimatorSet.isRunning()) {
                goodAnimatorSet.cancel();
            }
            goodPopup.dismiss();
            goodPopup = null;
        }
    }

    /**
     * The share result is not read; a false from onFavoriteClick plays the popup animation.
     */
    public interface OnBottomBarClickListener {
        boolean onShareClick(View v);

        boolean onFavoriteClick(View v);

        boolean onAllPicClick(View v);
    }

}
