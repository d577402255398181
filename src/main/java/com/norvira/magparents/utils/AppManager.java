/*
 * Holds a single shared list of activities, added and removed by callers. The finish methods walk
 * a copy of the list, so they can remove entries while they loop. Finishing by "except" compares
 * exact classes. existMainActivity uses instanceof and ignores screens that are already finishing.
 */
package com.norvira.magparents.utils;

import android.app.Activity;

import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.magneo.MagManagerActivity;
import com.norvira.magparents.ui.setting.VideoNoDisturbActivity;
import com.norvira.magparents.ui.setting.VideoSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens so that they can be closed together.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    /**
     * Holds strong references in registration order until removeActivity or a finish method drops
     * them.
     */
    private final List<Activity> activities = new ArrayList<>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // No activity's class equals null, so every registered activity is finished.
        finishAllActivityExcept(null);
    }

    public void finishAllActivityExcept(Class<?> cls) {
        // Iterating a copy avoids a ConcurrentModificationException when entries are removed from
        // activities inside the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // Exact class comparison means subclasses of cls are finished as well.
            if (activity.getClass() != cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public boolean existMainActivity() {
        for (Activity activity : activities) {
            // instanceof also matches subclasses, unlike the exact-class checks in the finish
            // methods.
            if (activity instanceof NorviraMainActivity && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Closes the device management screens. */
    public void finishManage() {
        finishAll(MagManagerActivity.class);
    }

    /** Closes the video-call settings screens. */
    public void finishVideo() {
        finishAll(VideoSettingActivity.class);
        finishAll(VideoNoDisturbActivity.class);
    }

    private void finishAll(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            // Only activities whose class is exactly cls are closed; all others stay open and
            // registered.
            if (activity.getClass() == cls) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }
}
