package com.norvira.magparents.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvira.magparents.R;

/**
 * A list of options that slides up from the bottom of the screen, with a cancel row under it.
 * Tapping an option reports its index to the listener and leaves the popup open; the cancel row
 * and a tap outside close it.
 */
public class BottomPopupOption {
	private final Activity activity;
	private final PopupWindow popupWindow;
	private final LinearLayout ll_popup_items;
	private String[] itemTexts = new String[0];
	private int[] itemColors = new int[0];
	private int[] itemSizes = new int[0];
	private onPopupWindowItemClickListener itemClickListener;

	public BottomPopupOption(Activity activity) {
		this.activity = activity;
		View view = LayoutInflater.from(activity).inflate(R.layout.popup_bottom_option, null);
		ll_popup_items = (LinearLayout) view.findViewById(R.id.ll_popup_items);
		view.findViewById(R.id.tv_popup_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
	}

	public void setItemText(String... texts) {
		itemTexts = texts;
	}

	/** Colours of the items in order; items without one keep the default text colour. */
	public void setItemColor(int... colors) {
		itemColors = colors;
	}

	/** Text sizes in sp of the items in order. */
	public void setItemSize(int... sizes) {
		itemSizes = sizes;
	}

	public void setItemClickListener(onPopupWindowItemClickListener listener) {
		itemClickListener = listener;
	}

	public void showPopupWindow() {
		ll_popup_items.removeAllViews();
		float density = activity.getResources().getDisplayMetrics().density;
		for (int i = 0; i < itemTexts.length; i++) {
			final int index = i;
			TextView item = new TextView(activity);
			item.setText(itemTexts[i]);
			item.setGravity(Gravity.CENTER);
			item.setMinHeight((int) (50 * density));
			item.setTextColor(i < itemColors.length ? itemColors[i] : Color.DKGRAY);
			if (i < itemSizes.length) {
				item.setTextSize(TypedValue.COMPLEX_UNIT_SP, itemSizes[i]);
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						itemClickListener.onItemClick(index);
					}
				}
			});
			ll_popup_items.addView(item, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public interface onPopupWindowItemClickListener {
		void onItemClick(int position);
	}
}
