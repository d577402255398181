/*
 * Exercises the contacts list of bound devices. It covers the scan button's handling of cancelled,
 * malformed, incomplete and valid QR results. It also covers confirmed and pending rows, the bind
 * notice, opening details, and deleting by swipe or from the details screen. Other tests share two
 * static helpers: contacts fetches the parent's current contact list through the app's action
 * layer and blocks until it answers, and code builds a scan payload as Base64 of a ScanBean's
 * JSON. Server state is set up through TestSupport and the action layer before each activity is
 * created.
 */
package com.norvira.magparents.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.ScanBean;
import com.norvira.magparents.ui.login.main.RelationShipActivity;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.zxing.MipcaActivityCapture;
import com.norvira.zxing.MipcaActivityCaptureTest;
import com.norvira.zxing.utils.QrUtils;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscriber;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    /** The parent's contacts as the stand-in lists them now. */
    public static List<PullEasemobContactsBean.DataBean> contacts(String userName) {
        // The result and the error go into the same reference, and the wait only needs a non-null
        // value. An error therefore also ends the wait, and the cast below then throws
        // ClassCastException.
        AtomicReference<Object> answer = new AtomicReference<>();
        // The token that the login saved is passed along with the request.
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        NeoApplication.getInstance().getAppAction().pullEasemobContacts(new Subscriber<Object>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                answer.set(e);
            }

            public void onNext(Object o) {
                answer.set(o);
            }
        }, userName, token);
        TestSupport.idle(() -> answer.get() != null);
        return ((PullEasemobContactsBean) answer.get()).data;
    }

    /**
     * The bean's JSON is turned into bytes in the platform charset and Base64-encoded with DEFAULT
     * flags, which add line breaks. The result is the scanner result string.
     */
    private static String code(ScanBean bean) {
        return Base64.encodeToString(new Gson().toJson(bean).getBytes(), Base64.DEFAULT);
    }

    /** Taps + and answers the scanner's request with the given result. */
    private static void scan(ContactsListActivity list, int resultCode, Intent result) {
        list.findViewById(R.id.ibtn_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        // The tap starts the scanner for a result, and Robolectric also records that start in the
        // plain started-activity queue. This call drains that copy, so later
        // getNextStartedActivity checks only see what the result handling starts.
        shadowOf(list).getNextStartedActivity();
        assertEquals(MipcaActivityCapture.class.getName(), request.intent.getComponent().getClassName());
        shadowOf(list).receiveResult(request.intent, resultCode, result);
    }

    @Test
    public void scanBranches() {
        TestSupport.loginParent("bind.scan@example.com", "secret1");
        ContactsListActivity list = Robolectric.setupActivity(ContactsListActivity.class);
        String fail = list.getString(R.string.scan_fail);

        // A cancelled scan must do nothing: no toast appears and no activity starts.
        scan(list, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // A result string that is not a valid encoded payload produces the scan-failure toast.
        scan(list, Activity.RESULT_OK, new Intent().putExtra("result", "abcde"));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // A result intent with no result extra at all also counts as a failed scan.
        scan(list, Activity.RESULT_OK, new Intent());
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        // A payload without the IM id is rejected as well and starts nothing.
        scan(list, Activity.RESULT_OK, new Intent().putExtra("result", code(new ScanBean("MAG10001", null))));
        assertEquals(fail, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        ShadowToast.reset();

        // A good code, read by the real scanner from a camera frame.
        list.findViewById(R.id.ibtn_right).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        shadowOf(list).getNextStartedActivity();
        MipcaActivityCapture capture = Robolectric.buildActivity(MipcaActivityCapture.class, request.intent).setup().get();
        // The QR image is 400 by 400 pixels and carries a payload with both ids.
        capture.decodeFrame(MipcaActivityCaptureTest.frame(QrUtils.createQRImage(code(new ScanBean("MAG10001", "mag10001")), 400, 400)));
        shadowOf(list).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        Intent relation = shadowOf(list).getNextStartedActivity();
        assertEquals(RelationShipActivity.class.getName(), relation.getComponent().getClassName());
        // The relationship screen gets type 1 and the scanned bean as JSON. The toast check holds
        // because the queue was reset after the previous case.
        assertEquals(1, relation.getIntExtra("type", 0));
        ScanBean sent = new Gson().fromJson(relation.getStringExtra("json"), ScanBean.class);
        assertEquals("MAG10001", sent.get_magnifierid());
        assertEquals("mag10001", sent.get_magnifiereasemobid());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void listsDevicesSendsBindNoticeAndSwipeDeletesAfterConfirm() {
        String user = "bind.list@example.com";
        TestSupport.loginParent(user, "secret1");
        // One device is bound and confirmed through TestSupport; the second is only requested
        // below.
        TestSupport.bindDevice(user, "MAG10001", "Dad");
        // MAG10002 is added but not yet confirmed by the device.
        AtomicReference<Object> added = new AtomicReference<>();
        String token = (String) SPUtils.getParam(NeoApplication.getInstance().context(), "token", "");
        // onCompleted marks success without overwriting an error already stored, and onNext is
        // ignored. The wait below therefore ends on either completion or error.
        NeoApplication.getInstance().getAppAction().addEasemobFriend(new Subscriber<Object>() {
            public void onCompleted() {
                added.compareAndSet(null, "done");
            }

            public void onError(Throwable e) {
                added.set(e);
            }

            public void onNext(Object o) {
            }
        }, token, user, "android", DeviceUtil.getDeviceId(NeoApplication.getInstance().context()), "MAG10002", "mag10002", "Uncle");
        TestSupport.idle(() -> added.get() != null);
        assertEquals("done", added.get());

        ContactsListActivity list = Robolectric.setupActivity(ContactsListActivity.class);
        SwipeMenuListView lv = list.findViewById(R.id.lv_contacts);
        // Both the adapter count and the laid-out child count are awaited, because rows are read
        // with getChildAt, which only sees views that exist.
        TestSupport.idle(() -> lv.getAdapter().getCount() == 2 && lv.getChildCount() == 2);
        View confirmed = lv.getChildAt(0), pending = lv.getChildAt(1);
        assertEquals("Lily", ((TextView) confirmed.findViewById(R.id.textNickName)).getText().toString());
        // The confirmed row hides the bind notice, while the pending row below shows it.
        assertEquals(View.GONE, confirmed.findViewById(R.id.tvNoticeBind).getVisibility());
        assertEquals("Tom", ((TextView) pending.findViewById(R.id.textNickName)).getText().toString());

        // The bind notice of the unconfirmed device.
        View notice = pending.findViewById(R.id.tvNoticeBind);
        assertEquals(View.VISIBLE, notice.getVisibility());
        // The click is awaited until a showing dialog with a cancel button appears and no toast
        // has been shown; cancel then closes it.
        notice.performClick();
        TestSupport.idle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCancel) != null);
        assertNull(ShadowToast.getLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCancel).performClick();

        // A confirmed row opens the device details.
        lv.performItemClick(confirmed, 0, 0);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DeviceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("type", 0));

        // Swipe Lily's row, press delete, cancel: nothing goes; again and confirm: it goes.
        lv.pressMenuItem(0, 0);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.is_delete_friend), ((TextView) ask.findViewById(R.id.tvDialogMessage)).getText().toString());
        ask.findViewById(R.id.tvDialogCancel).performClick();
        assertEquals(2, contacts(user).size());
        lv.pressMenuItem(0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogEnsure).performClick();
        // After confirming, the list reloads to one row, and the server keeps only the pending
        // device, MAG10002.
        TestSupport.idle(() -> lv.getAdapter().getCount() == 1 && lv.getChildCount() == 1);
        assertEquals("MAG10002", contacts(user).get(0).did);
        assertEquals(1, contacts(user).size());
        assertEquals("Tom", ((TextView) lv.getChildAt(0).findViewById(R.id.textNickName)).getText().toString());

        // Tom deleted on his details screen: back on the list, his row goes too.
        SPUtils.saveCurrentChatInfo(list, contacts(user).get(0));
        DeviceDetailsActivity tom = Robolectric.setupActivity(DeviceDetailsActivity.class);
        tom.findViewById(R.id.ibtn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogEnsure).performClick();
        TestSupport.idle(tom::isFinishing);
        // Calling onResume directly mimics returning to the list. The reload finds no contacts and
        // shows the no-data view.
        list.onResume();
        TestSupport.idle(() -> lv.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_no_data).getVisibility());
    }
}
