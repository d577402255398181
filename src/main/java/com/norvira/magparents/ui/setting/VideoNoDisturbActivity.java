/*
 * Lets the user pick one of three video no-disturb settings, stored as an int under
 * "SETTING_VIDEO". Tapping the rl_simple, rl_complex or rl_english row selects 0, 1 or 2, shown
 * with the open, open_night or close check image. initView marks the stored value, defaulting to
 * 2, and copies it into flag. Row taps change only flag and the check marks. The save button
 * (txt_editor) writes flag and finishes, so leaving any other way keeps the old setting.
 */
package com.norvira.magparents.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.SPUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_video_no_disturb)
public class VideoNoDisturbActivity extends BaseActivity {

    @ViewInject(R.id.txt_editor)
    private TextView txt_editor;
    @ViewInject(R.id.txt_title_1)
    private TextView txt_title_1;
    @ViewInject(R.id.txt_title_2)
    private TextView txt_title_2;
    @ViewInject(R.id.txt_title_3)
    private TextView txt_title_3;
    @ViewInject(R.id.check_English)
    private ImageView close;
    @ViewInject(R.id.check_simple)
    private ImageView open;
    @ViewInject(R.id.check_complex)
    private ImageView open_night;

    /**
     * Pending choice in the same 0/1/2 encoding as the stored preference. It is written only when
     * save is pressed.
     */
    private int flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setItemTitle();

    }

    @Override
    protected void initView() {
        // Defaults to 2, the close option, when nothing has been saved yet.
        int videoflag = (int) SPUtils.getParam(this, "SETTING_VIDEO", 2);
        // keep the stored choice if the user saves without picking another one
        flag = videoflag;
        // Only the matching check image is set. A stored value outside 0–2 leaves all three
        // unchanged.
        switch (videoflag){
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
    }

    private void setItemTitle() {
        setTopBar(View.VISIBLE, getString(R.string.video_no_disturb), View.VISIBLE);
        txt_editor.setText(R.string.save);
        txt_title_1.setText(R.string.open);
        txt_title_2.setText(R.string.time_limit);
        txt_title_3.setText(R.string.close);
    }

    @Event(value = {R.id.txt_editor, R.id.rl_english, R.id.rl_complex, R.id.rl_simple})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_english:
                // Each row shows its own mark and hides the other two, so exactly one mark is
                // visible after any tap.
                close.setImageResource(R.drawable.checkmark);
                close.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
                open_night.setVisibility(View.GONE);
                flag = 2;
                break;
            case R.id.rl_complex:
                open_night.setImageResource(R.drawable.checkmark);
                open_night.setVisibility(View.VISIBLE);
                open.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                flag = 1;
                break;
            case R.id.rl_simple:
                open.setImageResource(R.drawable.checkmark);
                open.setVisibility(View.VISIBLE);
                open_night.setVisibility(View.GONE);
                close.setVisibility(View.GONE);
                flag = 0;
                break;
            case R.id.txt_editor:
                // Saving persists the pending flag and closes the screen; this is the only place
                // the setting is written.
                SPUtils.setParam(VideoNoDisturbActivity.this, "SETTING_VIDEO", flag);
                finish();
                break;
        }
    }

    @Override
    protected void initData() {

    }

}
