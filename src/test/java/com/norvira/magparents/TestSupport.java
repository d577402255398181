package com.norvira.magparents;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norvira.magparents.bean.result.ContactsBean;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.http.Action.interf.AppAction;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.stubserver.NeoApiServer;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rx.Subscriber;

/**
 * Shared test support: the API stand-in in this JVM, waiting for network threads, and logging in
 * or binding a device through the app's own AppAction calls.
 */
public final class TestSupport {

    private static NeoApiServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once on a free loopback port and points NeoApi at it; the test
     * application calls this before the app builds NeoApi.
     */
    public static synchronized NeoApiServer server() {
        if (server == null) {
            try {
                server = NeoApiServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("neoapi.base_url", server.baseUrl());
        }
        return server;
    }

    /**
     * Idles the main looper, letting network threads run, until the condition holds. Fails after
     * 20 s: a cold sandbox loads OkHttp, Retrofit and Gson on the first call, which takes seconds.
     */
    public static void idle(BooleanSupplier until) {
        long deadline = System.nanoTime() + 20_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (until.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("condition not reached within 20 s");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A user's tap: xUtils drops an @Event click within 300 ms (wall clock) of the one before. */
    public static void tap(View view) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers the user on the stand-in if new (code read from the stand-in's SMS/e-mail
     * channel), then logs in as the login screen does, so CommonUtils.isLogin() holds.
     */
    public static UserBean loginParent(String userName, String password) {
        NeoApiServer s = server();
        AppAction appAction = NeoApplication.getInstance().getAppAction();
        if (!s.hasAccount(userName)) {
            call(sub -> appAction.checkRegister(sub, userName, "en", 1, 0));
            call(sub -> appAction.register(sub, userName, password, s.lastCode(userName), "1"));
        }
        UserBean user = (UserBean) call(sub -> appAction.loginByPassword(sub, userName, password));
        assertTrue("login gave no token", user != null && user.Access_token != null);
        SPUtils.savePhoneUserInfo(NeoApplication.getInstance().context(), user, userName);
        return user;
    }

    /**
     * Binds the data file's device did to the logged-in parent with the given relation, through
     * addEasemobFriend and comfirmAddEasemobFriend as the bind screen sends them.
     */
    public static void bindDevice(String userName, String did, String relation) {
        server();
        AppAction appAction = NeoApplication.getInstance().getAppAction();
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), SPUtils.USER_INFO_TOKEN, "");
        String phoneDid = DeviceUtil.getDeviceId(NeoApplication.getInstance().context());
        ContactsBean device = (ContactsBean) call(sub -> appAction.getContacts(sub, did));
        call(sub -> appAction.addEasemobFriend(sub, token, userName, "2", phoneDid, did, device.getEasemobId(), relation));
        call(sub -> appAction.comfirmAddFriend(sub, did, userName, token, phoneDid, "2"));
    }

    public interface Call {
        void send(Subscriber sub);
    }

    /** Sends one request and waits for its Data; a NeoApiException fails the test. */
    @SuppressWarnings("unchecked")
    public static Object call(Call call) {
        AtomicReference<Object> result = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        boolean[] done = {false};
        call.send(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                error.set(e);
                done[0] = true;
            }

            @Override
            public void onNext(Object o) {
                result.set(o);
                done[0] = true;
            }
        });
        idle(() -> done[0]);
        if (error.get() != null) throw new AssertionError("stand-in call failed: " + error.get().getMessage(), error.get());
        return result.get();
    }
}
