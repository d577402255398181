/*
 * Walks the password reset screen end to end. A parent is logged in first so the screen can
 * prefill the account name, and a malformed name is refused on tap. The code the NeoApiServer
 * records for the account is then typed in with a new password. After the screen finishes, the
 * server holds no code for the account. A fresh LoginActivity login with the new password stores
 * the username and a non-empty token. Each step relies on server state the previous one left, so
 * the order matters.
 */
package com.norvira.magparents.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.stubserver.NeoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Reset the password with a code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPWActivityTest {

    @Test
    public void resetsThePasswordThenLogsInWithTheNewOne() {
        NeoApiServer server = TestSupport.server();
        String user = "13800138021";
        TestSupport.loginParent(user, "oldpass1");

        // show_type 0 opens the screen on the saved account.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPWActivity.class).putExtra("show_type", 0);
        ForgetPWActivity reset = Robolectric.buildActivity(ForgetPWActivity.class, intent).setup().get();
        EditText name = reset.findViewById(R.id.textName);
        assertEquals(user, name.getText().toString());

        name.setText("not-an-account");
        TestSupport.tap(reset.findViewById(R.id.textSendCode));
        // The malformed name gets the input_geshi toast straight after the tap, with no wait for a
        // server reply.
        assertEquals(reset.getString(R.string.input_geshi), ShadowToast.getTextOfLatestToast());

        name.setText(user);
        TestSupport.tap(reset.findViewById(R.id.textSendCode));
        // Waits until the server has recorded a code for the account; reading it earlier would
        // type null into the code field.
        TestSupport.idle(() -> server.lastCode(user) != null);
        ((EditText) reset.findViewById(R.id.textCode)).setText(server.lastCode(user));
        ((EditText) reset.findViewById(R.id.textPw)).setText("newpass2");
        TestSupport.tap(reset.findViewById(R.id.textFinish));
        TestSupport.idle(reset::isFinishing);
        // A successful reset leaves the server with no code stored for this account.
        assertNull("the code is used up", server.lastCode(user));

        // Clears the saved session so LoginActivity starts logged out, and only the new password
        // can log in.
        SPUtils.exitLogin(RuntimeEnvironment.getApplication());
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.textName)).setText(user);
        ((EditText) login.findViewById(R.id.textPw)).setText("newpass2");
        TestSupport.tap(login.findViewById(R.id.textFinish));
        TestSupport.idle(login::isFinishing);
        assertEquals(user, SPUtils.getParam(login, SPUtils.USER_INFO_USERNAME, ""));
        assertFalse(((String) SPUtils.getParam(login, SPUtils.USER_INFO_TOKEN, "")).isEmpty());
    }
}
