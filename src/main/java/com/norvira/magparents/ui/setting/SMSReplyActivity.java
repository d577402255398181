/*
 * Keeps a list of SMS reply texts, stored as JSON in preferences under "content_json", and the
 * chosen text under "SMS_CONTENT". initView reads the stored list, and setData copies it into
 * mList, binds the adapter and attaches the row click listener. The top-bar right button switches
 * between selection mode, where tapping a row checks it, and editing mode, which shows the add
 * row. New texts come back from EditorActivity through onActivityResult, and the adapter reports
 * deletions through delete. Each path that adds or deletes an entry rewrites the stored JSON.
 */
package com.norvira.magparents.ui.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.MSContentAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.MSMContentBean;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_smsreply)
public class SMSReplyActivity extends BaseActivity implements MSContentAdapter.DeleteListener {

    @ViewInject(R.id.lv_msm)
    private ListView lv_msm;
    @ViewInject(R.id.txt_editor)
    private TextView txt_editor;
    @ViewInject(R.id.rl_add_content)
    private RelativeLayout rl_add_content;
    /**
     * True means selection mode, where row taps pick a reply. False means editing mode, set by
     * baseRightClick, where row taps do nothing.
     */
    boolean isClicked = true;
    private MSContentAdapter adapter;
    /**
     * The one list shown by the adapter. Every method changes it in place and then calls
     * notifyDataSetChanged rather than replacing it.
     */
    private List<MSMContentBean> mList = new ArrayList<>();
    /**
     * Tags the EditorActivity launch. RESULT_CODE is the result code onActivityResult accepts, and
     * it is also sent to the editor as the "position" extra.
     */
    private static final int requestcode = 100;
    private static final int RESULT_CODE = 101;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.msm_back), View.VISIBLE);
        txt_editor.setText(R.string.txt_editor);
        // Screens start in selection mode, so the add row stays hidden to match isClicked being
        // true.
        rl_add_content.setVisibility(View.GONE);
        isClicked = true;
        List<MSMContentBean> list = getSmContent();
        setData(list);
    }

    private void setListener() {
        lv_msm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single choice: every entry is unchecked, then the tapped one is checked, its
                // text becomes SMS_CONTENT, and the whole list is saved so the checked flags
                // survive a restart.
                if (isClicked) {
                    for (MSMContentBean bean : mList) {
                        bean.setChecked(false);
                    }
                    mList.get(position).setChecked(true);
                    SPUtils.setParam(SMSReplyActivity.this, "SMS_CONTENT", mList.get(position).getMsmContent());
                    // 保存状态
                    saveSmContent(mList);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 保存短信内容
     */
    private void saveSmContent(List<MSMContentBean> list) {
        // Serialises every bean, including its checked flag, so getSmContent can restore the
        // selection as well as the texts.
        Gson gson = new Gson();
        String json = gson.toJson(list);
        SPUtils.setParam(this, "content_json", json);
    }

    /**
     * 获取短信内容
     */
    private List<MSMContentBean> getSmContent() {
        // Starts empty, so a first launch with nothing stored shows an empty list.
        List<MSMContentBean> list = new ArrayList<>();
        String json = (String) SPUtils.getParam(this, "content_json", "");
        if (!TextUtils.isEmpty(json)) {
            // The TypeToken keeps the generic element type that erasure would drop, letting Gson
            // build MSMContentBean objects rather than maps.
            Type listType = new TypeToken<ArrayList<MSMContentBean>>() {
            }.getType();
            Gson gson = new Gson();
            list = gson.fromJson(json, listType);
        }
        return list;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled editor returns no Intent, and then nothing changes.
        if (null != data) {
            isClicked = true;
            if (resultCode == RESULT_CODE) {
                String newContent = data.getStringExtra("newContent");
                LogUtil.i("newContent--", newContent + "--newContent---");
                if (!TextUtils.isEmpty(newContent)) {
                    // A text that already exists is checked instead of added again. For example,
                    // with ["A","B"] and newContent "B", B becomes checked, A unchecked, and the
                    // list keeps two entries. Only a new text is appended, checked, and saved.
                    boolean found = false;
                    for (MSMContentBean bean : mList) {
                        if (bean.getMsmContent().equals(newContent)) {
                            bean.setChecked(true);
                            found = true;
                        } else {
                            bean.setChecked(false);
                        }
                    }
                    if (!found) {
                        MSMContentBean msmContentBean = new MSMContentBean(newContent, true);
                        mList.add(msmContentBean);
                        // 保存状态
                        saveSmContent(mList);
                    }
                    // The returned text becomes the chosen reply whether it was new or already in
                    // the list.
                    SPUtils.setParam(this, "SMS_CONTENT", newContent);
                }
                adapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setData(List<MSMContentBean> list) {
        // Clearing and refilling keeps the same list object that the new adapter receives, so
        // later in-place changes reach it.
        mList.clear();
        mList.addAll(list);
        adapter = new MSContentAdapter(this, mList);
        lv_msm.setAdapter(adapter);
        setListener();
    }

    @Event(R.id.rl_add_content)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_add_content:
                // The editor opens with empty content, so it adds a new entry rather than editing
                // an existing one.
                Intent intent = new Intent(this, EditorActivity.class);
                intent.putExtra("position", RESULT_CODE);
                intent.putExtra("content", "");
                startActivityForResult(intent, requestcode);
                break;
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void baseRightClick() {
        // Each press flips the mode: it swaps the checkbox state, changes the button label between
        // edit and done, and shows or hides the add row.
        if (isClicked) {
            isClicked = false;
            adapter.hideCheckBox();
            txt_editor.setText(R.string.done);
            rl_add_content.setVisibility(View.VISIBLE);
        } else {
            isClicked = true;
            adapter.showCheckBox();
            txt_editor.setText(R.string.txt_editor);
            rl_add_content.setVisibility(View.GONE);
        }
    }

    @Override
    public void delete(MSMContentBean bean) {
        // Deleting the chosen reply also clears SMS_CONTENT, so the saved choice never names a
        // removed text.
        if (bean.isChecked()) {
            SPUtils.setParam(this, "SMS_CONTENT", "");
        }
        mList.remove(bean);
        saveSmContent(mList);
        adapter.notifyDataSetChanged();
    }
}
