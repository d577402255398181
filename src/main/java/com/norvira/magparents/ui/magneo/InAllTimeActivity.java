/*
 * Shows usage for one app passed in the launching intent: a scrollable log list and four usage
 * totals. onCreate registers pull-to-refresh and then starts two independent requests through
 * appAction. Each request reads the user name, token and device id from SPUtils. getList fetches
 * log entries from today's midnight up to the stored server time, and its listener toggles the
 * today header and fills the adapter through setList. getStatistics sends four range queries in
 * one call; its listener filters the results by flag in getSubDataList, and setAppTime maps them
 * by position to the text views.
 */
package com.norvira.magparents.ui.magneo;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.AppDetailsAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.AppLogBean;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.constant.Constants;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.JsonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.StringUtils;
import com.norvira.magparents.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_in_all_time)
public class InAllTimeActivity extends BaseActivity {

    /**
     * Tag for the totals request and its errors; getList and its listener log under a separate
     * literal tag.
     */
    String TAG = LogUtil.makeLogTag("InAllTimeActivity--");
    @ViewInject(R.id.lv_log)
    private ListView lv_log;
    @ViewInject(R.id.m_refresh)
    private MaterialRefreshLayout m_refresh;
    @ViewInject(R.id.rl_today)
    private RelativeLayout rl_today;
    @ViewInject(R.id.txt_today)
    private TextView txt_today;

    @ViewInject(R.id.tv_today_hour)
    private TextView tv_today_hour;
    @ViewInject(R.id.tv_today_minni)
    private TextView tv_today_minni;
    @ViewInject(R.id.tv_total_week)
    private TextView tv_total_week;
    @ViewInject(R.id.txt_seven_total)
    private TextView txt_seven_total;
    @ViewInject(R.id.txt_month_total)
    private TextView txt_month_total;
    @ViewInject(R.id.v_line)
    private View v_line;

    private AppDetailsAdapter adapter;
    /**
     * Bean taken from the intent: getApkname identifies the app in both requests, and getAppname
     * becomes the top bar title.
     */
    private StatisticInfoBean.SubDataBean app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole bean travels under the "appName" key as a Parcelable.
        app = getIntent().getParcelableExtra("appName");
        if (app == null)
            finish();
        setRefresh();
        // The log list loads without a progress dialog, while the totals request shows one.
        getList(false);
        getStatistics(true);
    }

    /**
     * The four query objects share the flag and package and differ only in their start and end
     * times. They go into the array in the order today, week, seven days, thirty days, and
     * setAppTime reads the answers by that position.
     */
    private void getStatistics(boolean isShowDialog) {
        String username = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        StartEndTimeBean today = DateUtils.getStartEndTime(1);
        StartEndTimeBean week = DateUtils.getweek();
        StartEndTimeBean sevenDay = DateUtils.getStartEndTime(7);
        StartEndTimeBean monthDay = DateUtils.getStartEndTime(30);
        String did = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");

        JSONArray jsonArray = new JSONArray();
        JSONObject todayJson = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_ONE_APP_TIME, today.getStartTime(), today.getEndTime(), app.getApkname());
        JSONObject weekJson = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_ONE_APP_TIME, week.getStartTime(), week.getEndTime(), app.getApkname());
        JSONObject sevenJson = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_ONE_APP_TIME, sevenDay.getStartTime(), sevenDay.getEndTime(), app.getApkname());
        JSONObject monthJson = JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_ONE_APP_TIME, monthDay.getStartTime(), monthDay.getEndTime(), app.getApkname());
        jsonArray.put(todayJson);
        jsonArray.put(weekJson);
        jsonArray.put(sevenJson);
        jsonArray.put(monthJson);
        // The array is sent as one JSON string, so all four totals come back from a single
        // request.
        String sub_array = jsonArray.toString();


        LogUtil.i(TAG, "username:" + username + "   did:" + did + "array: " + sub_array);
        appAction.getAppInfoList(new ProgressSubscriber(totalsListener, this, isShowDialog), username, token, did, sub_array);
    }

    /**
     * Handles the totals response; only entries whose flag matches the single-app time flag are
     * used.
     */
    private SubscriberOnNextListener totalsListener = new SubscriberOnNextListener<List<StatisticInfoBean>>() {
        @Override
        public void onSuccess(List<StatisticInfoBean> result) {
            List<StatisticInfoBean.SubDataBean> subDatas = getSubDataList(result, Constants.APPLIST_URL_FLAG_ONE_APP_TIME);
            setAppTime(subDatas);
        }

        @Override
        public void onError(NeoApiException e) {
            LogUtil.i(TAG, "contactsex:" + e.getMessage() + "    code:" + e.getResultCode());
            // A negative result code shows the server message as is; any other code shows the
            // generic loading_error text.
            if (e.getResultCode() < 0) {
                ToastUtil.showToast(e.getMessage());
            } else {
                ToastUtil.showToast(getResources().getString(R.string.loading_error));
            }
        }
    };

    /**
     * A missing position defaults to 0. Positions count only entries kept by getSubDataList and
     * are read from the end: a range without sub data is always shorter than those that have it,
     * so today, then this week, drop out first.
     */
    private void setAppTime(List<StatisticInfoBean.SubDataBean> subDatas) {
        long day = 0;
        // With four entries, index 0 is today; with three, day stays 0 and index 0 is read as the
        // week.
        if (subDatas != null && subDatas.size() >= 4) {
            day = subDatas.get(subDatas.size() - 4).getTotaltime();
        }
        long week = 0;
        if (subDatas != null && subDatas.size() >= 3) {
            week = subDatas.get(subDatas.size() - 3).getTotaltime();
        }

        long seven = 0;
        if (subDatas != null && subDatas.size() >= 2) {
            seven = subDatas.get(subDatas.size() - 2).getTotaltime();
        }

        long month = 0;
        if (subDatas != null && subDatas.size() >= 1) {
            month = subDatas.get(subDatas.size() - 1).getTotaltime();
        }

        // Totals arrive in seconds and DateUtils takes milliseconds, so 5400 becomes 5,400,000
        // before formatting.
        day = day * 1000;
        String todayHour = DateUtils.getHour(day);
        tv_today_hour.setText(todayHour);
        String todayMinute = DateUtils.getMinute(day);
        tv_today_minni.setText(todayMinute);
        String lastSeven = getString(R.string.last_seven_days_used);
        if (tv_total_week != null) {
            // The week total is shown after the last_seven_days_used label text.
            tv_total_week.setText(lastSeven + DateUtils.formatTime(week * 1000));
        }
        txt_seven_total.setText(DateUtils.formatTime(seven * 1000));
        txt_month_total.setText(DateUtils.formatTime(month * 1000));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Title is the app name in white, with a white back icon over a transparent bar, and the
        // divider line is hidden.
        setTopBar(View.VISIBLE, app.getAppname(), View.GONE);
        tv_topBar_Title.setTextColor(Color.parseColor("#ffffff"));
        setTopBarLeftRec(R.drawable.top_back_btn_white);
        setTopBarBackground(Color.TRANSPARENT);
        v_line.setVisibility(View.GONE);

        // The header shows the current date as formatted by DateUtils.
        txt_today.setText(DateUtils.getDate(new Date()));
    }

    private void setList(List<AppLogBean> result) {
        // On null or empty input the page shows the without_data message with an empty reload
        // label, and returns before any adapter is created.
        if (result == null || result.isEmpty()) {
            setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, getString(R.string.without_data), View.VISIBLE, "");
            return;
        }
        // A new adapter is built on each call and replaces the one on lv_log.
        adapter = new AppDetailsAdapter(InAllTimeActivity.this, result);
        lv_log.setAdapter(adapter);
    }

    private void getList(boolean isDialog) {
        String username = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        //0点的纪元秒
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Dividing by 1000 drops the milliseconds, which are not zeroed, so 86,400,123 ms gives
        // 86,400 seconds.
        long begin = cal.getTimeInMillis() / 1000;

        Calendar now = Calendar.getInstance();
        now.set(Calendar.MONTH, 0);
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        // Upper bound of the request, in seconds; Long.parseLong throws if the stored text is not
        // a number, and the default "0" gives an end of 0.
        String lastTimeStr = (String) SPUtils.getParam(InAllTimeActivity.this, "server_time", "0");//要以最新数据为初始值
        long last = Long.parseLong(lastTimeStr);
        String did = (String) SPUtils.getParam(InAllTimeActivity.this, "manager_magnifier_did", "");
        String language = DeviceUtil.getLonguageParamsValue(NeoApplication.getInstance().resources());
        String bundleId = app.getApkname();
        // The int casts only affect this log line; the request gets the long values.
        LogUtil.i("AppDetails--", "username:" + username + "  beginTime:" + (int) begin + "  endTime:" + (int) last + "   did:" + did + "   language:" + language + "   bundleId:" + bundleId);
        appAction.getAppLog(new ProgressSubscriber(onNextListener, this, isDialog),
                did, username, token, begin, last, language, bundleId);
    }

    private SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<List<AppLogBean>>() {
        @Override
        public void onSuccess(List<AppLogBean> result) {
            // The page first switches back to its content state, and then the header is shown or
            // hidden depending on whether any entries came back.
            setView(View.GONE, View.VISIBLE, View.GONE, View.GONE, getString(R.string.loading), View.VISIBLE, "");

            if (result.isEmpty()) {
                rl_today.setVisibility(View.GONE);
            } else {
                rl_today.setVisibility(View.VISIBLE);
            }

            setList(result);

            // Refresh is ended in both callbacks, so a pull-down gesture stops its animation once
            // either one runs.
            if (m_refresh != null) {
                m_refresh.finishRefresh();
            }

        }

        @Override
        public void onError(NeoApiException e) {
            LogUtil.i("AppDetails--", "contactsex:" + e.getMessage() + "    code:" + e.getResultCode());
            String msg = e.getMessage();
            // An empty server message falls back to loading_error; this path also sets the
            // common_reload_reload label.
            if (StringUtils.isEmpty(msg)) {
                msg = getResources().getString(R.string.loading_error);
            }
            setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, msg, View.VISIBLE, getString(R.string.common_reload_reload));
            rl_today.setVisibility(View.GONE);
            if (m_refresh != null) {
                m_refresh.finishRefresh();
            }
        }
    };

    /**
     * Pulling down reloads only the log list, without a dialog. The totals from getStatistics are
     * not requested again.
     */
    private void setRefresh() {
        // The listener is set once from onCreate, before the first request starts.
        m_refresh.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getList(false);
            }
        });
        m_refresh.setIsOverLay(true);// 设置水波纹叠加模式
        m_refresh.setWaveShow(true);
    }

    @Override
    protected void reloadBtnOnclick() {
        // Puts the page into its loading state and repeats only the log request, without a dialog.
        setView(View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, getString(R.string.loading), View.VISIBLE, "");
        getList(false);
    }

    /**
     * Returns a new list, empty for null or empty input. Each result with the given flag adds at
     * most its first sub entry, and results with no sub entries are skipped. So four matching
     * results with an empty today entry give three items, and the positions shift.
     */
    private List<StatisticInfoBean.SubDataBean> getSubDataList(List<StatisticInfoBean> result, int flag) {
        List<StatisticInfoBean.SubDataBean> lists = new ArrayList<>();
        if (result == null || result.isEmpty()) {
            return lists;
        }
        for (int i = 0; i < result.size(); i++) {
            if (flag == result.get(i).getFlag()) {
                if (result.get(i).getSubData().size() > 0) {
                    lists.add(result.get(i).getSubData().get(0));
                }
            }
        }

        return lists;
    }
}
