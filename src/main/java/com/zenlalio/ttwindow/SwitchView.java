/*
 * A two-state toggle drawn from drawables: a background chosen by state and a slider placed at the
 * right end when on and the left end when off. Clicks go through toggle, which flips the state,
 * redraws and notifies the single listener, while turnOn and turnOff change state without
 * notifying. Width is measured from the slider's intrinsic width plus horizontal padding, height
 * from the on background's intrinsic height plus vertical padding. setNightMode swaps only the on
 * background.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.zenlalio.standalone.ttwindow.R;

public class SwitchView extends View {
	private boolean checked = false;
	private Drawable offDrawable, onDrawable, sliderDrawable;
	private Rect bounds = new Rect();
	/**
	 * Only one listener is held; each set replaces it, and with null toggle just redraws.
	 */
	private OnStateChangeListener stateListener;
	private Resources resources;

	public interface OnStateChangeListener {
		public void onStateChanged(SwitchView view, boolean isOn);
	}

	public SwitchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		resources = context.getResources();
		initView();
	}

	public SwitchView(Context context) {
		this(context, null, 0);
	}

	public SwitchView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initView() {
		onDrawable = resources.getDrawable(R.drawable.switch_on);
		offDrawable = resources.getDrawable(R.drawable.switch_off);
		sliderDrawable = resources.getDrawable(R.drawable.switch_slider);
		// This minimum feeds getSuggestedMinimumWidth, which onMeasure only applies under AT_MOST.
		setMinimumWidth(resources.getDimensionPixelSize(R.dimen.switch_min_width));
		setClickable(true);
		// The view registers its own click listener, so a later setOnClickListener from outside
		// would replace it and stop toggle from running.
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
	}

	public void turnOn() {
		checked = true;
		invalidate();
	}

	public void turnOff() {
		checked = false;
		invalidate();
	}

	void toggle() {
		checked = !checked;
		invalidate();
		if (stateListener != null) {
			stateListener.onStateChanged(this, checked);
		}
	}
	// 设置夜间模式 Begin
	public void setNightMode(boolean isNightMode) {
		if (isNightMode) {
			// Off and slider drawables are unchanged; layout is requested because measured height
			// comes from onDrawable.
			onDrawable = resources.getDrawable(R.drawable.switch_on_night);
		} else {
			onDrawable = resources.getDrawable(R.drawable.switch_on);
		}
		requestLayout();
	}

	// 设置夜间模式 End
	
	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.stateListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthmode = MeasureSpec.getMode(widthMeasureSpec);
		int heightmode = MeasureSpec.getMode(heightMeasureSpec);
		int widthsize = MeasureSpec.getSize(widthMeasureSpec);
		int heightsize = MeasureSpec.getSize(heightMeasureSpec);

		int widthneed, width;
		// Example: padding 4 and 4 with a 40 px slider needs 48; AT_MOST 100 with minimum 60 gives
		// 60, AT_MOST 30 gives 30, UNSPECIFIED gives 48 with no minimum.
		if (widthmode == MeasureSpec.EXACTLY) {
			width = widthsize;
		} else {
			int paddingleft = getPaddingLeft();
			int paddingright = getPaddingRight();

			widthneed = paddingleft;
			int sliderwidth = sliderDrawable.getIntrinsicWidth();
			widthneed += sliderwidth;
			widthneed += paddingright;
			int minwidth = getSuggestedMinimumWidth();

			if (widthmode == MeasureSpec.AT_MOST) {
				if (widthneed > widthsize)
					width = widthsize;
				else {
					if (widthneed > minwidth)
						width = widthneed;
					else
						width = minwidth;
				}
			} else
				width = widthneed;
		}

		int paddingtop, paddingbottom, bgheight, heightneed, height;
		int minheight;

		// Same rules as width, but based on the on background's height, so switching drawables can
		// change it.
		if (heightmode == MeasureSpec.EXACTLY) {
			height = heightsize;
		} else {
			paddingtop = getPaddingTop();
			paddingbottom = getPaddingBottom();
			bgheight = onDrawable.getIntrinsicHeight();
			heightneed = paddingtop;
			heightneed += paddingbottom;
			heightneed += bgheight;
			minheight = getSuggestedMinimumHeight();

			if (heightmode == MeasureSpec.AT_MOST) {
				if (heightneed > heightsize)
					height = heightsize;
				else {
					if (heightneed > minheight)
						height = heightneed;
					else
						height = minheight;
				}
			} else
				height = heightneed;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int paddingleft = getPaddingLeft();
		int paddingright = getPaddingRight();
		int paddingtop = getPaddingTop();
		int width = getWidth();
		int height = getHeight();
		bounds.setEmpty();

		// draw background
		Drawable background = checked ? onDrawable : offDrawable;
		// Right edge is paddingleft plus width minus paddingright; for width 100 with padding 4 on
		// each side the background spans 4 to 100.
		bounds.left = paddingleft;
		bounds.top = paddingtop;
		bounds.right = bounds.left + width - paddingright;
		bounds.bottom = bounds.top + height - getPaddingBottom();
		background.setBounds(bounds);
		background.draw(canvas);

		// draw slider
		int sliderW = sliderDrawable.getIntrinsicWidth();
		// The slider reuses the background bounds at full height, narrowed to its width: with
		// bounds 4 to 100 and a 40 px slider, on draws at 60 to 100 and off at 4 to 44.
		if (checked) {
			bounds.left = bounds.right - sliderW;
			sliderDrawable.setBounds(bounds);
			sliderDrawable.draw(canvas);
		} else {
			bounds.right = bounds.left + sliderW;
			sliderDrawable.setBounds(bounds);
			sliderDrawable.draw(canvas);
		}
	}
}
