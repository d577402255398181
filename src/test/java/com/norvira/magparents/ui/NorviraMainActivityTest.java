/*
 * Opens NorviraMainActivity under Robolectric after TestSupport has registered parents and bound
 * devices, then checks the device list, tab switching, entry buttons, saved server time and push
 * topics, and list refresh on login and log-out events. The two pages share list ids, so views are
 * reached through their fragments with fragment, and row text is read with rowName. The lists fill
 * after network calls, so assertions wait with TestSupport.idle first. controller is kept in a
 * field so closeMain can tear each activity down after its test.
 */
package com.norvira.magparents.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.eventbus.EventMessageBean;
import com.norvira.magparents.ui.chat.AccountCenterActivity;
import com.norvira.magparents.ui.chat.ContactsListActivity;
import com.norvira.magparents.ui.fragment.ChatListFragment;
import com.norvira.magparents.ui.fragment.MagneoListFragment;
import com.norvira.magparents.ui.magneo.MagManagerActivity;
import com.norvira.magparents.ui.my.SystemInfoActivity;
import com.norvira.magparents.ui.my.SystemSettingActivity;
import com.norvira.magparents.utils.SPUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The main screen with the device and chat tabs, its entries, and the login/log-out refresh. */
@RunWith(RobolectricTestRunner.class)
public class NorviraMainActivityTest {

    private ActivityController<NorviraMainActivity> controller;

    @After
    public void closeMain() {
        // controller stays null when a test fails before building the activity, and then there is
        // nothing to close.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Both pages have their list under the same id, so each is reached through its fragment. */
    public static Fragment fragment(NorviraMainActivity main, Class<?> cls) {
        // Returns the first attached fragment of the class; an AssertionError names the missing
        // class.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f;
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }


    static String rowName(ListView list, int row) {
        // getChildAt sees only rows that have been laid out, so callers wait for the child count
        // before reading a row.
        return ((TextView) list.getChildAt(row).findViewById(R.id.textNickName)).getText().toString();
    }

    @Test
    public void loggedInParentSeesDevicesChatsAndEntries() throws Exception {
        TestSupport.loginParent("main.parent@example.com", "secret123");
        TestSupport.bindDevice("main.parent@example.com", "MAG10001", "Mum");
        TestSupport.bindDevice("main.parent@example.com", "MAG10002", "Mum");
        controller = Robolectric.buildActivity(NorviraMainActivity.class);
        NorviraMainActivity main = controller.setup().get();

        ListView devices = fragment(main, MagneoListFragment.class).getView().findViewById(R.id.lvDeviceList);
        // Two bound devices should yield exactly two rows.
        TestSupport.idle(() -> devices.getChildCount() == 2);
        assertEquals("Lily", rowName(devices, 0));
        assertEquals("Tom", rowName(devices, 1));
        // Tapping the second row must start MagManagerActivity.
        devices.performItemClick(devices.getChildAt(1), 1, 0);
        assertEquals(MagManagerActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Opened logged in: the server time is kept and the fetched topics are subscribed and saved.
        TestSupport.idle(() -> !"".equals(SPUtils.getParam(main, SPUtils.TOPIC, "")));
        // parseLong throws unless a numeric server time was saved, which is the whole check.
        Long.parseLong((String) SPUtils.getParam(main, SPUtils.SERVER_TIME, ""));
        List<String> topics = Arrays.asList(new Gson().fromJson((String) SPUtils.getParam(main, SPUtils.TOPIC, ""), String[].class));
        assertTrue(topics.contains("all_parents"));
        // The topic set recorded in the MiPushClient preferences must equal the one saved through
        // SPUtils.
        assertEquals(new HashSet<>(topics), main.getSharedPreferences(MiPushClient.PREFS, Context.MODE_PRIVATE)
                .getStringSet(MiPushClient.KEY_TOPICS, null));

        // The chat tab swaps the pages.
        Fragment deviceTab = fragment(main, MagneoListFragment.class);
        Fragment chatTab = fragment(main, ChatListFragment.class);
        assertTrue(deviceTab.isVisible());
        assertFalse(chatTab.isVisible());
        TestSupport.tap(main.findViewById(R.id.rl_tab_chat));
        // The tab switch may complete after the tap returns, hence the wait.
        TestSupport.idle(chatTab::isVisible);
        assertTrue(deviceTab.isHidden());
        assertTrue(main.findViewById(R.id.tv_tab_chat).isSelected());

        // entries and screens are parallel arrays: tapping entries[i] must start screens[i].
        int[] entries = {R.id.tv_entry_contacts, R.id.tv_entry_message, R.id.tv_entry_setting, R.id.tv_entry_account};
        Class<?>[] screens = {ContactsListActivity.class, SystemInfoActivity.class, SystemSettingActivity.class, AccountCenterActivity.class};
        for (int i = 0; i < entries.length; i++) {
            TestSupport.tap(main.findViewById(entries[i]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void loggedOutListsAreEmptyAndLoginAndLogOutRefreshThem() {
        // The server is set up but nobody logs in, so both pages start in their empty state.
        TestSupport.server();
        controller = Robolectric.buildActivity(NorviraMainActivity.class);
        NorviraMainActivity main = controller.setup().get();
        View devicePage = fragment(main, MagneoListFragment.class).getView();
        View chatPage = fragment(main, ChatListFragment.class).getView();
        ListView devices = devicePage.findViewById(R.id.lvDeviceList);
        TestSupport.idle(() -> chatPage.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, devicePage.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, devicePage.findViewById(R.id.tvSelectNotice).getVisibility());
        // Logged out, no server time is stored.
        assertEquals("", SPUtils.getParam(main, SPUtils.SERVER_TIME, ""));

        // The login screen saves the user and posts 20170522.
        TestSupport.loginParent("main.later@example.com", "secret123");
        TestSupport.bindDevice("main.later@example.com", "MAG10001", "Dad");
        TestSupport.bindDevice("main.later@example.com", "MAG10003", "Dad");
        EventMessageBean login = new EventMessageBean();
        login.setType(20170522);
        // Posting this event type makes the open screen reload its lists for the new login.
        EventBus.getDefault().post(login);
        TestSupport.idle(() -> devices.getChildCount() == 2);
        // The second row must show the newly bound device.
        assertEquals("Mia", rowName(devices, 1));
        assertEquals(View.GONE, devicePage.findViewById(R.id.ll_no_data).getVisibility());

        // Log-out posts 20170712: the devices of the old session go.
        SPUtils.exitLogin(main);
        // The wait is on the adapter count, since the cleared list has no rows to lay out.
        TestSupport.idle(() -> devices.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, devicePage.findViewById(R.id.ll_no_data).getVisibility());
    }
}
