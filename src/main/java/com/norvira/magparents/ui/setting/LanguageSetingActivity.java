/*
 * Lets the user pick the app language from three rows and applies it on save. Codes are 0 Chinese,
 * 1 Korean and 2 English, and the current choice is held in select. initView seeds select from the
 * stored "multi_language" value or, when none is stored, from the device language. Each row click
 * moves the checkmark and updates select. Saving stores select, sets the locale and restarts the
 * main screen in a fresh task. setItemTitle sets the bar and row titles and hides the second row.
 */
package com.norvira.magparents.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.SPUtils;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 切换语言
 */
@ContentView(R.layout.activity_language_seting)
public class LanguageSetingActivity extends BaseActivity {

    @ViewInject(R.id.txt_editor)
    private TextView txt_editor;
    @ViewInject(R.id.check_simple)
    private ImageView simple;

    @ViewInject(R.id.check_complex)
    private ImageView complex;

    @ViewInject(R.id.check_English)
    private ImageView english;

    @ViewInject(R.id.txt_title_1)
    private TextView txt_title_1;

    @ViewInject(R.id.txt_title_2)
    private TextView txt_title_2;

    @ViewInject(R.id.txt_title_3)
    private TextView txt_title_3;
    @ViewInject(R.id.rl_complex)
    private RelativeLayout rl_complex;

    /**
     * Code of the current choice. It starts at 0, so a device language other than zh, ko or en
     * leaves it at 0 with no checkmark shown.
     */
    int select = 0;

    @Override
    protected void initView() {
        /**
         * 中文-0，韩文-1，英文-2
         */
        int selected = (int) SPUtils.getParam(this, "multi_language", -1);
        if (selected < 0) {
            // Matches on the bare language code; only zh, ko and en are recognised.
            String language = DeviceUtil.getLonguage(getResources());
            switch (language) {
                case "zh":
                    simple.setImageResource(R.drawable.checkmark);
                    break;
                case "ko":
                    complex.setImageResource(R.drawable.checkmark);
                    select = 1;
                    break;
                case "en":
                    english.setImageResource(R.drawable.checkmark);
                    select = 2;
                    break;
                default:
                    break;
            }
        } else {
            switch (selected) {
                case 0:
                    simple.setImageResource(R.drawable.checkmark);
                    break;
                case 1:
                    complex.setImageResource(R.drawable.checkmark);
                    break;
                case 2:
                    english.setImageResource(R.drawable.checkmark);
                    break;
                default:
                    break;
            }
            // A stored value outside 0..2 is kept in select as it is and shows no checkmark.
            // Saving would write it back unchanged without changing the locale.
            select = selected;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setItemTitle();
    }

    private void setItemTitle() {
        setTopBar(View.VISIBLE, getString(R.string.multi_lg), View.VISIBLE);
        txt_editor.setText(R.string.save);
        txt_title_1.setText(R.string.simple_cn);
        txt_title_2.setText(R.string.complex_cn);
        // With rl_complex gone, select value 1 can only come from a stored value or a Korean
        // device language.
        rl_complex.setVisibility(View.GONE);
        txt_title_3.setText(R.string.english);
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.rl_simple, R.id.rl_complex, R.id.rl_english, R.id.txt_editor})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_simple:
                // 简体中文
                simple.setImageResource(R.drawable.checkmark);
                // Each row click sets its own checkmark and hides the other two marks, so exactly
                // one mark is visible after any click.
                complex.setVisibility(View.GONE);
                english.setVisibility(View.GONE);
                simple.setVisibility(View.VISIBLE);
                select = 0;
                break;
            case R.id.rl_complex:
                // 繁体中文
                complex.setImageResource(R.drawable.checkmark);
                simple.setVisibility(View.GONE);
                english.setVisibility(View.GONE);
                complex.setVisibility(View.VISIBLE);
                select = 1;
                break;
            case R.id.rl_english:
                // 英文
                english.setImageResource(R.drawable.checkmark);
                simple.setVisibility(View.GONE);
                complex.setVisibility(View.GONE);
                english.setVisibility(View.VISIBLE);
                select = 2;
                break;
            case R.id.txt_editor:
                // The value is stored before the locale change so the next initView finds the
                // choice. A select outside 0..2 skips setDeviceLanguage.
                SPUtils.setParam(this,"multi_language",select);
                switch (select) {
                    case 0:
                        DeviceUtil.setDeviceLanguage(this, Locale.CHINESE);
                        break;
                    case 1:
                        DeviceUtil.setDeviceLanguage(this, Locale.KOREA);
                        break;
                    case 2:
                        DeviceUtil.setDeviceLanguage(this, Locale.ENGLISH);
                        break;
                }
                Intent intent = new Intent(this, NorviraMainActivity.class);
                // CLEAR_TASK with NEW_TASK drops every activity in the task and starts the main
                // screen alone, so no screen built with the old language is returned to.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }
}
