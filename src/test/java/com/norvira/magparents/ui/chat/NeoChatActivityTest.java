/*
 * Covers the private chat screen, including how it is reached from a chat list row. It checks the
 * title in English, in Chinese and under a Turkish default locale. It also checks showing a
 * received message, sending one, and the button that opens chat details. Activities are built
 * through controllers kept in fields, so the After method can pause, stop and destroy them even
 * when an assertion fails mid-test.
 */
package com.norvira.magparents.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.fragment.ChatListFragmentTest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A private chat with a device, opened from the chat list. */
@RunWith(RobolectricTestRunner.class)
public class NeoChatActivityTest {

    /**
     * Both controllers are closed after each test; a null field means that test never built the
     * activity.
     */
    private ActivityController<NorviraMainActivity> main;
    private ActivityController<NeoChatActivity> chat;

    @After
    public void close() {
        if (chat != null) chat.pause().stop().destroy();
        if (main != null) main.pause().stop().destroy();
    }

    private static String title(NeoChatActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_topBar_Title)).getText().toString();
    }

    /**
     * Reads the message text of the i-th laid-out row of the message list.
     */
    private static String row(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.rc_message_text)).getText().toString();
    }

    @Test
    public void chatListRowOpensTitledChatThatShowsAndSendsMessages() {
        // One bound device is made a recent chat, with one incoming message waiting before the
        // main screen is built.
        ChatListFragmentTest.parentWithDevices("chat.open@example.com", "MAG10001");
        ChatListFragmentTest.recent("mag10001");
        RongIMClient.receive("mag10001", "hello");
        main = Robolectric.buildActivity(NorviraMainActivity.class);
        ListView rows = ChatListFragmentTest.openChats(main, 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);

        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The intent is resolved through the package manager, which checks that the manifest
        // routes it to the chat activity instead of the test naming the class.
        ResolveInfo route = NeoApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
        assertEquals(NeoChatActivity.class.getName(), route.activityInfo.name);
        chat = Robolectric.buildActivity(NeoChatActivity.class, intent).setup();
        NeoChatActivity activity = chat.get();
        // The title is the chatting label, two spaces and the device's nickname.
        assertEquals(activity.getString(R.string.chatting) + "  Lily", title(activity));

        ListView messages = activity.findViewById(R.id.rc_message_list);
        TestSupport.idle(() -> messages.getChildCount() == 1);
        assertEquals("Lily: hello", row(messages, 0));
        // Showing the conversation clears its unread count.
        assertEquals(0, RongIM.getInstance().getUnreadCount(Conversation.ConversationType.PRIVATE, "mag10001"));

        EditText input = activity.findViewById(R.id.rc_edit_text);
        input.setText("see you");
        activity.findViewById(R.id.rc_send).performClick();
        TestSupport.idle(() -> messages.getChildCount() == 2);
        assertEquals("see you", row(messages, 1));
        // The sent message appears as a second row without a sender prefix, and the input is
        // emptied.
        assertEquals("", input.getText().toString());

        activity.findViewById(R.id.ibtn_right).performClick();
        assertEquals(ChatDetailsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a rong conversation view intent for mag10001 with the given title, so the chat can be
     * opened without the chat list.
     */
    private static Intent conversation(String title) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.norvira.magparents/conversation/private").buildUpon()
                .appendQueryParameter("targetId", "mag10001").appendQueryParameter("title", title).build());
    }

    @Test
    @Config(qualifiers = "zh")
    public void titleFollowsLanguageAndFallsBackWithoutName() {
        chat = Robolectric.buildActivity(NeoChatActivity.class, conversation("Lily")).setup();
        // Under the zh qualifier, the name sits inside the localized phrase instead of following a
        // label.
        assertEquals("\u4e0eLily\u804a\u5929\u4e2d", title(chat.get()));

        // A title made of a single space, and an intent with no data at all, both fall back to the
        // nickname-null label.
        NeoChatActivity unnamed = Robolectric.buildActivity(NeoChatActivity.class, conversation(" ")).setup().get();
        assertEquals(unnamed.getString(R.string.nickname_null), title(unnamed));
        NeoChatActivity bare = Robolectric.buildActivity(NeoChatActivity.class).setup().get();
        assertEquals(bare.getString(R.string.nickname_null), title(bare));
    }

    @Test
    public void opensOnATurkishDevice() {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            chat = Robolectric.buildActivity(NeoChatActivity.class, conversation("Lily")).setup();
        } finally {
            Locale.setDefault(before);
        }
        assertTrue(title(chat.get()).contains("Lily"));
    }
}
