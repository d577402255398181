/*
 * Checks the system message list against the stub server. The first test logs in, waits for three
 * rows, and checks the first row's text, its picture and its hh:mm time, and that tapping it opens
 * the web screen with its URL. The last row has no picture and no URL, so tapping it starts
 * nothing. The second test empties the server's messages array through reflection and expects the
 * empty view, the no-message text and an empty adapter. A finally block puts the original array
 * back for later tests.
 */
package com.norvira.magparents.ui.my;

import static com.norvira.magparents.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.web.WebActivity;
import com.norvira.stubserver.NeoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** System messages from the stand-in with picture and time; a URL opens WebActivity; none shows the empty state. */
@RunWith(RobolectricTestRunner.class)
public class SystemInfoActivityTest {

    @Test
    public void listsTheMessagesAndOpensOnesUrl() {
        TestSupport.loginParent("sysinfo.parent@example.com", "secret123");
        SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
        ListView list = (ListView) info.findViewById(R.id.lv_system_info);
        // Polls until the adapter holds all three messages.
        TestSupport.idle(() -> list.getAdapter().getCount() == 3);

        // A null convertView makes the adapter inflate a fresh row, which the test then taps
        // directly.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Welcome! Scan the QR code on the magnifier to bind it.",
                ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_mes_pic).getVisibility());
        // Only the shape, two digits, a colon, two digits, is checked, so the test does not depend
        // on the exact time.
        assertTrue(((TextView) first.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d:\\d\\d"));
        tap(first.findViewById(R.id.llyt_all_layout));
        Intent web = shadowOf(info).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.com/help/bind", web.getStringExtra("url"));

        View last = list.getAdapter().getView(2, null, list);
        assertEquals(View.GONE, last.findViewById(R.id.iv_mes_pic).getVisibility());
        tap(last.findViewById(R.id.llyt_all_layout));
        // The first row's intent was already consumed, so a null here means this tap started
        // nothing.
        assertNull("no URL, nothing opens", shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void noMessagesShowsTheEmptyState() throws Exception {
        NeoApiServer server = TestSupport.server();
        TestSupport.loginParent("sysinfo.empty@example.com", "secret123");
        // The private data field is read by reflection to reach the live JSON the server answers
        // from.
        Field data = NeoApiServer.class.getDeclaredField("data");
        data.setAccessible(true);
        JsonObject all = (JsonObject) data.get(server);
        JsonArray messages;
        // The swap holds the server object's monitor, so it cannot interleave with server code
        // that synchronizes on the same object.
        synchronized (server) {
            // The original array is kept so it can be restored.
            messages = all.getAsJsonArray("messages");
            all.add("messages", new JsonArray());
        }
        try {
            SystemInfoActivity info = Robolectric.buildActivity(SystemInfoActivity.class).setup().get();
            View empty = info.findViewById(R.id.ll_loginInformation);
            TestSupport.idle(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals(info.getString(R.string.without_message),
                    ((TextView) info.findViewById(R.id.tv_infor)).getText().toString());
            assertEquals(0, ((ListView) info.findViewById(R.id.lv_system_info)).getAdapter().getCount());
        } finally {
            // Runs even when an assertion fails, so other tests sharing the server still see the
            // messages.
            synchronized (server) {
                all.add("messages", messages);
            }
        }
    }
}
