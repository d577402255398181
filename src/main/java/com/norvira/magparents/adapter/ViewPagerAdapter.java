/*
 * Pages a fixed list of prebuilt views, filling each one with a nickname and a remote image when
 * the pager asks for it. The three lists are matched by index, so position n reads views,
 * nickNames and urls at n. getCount counts only the view list, so the other two lists must be at
 * least as long. The same view object is added to the container and returned, which is why
 * isViewFromObject compares by identity.
 */
package com.norvira.magparents.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.utils.XUtilsImageUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mViews;
	private List<String> nickNames;
	private List<String> urls;
	private Context mContext;

	public ViewPagerAdapter(Context mContext, List<View> views,
			List<String> nickNames, List<String> urls) {
		super();
		this.mContext = mContext;
		this.mViews = views;
		this.nickNames = nickNames;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		TextView txt_nickName = (TextView) view.findViewById(R.id.txt_baby_name);
		ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_baby_pic);
		// A null or empty nickname is replaced by the nickname_null string.
		txt_nickName.setText(TextUtils.isEmpty(nickNames.get(position)) ? 
				mContext.getString(R.string.nickname_null) : nickNames.get(position));
		XUtilsImageUtils.displayImage(iv_pic, urls.get(position), 
				R.drawable.user_bg, true);

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(mViews.get(position));
	}
}
