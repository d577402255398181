/*
 * Robolectric tests of the launch route. Each one checks that the package's launch intent names
 * GuideActivity, runs that activity, and expects it to finish and start one next screen. What that
 * next screen is depends only on whether a parent's login is stored.
 */
package com.norvira.magparents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.login.main.LoginMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's NeoApplication starts and the launcher routes on by the stored login. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /**
     * The intent is resolved the way a home-screen launcher would resolve it. The test then builds
     * GuideActivity, runs it through resume and returns the class of the first activity it
     * started.
     */
    private String routeOfLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(GuideActivity.class.getName(), launch.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // GuideActivity only routes, so it must be finishing once its setup has run.
        assertTrue("the launcher stays open", guide.isFinishing());
        return shadowOf(guide).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        // The running application has to be the instance that NeoApplication.getInstance()
        // returns.
        assertSame(RuntimeEnvironment.getApplication(), NeoApplication.getInstance());
        TestSupport.server();
        assertEquals(LoginMainActivity.class.getName(), routeOfLauncher());
    }

    @Test
    public void loggedInOpensMainScreen() {
        TestSupport.loginParent("guide.parent@example.com", "secret123");
        assertEquals(NorviraMainActivity.class.getName(), routeOfLauncher());
    }
}
