/*
 * Drives the account center screen under Robolectric, from a parent who is already logged in. The
 * parent's login name shows in both the user name and nickname fields. The nickname dialog writes
 * its new value to the screen and to shared preferences. A picked picture file ends up as a stored
 * avatar URL. The logout button clears the login and routes to the login screen. Each test logs in
 * through TestSupport before the screen is created.
 */
package com.norvira.magparents.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.login.main.LoginMainActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The account center shows the parent, saves a new nickname and picture, and logs out. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterActivityTest {

    /**
     * Reads the visible text of a view by id; the cast means the id must name a TextView or a
     * subclass of it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheAccountAndSavesNicknameAndPicture() throws Exception {
        String user = "center.parent@example.com";
        TestSupport.loginParent(user, "secret123");
        AccountCenterActivity center = Robolectric.setupActivity(AccountCenterActivity.class);
        assertEquals(user, text(center, R.id.tvUserName));
        // Before any nickname is set, the nickname field shows the login name as well.
        assertEquals(user, text(center, R.id.tvNickName));

        TestSupport.tap(center.findViewById(R.id.llNickName));
        EditText input = ShadowDialog.getLatestDialog().findViewById(R.id.etDialogInput);
        assertEquals("the input starts with the nickname", user, input.getText().toString());
        input.setText("Grandpa Joe");
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogEnsure).performClick();
        // The save is awaited by polling until the field shows the new name, and only then is the
        // stored preference compared.
        TestSupport.idle(() -> "Grandpa Joe".equals(text(center, R.id.tvNickName)));
        assertEquals("Grandpa Joe", SPUtils.getParam(center, SPUtils.USER_INFO_NICKNAME, ""));

        TestSupport.tap(center.findViewById(R.id.ivAvatar));
        ShadowActivity.IntentForResult pick = shadowOf(center).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picture is a temp file that begins with the first four bytes of the PNG signature,
        // followed by three more bytes. It is handed back as a file Uri, the way a gallery pick
        // would return it.
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        shadowOf(center).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The avatar is waited for until a non-empty URL is stored; after that, the nickname must
        // still be the one saved above.
        TestSupport.idle(() -> !((String) SPUtils.getParam(center, SPUtils.USER_INFO_AVATARURL, "")).isEmpty());
        assertEquals("the nickname is kept", "Grandpa Joe", text(center, R.id.tvNickName));
    }

    @Test
    public void logOutClearsTheSessionAndOpensLogin() {
        TestSupport.loginParent("13800138051", "secret123");
        AccountCenterActivity center = Robolectric.setupActivity(AccountCenterActivity.class);
        TestSupport.tap(center.findViewById(R.id.tvLogout));
        // Logout needs no waiting: right after the tap, the session is cleared, the screen is
        // finishing and the login screen has been started.
        assertFalse(CommonUtils.isLogin());
        assertTrue(center.isFinishing());
        assertEquals(LoginMainActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
