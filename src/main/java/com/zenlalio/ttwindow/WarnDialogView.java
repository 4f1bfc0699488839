/*
 * Builds a warning dialog from a LinearLayout whose checkbox and OK button come from the layout it
 * is inflated with. On first attachment it finds them, wires the button and pads itself so the
 * content fills about 95% of the visible width and 80% of the height. Both the OK button and the
 * back key report the checkbox state to the one registered OkClickListener, and every touch is
 * consumed.
 */
package com.zenlalio.ttwindow;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenlalio.standalone.ttwindow.R;

public class WarnDialogView extends LinearLayout {
	private CheckBox checkBox;
	private Button okButton;
	private OkClickListener okListener;
	
	public WarnDialogView(Context context) {
		this(context, null);
	}
	
	public WarnDialogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public WarnDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// onAttachedToWindow can run again after a detach, so the null check keeps the lookup,
		// listener wiring and padding to a single pass.
		if (okButton == null) {
			checkBox = (CheckBox) findViewById(R.id.dlg_checkbox);
			okButton = (Button) findViewById(R.id.button_ok);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (okListener != null) {
						okListener.onOkClick(checkBox.isChecked());
					}
				}
			});
			okButton.setFocusable(true);
			// Focusable only outside touch mode, so key or D-pad input lands on OK while taps
			// behave as usual.
			okButton.setFocusableInTouchMode(false);
			okButton.requestFocus();
			
			Rect rect = new Rect();
			getWindowVisibleDisplayFrame(rect);
			int wndW = rect.width();
			int wndH = rect.height();
			// For a 1080 px wide frame, (1080 - 1026) / 2 gives 27 px on each side.
			int paddingH = (int)((wndW - wndW * 0.95f) / 2.0f);
			// The cast applies before the division: for a 1920 px frame, 1920 - 1536 = 384, then
			// 384 / 2 = 192 px top and bottom.
			int paddingV = (int) (wndH - wndH * 0.8f) / 2;
			setPadding(paddingH, paddingV, paddingH, paddingV);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		int actionMasked = ev.getAction() & MotionEvent.ACTION_MASK;
		if (actionMasked == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN, ancestors are asked not to intercept the rest of the gesture.
            requestDisallowInterceptTouchEvent(true);
        }
		
		// Returns true whatever the children did, so touches never reach views behind the dialog.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = super.onKeyDown(keyCode, event);
		// Only the first, uncancelled back press reports; auto-repeats are ignored, and the
		// superclass result is still returned.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !event.isCanceled()) {
			if (okListener != null) {
				okListener.onOkClick(checkBox.isChecked());
			}
		}
		
		return retvalue;
	}
	
	public void setOnOkBtnClickListener(OkClickListener listener) {
		okListener = listener;
	}
	
	public static interface OkClickListener {
		void onOkClick(boolean checked);
	}
}
