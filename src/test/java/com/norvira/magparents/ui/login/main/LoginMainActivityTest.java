/*
 * Checks where LoginMainActivity sends a parent after a password login, based on the contacts the
 * server returns. The account helper creates the user, binds devices and logs out. logIn types the
 * credentials, waits for the first started activity and checks the saved username and a connected
 * RongIM. With no contacts, the scanner starts for a result. Contacts that all have a relation
 * open the main screen. A contact with no relation opens RelationShipActivity with the contacts as
 * JSON.
 */
package com.norvira.magparents.ui.login.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.zxing.MipcaActivityCapture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** Logging in saves the user, connects the IM, pulls the contacts and routes by them. */
@RunWith(RobolectricTestRunner.class)
public class LoginMainActivityTest {

    /** Registers the user with the given devices bound, then leaves the app logged out. */
    private void account(String user, String... didAndRelation) {
        // Creating the account through a login also leaves a session, which exitLogin clears at
        // the end.
        TestSupport.loginParent(user, "secret123");
        // Arguments come in pairs of device id then relation; an odd count would throw at i + 1.
        for (int i = 0; i < didAndRelation.length; i += 2) {
            TestSupport.bindDevice(user, didAndRelation[i], didAndRelation[i + 1]);
        }
        SPUtils.exitLogin(RuntimeEnvironment.getApplication());
    }

    private LoginMainActivity logIn(String user) {
        LoginMainActivity login = Robolectric.setupActivity(LoginMainActivity.class);
        ((EditText) login.findViewById(R.id.textName)).setText(user);
        ((EditText) login.findViewById(R.id.textPw)).setText("secret123");
        TestSupport.tap(login.findViewById(R.id.textFinish));
        ShadowActivity shadow = shadowOf(login);
        // peek leaves the intent queued, so each test can still take it with
        // getNextStartedActivity.
        TestSupport.idle(() -> shadow.peekNextStartedActivity() != null);
        assertTrue(CommonUtils.isLogin());
        assertEquals(user, SPUtils.getParam(login, SPUtils.USER_INFO_USERNAME, ""));
        // Login also connects RongIM, and the connection is already complete when the first screen
        // has been started.
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED,
                RongIM.getInstance().getCurrentConnectionStatus());
        return login;
    }

    @Test
    public void withoutContactsTheScannerOpens() {
        account("13800138031");
        LoginMainActivity login = logIn("13800138031");
        // The scanner is started for a result, so the login screen stays open to receive the scan.
        ShadowActivity.IntentForResult next = shadowOf(login).getNextStartedActivityForResult();
        assertFalse("login waits for the scan", login.isFinishing());
        assertEquals(MipcaActivityCapture.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(101, next.requestCode);

        // A code that is not Base64 shows scan_fail and opens the scanner again.
        shadowOf(login).receiveResult(next.intent, Activity.RESULT_OK, new Intent().putExtra("result", "abcde"));
        assertEquals(login.getString(R.string.scan_fail), ShadowToast.getTextOfLatestToast());
        // The retry opens the scanner with the same request code 101.
        assertEquals(101, shadowOf(login).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void contactsWithRelationOpenTheMainScreen() {
        account("13800138032", "MAG10001", "Dad");
        LoginMainActivity login = logIn("13800138032");
        Intent next = shadowOf(login).getNextStartedActivity();
        // The login screen finishes itself when it moves on to the main screen.
        assertTrue(login.isFinishing());
        assertEquals(NorviraMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aContactWithoutRelationOpensTheRelationPage() {
        // The data file's MAG10002 added 13700000002 from the device's side, without a relation.
        account("13700000002", "MAG10001", "Mum");
        // RelationShipActivity gets type 2 and a JSON of the contacts that still need a relation.
        // MAG10002, added without one, is present, and MAG10001, bound here with a relation, is
        // absent.
        Intent next = shadowOf(logIn("13700000002")).getNextStartedActivity();
        assertEquals(RelationShipActivity.class.getName(), next.getComponent().getClassName());
        // The type extra defaults to 0 in this read, so 2 must come from the intent.
        assertEquals(2, next.getIntExtra("type", 0));
        String json = next.getStringExtra("json");
        assertTrue(json, json.contains("MAG10002"));
        assertFalse(json, json.contains("MAG10001"));
    }
}
