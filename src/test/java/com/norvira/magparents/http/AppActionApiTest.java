/*
 * Drives AppAction methods, taken from NeoApplication, against the NeoApiServer from
 * TestSupport.server(), checking the beans they deliver and the NeoApiException messages when
 * calls fail. Every call passes through send, which wraps a ProgressSubscriber around a listener
 * that records the outcome in a three-slot array and then idles until that listener has fired. ok
 * and fails then assert which slot was filled. The error-path test builds its own NeoApiService
 * with service, so it can aim at a path the server lacks or at a port with nothing listening.
 * setUp refreshes server, app and context before each test.
 */
package com.norvira.magparents.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.BabyInformationBean;
import com.norvira.magparents.bean.result.ChatConversationBean;
import com.norvira.magparents.bean.result.ContactsBean;
import com.norvira.magparents.bean.result.LastWallBean;
import com.norvira.magparents.bean.result.MagnifierBriefInfo;
import com.norvira.magparents.bean.result.MagnifierContactsBean;
import com.norvira.magparents.bean.result.NewWallBean;
import com.norvira.magparents.bean.result.ParentInfoBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.QueryFriendBean;
import com.norvira.magparents.bean.result.ServerTimeBean;
import com.norvira.magparents.bean.result.StatisticInfoBean;
import com.norvira.magparents.bean.result.SystemMsgBean;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.http.Action.interf.AppAction;
import com.norvira.magparents.http.api.NeoApiService;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.magparents.http.retrofit.NeoGsonConverterFactory;
import com.norvira.magparents.http.subscribers.ProgressSubscriber;
import com.norvira.magparents.http.subscribers.SubscriberOnNextListener;
import com.norvira.magparents.utils.DateUtils;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.stubserver.NeoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.List;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/** AppActionImpl -> NeoApi -> the stand-in, and the subscriber's error paths. */
@RunWith(RobolectricTestRunner.class)
public class AppActionApiTest {
    /**
     * DID is the device id bound with TestSupport.bindDevice and compared with
     * ChatConversationBean.did; IM, its lowercase form, is passed wherever the calls take the
     * device's other identifier.
     */
    private static final String DID = "MAG10001", IM = "mag10001";

    private NeoApiServer server;
    private AppAction app;
    private Context context;

    @Before
    public void setUp() {
        server = TestSupport.server();
        app = NeoApplication.getInstance().getAppAction();
        context = NeoApplication.getInstance().context();
    }

    /** One call through a ProgressSubscriber: [0] the Data, [1] the NeoApiException. */
    private Object[] send(Context ctx, boolean show, Consumer<Subscriber> call) {
        // Slot [2] is a done flag set by either callback; it is kept apart from [0] because
        // onSuccess may deliver null, so a null [0] cannot signal completion.
        Object[] out = new Object[3];
        call.accept(new ProgressSubscriber<Object>(new SubscriberOnNextListener<Object>() {
            @Override
            public void onSuccess(Object o) {
                out[0] = o;
                out[2] = true;
            }

            @Override
            public void onError(NeoApiException ex) {
                out[1] = ex;
                out[2] = true;
            }
        }, ctx, show));
        // Without this wait the caller would read the slots before any callback had run and see
        // both empty.
        TestSupport.idle(() -> out[2] != null);
        return out;
    }

    @SuppressWarnings("unchecked")
    private <T> T ok(Consumer<Subscriber> call) {
        Object[] out = send(context, false, call);
        // The error's own message becomes the assertion text, so a failing ok call reports the
        // server's reason instead of a bare null mismatch.
        assertNull(out[1] == null ? null : ((NeoApiException) out[1]).getMessage(), out[1]);
        // The cast is unchecked, so a wrong target type surfaces as a ClassCastException where the
        // caller assigns the result.
        return (T) out[0];
    }

    private NeoApiException fails(Consumer<Subscriber> call) {
        Object[] out = send(context, false, call);
        assertNotNull("expected an error", out[1]);
        return (NeoApiException) out[1];
    }

    @Test
    public void everyAppActionMethodGetsDataFromTheStandIn() throws Exception {
        String user = "parent-all@example.com";
        // checkRegister, register, loginByPassword; getContacts, addEasemobFriend, comfirmAddFriend
        UserBean login = TestSupport.loginParent(user, "secret1");
        TestSupport.bindDevice(user, DID, "Mum");
        String token = login.Access_token, phone = DeviceUtil.getDeviceId(context);

        // The access token from the password login is reused for a token login; an equal EasemobId
        // shows both calls reached the same account.
        UserBean again = ok(s -> app.loginByToken(s, user, token));
        assertEquals(login.EasemobId, again.EasemobId);
        ok(s -> app.checkLoginState(s, user, token, phone, login.EasemobId));

        List<QueryFriendBean> friends = ok(s -> app.queryFriend(s, user, token));
        assertEquals("Mum", friends.get(0).Relation);
        // The remark set here is what pullEasemobContacts must return as the friend's Relation two
        // lines later.
        ok(s -> app.setRemark(s, user, token, phone, IM, DID, "Grandma"));
        PullEasemobContactsBean pulled = ok(s -> app.pullEasemobContacts(s, user, token));
        assertEquals("Grandma", pulled.data.get(0).Relation);
        assertEquals("1", pulled.data.get(0).flag);
        ok(s -> app.pushInformation(s, user, token, DID, IM, "android"));

        ContactsBean device = ok(s -> app.getContacts(s, DID));
        boolean listed = false;
        // The flag is OR-ed over every listed parent, so the assertion holds wherever the parent
        // appears in the device's list.
        for (ContactsBean.DataBean parent : device.getData()) listed |= login.EasemobId.equals(parent.getEasemobId());
        assertTrue("the device lists its parent", listed);
        MagnifierBriefInfo brief = ok(s -> app.getMagnifierBriefInfo(s, user, token, IM));
        assertEquals("Lily", brief.UserName);
        MagnifierContactsBean magContacts = ok(s -> app.getMagnifierContacts(s, IM, login.EasemobId, user));
        assertEquals(user, magContacts.lastuser);

        File picture = File.createTempFile("pic", ".png");
        BabyInformationBean baby = ok(s -> app.setUserInfo(s, user, token, DID, "Lily B", "1463011200", "0", "120", "22", picture));
        assertEquals("Lily B", baby.NickName);
        // An empty nickname with no picture must fail, and its message must be the
        // nickname_is_null string.
        assertEquals(text(R.string.nickname_is_null), fails(s -> app.setUserInfo(s, user, token, DID, "", "1463011200", "0", "120", "22", null)).getMessage());
        ParentInfoBean parent = ok(s -> app.setParentInfo(s, picture, token, user, "Anna"));
        assertEquals("Anna", parent.NickName);
        assertTrue(parent.AvatarUrl.startsWith(server.baseUrl()));
        ok(s -> app.feedBack(s, picture, null, null, null, user, token, "The chart is great"));

        ServerTimeBean time = ok(s -> app.servertime(s));
        assertTrue(Long.parseLong(time.serverTime) > 0);
        List<SystemMsgBean> messages = ok(s -> app.getFetchMessage(s, user, token, phone));
        assertEquals(3, messages.size());
        assertFalse(messages.get(0).getContent().getText().isEmpty());
        List<String> topics = ok(s -> app.getFetchTopic(s, user, token, phone));
        assertTrue(topics.contains("all_parents"));

        // Usage: three Story Time sessions (900 + 1200 + 600 s); all sessions 8700 s.
        List<?> log = ok(s -> app.getAppLog(s, DID, user, token, 0, Long.MAX_VALUE / 1000, "en", "com.example.storytime"));
        assertEquals(3, log.size());
        // Results come back in the order of this array: the first query is limited by apkname and
        // sums the three sessions, 900 + 1200 + 600 = 2700; the second has no apkname and totals
        // 8700.
        String array = "[{\"flag\":3,\"begin\":0,\"end\":9999999999,\"apkname\":\"com.example.storytime\"},"
                + "{\"flag\":6,\"begin\":0,\"end\":9999999999}]";
        List<StatisticInfoBean> stats = ok(s -> app.getAppInfoList(s, user, token, DID, array));
        assertEquals(2700, stats.get(0).getSubData().get(0).getTotaltime());
        assertEquals(8700, stats.get(1).getSubData().get(0).getTotaltime());

        List<NewWallBean> latest = ok(s -> app.newwall(s, user, DID, "2"));
        assertEquals("photo_1.png", latest.get(0).fileName);
        // The count argument "2" caps the wall at two entries.
        assertEquals(2, latest.size());
        List<LastWallBean> days = ok(s -> app.lastwall(s, user, DID, "7"));
        // Each day group's time label must equal DateUtils.getTimeString of its first entry's
        // createTime.
        assertEquals(DateUtils.getTimeString(Long.parseLong(days.get(0).data.get(0).createTime)), days.get(0).time);

        ok(s -> app.contacts(s, login.EasemobId, IM, "0"));
        List<ChatConversationBean> chats = ok(s -> app.recentContacts(s, login.EasemobId));
        assertEquals(DID, chats.get(0).did);
        ok(s -> app.deleteFriend(s, user, token, IM));
        // With the only bound device removed, the friend list must come back empty.
        assertTrue(((List<?>) ok(s -> app.queryFriend(s, user, token))).isEmpty());
    }

    /** The text NeoApiException gives a result code. */
    private static String text(int id) {
        // Reads from the application's resources, so the expected text follows the same locale the
        // exception messages use.
        return NeoApplication.getInstance().resources().getString(id);
    }

    @Test
    public void wrongPasswordWrongCodeAndBadTokenEachFailWithTheirOwnMessage() {
        String user = "13800000002";
        TestSupport.loginParent(user, "secret2");
        String wrongPassword = fails(s -> app.loginByPassword(s, user, "not-it")).getMessage();
        assertEquals(text(R.string.error_10003), wrongPassword);

        String other = "13800000003";
        ok(s -> app.checkRegister(s, other, "en", 1, 0));
        String code = server.lastCode(other);
        // Picks a code that can never equal the real one: "111111" if the server issued "000000",
        // otherwise "000000".
        String wrong = code.equals("000000") ? "111111" : "000000";
        String wrongCode = fails(s -> app.register(s, other, "secret3", wrong, "1")).getMessage();
        assertEquals(text(R.string.error_10004), wrongCode);
        // The correct code must still register after one wrong attempt.
        ok(s -> app.register(s, other, "secret3", code, "1"));

        String badToken = fails(s -> app.queryFriend(s, user, "stale-token")).getMessage();
        assertEquals(text(R.string.error_10027), badToken);
        // The three failures must not collapse into one generic message.
        assertNotEquals(wrongPassword, wrongCode);
        assertNotEquals(wrongCode, badToken);
    }

    @Test
    public void httpAndNetworkFailuresReachOnErrorWithAReadableMessage() throws Exception {
        // The dialog path needs an Activity context, so show is true only with this built
        // Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Object[] http = send(activity, true, s -> {
            // Appending "missing/" to the base URL makes the server answer 404, which the
            // assertion below expects inside the error_http text.
            service(server.baseUrl() + "missing/").servertime().observeOn(AndroidSchedulers.mainThread()).subscribe(s);
            // Checked inside the call, right after subscribing and before send starts waiting,
            // while the request is still pending.
            assertTrue("progress dialog shown while the call runs", ShadowDialog.getLatestDialog().isShowing());
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Once either callback has run, the subscriber must have dismissed its dialog.
        assertFalse("progress dialog dismissed", dialog.isShowing());
        assertEquals(activity.getString(R.string.error_http, 404), ((NeoApiException) http[1]).getMessage());

        int closed;
        // Port 0 lets the system choose a free port; closing the socket leaves that port with
        // nothing listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        Object[] net = send(context, false, s -> service("http://127.0.0.1:" + closed + "/api/v2/").servertime()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(s));
        assertEquals(context.getString(R.string.error_network), ((NeoApiException) net[1]).getMessage());
        // A network failure carries result code -1, as opposed to the server's own error codes.
        assertEquals(-1, ((NeoApiException) net[1]).getResultCode());
    }

    /** The service built as NeoApi builds it, on another base URL. */
    private static NeoApiService service(String baseUrl) {
        // A fresh OkHttpClient and Retrofit are built for each call, with the same Gson converter
        // and RxJava adapter, so failures are converted as in the app while nothing is shared with
        // its client.
        return new Retrofit.Builder().client(new OkHttpClient())
                .addConverterFactory(NeoGsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .baseUrl(baseUrl).build().create(NeoApiService.class);
    }
}
