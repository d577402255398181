/*
 * Shared helpers for the magneo screen tests. manage logs in, binds a device and saves its record
 * into preferences, where the screens read it. device, sessions, used and photoDays read the stub
 * server's JSON data file and recompute what the screens should show, while pullReloadsWall drives
 * the twinkling refresh layout. Times in the data are stored as minutes ago and turned into epoch
 * seconds by start, so expected values depend on the clock at the moment a helper is called.
 */
package com.norvira.magparents.ui.magneo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.utils.SPUtils;

import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscriber;

/** A parent managing one device as the device list leaves it, and what the stand-in's data says it did. */
final class MagneoFixture {

    private MagneoFixture() {
    }

    /**
     * Reads the text of a view found by id; the id must name a TextView or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /**
     * A pull on the screen's load_more reloads the photo wall: two views a day again. Once the
     * device is unbound elsewhere the wall fails, and the pull still ends.
     */
    static void pullReloadsWall(Activity screen, LinearLayout wall, int days) {
        TwinklingRefreshLayout refresh = screen.findViewById(R.id.load_more);
        // Emptying the wall first means the count after the pull proves the wall was rebuilt, not
        // merely left as it was.
        wall.removeAllViews();
        refresh.pull();
        assertTrue(refresh.isRefreshing());
        TestSupport.idle(() -> !refresh.isRefreshing());
        assertEquals(2 * days, wall.getChildCount());

        Context app = NeoApplication.getInstance().context();
        // The user name, token and device chat id are read from preferences saved by login and
        // manage. The second pull runs after this removal and only has to end.
        TestSupport.call(sub -> NeoApplication.getInstance().getAppAction().deleteFriend(sub, (String) SPUtils.getParam(app, "userName", ""),
                (String) SPUtils.getParam(app, "token", ""), (String) SPUtils.getParam(app, SPUtils.MANAGER_MAGNIFIER_EASEMOBID, "")));
        refresh.pull();
        TestSupport.idle(() -> !refresh.isRefreshing());
    }

    /** Logs in, binds did and stores it from queryFriend as the device list does on a tap. */
    static void manage(String user, String did) throws Exception {
        TestSupport.loginParent(user, "secret1");
        TestSupport.bindDevice(user, did, "Mum");
        // The list is passed out through an AtomicReference, because the anonymous subscriber
        // cannot assign a local variable; idle then polls until it is set.
        AtomicReference<List<QueryFriendBean>> answer = new AtomicReference<>();
        NeoApplication.getInstance().getAppAction().queryFriend(new Subscriber<List<QueryFriendBean>>() {
            public void onCompleted() {
            }

            // An error leaves answer null, so the idle condition below is never met.
            public void onError(Throwable e) {
            }

            public void onNext(List<QueryFriendBean> o) {
                answer.set(o);
            }
        }, user, (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", ""));
        TestSupport.idle(() -> answer.get() != null);
        // Only records whose did matches are saved; if several matched, the last one saved would
        // win.
        for (QueryFriendBean friend : answer.get())
            if (did.equals(friend.did)) SPUtils.saveFriendsInfo(NeoApplication.getInstance().context(), friend);
    }

    static JsonObject device(String did) throws Exception {
        // The path is relative to the working directory, so the tests must run where stubs/ is
        // reachable. The tree is parsed afresh on every call.
        try (FileReader reader = new FileReader("stubs/com/norvira/stubserver/neoapi-data.json")) {
            for (JsonElement e : new JsonParser().parse(reader).getAsJsonObject().getAsJsonArray("devices"))
                if (e.getAsJsonObject().get("did").getAsString().equals(did)) return e.getAsJsonObject();
        }
        // An unknown did fails fast, with the did as the message.
        throw new IllegalArgumentException(did);
    }

    /**
     * Converts an item's "ago" minutes into epoch seconds from now; for example, ago 90 gives now
     * minus 5400 s.
     */
    private static long start(JsonElement item) {
        return System.currentTimeMillis() / 1000 - item.getAsJsonObject().get("ago").getAsLong() * 60;
    }

    /** Sessions (with their "start") in [begin, end], and the seconds they used; pkg null for all apps. */
    static List<JsonObject> sessions(String did, String pkg, long begin, long end) throws Exception {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement s : device(did).getAsJsonArray("sessions")) {
            long start = start(s);
            // Both window ends are inclusive, and a null pkg matches every app.
            if (start >= begin && start <= end && (pkg == null || pkg.equals(s.getAsJsonObject().get("pkg").getAsString()))) {
                // The computed start is written onto the freshly parsed object, so callers can
                // read "start" without calling start themselves.
                s.getAsJsonObject().addProperty("start", start);
                list.add(s.getAsJsonObject());
            }
        }
        return list;
    }

    /**
     * Sums "seconds" over the matching sessions, giving 0 when none match.
     */
    static long used(String did, String pkg, long begin, long end) throws Exception {
        long total = 0;
        for (JsonObject s : sessions(did, pkg, begin, end)) total += s.get("seconds").getAsLong();
        return total;
    }

    /** Photo count per day ("yyyy-MM-dd") of the last seven days, newest day first. */
    static Map<String, Integer> photoDays(String did) throws Exception {
        // since is midnight six days back, so today plus six earlier days make the seven days
        // counted.
        Calendar since = Calendar.getInstance();
        since.add(Calendar.DAY_OF_MONTH, -6);
        since.set(Calendar.HOUR_OF_DAY, 0);
        since.set(Calendar.MINUTE, 0);
        since.set(Calendar.SECOND, 0);
        Map<String, Integer> days = new LinkedHashMap<>();
        for (JsonElement p : device(did).getAsJsonArray("photos")) {
            // Photos taken before that midnight are skipped.
            if (start(p) < since.getTimeInMillis() / 1000) continue;
            // The LinkedHashMap keeps days in the order each one first appears in the photos
            // array.
            String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(start(p) * 1000));
            days.put(day, days.containsKey(day) ? days.get(day) + 1 : 1);
        }
        return days;
    }
}
