/*
 * Walks VideoSettingActivity and the screens it opens: the quiet-time choice saved in
 * VideoNoDisturbActivity, the SETTING_OPEN_MSM toggle, and the SMSReplyActivity list of replies.
 * Rows are read through the adapter's getView with no recycled view, so they show current data
 * without a layout pass. Replies are added by building EditorActivity from the request the add row
 * starts and sending its result back. A final fresh SMSReplyActivity checks that the list was
 * stored.
 */
package com.norvira.magparents.ui.setting;

import static com.norvira.magparents.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.bean.result.MSMContentBean;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.magparents.widget.MyToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Video-call settings, the seeded replies, choosing, adding through the editor and deleting. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingActivityTest {

    private static String stateOf(Activity a) {
        return ((TextView) a.findViewById(R.id.txt_state)).getText().toString();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String textOf(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.txt_msm_content)).getText().toString();
    }

    /** Adds a reply through the editor as the add row does; returns the editor's result code. */
    private static int addThroughEditor(SMSReplyActivity sms, String text) {
        tap(sms.findViewById(R.id.rl_add_content));
        ShadowActivity.IntentForResult request = shadowOf(sms).getNextStartedActivityForResult();
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, request.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_change_content)).setText(text);
        tap(editor.findViewById(R.id.txt_save));
        // The editor's result code and intent are handed to the reply screen as onActivityResult
        // would get them; the code is returned so the caller can check a refused save.
        int code = shadowOf(editor).getResultCode();
        shadowOf(sms).receiveResult(request.intent, code, shadowOf(editor).getResultIntent());
        return code;
    }

    @Test
    public void videoSettingsShowTheSavedStateAndRepliesAreChosenAddedAndDeleted() {
        ActivityController<VideoSettingActivity> shown = Robolectric.buildActivity(VideoSettingActivity.class).setup();
        VideoSettingActivity video = shown.get();
        assertEquals(video.getString(R.string.close), stateOf(video));
        tap(video.findViewById(R.id.btn_video_disturb));
        VideoNoDisturbActivity quiet = Robolectric.buildActivity(VideoNoDisturbActivity.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
        tap(quiet.findViewById(R.id.rl_complex));
        tap(quiet.findViewById(R.id.txt_editor));
        shown.pause().resume();
        assertEquals("shown on return", video.getString(R.string.time_limit_title), stateOf(video));

        // A fresh activity, so the time-limit label here comes from the stored setting, not from
        // the earlier screen.
        video = Robolectric.buildActivity(VideoSettingActivity.class).setup().get();
        assertEquals(video.getString(R.string.time_limit_title), stateOf(video));
        MyToggleButton toggle = (MyToggleButton) video.findViewById(R.id.toggle_msm_back);
        assertFalse(toggle.isChecked());
        tap(toggle);
        assertTrue((Boolean) SPUtils.getParam(video, SPUtils.SETTING_OPEN_MSM, false));
        tap(video.findViewById(R.id.rl_msm_back));

        SMSReplyActivity sms = Robolectric.buildActivity(SMSReplyActivity.class,
                shadowOf(video).getNextStartedActivity()).setup().get();
        ListView list = (ListView) sms.findViewById(R.id.lv_msm);
        // The list starts with two seeded replies: callBack_later first and marked, inconvenient
        // second.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(sms.getString(R.string.callBack_later), textOf(list, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.check_sm).getVisibility());

        // performItemClick runs the list's item listener with position 1 and id 1, as a tap on
        // that row would.
        list.performItemClick(row(list, 1), 1, 1);
        assertEquals(sms.getString(R.string.inconvenient), SPUtils.getParam(sms, SPUtils.SMS_CONTENT, ""));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.check_sm).getVisibility());

        tap(sms.findViewById(R.id.ibtn_right));
        // Whitespace-only text comes back with result code 101 and adds no row.
        assertEquals(101, addThroughEditor(sms, "   "));
        assertEquals("blank text is refused", 2, list.getAdapter().getCount());
        addThroughEditor(sms, "Busy, call you at six");
        assertEquals(3, list.getAdapter().getCount());
        // A newly added reply is appended as the third row and becomes the chosen SMS_CONTENT.
        assertEquals("Busy, call you at six", SPUtils.getParam(sms, SPUtils.SMS_CONTENT, ""));

        tap(sms.findViewById(R.id.ibtn_right));
        tap(list.getChildAt(0).findViewById(R.id.layoutDelete)); // a laid-out row: the list has room on screen
        assertEquals(2, list.getAdapter().getCount());
        // Deleting child 0, the first laid-out row (callBack_later), leaves inconvenient at the
        // top.
        assertEquals(sms.getString(R.string.inconvenient), textOf(list, 0));

        sms = Robolectric.buildActivity(SMSReplyActivity.class).setup().get();
        list = (ListView) sms.findViewById(R.id.lv_msm);
        // The new screen loads the stored list in order: inconvenient, then the added reply.
        assertEquals("the list is saved", 2, list.getAdapter().getCount());
        assertEquals("Busy, call you at six", ((MSMContentBean) list.getAdapter().getItem(1)).getMsmContent());
    }
}
