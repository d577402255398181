/*
 * Walks the settings hub. Four rows each start their own screen, and the cache row shows a popup
 * whose first item is only a prompt and whose second closes it. About is built from the intent the
 * hub started and must show the version text, open two clause pages, and send a view intent to the
 * market URI for this package. With activity checking on, a second tap whose intent nothing can
 * handle must leave About running.
 */
package com.norvira.magparents.ui.my;

import static com.norvira.magparents.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.ui.setting.AboutUsActivity;
import com.norvira.magparents.ui.setting.LanguageSetingActivity;
import com.norvira.magparents.ui.setting.NoticeSettingActivity;
import com.norvira.magparents.ui.setting.SecretContentActivity;
import com.norvira.magparents.ui.setting.ServerClauseActivity;
import com.norvira.magparents.ui.setting.UserFeedBackActivity;
import com.norvira.magparents.ui.setting.VideoSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings hub opens every screen and the cache popup; About shows the version and its pages. */
@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {

    /**
     * Taps a view, takes the next started intent and checks its target class, returning the intent
     * for further use. If nothing started, next is null and the line after throws.
     */
    private static Intent tapAndOpen(Activity a, int id, Class<?> screen) {
        tap(a.findViewById(id));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void everyRowOpensItsScreenTheCacheRowItsPopupAndAboutItsPages() {
        SystemSettingActivity hub = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        tapAndOpen(hub, R.id.notice_set, NoticeSettingActivity.class);
        tapAndOpen(hub, R.id.video_set, VideoSettingActivity.class);
        tapAndOpen(hub, R.id.feed_back_set, UserFeedBackActivity.class);
        tapAndOpen(hub, R.id.language_set, LanguageSetingActivity.class);

        tap(hub.findViewById(R.id.cache_set));
        // The popup is found through the application shadow's latest popup window, not through the
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView().findViewById(R.id.ll_popup_items);
        // The first item is the prompt text, and tapping it must leave the popup open.
        assertEquals(hub.getString(R.string.is_clean_cache), ((TextView) items.getChildAt(0)).getText().toString());
        tap(items.getChildAt(0));
        assertTrue("the prompt row does nothing", popup.isShowing());
        tap(items.getChildAt(1));
        assertFalse("make_sure closes it", popup.isShowing());

        Intent aboutIntent = tapAndOpen(hub, R.id.about_us, AboutUsActivity.class);
        // About is built with the hub's own intent, so it gets whatever extras the hub added.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, aboutIntent).setup().get();
        // The shown version is the resource prefix followed by "1.0".
        assertEquals(about.getString(R.string.version_name) + "1.0",
                ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        tapAndOpen(about, R.id.server_option, ServerClauseActivity.class);
        tapAndOpen(about, R.id.rl_secret, SecretContentActivity.class);
        tap(about.findViewById(R.id.judge_us));
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The rating intent targets the market details URI carrying this app's package name.
        assertEquals("market://details?id=" + about.getPackageName(), market.getData().toString());
        // A phone without an app store: the tap does nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(about.findViewById(R.id.judge_us));
        // About must still be running after the failed launch.
        assertFalse(about.isFinishing());
    }
}
