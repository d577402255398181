/*
 * Drives the device list on the main screen under Robolectric. Each test logs a parent in, binds
 * devices through TestSupport and builds NorviraMainActivity. It then waits until the list has
 * drawn the expected rows and reads each row's check mark and the saved manager preferences. The
 * shared controller is set by openDevices and torn down after each test. With two devices, the
 * saved managed id decides which row is checked, and nothing opens until a tap. With one device,
 * the list marks it and starts MagManagerActivity with no tap.
 */
package com.norvira.magparents.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.NorviraMainActivityTest;
import com.norvira.magparents.ui.magneo.MagManagerActivity;
import com.norvira.magparents.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The device list marks the managed device, a tap makes another the managed one, one device opens at once. */
@RunWith(RobolectricTestRunner.class)
public class MagneoListFragmentTest {

    /**
     * Holds the activity built by openDevices so closeMain can tear it down; it stays null in a
     * test that never opens the list, and a second openDevices call in one test would replace it.
     */
    private ActivityController<NorviraMainActivity> controller;

    @After
    public void closeMain() {
        // Walks the activity back through pause, stop and destroy; the null check covers a test
        // that failed before openDevices ran.
        if (controller != null) controller.pause().stop().destroy();
    }

    /**
     * Returns the list only once its child count equals rows, so the row lookups in the tests see
     * every device the server returned.
     */
    private ListView openDevices(int rows) {
        controller = Robolectric.buildActivity(NorviraMainActivity.class);
        NorviraMainActivity main = controller.setup().get();
        ListView list = NorviraMainActivityTest.fragment(main, MagneoListFragment.class).getView().findViewById(R.id.lvDeviceList);
        TestSupport.idle(() -> list.getChildCount() == rows);
        return list;
    }

    /**
     * Reads the visibility of the check mark view inside one drawn row; getChildAt counts drawn
     * children, so row 0 is the first visible row.
     */
    private static int checkMark(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.checked).getVisibility();
    }

    /**
     * Reads a string preference with "" as the default, so an unset key compares as empty rather
     * than null.
     */
    private static String saved(String key) {
        return (String) SPUtils.getParam(NeoApplication.getInstance(), key, "");
    }

    @Test
    public void managedDeviceIsCheckedAndATapManagesAnother() {
        TestSupport.loginParent("list.two@example.com", "secret123");
        TestSupport.bindDevice("list.two@example.com", "MAG10001", "Mum");
        TestSupport.bindDevice("list.two@example.com", "MAG10002", "Mum");
        // Marks the second device as managed before the activity starts, so row 1 must be checked
        // and row 0 unchecked.
        SPUtils.setParam(NeoApplication.getInstance(), SPUtils.MANAGER_MAGNIFIER_DID, "MAG10002");
        ListView list = openDevices(2);
        assertEquals(View.GONE, checkMark(list, 0));
        assertEquals(View.VISIBLE, checkMark(list, 1));
        // With two devices, nothing is launched until the user taps.
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());

        // Tapping row 0 moves the check mark, saves that device's id, nickname and relation, and
        // then opens the manager screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle(() -> checkMark(list, 0) == View.VISIBLE);
        assertEquals(View.GONE, checkMark(list, 1));
        assertEquals("MAG10001", saved(SPUtils.MANAGER_MAGNIFIER_DID));
        // The nickname comes from the server's data for the device; bindDevice only supplies the
        // relation.
        assertEquals("Lily", saved(SPUtils.MANAGER_MAGNIFIER_NICKNAME));
        assertEquals("Mum", saved(SPUtils.MANAGER_MAGNIFIER_RELATION));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MagManagerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void singleDeviceOpensItsManagementAtOnce() {
        TestSupport.loginParent("list.one@example.com", "secret123");
        TestSupport.bindDevice("list.one@example.com", "MAG10003", "Grandma");
        ListView list = openDevices(1);
        // A single device ends up checked and saved as managed with no tap at all.
        assertEquals(View.VISIBLE, checkMark(list, 0));
        assertEquals("MAG10003", saved(SPUtils.MANAGER_MAGNIFIER_DID));
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MagManagerActivity.class.getName(), opened.getComponent().getClassName());
    }
}
