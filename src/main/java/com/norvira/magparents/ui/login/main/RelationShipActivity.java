/*
 * Builds its screen in three steps: onCreate parses "json" by "type", initView fills the label
 * grid, and showCurrent resets the prompt. A tapped label is copied into the text field, where it
 * can still be edited. Confirm sends the trimmed text. Type 1 chains addEasemobFriend, then
 * comfirmAddFriend, then go2Main through listener fields. Any other type calls setRemark once per
 * contact, and setRemarkListener moves current forward. A failed request only shows a toast and
 * changes no state, so pressing confirm again retries the same step.
 */
package com.norvira.magparents.ui.login.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvira.magparents.R;
import com.norvira.magparents.adapter.RelationAdapter;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.MSMContentBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.ScanBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The parent's relation to a device. Type 1: "json" is a scanned ScanBean; the device is bound
 * with the relation as alias and the binding confirmed. Type 2: "json" is a list of contacts
 * without Relation; each is named in turn and saved as its remark. Both end on the main screen.
 */
@ContentView(R.layout.activity_relation_ship)
public class RelationShipActivity extends BaseActivity {

    @ViewInject(R.id.tv_relation_title)
    private TextView tv_relation_title;
    @ViewInject(R.id.gv_relation)
    private GridView gv_relation;
    @ViewInject(R.id.et_relation)
    private EditText et_relation;

    private int type;
    private ScanBean scanBean;
    /**
     * Set only when type is not 1, so it stays null for a scanned device.
     */
    private List<PullEasemobContactsBean.DataBean> noRemarkFriends;
    /**
     * Index in noRemarkFriends of the contact being named (type 2).
     */
    private int current = 0;
    /**
     * One entry per string in R.array.relation_labels; the checked flag is what RelationAdapter
     * highlights.
     */
    private List<MSMContentBean> relations = new ArrayList<>();
    private RelationAdapter relationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than 1 is handled as the contact list.
        type = getIntent().getIntExtra("type", 1);
        String json = getIntent().getStringExtra("json");
        if (type == 1) {
            scanBean = new Gson().fromJson(json, ScanBean.class);
        } else {
            // Gson needs the full generic list type here, because a bare List.class would lose the
            // element type to erasure.
            noRemarkFriends = new Gson().fromJson(json, new TypeToken<List<PullEasemobContactsBean.DataBean>>() {
            }.getType());
        }
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.relation_ship_title), View.GONE);
        for (String label : getResources().getStringArray(R.array.relation_labels)) {
            relations.add(new MSMContentBean(label, false));
        }
        relationAdapter = new RelationAdapter(this, relations);
        gv_relation.setAdapter(relationAdapter);
        gv_relation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the grid single-choice: only the tapped position stays checked and every
                // other entry is cleared.
                for (int i = 0; i < relations.size(); i++) {
                    relations.get(i).setChecked(i == position);
                }
                relationAdapter.notifyDataSetChanged();
                et_relation.setText(relations.get(position).getMsmContent());
                // Moves the cursor to the end of the copied label so the user can extend it
                // directly.
                et_relation.setSelection(et_relation.length());
            }
        });
        // Must run after relationAdapter is created because showCurrent notifies it. Type 2
        // expects at least one contact, since showCurrent reads the entry at current.
        showCurrent();
    }

    @Override
    protected void initData() {

    }

    /**
     * Asks for the relation to the scanned device, or to the contact being named.
     */
    private void showCurrent() {
        if (type == 1) {
            tv_relation_title.setText(R.string.relation_ask_device);
        } else {
            String name = noRemarkFriends.get(current).NickName;
            // A missing or empty nickname is replaced by the nickname_null text in the prompt.
            tv_relation_title.setText(getString(R.string.relation_ask, TextUtils.isEmpty(name) ? getString(R.string.nickname_null) : name));
        }
        // Clears the previous contact's selection and text, so each contact starts with nothing
        // chosen.
        for (MSMContentBean bean : relations) {
            bean.setChecked(false);
        }
        relationAdapter.notifyDataSetChanged();
        et_relation.setText("");
    }

    @Event(R.id.btn_relation_confirm)
    private void onClick(View v) {
        // Trimming means text made only of blanks counts as empty and is rejected by the toast
        // below.
        String relation = et_relation.getText().toString().trim();
        if (TextUtils.isEmpty(relation)) {
            ToastUtil.showToast(R.string.relation_null);
            return;
        }
        // Credentials are read from SPUtils on each press and default to "" when they are absent.
        String userName = (String) SPUtils.getParam(context, "userName", "");
        String token = (String) SPUtils.getParam(context, "token", "");
        String phoneDid = DeviceUtil.getDeviceId(this);
        if (type == 1) {
            // addEasemobFriend takes token before userName, while setRemark below takes userName
            // before token.
            appAction.addEasemobFriend(new ProgressSubscriber<>(addFriendListener, this, true), token, userName, "android",
                    phoneDid, scanBean.get_magnifierid(), scanBean.get_magnifiereasemobid(), relation);
        } else {
            // current only advances on success, so after an error the same contact is sent again.
            PullEasemobContactsBean.DataBean friend = noRemarkFriends.get(current);
            appAction.setRemark(new ProgressSubscriber<>(setRemarkListener, this, true), userName, token, phoneDid,
                    friend.EasemobId, friend.did, relation);
        }
    }

    private SubscriberOnNextListener addFriendListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            // The second request confirms the binding for the same scanned magnifier id once the
            // add succeeds.
            String userName = (String) SPUtils.getParam(context, "userName", "");
            String token = (String) SPUtils.getParam(context, "token", "");
            appAction.comfirmAddFriend(new ProgressSubscriber<>(confirmListener, RelationShipActivity.this, true),
                    scanBean.get_magnifierid(), userName, token, DeviceUtil.getDeviceId(context), "android");
        }

        @Override
        public void onError(NeoApiException ex) {
            ToastUtil.showToast(ex.getMessage());
        }
    };

    private SubscriberOnNextListener confirmListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            go2Main();
        }

        @Override
        public void onError(NeoApiException ex) {
            ToastUtil.showToast(ex.getMessage());
        }
    };

    private SubscriberOnNextListener setRemarkListener = new SubscriberOnNextListener() {
        @Override
        public void onSuccess(Object o) {
            // With 3 contacts, the third success sets current to 3; 3 < 3 is false, so the screen
            // goes to main.
            current++;
            if (current < noRemarkFriends.size()) {
                showCurrent();
            } else {
                go2Main();
            }
        }

        @Override
        public void onError(NeoApiException ex) {
            ToastUtil.showToast(ex.getMessage());
        }
    };

    /**
     * A main screen below this one is replaced, so it loads the devices again.
     */
    private void go2Main() {
        Intent intent = new Intent(this, NorviraMainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing NorviraMainActivity in
        // the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing also removes this screen, so Back cannot return to the relation prompt.
        finish();
    }
}
