/*
 * Sets the chat notification quiet-hours mode: 0 quiet all day, 1 quiet overnight, 2 no quiet
 * hours. initView shows the mode stored under "SETTING_NOTICE" (default 2) and copies it into
 * flag. Row clicks move the checkmark and change flag. Saving stores flag, hands it to
 * setNoDisturb to call RongIM, and closes the screen. NoticeSettingActivity reads the same key to
 * label its quiet-hours row.
 */
package com.norvira.magparents.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_no_disturb)
public class NoDisturbActivity extends BaseActivity {

    @ViewInject(R.id.txt_editor)
    private TextView txt_editor;
    /**
     * The check_* views map in order to modes 0, 1 and 2: open, time limit and close.
     */
    @ViewInject(R.id.check_simple)
    private ImageView open;

    @ViewInject(R.id.check_complex)
    private ImageView open_night;

    @ViewInject(R.id.check_English)
    private ImageView close;

    @ViewInject(R.id.txt_title_1)
    private TextView txt_title_1;

    @ViewInject(R.id.txt_title_2)
    private TextView txt_title_2;

    @ViewInject(R.id.txt_title_3)
    private TextView txt_title_3;

    /**
     * Mode chosen on screen; it is written to preferences only when save is tapped.
     */
    private int flag;

    @Override
    protected void initView() {
        int selected = (int) SPUtils.getParam(this, "SETTING_NOTICE", 2);
        // An unknown stored value shows no checkmark but is still kept in flag.
        switch (selected) {
            case 0:
                open.setImageResource(R.drawable.checkmark);
                break;
            case 1:
                open_night.setImageResource(R.drawable.checkmark);
                break;
            case 2:
                close.setImageResource(R.drawable.checkmark);
                break;
        }
        flag = selected;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setItemTitle();
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.txt_editor, R.id.rl_simple, R.id.rl_complex, R.id.rl_english})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_editor:
                // The preference is written before the RongIM call, and the screen finishes
                // without waiting because both callbacks are empty. The stored mode stays as saved
                // even if the call fails.
                SPUtils.setParam(this, "SETTING_NOTICE", flag);
                setNoDisturb(flag);
                finish();
                break;
            case R.id.rl_simple:
                // 开启
                open.setImageResource(R.drawable.checkmark);
                // Each row shows its own mark and hides the other two, so one mark remains
                // visible.
                open.setVisibility(View.VISIBLE);
                open_night.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                flag = 0;
                break;
            case R.id.rl_complex:
                // 时间限制
                open_night.setImageResource(R.drawable.checkmark);
                open_night.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                flag = 1;
                break;
            case R.id.rl_english:
                // 关闭
                close.setImageResource(R.drawable.checkmark);
                close.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
                open_night.setVisibility(View.GONE);
                flag = 2;
                break;
        }
    }


    private void setNoDisturb(int mode) {


        // A mode outside 0..2 makes no RongIM call.
        switch (mode) {
            case 0:
                // 开启
                RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
            case 1:
                // 时间限制
                RongIM.getInstance().setNotificationQuietHours("22:00:00", 479, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
            case 2:
                // 关闭
                RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
                break;
        }
    }


    private void setItemTitle() {
        setTopBar(View.VISIBLE, getString(R.string.no_disturb), View.VISIBLE);
        txt_editor.setText(R.string.save);
        txt_title_1.setText(R.string.open);
        txt_title_2.setText(R.string.time_limit);
        txt_title_3.setText(R.string.close);
    }
}
