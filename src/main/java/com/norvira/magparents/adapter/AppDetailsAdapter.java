/*
 * Adapter that shows a list of AppLogBean entries, one row per entry with its formatted time and
 * achievement text, reusing row views through a ViewHolder.
 */
package com.norvira.magparents.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.AppLogBean;
import com.norvira.magparents.utils.DateUtils;

import java.util.List;

/**
 * One app's log for today: the time of each entry (timestamp in seconds) and its text.
 */
public class AppDetailsAdapter extends BaseAdapter {

    private List<AppLogBean> list;
    private LayoutInflater inflater;

    public AppDetailsAdapter(Activity activity, List<AppLogBean> list) {
        // The caller's list is kept by reference, so changes to it show after
        // notifyDataSetChanged. It must not be null, since getCount reads its size directly.
        this.list = list;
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
        // A new row is inflated and has its two TextViews looked up once; recycled rows reuse the
        // holder stored in their tag and skip findViewById on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_app_log, parent, false);
            holder = new ViewHolder();
            holder.tv_log_time = (TextView) convertView.findViewById(R.id.tv_log_time);
            holder.tv_log_text = (TextView) convertView.findViewById(R.id.tv_log_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppLogBean bean = list.get(position);
        holder.tv_log_time.setText(DateUtils.getHourDate(bean.getTimestamp()));
        holder.tv_log_text.setText(bean.getAchievement());
        return convertView;
    }

    /**
     * Holds the row's views; static so it keeps no reference to the adapter.
     */
    private static class ViewHolder {
        TextView tv_log_time;
        TextView tv_log_text;
    }
}
