/*
 * Checks NoticeSettingActivity and NoDisturbActivity against the stored settings and the
 * RongIMClient. After login, the test reads the default toggles and flips the notice and shake
 * ones. For each of the three quiet-hour rows, it opens NoDisturbActivity from the intent the
 * disturb button starts and saves the row. It then checks the SETTING_NOTICE value, the quiet
 * hours the IM reports, the label shown after a pause and resume, and the mark a freshly built
 * NoDisturbActivity puts on the saved row. A final fresh NoticeSettingActivity must show the last
 * choice and the flipped toggles.
 */
package com.norvira.magparents.ui.setting;

import static com.norvira.magparents.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.widget.MyToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.rong.imlib.RongIMClient;

/** Notice toggles and the quiet-hour choice are saved, shown again and set in the IM. */
@RunWith(RobolectricTestRunner.class)
public class NoticeSettingActivityTest {

    private static String[] quietHours() {
        // The array is returned as soon as getNotificationQuietHours returns, so the asserts only
        // see values if the callback ran by then; otherwise both slots stay null. onError fills
        // slot 0 only.
        final String[] got = new String[2];
        RongIMClient.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                got[0] = startTime;
                got[1] = String.valueOf(spanMinutes);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                got[0] = "error " + errorCode;
            }
        });
        return got;
    }

    private static NoticeSettingActivity openNotice() {
        return Robolectric.buildActivity(NoticeSettingActivity.class).setup().get();
    }

    @Test
    public void togglesAndQuietHoursAreSavedShownAgainAndSetInTheIm() {
        UserBean parent = TestSupport.loginParent("notice.parent@example.com", "secret123");
        // Stores the logged-in parent's EasemobId and Password through savePhoneRyunAccount before
        // any screen is built.
        SPUtils.savePhoneRyunAccount(NeoApplication.getInstance().context(), parent.EasemobId, parent.Password);

        ActivityController<NoticeSettingActivity> shown = Robolectric.buildActivity(NoticeSettingActivity.class).setup();
        NoticeSettingActivity notice = shown.get();
        MyToggleButton content = (MyToggleButton) notice.findViewById(R.id.toggle_notice);
        MyToggleButton sharking = (MyToggleButton) notice.findViewById(R.id.toggle_sharking);
        assertTrue(content.isChecked());
        assertFalse(sharking.isChecked());
        assertEquals(notice.getString(R.string.close), ((TextView) notice.findViewById(R.id.txt_state)).getText().toString());
        // The toggles start with notice checked and shake unchecked, so these taps leave notice
        // off and shake on, which the final fresh screen checks.
        tap(content);
        tap(sharking);

        int[] rows = {R.id.rl_simple, R.id.rl_complex, R.id.rl_english};
        int[] checks = {R.id.check_simple, R.id.check_complex, R.id.check_English};
        int[] labels = {R.string.open, R.string.time_limit_title, R.string.close};
        // Expected quiet hours per row, as start time and span in minutes. Row 0 starts at
        // midnight for 1439 minutes (23 h 59 min), and row 1 starts at 22:00 for 479 minutes (to
        // 05:59). Row 2 gives a null start with a zero span, which only onSuccess can produce,
        // since onError never writes slot 1.
        String[][] im = {{"00:00:00", "1439"}, {"22:00:00", "479"}, {null, "0"}};
        for (int choice = 0; choice < 3; choice++) {
            tap(notice.findViewById(R.id.btn_disturb));
            Intent intent = shadowOf(notice).getNextStartedActivity();
            NoDisturbActivity quiet = Robolectric.buildActivity(NoDisturbActivity.class, intent).setup().get();
            tap(quiet.findViewById(rows[choice]));
            tap(quiet.findViewById(R.id.txt_editor));
            assertTrue(quiet.isFinishing());
            // The stored SETTING_NOTICE value is the chosen row's index, 0 to 2.
            assertEquals(choice, SPUtils.getParam(quiet, SPUtils.SETTING_NOTICE, -1));
            String[] set = quietHours();
            assertEquals(im[choice][0], set[0]);
            assertEquals(im[choice][1], set[1]);

            // The label is read after pausing and resuming the same NoticeSettingActivity, so it
            // must be refreshed from the stored choice at that point.
            shown.pause().resume();
            assertEquals("shown on return", notice.getString(labels[choice]),
                    ((TextView) notice.findViewById(R.id.txt_state)).getText().toString());
            // Built without an intent, so the marks come only from the stored choice; exactly one
            // of the three rows may hold a drawable.
            quiet = Robolectric.buildActivity(NoDisturbActivity.class).setup().get();
            for (int row = 0; row < 3; row++) {
                ImageView check = (ImageView) quiet.findViewById(checks[row]);
                if (row == choice) assertNotNull(check.getDrawable());
                else assertNull(check.getDrawable());
            }
        }
        notice = openNotice();
        assertEquals(notice.getString(R.string.close), ((TextView) notice.findViewById(R.id.txt_state)).getText().toString());
        assertFalse(((MyToggleButton) notice.findViewById(R.id.toggle_notice)).isChecked());
        assertTrue(((MyToggleButton) notice.findViewById(R.id.toggle_voice)).isChecked());
        assertTrue(((MyToggleButton) notice.findViewById(R.id.toggle_sharking)).isChecked());
    }
}
