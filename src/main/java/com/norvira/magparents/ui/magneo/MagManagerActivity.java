/*
 * Shows a dashboard for the magnifier device currently stored in shared preferences: its avatar,
 * today's and last-seven-days usage time, and a photo wall of recent pictures grouped by day.
 * onCreate reads the account and device keys, then getDeviceData sends two requests in parallel:
 * app statistics to onNextListener and the seven-day photo wall to lastWallListener. Each listener
 * rebuilds its part of the screen from scratch. Pull-to-refresh repeats only the wall request.
 * Clicks on the avatar, a day header or the three shortcut rows open other activities.
 */
package com.norvira.magparents.ui.magneo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.AlbumAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.ContextMenuItem;
import com.norvira.magparents.bean.result.LastWallBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.constant.Constants;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.chat.DeviceDetailsActivity;
import com.norvira.magparents.ui.web.WebActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.JsonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.XUtilsImageUtils;
import com.norvira.magparents.widget.DropDownDialog;
import com.norvira.magparents.widget.MyRefreshView;
import com.norvira.magparents.widget.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_mag_manager)
public class MagManagerActivity extends BaseActivity implements DropDownDialog.OnItemSelectListener {

    private static final String TAG = "MagManagerActivity";
    @ViewInject(R.id.ll_no_photo)
    LinearLayout ll_no_photo;
    @ViewInject(R.id.picture_content)
    LinearLayout picture_content;
    private LayoutInflater mInflater;
    @ViewInject(R.id.load_more)
    TwinklingRefreshLayout load_more;
    @ViewInject(R.id.ic_head)
    ImageView ic_head;
    @ViewInject(R.id.tv_total_week)
    TextView tv_total_week;
    @ViewInject(R.id.tv_today_hour)
    TextView tv_today_hour;
    @ViewInject(R.id.tv_today_minni)
    TextView tv_today_minni;
    //抽菜单弹窗
    private DropDownDialog dropDownDialog;
    /**
     * Filled by queryFriendListener with one menu entry per friend, where only the entry whose did
     * equals the stored device id is marked selected; mList keeps the last non-empty friend list.
     */
    List<ContextMenuItem> itemList = new ArrayList<>();
    List<QueryFriendBean> mList = new ArrayList<>();
    /**
     * Read once in onCreate and reused by every later request, so a refresh does not pick up a
     * changed login until the activity is recreated.
     */
    private String userName, token;
    private static final String URL_HELP = "http://help.vendor.example/";
    private static final String URL_PRODUCT = "http://www.vendor.example/product.php";
    /**
     * Snapshot of the stored device profile taken by getDefaultInfo; only the avatar click reads
     * these values back, to build the current chat contact.
     */
    String deviceId, picUrl, nickName, EasemobId, sex, birthDay, extUserName, relation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty stored nickname makes the title fall back to the nickname_null string; the
        // stored did and avatar URL go straight into getDeviceData, which starts both network
        // requests.
        userName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        String mag_nickName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_nickname", "");
        String mag_avatarUrl = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_avatarurl", "");
        String mag_did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");
        setTopBar(View.VISIBLE, TextUtils.isEmpty(mag_nickName) ? getString(R.string.nickname_null) : mag_nickName, View.GONE);
        getDeviceData(mag_did, mag_avatarUrl);
    }

    /**
     * 初始化
     */
    @Override
    protected void initView() {
        // Load-more and bottom overscroll are switched off, so the layout only supports pull-down
        // refresh of the photo wall.
        load_more.setEnableLoadmore(false);
        load_more.setOverScrollBottomShow(false);
        setListener();
    }

    /**
     * Installs the custom arrow header and a refresh handler; the handler's request ends in
     * lastWallListener, which must call finishRefreshing to stop the header.
     */
    private void setListener() {
        MyRefreshView headerView = new MyRefreshView(this);
        headerView.setArrowResource(R.drawable.arrow_down_icon);
        load_more.setHeaderView(headerView);
        load_more.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // The device id is reread from preferences on each pull, so a refresh follows
                // whichever device is stored at that moment rather than the one from onCreate.
                String did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");
                // Only the photo wall is refreshed here; the usage statistics shown above keep the
                // values from the first load.
                appAction.lastwall(new ProgressSubscriber<>(lastWallListener, MagManagerActivity.this, false), userName, did, "7");
            }
        });
    }


    /**
     * Shared by the initial load and by pull-to-refresh. Every call either rebuilds
     * picture_content or empties it, so results replace old rows instead of appending to them.
     */
    private SubscriberOnNextListener lastWallListener = new SubscriberOnNextListener<List<LastWallBean>>() {
        @Override
        public void onSuccess(List<LastWallBean> lastWallList) {
            LogUtil.i("album_debug", "lastWallListener  onSuccess:");
            if (lastWallList != null && lastWallList.size() > 0) {
                ll_no_photo.setVisibility(View.GONE);
                handleList(lastWallList);
            } else {
                // An empty or null result removes the previous days' rows before the placeholder
                // is shown, so stale pictures don't stay visible under it.
                picture_content.removeAllViews();
                ll_no_photo.setVisibility(View.VISIBLE);
            }
            // Called on both branches so the refresh header always stops, including when the call
            // came from getDeviceData and no refresh was running.
            load_more.finishRefreshing();
        }

        @Override
        public void onError(NeoApiException ex) {
            // On failure the placeholder is shown but the existing rows are left in place, and the
            // refresh header is still released.
            ll_no_photo.setVisibility(View.VISIBLE);
            load_more.finishRefreshing();
            LogUtil.i(TAG, "lastWallListener:" + ex.getMessage() + "    code:" + ex.getResultCode());
        }
    };

    /**
     * Turns each LastWallBean into a date header plus a grid; the order of lastWallList becomes
     * the top-to-bottom order on screen.
     */
    private void handleList(List<LastWallBean> lastWallList) {
        // addMoreAlbumLayout inflates through mInflater, so it has to exist before the loop; it is
        // fetched lazily on the first non-empty result.
        if (mInflater == null) {
            mInflater = getLayoutInflater();
        }
        // Clearing first means a refresh with three days yields exactly three header/grid pairs,
        // not six.
        picture_content.removeAllViews();
        for (int i = 0; i < lastWallList.size(); i++) {
            addMoreAlbumLayout(lastWallList.get(i).data, lastWallList.get(i).time);
        }
    }

    /**
     * Every day header gets this same listener, so tapping any day opens the full picture list
     * rather than one filtered to that day.
     */
    android.view.View.OnClickListener openPictureDetailsListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            CommonUtils.startActivity(MagManagerActivity.this, PictureDetailsActivity.class);
        }
    };

    /**
     * Adds two children per day to picture_content: the inflated header row, then a non-scrolling
     * grid fed by AlbumAdapter in mode 0.
     */
    private void addMoreAlbumLayout(List<LastWallBean.DataBean> datas, String time) {
        AlbumAdapter albumAdapter = new AlbumAdapter(this, datas, 0);
        View moreAlbumView = mInflater.inflate(R.layout.go_picture_details, null);
        TextView txtTime = (TextView) moreAlbumView.findViewById(R.id.txt_time);
        RelativeLayout rl_go_picture = (RelativeLayout) moreAlbumView.findViewById(R.id.rl_go_picture);
        rl_go_picture.setOnClickListener(openPictureDetailsListener);
        // The current epoch time in seconds is formatted with the same DateUtils helper, and only
        // an exact string match with the group's time shows the "today" label instead of the raw
        // date.
        String nowTime = DateUtils.getTimeString(System.currentTimeMillis() / 1000);
        if (nowTime.equals(time)) {// 是否是当天
            txtTime.setText(R.string.today);
        } else {
            txtTime.setText(time);
        }
        LinearLayout.LayoutParams gridViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ScrollGridView gridView = new ScrollGridView(this);
        gridView.setLayoutParams(gridViewParams);
        gridView.setBackgroundColor(Color.WHITE);
        // Three columns with fixed pixel spacing (60 vertical, 30 horizontal) and a 15 px inset on
        // every side.
        gridView.setNumColumns(3);
        gridView.setPadding(15, 15, 15, 15);//GridView距四边的距离
        gridView.setVerticalSpacing(60);
        gridView.setHorizontalSpacing(30);
        gridView.setAdapter(albumAdapter);
        // Header before grid keeps each date label directly above its own pictures.
        picture_content.addView(moreAlbumView);
        picture_content.addView(gridView);

    }

    @Override
    protected void initData() {
    }

    /**
     * 获取数据
     *
     * @param did
     * @param picUrl
     */
    private void getDeviceData(String did, String picUrl) {
        // getDefaultInfo runs first so the fields used by the avatar click are filled as soon as
        // the screen loads.
        getDefaultInfo();
        XUtilsImageUtils.displayImage(ic_head, picUrl, R.drawable.user_bg, true);
        // Two time windows are built: start/end for period 1 (today) and the current week; each
        // goes into a query object tagged with a flag.
        StartEndTimeBean time = DateUtils.getStartEndTime(1);
        StartEndTimeBean timeWeek = DateUtils.getweek();
        JSONArray appInfoArray = new JSONArray();
        JSONObject objToday = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_ALL_APP, time.getStartTime(), time.getEndTime());
        JSONObject obj7day = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_DAY_TIME, timeWeek.getStartTime(), timeWeek.getEndTime());
        // The resulting JSON array carries both queries in one request. The response is split
        // again by the same two flags in onNextListener, so the flags here and there must match.
        appInfoArray.put(objToday);
        appInfoArray.put(obj7day);
        String array = appInfoArray.toString();
        LogUtil.i(TAG, "username:" + userName + "   did:" + did + "array: " + array);
        //获取统计信息
        appAction.getAppInfoList(new ProgressSubscriber<>(onNextListener, this, false), userName, token, did, array);
        appAction.lastwall(new ProgressSubscriber<>(lastWallListener, this, false), userName, did, "7");
    }

    /**
     * Receives one StatisticInfoBean per query flag and converts the today and seven-day entries
     * into the two duration texts.
     */
    private SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<List<StatisticInfoBean>>() {
        @Override
        public void onSuccess(List<StatisticInfoBean> appList) {
            LogUtil.i(TAG, "appList:" + appList.toString());
            setView(View.GONE, View.VISIBLE, View.GONE, View.GONE, getString(R.string.loading), View.VISIBLE, "");
            // A missing flag gives an empty list, which setAllView treats as "no usage today".
            List<StatisticInfoBean.SubDataBean> listToday = getSubDataByFlag(appList, Constants.APPLIST_URL_FLAG_ALL_APP);//今日数集合
            List<StatisticInfoBean.SubDataBean> list7day = getSubDataByFlag(appList, Constants.APPLIST_URL_FLAG_DAY_TIME);//7日数集合
            setAllView(listToday, list7day);
        }

        @Override
        public void onError(NeoApiException ex) {
            // Errors are only logged; the duration texts keep whatever they showed before.
            LogUtil.i(TAG, "contactsex:" + ex.getMessage() + "    code:" + ex.getResultCode());
        }
    };

    /**
     * On success, appends one ContextMenuItem per friend to itemList, using the nickname_null text
     * for friends without a nickname.
     */
    private SubscriberOnNextListener queryFriendListener = new SubscriberOnNextListener<List<QueryFriendBean>>() {
        @Override
        public void onSuccess(List<QueryFriendBean> friendList) {
            LogUtil.i(TAG, "onSuccess--:");
            String did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");
            if (friendList != null && friendList.size() > 0) {
                mList = friendList;
                for (int i = 0; i < friendList.size(); i++) {
                    QueryFriendBean bean = friendList.get(i);
                    String name = TextUtils.isEmpty(bean.nickName) ? getString(R.string.nickname_null) : bean.nickName;
                    // 当前管理的设备标记为选中
                    if (bean.did.equals(did)) {
                        itemList.add(new ContextMenuItem(name, true));
                    } else {
                        itemList.add(new ContextMenuItem(name, false));
                    }
                }
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i(TAG, "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            int resultCode = ex.getResultCode();
            // Result codes 10018, 10027, 10006 and 10007 are dropped silently; any other error
            // shows its message as a toast.
            if (resultCode != 10018 && resultCode != 10027) {
                switch (resultCode) {
                    case 10006:
                    case 10007:
                        break;
                    default:
                        ToastUtil.showToast(ex.getMessage());
                        break;
                }
            }
        }
    };

    /**
     * Bound through the xUtils Event annotation to the avatar and the three shortcut rows. The
     * avatar path depends on getDefaultInfo having run in onCreate.
     */
    @Event(value = { R.id.ic_head,R.id.layoutDetal, R.id.layoutFree, R.id.layoutHelp })
    private void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.ic_head:
                // sex and birthDay hold numeric strings; the "" defaults from getDefaultInfo count as 0.
                SPUtils.saveCurrentChatInfo(context,new PullEasemobContactsBean.DataBean(EasemobId, nickName, picUrl, deviceId, relation, TextUtils.isEmpty(sex) ? 0 : Integer.parseInt(sex), TextUtils.isEmpty(birthDay) ? 0 : Long.parseLong(birthDay), extUserName));
                intent = new Intent(this, DeviceDetailsActivity.class);
                // DeviceDetailsActivity gets type 1 and isShow false as extras, and reads the
                // contact from the chat info saved just above.
                intent.putExtra("type", 1);
                intent.putExtra("isShow", false);
                startActivity(intent);
                break;

            case R.id.layoutDetal:
                CommonUtils.startActivity(this, MagDetailsActivity.class);
                break;
            case R.id.layoutFree:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", URL_PRODUCT);
                intent.putExtra("title", getString(R.string.try_free));
                startActivity(intent);
                break;
            case R.id.layoutHelp:
                intent = new Intent(this, WebActivity.class);
                intent.putExtra("url", URL_HELP);
                intent.putExtra("title", getString(R.string.help_centre));
                startActivity(intent);
                break;
        }

    }
    /**
     * Each profile value is copied from its "manager_magnifier_" preference key, with "" when a
     * key is absent.
     */
    private void getDefaultInfo() {
        deviceId = (String) SPUtils.getParam(this, "manager_magnifier_did", "");
        picUrl = (String) SPUtils.getParam(this, "manager_magnifier_avatarurl", "");
        nickName = (String) SPUtils.getParam(this, "manager_magnifier_nickname", "");
        EasemobId = (String) SPUtils.getParam(this, "manager_magnifier_easemobid", "");
        sex = (String) SPUtils.getParam(this, "manager_magnifier_sex", "");
        birthDay = (String) SPUtils.getParam(this, "manager_magnifier_birthday", "");
        extUserName = (String) SPUtils.getParam(this, "manager_magnifier_username", "");
        relation = (String) SPUtils.getParam(this, "manager_magnifier_relation", "");
    }

    @Override
    public void onItemSelect(int pos) {

    }

    //----------------  时长相关 --------------------------

    /**
     * 设置时长
     *
     * @param total 毫秒
     */
    private void setTodayTime(long total) {
        // Expects milliseconds; hours and minutes are formatted separately by DateUtils into the
        // two text views. A value of -1 is passed when there is no usage data.
        String hour = DateUtils.getHour(total);
        tv_today_hour.setText(hour);
        String minute = DateUtils.getMinute(total);
        tv_today_minni.setText(minute);
    }

    /**
     * 设置时长
     *
     * @param total 秒
     */
    private void set7dayTime(long total) {
        // Takes seconds and converts to milliseconds for formatTime, e.g. 5400 s becomes 5,400,000
        // ms; the null check skips the update if the view was not injected.
        String pre = getString(R.string.last_seven_days_used);
        if (tv_total_week != null) {
            tv_total_week.setText(pre + DateUtils.formatTime(total * 1000));
        }
    }

    /**
     * 设置view
     *
     * @param listToday 当天时间集合
     * @param list7day  7天时间集合
     */
    private void setAllView(List<StatisticInfoBean.SubDataBean> listToday, List<StatisticInfoBean.SubDataBean> list7day) {
        // Today's subentries are summed in seconds and scaled to milliseconds, e.g. 1200 s + 600 s
        // = 1800 s, passed on as 1,800,000 ms.
        if (listToday != null && !listToday.isEmpty()) {
            long totalTime = getTotalTime(listToday);
            setTodayTime(totalTime * 1000);
        } else {
            // With no data for today, both texts first get -1.
            setTodayTime(-1);
            set7dayTime(-1);
        }

        // The seven-day text is always set last from list7day, so it replaces the -1 written above
        // whenever that branch ran.
        long sevenTime = getTotalTime(list7day);
        set7dayTime(sevenTime);
    }


    /**
     * 获取时间和
     *
     * @return
     */
    private long getTotalTime(List<StatisticInfoBean.SubDataBean> appList) {
        // Plain sum of each entry's total time in seconds; an empty list yields 0.
        long total = 0;
        for (StatisticInfoBean.SubDataBean subDataBean : appList) {
            total = total + subDataBean.getTotaltime();
        }
        return total;
    }

    /**
     * 封装的数据转换
     *
     * @param appList
     * @param flag
     * @return
     */
    private List<StatisticInfoBean.SubDataBean> getSubDataByFlag(List<StatisticInfoBean> appList, int flag) {
        // Returns the sub data of the first entry whose flag matches. A null or empty response, or
        // no entry with that flag, gives a new empty list.
        if (appList == null || appList.isEmpty()) {
            return new ArrayList<>();
        }
        for (int i = 0; i < appList.size(); i++) {
            if (flag == appList.get(i).getFlag()) {
                return appList.get(i).getSubData();
            }
        }
        return new ArrayList<>();
    }

}
