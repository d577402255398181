/*
 * Requests a device's screen-usage statistics from the server in one batched call of eight flagged
 * queries, then fills this screen with a seven-day bar chart and its hour scale, today's remaining
 * time, the today, seven-day and thirty-day totals, and up to three popular-app rows. Control runs
 * from onResume to getStatistics, whose request result reaches onNextListener.onSuccess, which
 * splits the response by flag through getSubDataByFlag and getSubDataList and then calls the
 * render methods. The render methods append views or set text and never clear them, so they expect
 * one load per activity. popularAppList is written in onSuccess and read by onClick, so the rows
 * act on clicks only after a response has arrived.
 */
package com.norvira.magparents.ui.magneo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.StartEndTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.constant.Constants;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.JsonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.XUtilsImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 屏幕使用统计
 *
 */
@ContentView(R.layout.activity_used_statistics_new)
public class UsedStatisticsActivity extends BaseActivity {

    @ViewInject(R.id.tv_topBar_Title)
    private TextView tv_topBar_Title;
    @ViewInject(R.id.rl_toay)
    private RelativeLayout rl_toay;
    @ViewInject(R.id.rl_toay_rest)
    private RelativeLayout rl_toay_rest;
    @ViewInject(R.id.txt_today_rest)
    private TextView txt_today_rest;
    @ViewInject(R.id.txt_today_total)
    private TextView txt_today_total;
    @ViewInject(R.id.txt_seven_total)
    private TextView txt_seven_total;
    @ViewInject(R.id.txt_month_total)
    private TextView txt_month_total;
    @ViewInject(R.id.iv_today_app)
    private ImageView iv_today_app;
    @ViewInject(R.id.txt_app_name1)
    private TextView txt_app_name1;
    @ViewInject(R.id.txt_app_time1)
    private TextView txt_app_time1;
    @ViewInject(R.id.iv_seven_app)
    private ImageView iv_seven_app;
    @ViewInject(R.id.txt_app_name2)
    private TextView txt_app_name2;
    @ViewInject(R.id.txt_app_time2)
    private TextView txt_app_time2;
    @ViewInject(R.id.iv_month_app)
    private ImageView iv_month_app;
    @ViewInject(R.id.txt_app_name3)
    private TextView txt_app_name3;
    @ViewInject(R.id.txt_app_time3)
    private TextView txt_app_time3;
    /**
     * setHour appends its nine axis labels here.
     */
    @ViewInject(R.id.ll_time)
    private LinearLayout ll_time;
    /**
     * set7DayChart appends up to seven bar views here, one per day.
     */
    @ViewInject(R.id.ll_chart)
    private LinearLayout ll_chart;
    @ViewInject(R.id.v_line)
    private View v_line;
    String TAG = LogUtil.makeLogTag("UsedStatisticsActivity--");

    /**
     * Becomes true on the first onResume and is never reset, so later resumes skip the request.
     */
    boolean hasLoaded;
    /**
     * Null until onSuccess runs; onClick checks for null before reading it.
     */
    List<StatisticInfoBean.SubDataBean> popularAppList;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.used_count), View.GONE);
        setTopBarBackground(Color.TRANSPARENT);

        v_line.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rl_toay.setVisibility(View.VISIBLE);
        rl_toay_rest.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onResume() {
        // Loads only on the first resume, because setHour and set7DayChart append to ll_time and
        // ll_chart without clearing them. A second load would stack duplicate axis labels and
        // bars.
        if(!hasLoaded){
            getStatistics(true);
            hasLoaded = !hasLoaded;
        }
        super.onResume();
    }
    /**
     * Reads the user name, token and device id from SharedPreferences through SPUtils, with empty
     * strings as defaults. It builds eight query objects, each a flag plus start and end times
     * from DateUtils.getStartEndTime for 1, 7 or 30 days, and sends them as one JSON string.
     * isShowDialog is passed to ProgressSubscriber.
     */
    private void getStatistics(boolean isShowDialog) {
        String strUserName = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "userName", "");
        String strToken = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");

        StartEndTimeBean oneTime=DateUtils.getStartEndTime(1);
        StartEndTimeBean sevenTime=DateUtils.getStartEndTime(7);
        StartEndTimeBean thirtyTime=DateUtils.getStartEndTime(30);


        String strDid = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "manager_magnifier_did", "");

        JSONArray array=new JSONArray();
        // The day-time query covers the seven-day window, and its per-day entries feed the chart.
        JSONObject arrayJsonObject5=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_DAY_TIME,sevenTime.getStartTime(),sevenTime.getEndTime());
        // The three flag-6 queries run in 1, 7 and 30 day order. getSubDataList keeps one item per
        // matching entry that has data, and setTotalTime reads them from the end as the month,
        // seven-day and today totals, since a shorter range has data only if the longer ones do.
        JSONObject arrayJsonObject6=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_TOTAL_TIME,oneTime.getStartTime(),oneTime.getEndTime());
        JSONObject arrayJsonObject62=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_TOTAL_TIME,sevenTime.getStartTime(),sevenTime.getEndTime());
        JSONObject arrayJsonObject63=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_TOTAL_TIME,thirtyTime.getStartTime(),thirtyTime.getEndTime());
        // The popular-app queries also run in 1, 7 and 30 day order. getSubDataList keeps the
        // first item of each, so popularAppList holds at most three entries.
        JSONObject arrayJsonObject4=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_POPULAR_APP,oneTime.getStartTime(),oneTime.getEndTime());
        JSONObject arrayJsonObject42=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_POPULAR_APP,sevenTime.getStartTime(),sevenTime.getEndTime());
        JSONObject arrayJsonObject43=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_POPULAR_APP,thirtyTime.getStartTime(),thirtyTime.getEndTime());
        // Remaining time is asked for today only.
        JSONObject arrayJsonObject7=JsonUtils.getAppInfoPar(Constants.APPLIST_URL_FLAG_LEFT_TIME,oneTime.getStartTime(),oneTime.getEndTime());

        // The put order fixes the order of the queries inside the request string.
        array.put(arrayJsonObject5);
        array.put(arrayJsonObject6);
        array.put(arrayJsonObject62);
        array.put(arrayJsonObject63);
        array.put(arrayJsonObject4);
        array.put(arrayJsonObject42);
        array.put(arrayJsonObject43);
        array.put(arrayJsonObject7);

        String arrayString=array.toString();

        LogUtil.i(TAG,"username:"+strUserName+"   did:"+strDid+"array: "+arrayString);

        // The response is delivered to onNextListener below.
        appAction.getAppInfoList(new ProgressSubscriber<>(onNextListener, this, isShowDialog), strUserName, strToken, strDid, arrayString);
    }

    //接口返回数据
    private SubscriberOnNextListener onNextListener = new SubscriberOnNextListener<List<StatisticInfoBean>>() {
        // Pulls each flag's data out of the response, picks the chart scale from the busiest day,
        // and then renders the scale, chart, remaining time, totals and popular apps in that
        // order.
        @Override
        public void onSuccess(List<StatisticInfoBean> statisticInfoBeen) {

            // Takes the whole sub-data list of the first day-time entry, one item per day. The
            // total-time and popular-app lists keep only the first item of each matching entry.
            List<StatisticInfoBean.SubDataBean> flag5list =getSubDataByFlag(statisticInfoBeen,Constants.APPLIST_URL_FLAG_DAY_TIME);

            List<StatisticInfoBean.SubDataBean> flag7list =getSubDataByFlag(statisticInfoBeen,Constants.APPLIST_URL_FLAG_LEFT_TIME);


            List<StatisticInfoBean.SubDataBean> flag6list=getSubDataList(statisticInfoBeen,Constants.APPLIST_URL_FLAG_TOTAL_TIME);

            //找出每天最多用了多少小时
            List<Double> datas=new ArrayList<>();
            datas.clear();
            // Totals are in seconds, and dividing by 3600 gives hours: 9000 s becomes 2.5 h.
            for (int i = 0; i < flag5list.size(); i++) {
                if(!flag5list.isEmpty()){
                    double data=flag5list.get(i).getTotaltime();
                    data=data/3600;
                    datas.add(data);
                }
            }
            // With no day data, maxData stays 0, which selects the 4-hour scale.
            double maxData=0d;
            if(!datas.isEmpty()){
                maxData=Collections.max(datas);
            }

            // When the busiest day is at most 4 h, the scale tops out at 4 h in 0.5 h steps,
            // otherwise at 8 h in 1 h steps. A busiest day of 5.2 h gives the 8-hour scale.
            int hour=8;
            double hourStep=1;
            if(maxData<=4){
                hour=4;
                hourStep=0.5d;
            }
            setHour(hour,hourStep);

            // Stored in the field so that onClick can open the same entries the rows show.
            popularAppList = getSubDataList(statisticInfoBeen,Constants.APPLIST_URL_FLAG_POPULAR_APP);

            // The same hour value goes to both setHour and set7DayChart, so bar heights line up
            // with the axis labels.
            set7DayChart(get7List( flag5list),hour);
            setLeftTime(flag7list);
            setTotalTime(flag6list);
            setPopularApp(popularAppList);


        }

        @Override
        public void onError(NeoApiException e) {
            LogUtil.i(TAG, "contactsex:" + e.getMessage() + "    code:" + e.getResultCode());
            String msg = "";

            // A negative result code carries a message that is shown as is. Any other code shows
            // the generic loading_error string.
            if (e.getResultCode() < 0) {
                msg = e.getMessage();
            } else {
                msg = getResources().getString(R.string.loading_error);
            }
            ToastUtil.showToast(msg);
        }
    };

    //纵轴时间刻度
    private void setHour(int hour, double value) {
        // Nine labels run from the top value down to zero. With hour 4 and step 0.5 they read 4.0,
        // 3.5, … 0.0 followed by the R.string.h suffix, because String.valueOf on a double always
        // prints a decimal part.
        LayoutInflater inflater=LayoutInflater.from(ToastUtil.mContext);
        for(int i=0;i<9;i++){

            View view=inflater.inflate(R.layout.used_time_chart_time,null);
            TextView tv_time=(TextView) view.findViewById(R.id.tv_time);
            // Each label row has a fixed height of 20dp.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(UsedStatisticsActivity.this,20));
            view.setLayoutParams(lp);


            String time= String.valueOf(hour-i*value)+getString(R.string.h);

            tv_time.setText(time);

            ll_time.addView(view);
        }
    }

    //补充符合7天所需数据
    private List<StatisticInfoBean.SubDataBean> get7List(List<StatisticInfoBean.SubDataBean> sevenBeanList) {


        // A list of exactly seven entries is kept in server order without matching dates. An empty
        // list stays empty, so the chart then draws no bars.
        if(sevenBeanList.size()==7|| (sevenBeanList.isEmpty())){
            return sevenBeanList;
        }

        List<StatisticInfoBean.SubDataBean> list_7=new ArrayList<>();
        list_7.clear();

        // Rebuilds the list in the order day 7 down to day 1, as DateUtils.getDayInSeconds numbers
        // the days, so the result always has seven entries.
        for (int day = 7; day > 0; day--) {
            long dayTime=DateUtils.getDayInSeconds(day);
            boolean found=false;
            for (StatisticInfoBean.SubDataBean sub5 : sevenBeanList) {
                // A day matches only when its timestamp equals DateUtils.getDayInSeconds exactly.
                // An unmatched day gets a zero-total placeholder, so one day of data becomes seven
                // bars, six of them of height 0.
                if(dayTime==sub5.getTimestamp()){
                    found=true;
                    list_7.add(sub5);
                    break;
                }
            }
            if(!found){
                // The placeholder sets only the timestamp and a zero total.
                StatisticInfoBean.SubDataBean subDataBean=new StatisticInfoBean.SubDataBean();
                subDataBean.setTimestamp(dayTime);
                subDataBean.setTotaltime(0);
                list_7.add(subDataBean);
            }

        }


        return list_7;
    }

    //7天的统计图表
    private void set7DayChart( List<StatisticInfoBean.SubDataBean> sevenBeanList,int hour) {



        // Draws one bar per list entry, up to seven, each labelled with its date.
        LayoutInflater inflater=LayoutInflater.from(ToastUtil.mContext);
        for(int i=0;i<7;i++){
            View view=inflater.inflate(R.layout.used_time_chart_value,null);
            ImageView iv_chart=(ImageView) view.findViewById(R.id.iv_chart);

            TextView tv_time=(TextView) view.findViewById(R.id.tv_time);

            ImageView iv_line=(ImageView)view.findViewById(R.id.iv_line);

            // A weight of 1 gives each bar an equal share of ll_chart's width.
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,1);
            view.setLayoutParams(lp);


            // Stops at the list's end, so the view inflated for a missing day is never added, and
            // an empty list draws nothing.
            if(!(i<sevenBeanList.size())){
                break;
            }
            StatisticInfoBean.SubDataBean subDataBean=sevenBeanList.get(i);

            // Timestamps and totals are in seconds and are multiplied by 1000 for the
            // millisecond-based DateUtils formatters.
            String time=DateUtils.formatStamp(subDataBean.getTimestamp()*1000);
            LogUtil.i(TAG,"   getTotaltime:"+subDataBean.getTotaltime()+"   总时间:"+(hour*3600));
            LogUtil.i(TAG,"   Totaltime:"+DateUtils.formatTime(subDataBean.getTotaltime()*1000));


            //柱高 = 使用时间/纵轴总时间 * 160dp
            int height=(int)(CommonUtils.dip2px(UsedStatisticsActivity.this,160)*((subDataBean.getTotaltime()*1d)/(hour*60*60)));
            LogUtil.i(TAG,"   height:"+height);
            //根据高度改变图片

            ViewGroup.LayoutParams vl=iv_chart.getLayoutParams();
            // The 1d factor forces floating-point division. Without it, integer division would
            // make every day shorter than the full scale 0 px tall. With hour 8 the scale is 28800
            // s, so a 7200 s day gets a quarter of 160dp, truncated to whole pixels.
            vl.height=height;
            iv_chart.setLayoutParams(vl);

            tv_time.setText(time);
            ll_chart.addView(view);
        }
    }

    //屏幕剩余时间
    private void setLeftTime(List<StatisticInfoBean.SubDataBean> subData7) {




        // Only the first entry is read. Its left time and its update timestamp decide what is
        // shown.
        long curleftTime=0;
        long time =0;
        if(!(subData7==null||subData7.size()<1)) {
            curleftTime = subData7.get(0).getLefttime();
            time = subData7.get(0).getUpdatetimestamp();
        }
        // The value is shown only if it was updated today and is not negative, otherwise -1 is
        // used. For a null or empty list time stays 0, so the outcome rests on what
        // DateUtils.isToday returns for 0.
        if(!(DateUtils.isToday(time)&&curleftTime>=0)){
            curleftTime=-1;
        }
        // A -1 value becomes -1000 ms, and DateUtils.formatTime decides how that reads.
        txt_today_rest.setText(NeoApplication.getInstance().context().getString(R.string.app_item_about) + " " + DateUtils.formatTime(curleftTime * 1000));
    }

    private void setTotalTime(List<StatisticInfoBean.SubDataBean> list) {
        // Counted from the end as setPopularApp does; any missing position shows a total of zero.
        long todayTotal=(list==null||list.size()<3)?0:list.get(list.size()-3).getTotaltime();
        long sevenDayTotal=(list==null||list.size()<2)?0:list.get(list.size()-2).getTotaltime();
        long monthTotal=(list==null||list.size()<1)?0:list.get(list.size()-1).getTotaltime();

        // With a two-item list, today shows 0, the seven-day total comes from index 0 and the
        // month total from index 1.
        txt_today_total.setText(DateUtils.formatTime(todayTotal * 1000));
        txt_seven_total.setText(DateUtils.formatTime(sevenDayTotal * 1000));
        txt_month_total.setText(DateUtils.formatTime(monthTotal * 1000));


    }

    //使用最多的
    private void setPopularApp(List<StatisticInfoBean.SubDataBean> list) {
        // Fills the rows from the bottom up: one entry fills the third row, two fill the second
        // and third, and three fill all rows. No other size fills any row, and rows left without
        // an entry keep their current content. list must not be null; getSubDataList never returns
        // null.
        StatisticInfoBean.SubDataBean subDataBean1=null;
        StatisticInfoBean.SubDataBean subDataBean2=null;
        StatisticInfoBean.SubDataBean subDataBean3=null;
        if(!list.isEmpty()&&list.size()==1){
            subDataBean3=list.get(0);
        }
        if(!list.isEmpty()&&list.size()==2){
            subDataBean2=list.get(0);
            subDataBean3=list.get(1);
        }
        if(!list.isEmpty()&&list.size()==3){
            subDataBean1=list.get(0);
            subDataBean2=list.get(1);
            subDataBean3=list.get(2);
        }


        // Each row loads the app icon from its URL through XUtilsImageUtils, with icon_default as
        // the fallback drawable.
        if(subDataBean1!=null){
            txt_app_name1.setText(subDataBean1.getAppname());
            txt_app_time1.setText(NeoApplication.getInstance().context().getString(R.string.app_item_about) + " " + DateUtils.formatTime(subDataBean1.getTotaltime()*1000));
            XUtilsImageUtils.displayImage(iv_today_app,subDataBean1.getUrl(),R.drawable.icon_default,false);
        }
        if(subDataBean2!=null){
            txt_app_name2.setText(subDataBean2.getAppname());
            txt_app_time2.setText(NeoApplication.getInstance().context().getString(R.string.app_item_about) + " " + DateUtils.formatTime(subDataBean2.getTotaltime()*1000));
            XUtilsImageUtils.displayImage(iv_seven_app,subDataBean2.getUrl(),R.drawable.icon_default,false);
        }
        if(subDataBean3!=null){
            txt_app_name3.setText(subDataBean3.getAppname());
            txt_app_time3.setText(NeoApplication.getInstance().context().getString(R.string.app_item_about) + " " + DateUtils.formatTime(subDataBean3.getTotaltime()*1000));
            XUtilsImageUtils.displayImage(iv_month_app,subDataBean3.getUrl(),R.drawable.icon_default,false);
        }

    }



    /**
     * xUtils binds clicks on the three popular-app rows to this method.
     */
    @Event({R.id.rl_apply_time1,R.id.rl_apply_time2,R.id.rl_apply_time3})
    private void onClick(View view) {
        Intent intent;
        StatisticInfoBean.SubDataBean subDataBean=null;
        switch (view.getId()){
            case R.id.rl_apply_time1:
                // Each row opens InAllTimeActivity with the entry that setPopularApp shows in it, counted
                // from the list's end as the slots fill; a row left empty makes the click do nothing.
                if(!(popularAppList==null||popularAppList.size()<3)){
                    subDataBean=popularAppList.get(popularAppList.size()-3);
                }
                if(subDataBean==null){
                    return;
                }
                intent = new Intent(this, InAllTimeActivity.class);
                // The whole entry is passed under the key "appName". Intent.putExtra accepts an
                // object only if it is Serializable or Parcelable, so SubDataBean must stay one of
                // them.
                intent.putExtra("appName",subDataBean);
                startActivity(intent);
                break;
            case R.id.rl_apply_time2:
                if(!(popularAppList==null||popularAppList.size()<2)){
                    subDataBean=popularAppList.get(popularAppList.size()-2);
                }
                if(subDataBean==null){
                    return;
                }
                intent = new Intent(this, InAllTimeActivity.class);
                intent.putExtra("appName",subDataBean);
                startActivity(intent);
                break;
            case R.id.rl_apply_time3:
                if(!(popularAppList==null||popularAppList.size()<1)){
                    subDataBean=popularAppList.get(popularAppList.size()-1);
                }
                if(subDataBean==null){
                    return;
                }
                intent = new Intent(this, InAllTimeActivity.class);
                intent.putExtra("appName",subDataBean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the sub-data list of the first response entry with the given flag, and ignores later
     * entries with the same flag. It returns a new empty list when data is null or empty or
     * nothing matches.
     */
    private List<StatisticInfoBean.SubDataBean> getSubDataByFlag(List<StatisticInfoBean> data ,int flag){
        List<StatisticInfoBean.SubDataBean> subData =new ArrayList<>();
        if(data==null||data.isEmpty()){
            return subData;
        }
        for (int i = 0; i < data.size(); i++) {
            if(flag==data.get(i).getFlag()){
                subData =data.get(i).getSubData();
                break;
            }
        }
        return subData;
    }

    /**
     * Collects the first sub-data item of each entry with the flag, in response order. Entries
     * with null or empty sub-data add nothing: if today's total-time entry is empty, the result
     * holds two items, for 7 and 30 days. This is why callers index from the end.
     */
    private List<StatisticInfoBean.SubDataBean> getSubDataList( List<StatisticInfoBean> data ,int flag){
        List<StatisticInfoBean.SubDataBean> subData =new ArrayList<>();
        if(data==null||data.isEmpty()){
            return subData;
        }
        for (int i = 0; i < data.size(); i++) {
            if(flag==data.get(i).getFlag()){
                if(data.get(i).getSubData()!=null&&data.get(i).getSubData().size()>0)
                    subData.add(data.get(i).getSubData().get(0));
            }
        }
        return subData;
    }

}
