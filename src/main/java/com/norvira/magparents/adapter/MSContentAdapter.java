package com.norvira.magparents.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.MSMContentBean;

import java.util.List;

/**
 * Message-content list. Each row shows a check mark or, while hidden mode is on, a delete button
 * that reports to the hosting context.
 */
public class MSContentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<MSMContentBean> items;
	private DeleteListener listener;
	private boolean isHide = false;

	public MSContentAdapter(Context context,
			List<MSMContentBean> items) {
		this.items = items;
		mInflater = LayoutInflater.from(context);
		// The context must implement DeleteListener, otherwise this cast throws
		// ClassCastException.
		listener = (DeleteListener) context;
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
			convertView = mInflater.inflate(R.layout.lv_msm_content, null);
			holder.layoutDelete = (RelativeLayout) convertView
					.findViewById(R.id.layoutDelete);
			holder.txt_msm_content = (TextView) convertView
					.findViewById(R.id.txt_msm_content);
			holder.check_content = (ImageView) convertView
					.findViewById(R.id.check_sm);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Hidden mode keeps the check mark's space (INVISIBLE) and shows the delete area.
		if (isHide) {
			holder.check_content.setVisibility(View.INVISIBLE);
			holder.layoutDelete.setVisibility(View.VISIBLE);
		} else {
			holder.check_content.setVisibility(View.VISIBLE);
			holder.layoutDelete.setVisibility(View.GONE);
		}
		// 设置数据
		holder.txt_msm_content.setText(items.get(position).getMsmContent());
		if (items.get(position).isChecked()) {
			holder.check_content.setImageResource(R.drawable.checkmark);
		} else {
			// Unchecked rows drop the check mark completely, overriding the visibility chosen
			// above.
			holder.check_content.setVisibility(View.GONE);
		}

		// The click listener is set again on every bind so it captures this row's position.
		holder.layoutDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.delete(items.get(position));
			}
		});

		return convertView;
	}

	/**
	 * Invalidating makes every row bind again, picking up the new mode.
	 */
	public void hideCheckBox() {
		isHide = true;
		notifyDataSetInvalidated();
	}

	public void showCheckBox() {
		isHide = false;
		notifyDataSetInvalidated();
	}

	private class ViewHolder {
		private TextView txt_msm_content;
		private ImageView check_content;
		private RelativeLayout layoutDelete;

	}

	public interface DeleteListener {
		public void delete(MSMContentBean bean);
	}
}
