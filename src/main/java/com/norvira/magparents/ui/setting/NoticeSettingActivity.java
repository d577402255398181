/*
 * Shows notification switches and the current quiet-hours mode. initView restores three toggles
 * from preferences. onResume attaches listeners that write each toggle's state straight to
 * preferences, with no save step. It also relabels the quiet-hours row from "SETTING_NOTICE",
 * which NoDisturbActivity sets. The "notice_type" extra (default 1) hides the notice-show row when
 * it is 0.
 */
package com.norvira.magparents.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.widget.MyToggleButton;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_notice_setting)
public class NoticeSettingActivity extends BaseActivity {

    @ViewInject(R.id.toggle_notice)
    private MyToggleButton toggle_notice;

    @ViewInject(R.id.toggle_voice)
    private MyToggleButton toggle_voice;

    @ViewInject(R.id.toggle_sharking)
    private MyToggleButton toggle_sharking;

    @ViewInject(R.id.txt_state)
    private TextView txt_state;

    @ViewInject(R.id.txt_notice_show)
    private TextView txt_notice_show;

    @ViewInject(R.id.rl_notice_show)
    private RelativeLayout rl_notice_show;

    /**
     * Set from "notice_type" in onCreate; only the value 0 hides rows.
     */
    private int type;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.notice), View.GONE);
        showOrHide();

        // Each toggle starts from its stored value. The defaults are true for isAcceptContent and
        // isOpenVoice and false for isOpenSharking.
        Boolean isAcceptContent = (Boolean) SPUtils.getParam(this, "isAcceptContent", true);
        if (isAcceptContent) {
            toggle_notice.toggleOn();
        } else {
            toggle_notice.toggleOff();
        }
        Boolean isOpenVoice = (Boolean) SPUtils.getParam(this, "isOpenVoice", true);
        if (isOpenVoice) {
            toggle_voice.toggleOn();
        } else {
            toggle_voice.toggleOff();
        }
        Boolean isOpenSharking = (Boolean) SPUtils.getParam(this, "isOpenSharking", false);
        if (isOpenSharking) {
            toggle_sharking.toggleOn();
        } else {
            toggle_sharking.toggleOff();
        }

    }


    private void showOrHide() {
        if (type != 0) {
            txt_notice_show.setVisibility(View.VISIBLE);
            rl_notice_show.setVisibility(View.VISIBLE);
        } else {
            txt_notice_show.setVisibility(View.GONE);
            rl_notice_show.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SystemSettingActivity passes its own type here. A missing extra defaults to 1 and keeps
        // the notice-show row visible.
        type = getIntent().getIntExtra("notice_type", 1);
    }

    @Override
    protected void initData() {

    }

    @Event(R.id.btn_disturb)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_disturb:
                // The mode is chosen on its own screen. Coming back here runs onResume, which
                // refreshes txt_state.
                CommonUtils.startActivity(this, NoDisturbActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Listeners are attached here, after initView has set the toggles from stored values, and
        // attached again on every resume.
        setListener();
        // Shows the quiet-hours mode set in NoDisturbActivity; read on every resume so a
        // choice saved there shows on return; an unknown value leaves the label as it was.
        int noDisturbMode = (int) SPUtils.getParam(this, "SETTING_NOTICE", 2);

        switch (noDisturbMode) {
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
        toggle_notice.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean state) {
                // Each change is stored at once under the key initView reads, so the next visit
                // starts from it.
                SPUtils.setParam(NoticeSettingActivity.this, "isAcceptContent", state);
            }
        });
        toggle_voice.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean state) {
                SPUtils.setParam(NoticeSettingActivity.this, "isOpenVoice", state);
            }
        });
        toggle_sharking.setOnToggleChanged(new MyToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean state) {
                SPUtils.setParam(NoticeSettingActivity.this, "isOpenSharking", state);
            }
        });
    }
}
