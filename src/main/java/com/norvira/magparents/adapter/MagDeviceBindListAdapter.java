package com.norvira.magparents.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.utils.XUtilsImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend list for binding. Each row shows avatar, nickname and a check mark when selected.
 */
public class MagDeviceBindListAdapter extends BaseAdapter {

    private Context context;
    private List<QueryFriendBean> deviceEntityList;

    public MagDeviceBindListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the contents with a copy of the given list. It does not notify, so the caller must
     * call notifyDataSetChanged for the view to redraw.
     */
    public void add(List<QueryFriendBean> friendBeans) {
        if (deviceEntityList == null) {
            deviceEntityList = new ArrayList<>();
        }
        deviceEntityList.clear();
        deviceEntityList.addAll(friendBeans);
    }

    /**
     * Notifies only when a list has already been set.
     */
    public void clear() {
        if (deviceEntityList != null) {
            deviceEntityList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the backing list itself, so changes made through it show here. It stays null until
     * the first add.
     */
    public List<QueryFriendBean> getNeoDevieceList() {
        return deviceEntityList;
    }

    @Override
    public int getCount() {
        return null == deviceEntityList ? 0 : deviceEntityList.size();
    }

    /**
     * Returns no item and id 0; the data is reached through getNeoDevieceList.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        QueryFriendBean queryFriendBean = deviceEntityList.get(position);
        BindDeviceViewHolder groupHolder;
        if (convertView == null) {
            groupHolder = new BindDeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mag_device, parent, false);
            groupHolder.image = (ImageView) convertView.findViewById(R.id.imageAvatr);
            groupHolder.text = (TextView) convertView.findViewById(R.id.textNickName);
            groupHolder.iv_checked = (ImageView) convertView.findViewById(R.id.checked);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (BindDeviceViewHolder) convertView.getTag();
        }
        // A null entry skips all binding for that row.
        if (queryFriendBean != null) {
            XUtilsImageUtils.displayImage(groupHolder.image, queryFriendBean.avatarurl, R.drawable.user_bg, true);
            groupHolder.text.setText(TextUtils.isEmpty(queryFriendBean.nickName) ? context.getResources().getString(R.string.nickname_null) : queryFriendBean.nickName);
            // The check mark is shown only for selected friends.
            if (queryFriendBean.isSelected()) {
                groupHolder.iv_checked.setVisibility(View.VISIBLE);
                groupHolder.iv_checked.setImageResource(R.drawable.checkmark);
            } else {
                groupHolder.iv_checked.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class BindDeviceViewHolder {
        private ImageView image;
        private TextView text;
        private ImageView iv_checked;
    }
}
