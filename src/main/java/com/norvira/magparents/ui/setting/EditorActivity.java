/*
 * Lets the user edit one text item and returns it to the caller as an activity result. The caller
 * supplies "content" and "position" extras. On save, the edited text goes back under "newContent",
 * or an empty string when the text has only spaces. The position is returned as both the result
 * code and "oldPosition". Tapping the outer area only hides the keyboard.
 */
package com.norvira.magparents.ui.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.TDeviceUtil;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_editor)
public class EditorActivity extends BaseActivity {


    @ViewInject(R.id.et_change_content)
    private EditText et_change_content;

    /**
     * Stays 0 when the extra is missing, and is also used as the result code.
     */
    private int position = 0;


    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.txt_editor), View.GONE);
        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        String content = intent.getStringExtra("content");
        et_change_content.setText(content);
        et_change_content.setTextColor(Color.parseColor("#636363"));
        // Puts the cursor after the last character. A missing "content" extra leaves content null,
        // so callers must always pass it.
        et_change_content.setSelection(content.length());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {

    }

    @Event({R.id.txt_save, R.id.rl_dismiss})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_save:
                String etContent = et_change_content.getText().toString();
                Intent intent = new Intent();
                // Only spaces are stripped for this test. For example, "   " becomes "" and is
                // sent as empty, while " a " passes and is sent unchanged with its spaces. Tabs or
                // line breaks alone count as content.
                if (!TextUtils.isEmpty(etContent.replace(" ", ""))) {
                    intent.putExtra("newContent", et_change_content.getText().toString());
                } else {
                    intent.putExtra("newContent", "");
                }
                intent.putExtra("oldPosition", position);
                // The result code is the position rather than RESULT_OK, so the caller can tell
                // items apart by the code as well as by "oldPosition".
                setResult(position, intent);
                finish();
                break;
            case R.id.rl_dismiss:
                TDeviceUtil.hideSoftKeyboard(v);
                break;
        }

    }

}
