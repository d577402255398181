/*
 * Checks the dialog shown when the server ends a session. screenWithEndedSession logs a parent in,
 * opens AccountCenterActivity and waits to show no dialog appears while the session holds. It then
 * logs the same account in again through the app's own action, which ends the first session.
 * Pausing and resuming the screen brings up an EditeDialog with the login_again message. Each test
 * taps one of the dialog's two buttons, and both end logged out with the screen finishing. Confirm
 * routes to LoginMainActivity and cancel routes to NorviraMainActivity.
 */
package com.norvira.magparents.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.chat.AccountCenterActivity;
import com.norvira.magparents.ui.login.main.LoginMainActivity;
import com.norvira.magparents.utils.AppManager;
import com.norvira.magparents.utils.CommonUtils;
import com.norvira.magparents.widget.EditeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.Subscriber;

/** When the server drops the session, the next resumed screen asks to log in again and logs out. */
@RunWith(RobolectricTestRunner.class)
public class ReloginDialogTest {

    /** Opens a screen on a live session, then logs the same account in elsewhere, which ends it. */
    private ActivityController<AccountCenterActivity> screenWithEndedSession(String user) {
        // Closes every activity AppManager tracks before this screen is built, so earlier tests
        // leave no open screens behind.
        AppManager.getInstance().finishAllActivity();
        TestSupport.loginParent(user, "secret123");
        ActivityController<AccountCenterActivity> screen = Robolectric.buildActivity(AccountCenterActivity.class).setup();
        // The session is still accepted: no dialog once the check has had time to answer.
        long until = System.currentTimeMillis() + 1500;
        // Waits a fixed 1.5 seconds of wall-clock time, since there is no event to wait for when
        // nothing is meant to happen.
        TestSupport.idle(() -> System.currentTimeMillis() > until);
        assertFalse(ShadowDialog.getLatestDialog() instanceof EditeDialog);

        // A one-element array lets the anonymous subscriber set a flag that the lambda below
        // reads; a plain local would have to stay effectively final.
        boolean[] done = {false};
        // Logging in again with the same credentials ends the session the screen holds. onError
        // and onNext both set the flag, so the wait ends either way.
        NeoApplication.getInstance().getAppAction().loginByPassword(new Subscriber<UserBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                done[0] = true;
            }

            @Override
            public void onNext(UserBean u) {
                done[0] = true;
            }
        }, user, "secret123");
        TestSupport.idle(() -> done[0]);

        // The dialog is expected only after this pause and resume, not from time passing while the
        // screen stays resumed.
        screen.pause().resume();
        // Waits for an EditeDialog that is showing, because the latest dialog may be another kind
        // or not shown yet.
        TestSupport.idle(() -> ShadowDialog.getLatestDialog() instanceof EditeDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.login_again),
                ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        return screen;
    }

    /**
     * Clicks a view in the most recent dialog, then runs queued main-looper tasks so the click's
     * effects are done before the assertions.
     */
    private void click(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmLogsOutToTheLoginScreen() {
        AccountCenterActivity screen = screenWithEndedSession("13800138041").get();
        click(R.id.tvDialogEnsure);
        // Confirm also dismisses the dialog itself.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(CommonUtils.isLogin());
        assertTrue(screen.isFinishing());
        assertEquals(LoginMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelLogsOutToTheMainScreen() {
        AccountCenterActivity screen = screenWithEndedSession("13800138042").get();
        click(R.id.tvDialogCancel);
        assertFalse(CommonUtils.isLogin());
        assertTrue(screen.isFinishing());
        assertEquals(NorviraMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
