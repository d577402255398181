/*
 * Shows and edits the video-call settings kept in SharedPreferences through SPUtils. onResume
 * reads SETTING_VIDEO to label the current state and registers the SMS-reply toggle listener.
 * initView seeds a default SMS reply list and sets the toggle from SETTING_OPEN_MSM. Clicks open
 * the no-disturb screen or the SMS reply screen. The keys sms_first_open, content_json,
 * SMS_CONTENT and SETTING_OPEN_MSM are shared with other screens through the same preferences.
 */
package com.norvira.magparents.ui.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.MSMContentBean;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.widget.MyToggleButton;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_setting)
public class VideoSettingActivity extends BaseActivity {

    @ViewInject(R.id.txt_state)
    private TextView txt_state;
    @ViewInject(R.id.toggle_msm_back)
    private MyToggleButton toggle_msm_back;
    @ViewInject(R.id.rl_msm_back)
    private RelativeLayout rl_msm_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // The listener is registered again on every resume; it holds no state of its own and only
        // writes preferences and row clickability.
        setListener();
        //视频通话使用状态
        int videoState = (int) SPUtils.getParam(this, "SETTING_VIDEO", 2);
        // SETTING_VIDEO is 0 for open, 1 for time limit and 2 for closed, with 2 used when unset;
        // any other value leaves txt_state unchanged. Read on every resume so a
        // choice saved in VideoNoDisturbActivity shows on return.
        switch (videoState) {
            case 0:
                txt_state.setText(R.string.open);
                break;
            case 1:
                txt_state.setText(R.string.time_limit_title);
                break;
            case 2:
                txt_state.setText(R.string.close);
                break;
        }
        super.onResume();
    }


    private void setListener() {
        toggle_msm_back.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                // The choice is saved before the row is updated, so initView can restore the
                // switch from SETTING_OPEN_MSM the next time the screen is built.
                SPUtils.setParam(VideoSettingActivity.this, "SETTING_OPEN_MSM", on);
                if (on) {
                    //open
                    rl_msm_back.setClickable(true);
                    // The first time replies are switched on, sms_first_open is cleared. After
                    // that, initView never reseeds the default list, even if content_json is later
                    // empty.
                    boolean sms_first_open = (boolean) SPUtils.getParam(VideoSettingActivity.this, "sms_first_open", true);
                    if (sms_first_open) {
                        SPUtils.setParam(VideoSettingActivity.this, "sms_first_open", false);
                    }
                } else {
                    //close
                    rl_msm_back.setClickable(false);
                }
            }
        });
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.video_set), View.GONE);

        // Defaults are written only while the first-open flag is still true and no list is saved,
        // so a list the user edited is never overwritten.
        boolean sms_first_open = (boolean) SPUtils.getParam(this, "sms_first_open", true);
        String content_json = (String) SPUtils.getParam(VideoSettingActivity.this, "content_json", "");
        if (sms_first_open && TextUtils.isEmpty(content_json)) {
            List<MSMContentBean> msmContentBeanList = new ArrayList<>();
            // The first entry is created as the selected one (true) and the second as unselected.
            // SMS_CONTENT is set to the selected entry's text so that both keys agree.
            MSMContentBean laterReply = new MSMContentBean(getString(R.string.callBack_later), true);
            msmContentBeanList.add(laterReply);
            MSMContentBean inconvenientReply = new MSMContentBean(getString(R.string.inconvenient), false);
            msmContentBeanList.add(inconvenientReply);
            SPUtils.setParam(VideoSettingActivity.this, "SMS_CONTENT", laterReply.getMsmContent());
            // The whole list is stored as one Gson JSON string under content_json.
            SPUtils.setParam(VideoSettingActivity.this, "content_json", new Gson().toJson(msmContentBeanList));
        }

        boolean open_msm = (boolean) SPUtils.getParam(this, "SETTING_OPEN_MSM", false);
        // Only the off branch disables the SMS reply row here, so it can't be opened while replies
        // are off.
        if (open_msm) {
            toggle_msm_back.toggleOn();
        } else {
            toggle_msm_back.toggleOff();
            rl_msm_back.setClickable(false);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * xUtils binds clicks on both ids to this method, and the switch picks the target screen by
     * view id.
     */
    @Event(value = {R.id.btn_video_disturb, R.id.rl_msm_back})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_video_disturb:
                CommonUtils.startActivity(VideoSettingActivity.this, VideoNoDisturbActivity.class);
                break;
            case R.id.rl_msm_back:
                CommonUtils.startActivity(VideoSettingActivity.this, SMSReplyActivity.class);
                break;
        }
    }
}
