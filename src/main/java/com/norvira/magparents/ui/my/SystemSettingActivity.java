/*
 * Shows the settings menu and sends each row's click to its own screen. The int extra "type" is
 * read in onCreate. Type 0 hides the language row and any other value shows it. The same value is
 * forwarded to the notice screen as "notice_type". The cache row opens a bottom popup instead of a
 * new screen.
 */
package com.norvira.magparents.ui.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.ui.setting.AboutUsActivity;
import com.norvira.magparents.ui.setting.LanguageSetingActivity;
import com.norvira.magparents.ui.setting.NoticeSettingActivity;
import com.norvira.magparents.ui.setting.UserFeedBackActivity;
import com.norvira.magparents.ui.setting.VideoSettingActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.widget.BottomPopupOption;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_setting)
public class SystemSettingActivity extends BaseActivity {

    /**
     * Defaults to 1 when the extra is absent; in this class it is only compared against 0.
     */
    private int type;

    /**
     * Built once in initView and reused for every cache click, so its texts, colours, sizes and
     * listener are set again on each click.
     */
    private BottomPopupOption bottomPopupOption;

    @ViewInject(R.id.language_set)
    private RelativeLayout language_set;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.setting), View.GONE);
        showOrHide();
        bottomPopupOption = new BottomPopupOption(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives 1, which keeps the language row visible.
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void initData() {
    }

    private void showOrHide() {
        if (type != 0) {
            language_set.setVisibility(View.VISIBLE);

        } else {
            language_set.setVisibility(View.GONE);
        }
    }

    @Event({R.id.about_us, R.id.notice_set, R.id.video_set, R.id.cache_set, R.id.feed_back_set, R.id.language_set})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_us:
                CommonUtils.startActivity(this, AboutUsActivity.class);
                break;
            case R.id.notice_set:
                Intent intent = new Intent(this, NoticeSettingActivity.class);
                // Forwards type so the notice screen can apply the same 0-or-other split to its
                // own rows.
                intent.putExtra("notice_type", type);
                startActivity(intent);
                break;
            case R.id.video_set:
                CommonUtils.startActivity(this, VideoSettingActivity.class);
                break;
            case R.id.cache_set:
                bottomPopupOption.setItemText(getString(R.string.is_clean_cache), getString(R.string.make_sure));
                // Colours and sizes follow the same argument order as setItemText: the question
                // first, then the confirm item.
                bottomPopupOption.setItemColor(Color.parseColor("#80858D"), Color.parseColor("#2EB1FF"));
                bottomPopupOption.setItemSize(15, 20);
                bottomPopupOption.showPopupWindow();
                // The listener is set after the popup is shown and replaced on every cache click.
                // Index 1 dismisses the popup; any other index does nothing here.
                bottomPopupOption.setItemClickListener(new BottomPopupOption.onPopupWindowItemClickListener() {
                    @Override
                    public void onItemClick(int clickIndex) {
                        switch (clickIndex) {
                            case 1:
                                // 点击确定按钮
                                bottomPopupOption.dismiss();
                                break;
                        }
                    }
                });
                break;
            case R.id.feed_back_set:
                CommonUtils.startActivity(this, UserFeedBackActivity.class);
                break;
            case R.id.language_set:
                CommonUtils.startActivity(this, LanguageSetingActivity.class);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
