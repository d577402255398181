/*
 * Checks the chat details screen for a bound device. It shows the device's name, the relationship
 * label and a QR card whose decoded content holds the device id and IM id. Editing the
 * relationship is sent again after a first try with an expired session. The chat to describe is
 * chosen by saving the first contact into preferences before the screen is built.
 */
package com.norvira.magparents.ui.chat;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatDetailsActivityTest {

    @Test
    public void showsTheQrCardAndChangesTheRelationship() throws Exception {
        String user = "bind.chat@example.com";
        TestSupport.loginParent(user, "secret1");
        TestSupport.bindDevice(user, "MAG10003", "Aunt");
        // The screen describes the chat saved here, so this record must exist before setupActivity
        // runs.
        SPUtils.saveCurrentChatInfo(NeoApplication.getInstance().context(), ContactsListActivityTest.contacts(user).get(0));
        ChatDetailsActivity chat = Robolectric.setupActivity(ChatDetailsActivity.class);
        TextView relation = chat.findViewById(R.id.txt_relationship);
        assertEquals("Mia", ((TextView) chat.findViewById(R.id.txt_user_device)).getText().toString());
        assertEquals("Aunt", relation.getText().toString());
        // This card is read with its own key, which differs from the one used on the device
        // details card.
        String[] card = DeviceDetailsActivityTest.readCard(chat.findViewById(R.id.iv_qr_code), "MAGNEO2_VIDEOCHAT");
        assertEquals("MAG10003", card[0]);
        assertEquals("mag10003", card[1]);

        // The first try fails (the session has expired); the same change is then sent again.
        String token = (String) SPUtils.getParam(chat, "token", "");
        // The same edit runs twice: first with the stored token swapped for a bad value, then with
        // the real token put back. Each pass waits for a toast before going on.
        for (String session : new String[]{"expired", token}) {
            SPUtils.setParam(chat, "token", session);
            TestSupport.tap(relation);
            Dialog dialog = ShadowDialog.getLatestDialog();
            EditText input = dialog.findViewById(R.id.etDialogInput);
            // The dialog is reopened on each pass and still shows Aunt on the second one, so the
            // failed first try left the label unchanged.
            assertEquals("Aunt", input.getText().toString());
            input.setText("Grandma");
            dialog.findViewById(R.id.tvDialogEnsure).performClick();
            TestSupport.idle(() -> ShadowToast.getLatestToast() != null);
        }

        // Success is judged from the stored relation preference and from the server's contact
        // list, not from the toast.
        TestSupport.idle(() -> "Grandma".equals(SPUtils.getParam(NeoApplication.getInstance().context(), "device_relation", "")));
        assertEquals("Grandma", relation.getText().toString());
        assertEquals("Grandma", ContactsListActivityTest.contacts(user).get(0).Relation);
    }
}
