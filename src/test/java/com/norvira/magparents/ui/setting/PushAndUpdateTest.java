/*
 * Reads the application's SharedPreferences files directly. mipush_client must hold the app id and
 * a non-empty registration id before any activity starts. app_store_update must record a last
 * check time once LoginMainActivity is set up, with no dialog shown. After a parent logs in and
 * NorviraMainActivity starts, the stored topics must become exactly three, then empty on
 * exitLogin.
 */
package com.norvira.magparents.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.login.main.LoginMainActivity;
import com.norvira.magparents.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Push registers at start and follows the logged-in parent's topics; the login screen's update check finds none. */
@RunWith(RobolectricTestRunner.class)
public class PushAndUpdateTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void pushFollowsTheTopicsAndTheUpdateCheckFindsNone() {
        SharedPreferences push = prefs("mipush_client");
        assertEquals("YOUR_MIPUSH_APP_ID", push.getString("app_id", null));
        // The empty-string default makes a missing reg_id fail this check instead of throwing.
        assertFalse(push.getString("reg_id", "").isEmpty());

        TestSupport.server();
        Robolectric.buildActivity(LoginMainActivity.class).setup();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The check runs during setup; a time above 0 means it was written under the package
        // name's key.
        assertTrue("the update check ran", prefs("app_store_update").getLong(pkg + ".last_check", 0) > 0);
        assertNull("no update offered", ShadowDialog.getLatestDialog());

        TestSupport.loginParent("push.parent@example.com", "secret123");
        Robolectric.buildActivity(NorviraMainActivity.class).setup();
        Set<String> topics = new HashSet<>(Arrays.asList("all_parents", "android_parents", "lang_en"));
        // The sets are compared with equals, so a missing or extra topic fails.
        TestSupport.idle(() -> topics.equals(push.getStringSet("topics", null)));

        SPUtils.exitLogin(RuntimeEnvironment.getApplication());
        // The key must stay stored as an empty set: if exitLogin removed it, getStringSet would
        // return null and isEmpty would throw.
        assertTrue(push.getStringSet("topics", null).isEmpty());
    }
}
