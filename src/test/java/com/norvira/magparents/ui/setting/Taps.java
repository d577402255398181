package com.norvira.magparents.ui.setting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.norvira.magparents.base.BaseApplication;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** What the settings tests share: spaced taps, and the app's static context set to this test's app. */
public final class Taps {
    private Taps() {
    }

    /** xUtils drops a click that comes within 300 ms (wall clock) of the one before, so taps are spaced out. */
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
     * BaseApplication keeps the first Application of the process, but Robolectric makes a new one for
     * every test in the same JVM; this points it at this test's, so its preferences are the ones the
     * screens read.
     */
    public static void useThisTestsApp() {
        try {
            Application app = RuntimeEnvironment.getApplication();
            Field context = BaseApplication.class.getDeclaredField("context");
            context.setAccessible(true);
            context.set(null, app);
            Field resource = BaseApplication.class.getDeclaredField("resource");
            resource.setAccessible(true);
            resource.set(null, app.getResources());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
