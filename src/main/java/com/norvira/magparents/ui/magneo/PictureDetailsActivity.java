/*
 * Lists the stored device's photo wall for the last seven days, one date label and a four-column
 * picture grid per day. initData sends the first request and pull-to-refresh sends the same one
 * again; both results go to lastWallListener, which rebuilds the list from scratch each time. The
 * title shows the stored nickname inside quotation characters, followed by the "magnifying" text.
 */
package com.norvira.magparents.ui.magneo;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.AlbumAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.LastWallBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.widget.MyRefreshView;
import com.norvira.magparents.widget.ScrollGridView;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_picture_details)
public class PictureDetailsActivity extends BaseActivity {
    @ViewInject(R.id.ll_no_photo)
    LinearLayout ll_no_photo;
    @ViewInject(R.id.picture_content)
    LinearLayout picture_content;
    @ViewInject(R.id.load_more)
    TwinklingRefreshLayout load_more;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Load-more and bottom overscroll are disabled so only pull-down refresh remains.
        load_more.setEnableLoadmore(false);
        load_more.setOverScrollBottomShow(false);
        setRefreshListener();
    }

    private void setRefreshListener() {
        //设置下拉刷新样式
        MyRefreshView headerView = new MyRefreshView(this);
        headerView.setArrowResource(R.drawable.arrow_down_icon);
        load_more.setHeaderView(headerView);
        load_more.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The user name and device id are reread on every pull, so the request follows the
                // currently stored device.
                String userName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
                String did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");
                appAction.lastwall(new ProgressSubscriber<>(lastWallListener, PictureDetailsActivity.this, false), userName, did, "7");
            }
        });
    }

    @Override
    protected void initView() {
        String mag_nickName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_nickname", "");
        // The nickname is trimmed before the empty check, so a value made only of spaces also
        // falls back to nickname_null.
        setTopBar(View.VISIBLE, TextUtils.isEmpty(mag_nickName.trim()) ? getString(R.string.nickname_null) : "\u201c "
                + mag_nickName + " \u201d "
                + getString(R.string.magnifying), View.GONE);
    }

    @Override
    protected void initData() {
        String userName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");
        // Asks for the same seven-day window ("7") as the dashboard, so both screens show the same
        // days.
        appAction.lastwall(new ProgressSubscriber<>(lastWallListener, this, false), userName, did, "7");
    }

    private SubscriberOnNextListener lastWallListener = new SubscriberOnNextListener<List<LastWallBean>>() {
        @Override
        public void onSuccess(List<LastWallBean> lastWallList) {
            LogUtil.i("album_debug", "lastWallListener  onSuccess:");
            // Stopping the refresh header first means it is released even if building the grids
            // throws.
            load_more.finishRefreshing();
            if (lastWallList != null && lastWallList.size() > 0) {
                ll_no_photo.setVisibility(View.GONE);
                handleList(lastWallList);
            } else {
                // An empty result clears the old days before the no-photo placeholder is shown.
                picture_content.removeAllViews();
                ll_no_photo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            // On error the placeholder is shown over any rows already listed, which are not
            // removed.
            ll_no_photo.setVisibility(View.VISIBLE);
            load_more.finishRefreshing();
            LogUtil.i("album_debug", "lastWallListener:" + ex.getMessage() + "    code:" + ex.getResultCode());
        }
    };

    private void handleList(List<LastWallBean> lastWallList) {
        // Clearing first makes a refresh replace the list rather than append to it.
        picture_content.removeAllViews();
        for (int i = 0; i < lastWallList.size(); i++) {
            addMoreAlbumLayout(lastWallList.get(i).data, lastWallList.get(i).time);
        }
    }

    private void addMoreAlbumLayout(List<LastWallBean.DataBean> datas, String time) {

        // AlbumAdapter gets mode 1 here, while the dashboard uses mode 0 for its smaller preview
        // grids.
        AlbumAdapter albumAdapter = new AlbumAdapter(this, datas, 1);
        // The date label is built in code (15 sp text, 20 px padding, tinted background) instead
        // of being inflated.
        TextView txtTime = new TextView(this);
        txtTime.setTextSize(15);
        txtTime.setTextColor(Color.parseColor("#313646"));
        txtTime.setGravity(Gravity.START);
        txtTime.setPadding(20, 20, 20, 20);
        // The current time in seconds, formatted by DateUtils, must equal the group's time string
        // exactly for the label to read "today".
        String nowTime = DateUtils.getTimeString(System.currentTimeMillis() / 1000);
        if (nowTime.equals(time)) {// 是否是当天
            txtTime.setText(R.string.today);
        } else {
            txtTime.setText(time);
        }
        txtTime.setBackgroundColor(Color.parseColor("#F3FBFE"));
        LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollGridView gridView = new ScrollGridView(this);
        gridView.setLayoutParams(gridViewParams);
        // Four columns with 10 px spacing fit more thumbnails per row than the dashboard's three.
        gridView.setNumColumns(4);
        gridView.setPadding(15, 15, 15, 15);//GridView距四边的距离
        gridView.setVerticalSpacing(10);
        gridView.setHorizontalSpacing(10);
        gridView.setBackgroundColor(Color.WHITE);
        gridView.setAdapter(albumAdapter);
        // Label first, then grid, so each date sits directly above its pictures in
        // picture_content.
        picture_content.addView(txtTime);
        picture_content.addView(gridView);

    }
}
