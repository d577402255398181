/*
 * Fetches the signed-in user's system messages from the server when the screen is created and
 * shows them in a list. onCreate reads the stored user name and token and passes them, with the
 * device id, to appAction.getFetchMessage, wrapping fetchMessageListener in a ProgressSubscriber.
 * A non-null result goes to setListView, which either fills the adapter built in initView or
 * switches the screen to its no-message state. Errors are logged and shown as a toast.
 * getInfoListData and addTestData work on a JSON array kept in preferences under "system_message"
 * and do not touch the list.
 */
package com.norvira.magparents.ui.my;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.SystemInfoAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.SystemMessageBean;
import com.norvira.magparents.bean.result.SystemMsgBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;

import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_system_info)
public class SystemInfoActivity extends BaseActivity {
    @ViewInject(R.id.lv_system_info)
    ListView lv_system_info;//系统信息列表
    @ViewInject(R.id.ll_loginInformation)
    protected LinearLayout ll_loginInformation;
    /**
     * Created in initView; the non-empty path of setListView relies on it already existing.
     */
    private SystemInfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values fall back to an empty string when nothing is stored, and are sent as they
        // are.
        String userName = (String) SPUtils.getParam(this, "userName", "");
        String token = (String) SPUtils.getParam(this, "token", "");
        appAction.getFetchMessage(new ProgressSubscriber<List<SystemMsgBean>>(fetchMessageListener, this),
                userName, token, DeviceUtil.getDeviceId(this));
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, resources.getString(R.string.main_tab_name_message), View.GONE);
        adapter = new SystemInfoAdapter(this);
        lv_system_info.setAdapter(adapter);
    }

    /**
     * 显示系统信息列表
     *
     */
    private void setListView(List<SystemMsgBean> info) {
        //当列表的长度为0的时候显示没有内容
        if (info.size() == 0) {
            // An empty list switches the screen to its empty state: a background image, 17-unit
            // text and the without_message text passed to the inherited setView. The adapter is
            // refreshed but keeps whatever it already held.
            ll_loginInformation.setBackgroundResource(R.drawable.massage_bg);
            tv_infor.setTextSize(17);
            setView(View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, getString(R.string.without_message), View.VISIBLE, "");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        // The whole list is handed to the adapter at once, then notifyDataSetChanged redraws the
        // ListView.
        adapter.add(info);
        adapter.notifyDataSetChanged();
    }


    private SubscriberOnNextListener fetchMessageListener = new SubscriberOnNextListener<List<SystemMsgBean>>() {

        @Override
        public void onSuccess(List<SystemMsgBean> systemMsgBeen) {
            LogUtil.i("fetchMessage--INFO", "qr_reult--:");
            // A null result is ignored and leaves the list as it was; an empty list is still
            // passed on so the empty state can show.
            if(systemMsgBeen!=null){
                LogUtil.i("fetchMessage--INFO", "qr_reult--:" + systemMsgBeen.toString());
                setListView(systemMsgBeen);
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            // The server's message is both logged with its result code and shown to the user as a
            // toast.
            LogUtil.i("INFO", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            ToastUtil.showToast(ex.getMessage());
        }
    };

    @Override
    protected void initData() {
    }


    /**
     * 获取数据组
     */
    private JSONArray getInfoListData() {
        JSONArray messageArray = null;
        // The default is the literal text "null", which marks that nothing was stored and yields
        // an empty array. A stored string that fails to parse is printed and the method returns
        // null.
        String messageList = (String) SPUtils.getParam(context, "system_message", "null");
        if (messageList.equals("null")) {
            messageArray = new JSONArray();
        } else {
            try {
                messageArray = new JSONArray(
                        messageList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return messageArray;
    }

    /**
     * 造数据
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void addTestData() {

        Gson gson = new Gson();
        JSONArray array = getInfoListData();

        // JSONArray.remove exists only from API 19, hence the KitKat annotation. Removing index 0
        // until the length is zero empties the array, so the stored list is replaced by the single
        // message built below.
        if (array.length() >= 1) {
            while (array.length() >= 1) {
                array.remove(0);
            }
        }

        SystemMessageBean bean = new SystemMessageBean();
        // Date.getTime is in milliseconds; dividing by 1000 stores whole seconds, e.g. 1,500,999
        // ms becomes 1500.
        bean.setTime(new Date().getTime() / 1000);
        bean.setType(1);

        SystemMessageBean.DataBean dataBean = new SystemMessageBean.DataBean();
        dataBean.setContent("");
        dataBean.setJump_url("www.baidu.com");
        dataBean.setPic_url(getString(R.string.img_url));
        bean.setData(dataBean);

        String beanJson = gson.toJson(bean);

        try {
            // Gson output is parsed back into a JSONObject so it can be appended to the org.json
            // array, which is then written back to preferences as a string.
            array.put(new JSONObject(beanJson));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SPUtils.setParam(context, "system_message", array.toString());
    }


}
