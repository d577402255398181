/*
 * Tests the main screen's chat list. It checks ordering and unread counts when messages arrive,
 * and the tab badge that sums unread messages. It also checks a new sender appearing after a
 * reload while another tab is shown, and swipe deletion of a conversation behind a confirmation.
 * The static helpers are shared with the chat screen test: parentWithDevices logs in and binds
 * devices, recent marks a device as a recent chat on the server, and openChats sets up the main
 * screen, switches to the chats tab and waits for the rows. Messages arrive through
 * RongIMClient.receive, called before or after the screen is built.
 */
package com.norvira.magparents.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.NorviraMainActivityTest;
import com.norvira.magparents.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import rx.Subscriber;

/** The chat list on the main screen, incoming messages, new senders and deleting a conversation. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest {

    /**
     * Kept in a field so closeMain can tear the activity down after each test, a failed one
     * included.
     */
    private ActivityController<NorviraMainActivity> main;

    @After
    public void closeMain() {
        if (main != null) main.pause().stop().destroy();
    }

    /** Logs in and binds the devices (data file dids); none is a recent chat yet. */
    public static void parentWithDevices(String user, String... dids) {
        TestSupport.loginParent(user, "secret1");
        // Every device is bound with the same relation label.
        for (String did : dids) TestSupport.bindDevice(user, did, "Mum");
    }

    /** Makes the device a recent chat on the server, as opening its chat does (state "0"). */
    public static void recent(String deviceImId) {
        // The IM id saved at login is the first argument of the request, next to the device's IM
        // id and state "0".
        String runId = (String) SPUtils.getParam(NeoApplication.getInstance(), SPUtils.RYUN_ID, "");
        // A one-element array lets the anonymous subscriber set the flag. Either onNext or
        // onCompleted ends the wait, while an error is thrown from the callback as an
        // AssertionError.
        boolean[] done = {false};
        NeoApplication.getInstance().getAppAction().contacts(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                done[0] = true;
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(Object o) {
                done[0] = true;
            }
        }, runId, deviceImId, "0");
        TestSupport.idle(() -> done[0]);
    }

    /** Opens the main screen on its chats tab and waits for that many rows. */
    public static SwipeMenuListView openChats(ActivityController<NorviraMainActivity> controller, int rows) {
        // setup creates, starts and resumes the activity before the chats tab is tapped.
        NorviraMainActivity activity = controller.setup().get();
        activity.findViewById(R.id.rl_tab_chat).performClick();
        ChatListFragment chats = null;
        // The last ChatListFragment among the manager's fragments is kept. If none is found, chats
        // stays null and getView throws NullPointerException.
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFragment) chats = (ChatListFragment) f;
        }
        SwipeMenuListView list = (SwipeMenuListView) chats.getView().findViewById(R.id.lvDeviceList);
        // Both counts are awaited so the rows are laid out, since callers read them with
        // getChildAt.
        TestSupport.idle(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.textNickName)).getText().toString();
    }

    static TextView unread(ListView list, int row) {
        return (TextView) list.getChildAt(row).findViewById(R.id.txt_mark_count);
    }

    @Test
    public void incomingMessageMovesItsConversationToTopAndCountsUnread() {
        parentWithDevices("chat.top@example.com", "MAG10001", "MAG10002");
        recent("mag10001");
        recent("mag10002");
        main = Robolectric.buildActivity(NorviraMainActivity.class);
        SwipeMenuListView list = openChats(main, 2);
        // With no messages yet, Tom's device is listed first.
        assertEquals("Tom", name(list, 0));
        TextView badge = main.get().findViewById(R.id.tv_unread_num);
        assertEquals(View.GONE, badge.getVisibility());

        // A message from Lily's device moves her row to the top and records mag10001 as the target
        // id in preferences. It also shows 1 on her row and on the tab badge, while Tom's row
        // stays without a count.
        RongIMClient.receive("mag10001", "hello");
        TestSupport.idle(() -> list.getChildCount() == 2 && "Lily".equals(name(list, 0)));
        assertEquals("mag10001", SPUtils.getParam(main.get(), SPUtils.TARGET_ID, ""));
        assertEquals(View.VISIBLE, unread(list, 0).getVisibility());
        assertEquals("1", unread(list, 0).getText().toString());
        assertEquals(View.GONE, unread(list, 1).getVisibility());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void onTheDevicesTabTheBadgeCountsANewSenderAfterTheReloadAndAKnownOne() {
        parentWithDevices("chat.new@example.com", "MAG10001", "MAG10002");
        recent("mag10001");
        main = Robolectric.buildActivity(NorviraMainActivity.class);
        // The main screen opens on another tab, so the chat fragment exists but is not shown. Only
        // the adapter count is awaited, not child views.
        NorviraMainActivity activity = main.setup().get();
        ListView list = NorviraMainActivityTest.fragment(activity, ChatListFragment.class).getView().findViewById(R.id.lvDeviceList);
        TestSupport.idle(() -> list.getAdapter().getCount() == 1);
        TextView badge = activity.findViewById(R.id.tv_unread_num);

        // Tom's side opens the chat with this parent and sends a message; the hidden list reloads.
        recent("mag10002");
        RongIMClient.receive("mag10002", "hi");
        TestSupport.idle(() -> list.getAdapter().getCount() == 2);
        // Once the reload adds Tom's conversation, the badge counts his message.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        RongIMClient.receive("mag10001", "hello");
        // A message from a device already in the list raises the badge at once, with no wait.
        assertEquals("2", badge.getText().toString());

        // Switching to the chats tab lays out the rows. The latest sender is first, and each row
        // shows its own count, the two summing to the badge.
        activity.findViewById(R.id.rl_tab_chat).performClick();
        TestSupport.idle(() -> list.getChildCount() == 2);
        assertEquals("Lily", name(list, 0));
        assertEquals("1", unread(list, 0).getText().toString());
        assertEquals("Tom", name(list, 1));
        assertEquals("1", unread(list, 1).getText().toString());
        assertEquals("2", badge.getText().toString());
    }

    @Test
    public void swipeDeletesConversationOnlyAfterConfirm() {
        parentWithDevices("chat.delete@example.com", "MAG10001");
        recent("mag10001");
        RongIMClient.receive("mag10001", "hello");
        main = Robolectric.buildActivity(NorviraMainActivity.class);
        SwipeMenuListView list = openChats(main, 1);
        assertEquals("1", unread(list, 0).getText().toString());

        // The first press is cancelled and the unread message stays. The second press shows the
        // delete-conversation question and is confirmed.
        list.pressMenuItem(0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCancel).performClick();
        assertEquals(1, RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "mag10001"));

        list.pressMenuItem(0, 0);
        TextView ask = ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogMessage);
        assertEquals(main.get().getString(R.string.is_delete_conversation), ask.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogEnsure).performClick();
        // The no-data view is a sibling of the list, found through the list's parent.
        View empty = ((View) list.getParent()).findViewById(R.id.ll_no_data);
        TestSupport.idle(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getCount());
        // Deletion also clears the unread count and removes the stored messages.
        assertEquals(0, RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "mag10001"));
        assertTrue(RongIM.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, "mag10001", 1).isEmpty());
    }
}
