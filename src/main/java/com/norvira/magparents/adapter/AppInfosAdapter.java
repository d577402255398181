/*
 * Adapter that shows a list of StatisticInfoBean.SubDataBean items as rows of icon, app name and
 * time label, reusing rows through a ViewHolder.
 */
package com.norvira.magparents.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.XUtilsImageUtils;

import java.util.List;

/**
 * Today's apps on the usage home: icon, name and time used (totaltime is in seconds).
 */
public class AppInfosAdapter extends BaseAdapter {

    private List<StatisticInfoBean.SubDataBean> list;
    private LayoutInflater inflater;
    /**
     * Kept to read the localized prefix string for the time label.
     */
    private Activity activity;

    public AppInfosAdapter(List<StatisticInfoBean.SubDataBean> list, Activity activity) {
        // The list is held by reference and must not be null, since getCount calls size on it.
        this.list = list;
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets them back
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app_infos, parent, false);
            holder = new ViewHolder();
            holder.iv_app_icon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
            holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.tv_app_time = (TextView) convertView.findViewById(R.id.tv_app_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StatisticInfoBean.SubDataBean bean = list.get(position);
        holder.tv_app_name.setText(bean.getAppname());
        // Seconds become milliseconds before formatting: a totaltime of 90 is passed as 90000, and
        // the label is the app_item_about text, a space, then the formatted value.
        holder.tv_app_time.setText(activity.getString(R.string.app_item_about) + " " + DateUtils.formatTime(bean.getTotaltime() * 1000));
        // The icon loads from the item's URL, with icon_default given as the fallback drawable.
        XUtilsImageUtils.displayImage(holder.iv_app_icon, bean.getUrl(), R.drawable.icon_default, false);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_app_icon;
        TextView tv_app_name;
        TextView tv_app_time;
    }
}
