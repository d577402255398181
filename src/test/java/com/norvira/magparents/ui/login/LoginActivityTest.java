/*
 * Checks the pop-up LoginActivity against the NeoApiServer. An account is created and then logged
 * out. A wrong password keeps the screen open and shows the server's error text. The right
 * password logs in, saves the trimmed username and posts an EventBus message. The test instance
 * subscribes on the default bus only for the test's duration and records each message type in
 * events.
 */
package com.norvira.magparents.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The pop-up login: a wrong password shows the server's message; a right one saves, tells and closes. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Types of every EventMessageBean received while registered, in arrival order; the last entry
     * is the one the successful login posted.
     */
    private final List<Integer> events = new ArrayList<>();

    /**
     * With no threadMode given, EventBus calls this on whichever thread posts the message.
     */
    @Subscribe
    public void onEvent(EventMessageBean bean) {
        events.add(bean.getType());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() {
        String user = "login.parent@example.com";
        TestSupport.loginParent(user, "secret123");
        // Leaves the account on the server but the app logged out, so LoginActivity starts without
        // a session.
        SPUtils.exitLogin(RuntimeEnvironment.getApplication());
        EventBus.getDefault().register(this);
        try {
            LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
            EditText name = login.findViewById(R.id.textName);
            EditText pw = login.findViewById(R.id.textPw);
            // The surrounding spaces check that the screen trims the account before using it, as
            // asserted after the second tap.
            name.setText(" " + user + " ");
            pw.setText("wrong123");
            TestSupport.tap(login.findViewById(R.id.textFinish));
            TestSupport.idle(() -> ShadowToast.getTextOfLatestToast() != null);
            // The expected text is built through NeoApiException, so the assertion follows however
            // that class formats code 10003 with its message.
            assertEquals(new NeoApiException(10003, "wrong password").getMessage(), ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            assertFalse(CommonUtils.isLogin());

            pw.setText("secret123");
            TestSupport.tap(login.findViewById(R.id.textFinish));
            TestSupport.idle(login::isFinishing);
            assertTrue(CommonUtils.isLogin());
            assertEquals("the trimmed account is saved", user, SPUtils.getParam(login, SPUtils.USER_INFO_USERNAME, ""));
            // The last message posted must carry type 20170522.
            assertEquals(Integer.valueOf(20170522), events.get(events.size() - 1));
        } finally {
            // Unregistering in finally keeps this instance off the default bus even when an
            // assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
