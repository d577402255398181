package com.norvira.magparents.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.MSMContentBean;

import java.util.List;

/**
 * Relation labels shown as buttons. The checked entry is drawn blue with white text; the others
 * are drawn white with dark text.
 */
public class RelationAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MSMContentBean> items;

	/**
	 * Keeps the caller's list rather than a copy. It must be non-null because getCount calls size
	 * on it.
	 */
	public RelationAdapter(Context context, List<MSMContentBean> mlist) {
		items = mlist;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.relation_ship_item, null);
			holder.txt_family = (TextView) convertView
					.findViewById(R.id.txt_family);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.txt_family.setText(items.get(position).getMsmContent());
		// Both branches set background and text color, so a recycled row never keeps the previous
		// row's styling.
		if (items.get(position).isChecked()) {
			holder.txt_family.setBackgroundResource(R.drawable.btn_blue);
			holder.txt_family.setTextColor(Color.WHITE);
		} else {
			holder.txt_family.setBackgroundResource(R.drawable.btn_white);
			holder.txt_family.setTextColor(Color.parseColor("#313646"));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView txt_family;
	}
}
