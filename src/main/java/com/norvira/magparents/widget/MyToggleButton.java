package com.norvira.magparents.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round knob: blue with the knob on the right when
 * on, grey with the knob on the left when off. toggleOn()/toggleOff() only set the state; a tap
 * flips it and reports the new state to the OnToggleChanged listener.
 */
public class MyToggleButton extends CompoundButton {
	private static final int COLOR_ON = 0xFF2EB1FF;
	private static final int COLOR_OFF = Color.LTGRAY;
	private static final int COLOR_KNOB = Color.WHITE;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private OnToggleChanged listener;

	public MyToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void toggleOn() {
		setChecked(true);
	}

	public void toggleOff() {
		setChecked(false);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	/** Called by a tap (performClick). */
	@Override
	public void toggle() {
		super.toggle();
		if (listener != null) {
			listener.onToggle(isChecked());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2f;
		rect.set(0, 0, w, h);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(COLOR_KNOB);
		float knobX = isChecked() ? w - r : r;
		canvas.drawCircle(knobX, r, r - 3, paint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
