/*
 * A text view that acts as a checkbox: clicking flips its checked state, which it mirrors into the
 * selected state so its drawables redraw. It draws a check-mark drawable on the right or left,
 * chosen by flag bit 1, and can paint an extra background when flag bit 2 is set. Measurement
 * widens the text by the mark's width unless the width is exact, and drawing shifts the padding so
 * the text clears the mark.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.TextView;

import com.zenlalio.standalone.ttwindow.R;

public class CheckedTextView extends TextView implements Checkable {

	/**
	 * Called only by `setChecked`, not by `setState`.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged(CheckedTextView checkedTextView, boolean isChecked);
	}

	private boolean checked;
	private Drawable checkMarkDrawable;
	private int checkMarkResId;
	/**
	 * Both paddings are captured in the constructor, before `onDraw` starts rewriting padding.
	 * Every draw rebuilds the padding from these base values, so it never grows frame after frame.
	 */
	private int basePaddingLeft;
	private int basePaddingRight;
	private OnCheckedChangeListener onCheckedChangeListener;
	/**
	 * 选中时的bg
	 */
	private Drawable activatedDrawable;

	/**
	 * Bit 1 set places the mark on the right, otherwise on the left. Bit 2 set draws
	 * `activatedDrawable` behind the content.
	 */
	private int checkMarkFlags = 1;

	/**
	 * Cached intrinsic width of the mark; it is 0 when there is no mark, and it feeds both
	 * measuring and padding.
	 */
	private int checkMarkDrawableWidth;

	public CheckedTextView(final Context context) {
		this(context, null);
	}

	public CheckedTextView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CheckedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		basePaddingLeft = getPaddingLeft();
		basePaddingRight = getPaddingRight();
		Resources resources = context.getResources();
		Drawable checkbox = resources.getDrawable(R.drawable.checkbox);
		setCheckMarkDrawable(checkbox);
		// Clickable so that taps reach `performClick` and toggle the state.
		setClickable(true);
		
		setBackgroundResource(R.drawable.checkbox_bg);
	}
	
	/**
	 * Replaces all flag bits; the new value takes effect on the next draw.
	 */
	public void setCheckedAttribute(int attr){
		checkMarkFlags = attr;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public boolean performClick() {
		// The state is toggled before `super.performClick`, so click listeners already see the new
		// value.
		toggle();
		return super.performClick();
	}

	@Override
	public void setChecked(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			// Selection drives the drawable state, which `drawableStateChanged` forwards to both
			// drawables.
			this.setSelected(checked);
			if (onCheckedChangeListener != null) {
				onCheckedChangeListener.onCheckedChanged(this, this.checked);
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.onCheckedChangeListener = listener;
	}

	/**
	 * Same state change as `setChecked` but without notifying the listener. It suits updating the
	 * view from code without triggering the callback again.
	 */
	public void setState(boolean checked) {
		if (this.checked != checked) {
			this.checked = checked;
			this.setSelected(checked);
		}

	}

	public void setCheckMarkDrawable(int resid) {
		// Reapplying the same non-zero id is skipped; id 0 clears the mark.
		if (resid != 0 && resid == checkMarkResId) {
			return;
		}

		checkMarkResId = resid;

		Drawable d = null;
		if (checkMarkResId != 0) {
			d = getResources().getDrawable(checkMarkResId);
		}
		setCheckMarkDrawable(d);
	}

	public void setCheckMarkDrawable(Drawable d) {
		// The old drawable is detached so it no longer invalidates or schedules on this view.
		if (checkMarkDrawable != null) {
			checkMarkDrawable.setCallback(null);
			unscheduleDrawable(checkMarkDrawable);
		}
		if (d != null) {
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			d.setState(getDrawableState());
			// The minimum height keeps a tall mark from being clipped.
			setMinHeight(d.getIntrinsicHeight());
			checkMarkDrawableWidth = d.getIntrinsicWidth();
		} else {
			checkMarkDrawableWidth = 0;
		}
		checkMarkDrawable = d;

		// The measured width includes the mark, so a new layout pass is needed.
		relayout();

	}

	public void setActivatedDrawable(Drawable d) {
		if (activatedDrawable != null) {
			activatedDrawable.setCallback(null);
			unscheduleDrawable(activatedDrawable);
		}
		if (d != null) {
			d.setCallback(this);
			d.setVisible(getVisibility() == VISIBLE, false);
			d.setState(getDrawableState());
		}
		activatedDrawable = d;
	}

	public Drawable getCheckMarkDrawable() {
		return checkMarkDrawable;
	}

	public int getCheckMarkDrawableWidth() {
		return checkMarkDrawableWidth;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int specwidth = MeasureSpec.getSize(widthMeasureSpec);
		int imode = MeasureSpec.getMode(widthMeasureSpec);
		// An exact width from the parent is kept unchanged.
		if (imode == MeasureSpec.EXACTLY) {
			return;
		}

		int MeasuredHeight = getMeasuredHeightAndState();
		int MeasuredWidth = getMeasuredWidthAndState();

		// For example, with text measured at 200 and a 40-wide mark: AT_MOST 300 gives 240,
		// AT_MOST 220 caps at 220, and UNSPECIFIED gives 240.
		int needwidth = MeasuredWidth + checkMarkDrawableWidth;
		if (imode == MeasureSpec.AT_MOST) {
			if (specwidth >= needwidth) {
				MeasuredWidth = needwidth;
			} else {
				MeasuredWidth = specwidth;
				int add = needwidth - specwidth;
				if (add > checkMarkDrawableWidth) {
				}
			}
		} else {
			MeasuredWidth = needwidth;
		}
		setMeasuredDimension(MeasuredWidth, MeasuredHeight);

	}

	public void relayout() {
		requestLayout();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if ((checkMarkFlags & 2) == 2) {
			if (activatedDrawable != null) {
				activatedDrawable.setBounds(0, 0, this.getWidth(),
						this.getHeight());
				activatedDrawable.draw(canvas);
			}
		}
		Drawable checkMarkDrawable = this.checkMarkDrawable;
		if (checkMarkDrawable != null) {
			// Top gravity, or any gravity other than bottom or centre, leaves the mark at y 0.
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int height = checkMarkDrawable.getIntrinsicHeight();
			int top = 0;
			int leftOffset = basePaddingLeft;
			int rightOffset = basePaddingRight;

			if ((checkMarkFlags & 1) == 1) {
				rightOffset = basePaddingRight + checkMarkDrawableWidth;
			} else {
				leftOffset = basePaddingLeft + checkMarkDrawableWidth;
			}

			// Position the check appropriately, based on the gravity
			switch (verticalGravity) {
			case Gravity.BOTTOM:
				top = this.getHeight() - height;
				break;
			case Gravity.CENTER_VERTICAL:
				top = (this.getHeight() - height) / 2;
				break;
			}
			// The padding is reset before the text is drawn so it lays out beside the mark instead
			// of under it.
			setPadding(leftOffset, getPaddingTop(), rightOffset,
					getPaddingBottom());
			super.onDraw(canvas);
			int width = getWidth();
			if ((checkMarkFlags & 1) == 1) {
				checkMarkDrawable.setBounds(width - checkMarkDrawableWidth, top,
						width, top + height);
			} else {
				checkMarkDrawable.setBounds(0, top, checkMarkDrawableWidth, top
						+ height);
			}
			checkMarkDrawable.draw(canvas);
		} else {
			super.onDraw(canvas);
		}

	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// The current state is pushed into both drawables so checked and pressed states show up.
		int[] myDrawableState = getDrawableState();

		if (activatedDrawable != null) {
			activatedDrawable.setState(myDrawableState);
		}

		if (checkMarkDrawable != null) {
			checkMarkDrawable.setState(myDrawableState);
		}

		invalidate();
	}


	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reports the checked state to accessibility services, since the base text view does not.
		event.setChecked(checked);
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setChecked(checked);
	}

}
