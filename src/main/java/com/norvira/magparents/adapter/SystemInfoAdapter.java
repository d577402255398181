package com.norvira.magparents.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.SystemMsgBean;
import com.norvira.magparents.ui.web.WebActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.LogUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * System messages with an optional picture, a send time and text. Tapping a row opens WebActivity
 * when the message carries a URL.
 */
public class SystemInfoAdapter extends BaseAdapter {

    private Activity mContext;
    private List<SystemMsgBean> mList = null;
    /**
     * Shared field that is reassigned on every getView call before use.
     */
    ViewHolder holder = null;

    public SystemInfoAdapter(
            Activity context
    ) {
        mContext = context;
    }

    /**
     * Keeps the given list reference without copying or notifying.
     */
    public void add(List<SystemMsgBean> systemMsgs) {
        mList = systemMsgs;
    }

    @Override
    public int getCount() {
        return null == mList ? 0 : mList.size();
    }

    /**
     * Returns no item and id 0.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_system_info, parent, false);

            holder.llyt_all_layout = (LinearLayout) convertView.findViewById(R.id.llyt_all_layout);
            holder.iv_info = (ImageView) convertView.findViewById(R.id.iv_info);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.iv_mes_pic = (ImageView) convertView.findViewById(R.id.iv_mes_pic);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SystemMsgBean itemData = mList.get(position);
        //图片 （屏幕宽度 – 左边的任务头像 - 间距*2 - 消息左右 - 消息 padding）X 3/4
        LinearLayout.LayoutParams params = null;
        int screenWidth = CommonUtils.getWindowsWidth(mContext);
        int left_right_width = CommonUtils.dip2px(mContext, 60);
        int two_head = CommonUtils.dip2px(mContext, 40);
        int three_padding = CommonUtils.dip2px(mContext, 40);
        // For example, at a screen width of 1080 px and density 3: 1080 − 120 − 120 − 180 = 660 px
        // available. The width is then 660·3/4 = 495 and the height 495·3/4 = 371, after integer
        // division.
        int realScreeWidth = screenWidth - two_head - three_padding - left_right_width;
        int imageViewWidth = realScreeWidth * 3 / 4;
        int imageViewHeight = imageViewWidth * 3 / 4;
        Log.i("System--", "" + imageViewWidth);

        params = new LinearLayout.LayoutParams(imageViewWidth, imageViewHeight);
        // getContent must be non-null. Without a picture the image view is removed from the
        // layout.
        if (!TextUtils.isEmpty(itemData.getContent().getPic())) {
            holder.iv_mes_pic.setVisibility(View.VISIBLE);
            //设置ImageView控件的宽度
            holder.iv_mes_pic.setLayoutParams(params);
            Picasso.with(mContext)
                    .load(itemData.getContent().getPic())
                    .placeholder(R.drawable.ad)
                    .error(R.drawable.ad)
                    .resize(imageViewWidth, imageViewHeight)
                    .into(holder.iv_mes_pic);
        } else {
            holder.iv_mes_pic.setVisibility(View.GONE);
        }
        String strTime = null;
        // sendTime is parsed as a long, and non-numeric text throws NumberFormatException. Results
        // 0–2 show only the hour. Result 3 shows the "yesterday" label plus the hour when
        // convertTimeToFormat returns 1.
        switch (DateUtils.convertTime(Long.parseLong(itemData.getSendTime()))) {
            case 0:
            case 1:
            case 2:
                strTime = DateUtils.getHourDate(Long.parseLong(itemData.getSendTime()));
                break;
            case 3:
                int daysAgo = DateUtils.convertTimeToFormat(Long.parseLong(itemData.getSendTime()));
                if (daysAgo == 1) {
                    strTime = NeoApplication.getInstance().context().getString(R.string.order_yestory) + "  " + DateUtils.getHourDate(Long.parseLong(itemData.getSendTime()));
                }
                break;
            default:
                strTime = DateUtils.timeStampToStr(Long.parseLong(itemData.getSendTime()));
                break;
        }
        holder.tv_time.setText(strTime);

        holder.tv_content.setText(itemData.getContent().getText());

        holder.llyt_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("INFO", "getJump_url: " + itemData.getContent().getPic());
                //mess关联
                String mJumpUrl = itemData.getContent().getUrl();
                // Tapping does nothing when the message has no URL.
                if (!TextUtils.isEmpty(mJumpUrl)) {
                    Intent intent = new Intent(mContext, WebActivity.class);
                    intent.putExtra("url", mJumpUrl);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    private class ViewHolder {
        private LinearLayout llyt_all_layout;
        private ImageView iv_info;
        private TextView tv_time;
        private ImageView iv_mes_pic;
        private TextView tv_content;
    }
}
