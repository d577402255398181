package com.norvira.magparents;

import com.norvira.magparents.base.BaseApplication;
import com.norvira.magparents.receiver.rongIM.RongIMListener;

import java.lang.reflect.Field;

/**
 * The real NeoApplication for each test: BaseApplication and RongIMListener keep their first
 * application in static fields, while Robolectric makes a new one per test in the same JVM, so
 * they are cleared first, as a fresh process has them. The API stand-in is started before the app
 * builds NeoApi, so the neoapi.base_url setting points it there.
 */
public class TestNeoApplication extends NeoApplication {
    @Override
    public void onCreate() {
        try {
            Field context = BaseApplication.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(null, null);
            Field listener = RongIMListener.class.getDeclaredField("mRongCloudInstance");
            listener.setAccessible(true);
            listener.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TestSupport.server();
        super.onCreate();
    }
}
