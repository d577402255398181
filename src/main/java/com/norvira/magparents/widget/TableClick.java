package com.norvira.magparents.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A top-bar button: a tap on it, or on the image inside it, goes to the listener.
 */
public class TableClick extends RelativeLayout implements View.OnClickListener {
	private onTableClickListener listener;

	public TableClick(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setClickListener(onTableClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onTableClick(this);
		}
	}

	public interface onTableClickListener {
		void onTableClick(View v);
	}
}
