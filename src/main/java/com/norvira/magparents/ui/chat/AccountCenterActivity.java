/*
 * Account screen that shows the saved user name, nickname and avatar from preferences. Nickname
 * edits and picked pictures go through appAction.setParentInfo, and on success the returned values
 * are stored and the screen redraws from preferences. Logout clears the saved login, closes the
 * activities AppManager tracks and opens the login screen.
 */
package com.norvira.magparents.ui.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.bean.result.ParentInfoBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.ui.login.main.LoginMainActivity;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.LogUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.utils.StringUtils;
import com.norvira.magparents.utils.ToastUtil;
import com.norvira.magparents.utils.XUtilsImageUtils;
import com.norvira.magparents.widget.EditeDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 账号中心: the logged-in parent's user name, nickname and avatar; changing the nickname or the
 * picture, and logging out.
 */
@ContentView(R.layout.activity_account_center)
public class AccountCenterActivity extends BaseActivity {

    /**
     * Request code for the gallery pick; onActivityResult acts only on results carrying it.
     */
    private static final int PICK_AVATAR_CODE = 102;

    @ViewInject(R.id.ivAvatar)
    private ImageView ivAvatar;
    @ViewInject(R.id.tvUserName)
    private TextView tvUserName;
    @ViewInject(R.id.tvNickName)
    private TextView tvNickName;

    /**
     * Held in a field because both button callbacks dismiss the same dialog.
     */
    private EditeDialog editeDialog;

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, getString(R.string.account_center_title), View.GONE);
    }

    @Override
    protected void initData() {
        showUserInfo();
    }

    private void showUserInfo() {
        // Each value defaults to the empty string when nothing is saved.
        tvUserName.setText((String) SPUtils.getParam(this, SPUtils.USER_INFO_USERNAME, ""));
        tvNickName.setText((String) SPUtils.getParam(this, SPUtils.USER_INFO_NICKNAME, ""));
        XUtilsImageUtils.displayImage(ivAvatar, (String) SPUtils.getParam(this, SPUtils.USER_INFO_AVATARURL, ""), R.drawable.ic_account_avatar, true);
    }

    @Event(value = {R.id.llNickName, R.id.ivAvatar, R.id.tvLogout})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.llNickName:
                showNickNameDialog();
                break;
            case R.id.ivAvatar:
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_AVATAR_CODE);
                break;
            case R.id.tvLogout:
                // Order: the saved login is cleared first, then every activity AppManager tracks
                // is finished, then the login screen is started.
                SPUtils.exitLogin(context);
                AppManager.getInstance().finishAllActivity();
                CommonUtils.startActivity(this, LoginMainActivity.class);
                break;
        }
    }

    private void showNickNameDialog() {
        // The current nickname is captured so the confirm callback can compare the edited text
        // with it.
        final String nickName = tvNickName.getText().toString();
        editeDialog = new EditeDialog(this, nickName, getString(R.string.account_nickname));
        editeDialog.setCanceleDialogCallback(new EditeDialog.Dialogcallback() {
            @Override
            public void dialogdo(String content) {
                editeDialog.dismiss();
            }
        }, getString(R.string.dialog_btn_cancel));
        editeDialog.setEnsureDialogCallback(new EditeDialog.Dialogcallback() {
            @Override
            public void dialogdo(String content) {
                editeDialog.dismiss();
                // Empty text or an unchanged nickname sends nothing; the dialog is closed either
                // way.
                if (!StringUtils.isEmpty(content) && !content.equals(nickName)) {
                    // Null is passed for the file, since only the nickname changed.
                    setParentInfo(null, content.trim());
                }
            }
        }, getString(R.string.dialog_btn_confirm));
        editeDialog.show();
    }

    /**
     * AppActionImpl.setParentInfo takes the file, the token, the user name and the nickname, in
     * that order, and sends them as the file, _access_token, _username and _nickname parts.
     */
    private void setParentInfo(File avatar, String nickName) {
        String userName = (String) SPUtils.getParam(this, SPUtils.USER_INFO_USERNAME, "");
        String token = (String) SPUtils.getParam(this, SPUtils.USER_INFO_TOKEN, "");
        // The two-argument ProgressSubscriber shows a loading dialog while the request runs.
        appAction.setParentInfo(new ProgressSubscriber<ParentInfoBean>(parentInfoListener, this), avatar, token, userName, nickName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a Uri are ignored.
        if (requestCode == PICK_AVATAR_CODE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picked content Uri is copied to a real file because setParentInfo takes a File.
            File avatar = copyToCache(data.getData());
            if (avatar != null) {
                // The displayed nickname is sent along unchanged with the new picture.
                setParentInfo(avatar, tvNickName.getText().toString());
            }
        }
    }

    private File copyToCache(Uri uri) {
        // A fixed name in the cache dir, so each pick overwrites the previous copy.
        File file = new File(getCacheDir(), "parentavatar.png");
        // try-with-resources closes both streams on success and on failure. openInputStream may
        // return null, and the read on it then throws the NullPointerException caught below.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 at end of stream, and each pass writes exactly the len bytes read.
            // For example, a 20000-byte image takes three passes of 8192, 8192 and 3616 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file;
        } catch (IOException | NullPointerException e) {
            LogUtil.i("AccountCenter", "avatar: " + e.getMessage());
            // Null tells onActivityResult to skip the upload.
            return null;
        }
    }

    private SubscriberOnNextListener parentInfoListener = new SubscriberOnNextListener<ParentInfoBean>() {
        @Override
        public void onSuccess(ParentInfoBean bean) {
            if (bean != null) {
                // Saved from the server's answer, so preferences hold what the server returned. A
                // null body skips this, but the screen still redraws.
                SPUtils.setParam(context, SPUtils.USER_INFO_NICKNAME, bean.NickName);
                SPUtils.setParam(context, SPUtils.USER_INFO_AVATARURL, bean.AvatarUrl);
            }
            showUserInfo();
        }

        @Override
        public void onError(NeoApiException ex) {
            LogUtil.i("INFO", "ex:" + ex.getMessage() + "    code:" + ex.getResultCode());
            ToastUtil.showToast(ex.getMessage());
        }
    };
}
