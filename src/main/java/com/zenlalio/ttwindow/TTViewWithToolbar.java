/*
 * Wraps a main content view with optional top and bottom bars that slide out of sight and back,
 * and can cover everything with a night-mode mask. Vertical swipes drive the bars through
 * dispatchTouchEvent: dragging down past the touch slop calls showBars, and dragging up calls
 * hideBars. When autoHideEnabled is set, autoHideRunnable hides the bars 3 s after the view is
 * attached or after the top bar finishes showing. onLayout keeps the bar heights and the animator
 * end values in step. Night mode arrives through a broadcast registered while the view is
 * attached, and also from TTListView.service on attach.
 */
package com.zenlalio.ttwindow;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenlalio.log.Logger;
import com.zenlalio.standalone.ttwindow.R;

public class TTViewWithToolbar extends FrameLayout {
    private View mainView;

    private View topView;
    /**
     * Measured height of topView, refreshed in onLayout. It is 0 until the first layout pass.
     */
    private int topViewHeight;

    private View bottomView;
    private int bottomViewHeight;

    private ImageView nightMask;
    /**
     * Night-mode value last applied. 0 shows the mask and any other value hides it; it starts at
     * 1.
     */
    private int currentMode = 1;

    private ObjectAnimator bottomHideAnimator = null;
    private ObjectAnimator topHideAnimator = null;
    private ObjectAnimator bottomShowAnimator = null;
    private ObjectAnimator topShowAnimator = null;

    /**
     * Auto-hide is off until setAutoHideEnable(true). While it is off, autoHideRunnable still runs
     * but does nothing.
     */
    private boolean autoHideEnabled = false;
    private Runnable autoHideRunnable;
    private Animator.AnimatorListener autoHideListener;
    /**
     * Set when a child asks this view not to intercept touches. It stops swipes from toggling the
     * bars while the child handles them, and is reset on down, up and cancel.
     */
    private boolean disallowIntercept = false;

    private BroadcastReceiver nightModeReceiver;
    private boolean attached;

    /**
     * Y of the gesture's down event, or -1 once a swipe has already shown or hidden the bars. This
     * limits each gesture to one toggle.
     */
    private float lastTouchY;
    private float touchSlop;

    public TTViewWithToolbar(Context context, View mainView, View topView, View bottomView) {
        super(context);
        ViewConfiguration mConfig = ViewConfiguration.get(context);
        // Minimum finger travel in pixels before a move counts as a swipe.
        touchSlop = (float) mConfig.getScaledTouchSlop();

        this.topView = topView;
        this.bottomView = bottomView;
        this.mainView = mainView;

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // mainView is added first at index 0, so both bars are drawn over it.
        addView(mainView, lp);

        if (topView != null) {
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            addView(topView, lp1);
        }

        if (bottomView != null) {
            FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            addView(bottomView, lp1);
        }

        if (topView != null) {
            // Heights are still 0 here, so these animators run from 0 to 0 until onLayout sets
            // their values from the measured height.
            topHideAnimator = ObjectAnimator.ofFloat(topView, "translationY",
                    0.0f, -topViewHeight);
            topHideAnimator.setDuration(300);
            topShowAnimator = ObjectAnimator.ofFloat(topView, "translationY",
                    -topViewHeight, 0.0f);
            topShowAnimator.setDuration(300);
            // The auto-hide task and its listener exist only when a top view exists. setTopView
            // replaces both objects when the top view changes.
            autoHideRunnable = new Runnable() {

                @Override
                public void run() {

                    if (autoHideEnabled) {
                        hideBars();
                    }

                }

            };
            autoHideListener = new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the top bar finishes sliding in, hiding is scheduled 3 s later.
                    postDelayed(autoHideRunnable, 3000L);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

            };
            topShowAnimator.addListener(autoHideListener);
        }

        if (bottomView != null) {
            // The bottom bar hides by moving down by its own height, so its hidden translation is
            // positive.
            bottomHideAnimator = ObjectAnimator.ofFloat(bottomView, "translationY",
                    0.0f, bottomViewHeight);
            bottomHideAnimator.setDuration(300);
            bottomShowAnimator = ObjectAnimator.ofFloat(bottomView, "translationY",
                    bottomViewHeight, 0.0f);
            bottomShowAnimator.setDuration(300);
        }
    }

    int getCurrentMode() {
        return currentMode;
    }

    void applyNightMode(int mode) {
        currentMode = mode;
        // The mode is passed on to child views that theme themselves, then the mask is updated.
        if (mainView != null && (mainView instanceof ThemedScrollView)) {
            ((ThemedScrollView) mainView).setThemeMode(mode);
        }

        if (topView != null && (topView instanceof TitleView)) {
            ((TitleView) topView).setNightMode(mode);
        }

        // mode 0 covers the whole view with the night mask
        if (mode == 0) {

            // The mask is created on the first switch to mode 0 and then reused. It is added after
            // the bars, so it covers them as well as the main view.
            if (nightMask == null) {
                Context context = getContext();
                nightMask = new ImageView(context);
                nightMask.setBackgroundColor(context.getResources().getColor(R.color.window_night_mask_color));
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                addView(nightMask, lp);
            }
            nightMask.setVisibility(View.VISIBLE);
        } else {
            if (nightMask != null) {
                nightMask.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new receiver is registered on each attach, and onDetachedFromWindow unregisters it.
        nightModeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra gives -1, which is ignored. A mode equal to the current one is
                // also skipped.
                int mode = intent.getIntExtra("NightMode", -1);
                if (mode >= 0 && mode != currentMode) {
                    applyNightMode(mode);
                }

            }

        };

        IntentFilter nightModeFilter = new IntentFilter(
                "com.zenlalio.standalone.nightmode.NightModeChanged");
        getContext().registerReceiver(nightModeReceiver, nightModeFilter);

        // Asking the service catches up with any change made while the view was detached. A
        // failure is only logged, and the current mode is kept.
        if (TTListView.service != null) {
            try {
                int mode = TTListView.service.getNightMode();
                if (mode != currentMode) {
                    applyNightMode(mode);
                }
            } catch (Exception e) {
                Logger.error("TTViewWithToolbar", e);
            }
        }
        attached = true;
        // The first auto-hide countdown starts on attach. setAutoHideEnable and setTopView only
        // schedule it while attached is true.
        postDelayed(autoHideRunnable, 3000L);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here balances the registration in onAttachedToWindow. Removing the
        // callback stops a pending hide from running after detach.
        getContext().unregisterReceiver(nightModeReceiver);
        attached = false;
        removeCallbacks(autoHideRunnable);
    }

    public View getTopView() {
        return topView;
    }

    public void setTopView(View view) {
        if (view != topView) {
            if (this.topView != null) {
                // The old bar's animators are cancelled and dropped before it is removed, so none
                // keeps moving a view that has left the layout.
                topShowAnimator.cancel();
                topShowAnimator = null;

                topHideAnimator.cancel();
                topHideAnimator = null;

                removeView(topView);
                topView = null;
            }

            if (view != null) {
                topView = view;
                if (topView instanceof TitleView) {
                    // A new TitleView is brought into the current night mode before it is shown.
                    if (((TitleView) topView).getNightMode() != currentMode) {
                        ((TitleView) topView).setNightMode(currentMode);
                    }
                }
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
                // Index 1 puts the new bar just above mainView, which sits at index 0, and below
                // the children added after it.
                addView(view, 1, lp);

                // topViewHeight still holds the previous bar's height. When the new bar's measured
                // height differs, onLayout sets new values on these animators.
                topHideAnimator = ObjectAnimator.ofFloat(topView, "translationY",
                        0.0f, -topViewHeight);
                topHideAnimator.setDuration(300);
                topShowAnimator = ObjectAnimator.ofFloat(topView, "translationY",
                        -topViewHeight, 0.0f);
                topShowAnimator.setDuration(300);

                autoHideRunnable = new Runnable() {

                    @Override
                    public void run() {

                        if (autoHideEnabled) {
                            hideBars();
                        }

                    }

                };
                autoHideListener = new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        postDelayed(autoHideRunnable, 3000L);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                };
                topShowAnimator.addListener(autoHideListener);

                // A countdown starts at once only if the view is already attached. Otherwise
                // onAttachedToWindow starts it.
                if (attached) {
                    postDelayed(autoHideRunnable, 3000L);
                }
            }
        }
    }

    public View getBottomView() {
        return bottomView;
    }

    public void setBottomView(View view) {
        if (view != bottomView) {
            if (bottomView != null) {
                bottomShowAnimator.cancel();
                bottomShowAnimator = null;

                bottomHideAnimator.cancel();
                bottomHideAnimator = null;

                removeView(bottomView);

                bottomView = null;
            }
            if (view != null) {
                bottomView = view;

                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                // The new bottom bar is appended after all current children, so it is drawn above
                // them.
                addView(view, lp);

                bottomHideAnimator = ObjectAnimator.ofFloat(bottomView, "translationY",
                        0.0f, bottomViewHeight);
                bottomHideAnimator.setDuration(300);
                bottomShowAnimator = ObjectAnimator.ofFloat(bottomView, "translationY",
                        bottomViewHeight, 0.0f);
                bottomShowAnimator.setDuration(300);
            }
        }
    }

    /**
     * Enabling restarts the 3 s countdown from now, but only while attached. Disabling drops any
     * pending hide and snaps a bar that is hiding back to shown.
     */
    public void setAutoHideEnable(boolean enable) {
        autoHideEnabled = enable;
        if (autoHideEnabled) {
            if (attached) {
                removeCallbacks(autoHideRunnable);
                postDelayed(autoHideRunnable, 3000L);
            }
        } else {
            removeCallbacks(autoHideRunnable);
            cancelAnimations();
        }
    }

    /**
     * Restarts the countdown and undoes a hide in progress. It does nothing when auto-hide is off
     * or the view is detached.
     */
    public void resetAutoHide() {
        if (autoHideEnabled && attached) {
            cancelAnimations();
            removeCallbacks(autoHideRunnable);
            postDelayed(autoHideRunnable, 3000L);
            Logger.debug("TTViewWithToolbar", "resetAutoHideMessage(), reset hide animation runnable");
        }
    }

    /**
     * A bar set to GONE is skipped by showBars and hideBars, because both start an animation only
     * for a VISIBLE bar.
     */
    public void setTopViewVisibility(boolean visibility) {
        if (topView != null) {
            topView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setBottomViewVisibility(boolean visibility) {
        if (bottomView != null) {
            bottomView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
        // The last request is recorded so dispatchTouchEvent can see whether a child has claimed
        // the gesture.
        this.disallowIntercept = disallowIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only single-finger gestures are tracked. Multi-touch events pass through without moving
        // the bars.
        if (event.getPointerCount() == 1) {
            int act = event.getAction();
            if (act == MotionEvent.ACTION_DOWN) {
                lastTouchY = event.getY();
                disallowIntercept = false;
            } else if (act == MotionEvent.ACTION_MOVE) {
                // For example, with a touch slop of 8: down at y=100 and a move to 110 gives 10 >
                // 8, so the bars show. A move to 90 gives 100-90 = 10 > 8, so they hide. Either
                // one sets lastTouchY to -1 until the next down.
                if (lastTouchY >= 0 && event.getY() - lastTouchY > touchSlop) {
                    if (!disallowIntercept) {
                        showBars();
                        lastTouchY = -1;
                    }
                } else if (lastTouchY >= 0 && lastTouchY - event.getY() > touchSlop) {
                    if (!disallowIntercept) {
                        hideBars();
                        lastTouchY = -1;
                    }
                }
            } else if (act == MotionEvent.ACTION_CANCEL || act == MotionEvent.ACTION_UP) {
                disallowIntercept = false;
            }
        }
        // The event is always passed on, so children still receive every touch.
        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (topView != null) {
            int oldValue = topViewHeight;
            topViewHeight = topView.getMeasuredHeight();
            // On a height change the bar snaps back to shown (translation 0), and both animators
            // are aimed at the new height. For example, a 120 px top bar hides from 0 to -120.
            if (oldValue != topViewHeight) {
                topView.setTranslationY(0.0f);
                if (topHideAnimator != null) {
                    topHideAnimator.setFloatValues(0.0f, -topViewHeight);
                }
                if (topShowAnimator != null) {
                    topShowAnimator.setFloatValues(-topViewHeight, 0.0f);
                }
            }
        }

        if (bottomView != null) {
            int oldValue = bottomViewHeight;
            bottomViewHeight = bottomView.getMeasuredHeight();
            if (oldValue != bottomViewHeight) {
                bottomView.setTranslationY(0.0f);
                if (bottomHideAnimator != null) {
                    bottomHideAnimator.setFloatValues(0.0f, bottomViewHeight);
                }
                if (bottomShowAnimator != null) {
                    bottomShowAnimator.setFloatValues(bottomViewHeight, 0.0f);
                }
            }
        }
    }

    private void showBars() {
        if (topShowAnimator != null && !topShowAnimator.isStarted()) {
            // A running hide is ended rather than cancelled, so the bar lands exactly on
            // -topViewHeight and the check below passes.
            if (topHideAnimator.isStarted()) {
                topHideAnimator.end();
            }
            // Any pending auto-hide is dropped. The show animator's listener schedules a new one
            // when it ends.
            removeCallbacks(autoHideRunnable);
            // The top bar slides in only from its fully hidden position and only while it is
            // VISIBLE. A partly moved bar is left where it is.
            if (topView.getTranslationY() == -topViewHeight
                    && topView.getVisibility() == View.VISIBLE) {
                topShowAnimator.start();
            }

        }

        if (bottomShowAnimator != null && !bottomShowAnimator.isStarted()) {
            if (bottomHideAnimator.isStarted()) {
                bottomHideAnimator.end();
            }
            // The bottom bar follows the same rules, except that its hidden position is
            // +bottomViewHeight.
            if (bottomView.getTranslationY() == bottomViewHeight
                    && bottomView.getVisibility() == View.VISIBLE) {
                bottomShowAnimator.start();
            }
        }
    }

    private void hideBars() {
        if (topHideAnimator != null && !topHideAnimator.isStarted()) {
            if (topShowAnimator.isStarted()) {
                topShowAnimator.end();
            }
            removeCallbacks(autoHideRunnable);

            // Popups belonging to the title bar are dismissed before it slides away.
            if (topView instanceof TitleView) {
                ((TitleView) topView).dismissPopups();
            }

            // Hiding starts only from the fully shown position (translation 0).
            if (topView.getTranslationY() == 0 && topView.getVisibility() == View.VISIBLE) {
                topHideAnimator.start();
            }
        }

        if (bottomHideAnimator != null && !bottomHideAnimator.isStarted()) {
            if (bottomShowAnimator.isStarted()) {
                bottomShowAnimator.end();
            }
            if (bottomView.getTranslationY() == 0 && bottomView.getVisibility() == View.VISIBLE) {
                bottomHideAnimator.start();
            }
        }
    }

    /**
     * Only hide animations are stopped, and each bar moves straight back to translation 0. A
     * running show animation carries on.
     */
    private void cancelAnimations() {
        if (topHideAnimator != null && topHideAnimator.isStarted()) {
            topHideAnimator.cancel();
            topView.setTranslationY(0.0f);
        }

        if (bottomHideAnimator != null && bottomHideAnimator.isStarted()) {
            bottomHideAnimator.cancel();
            bottomView.setTranslationY(0.0f);
        }
    }
}
