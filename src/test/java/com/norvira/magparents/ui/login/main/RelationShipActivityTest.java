/*
 * Checks RelationShipActivity in the two modes set by its type extra. Type 1 takes a scanned
 * device as JSON and refuses confirm until a relation is given. It then binds the device with the
 * picked relation and opens the main screen. Type 2 takes the user's contacts as JSON and asks for
 * one relation per contact in turn, clearing the field between them, and saves the answers before
 * opening the main screen. Results are read back from the server through
 * ContactsListActivityTest.contacts.
 */
package com.norvira.magparents.ui.login.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.MSMContentBean;
import com.norvira.magparents.bean.result.PullEasemobContactsBean;
import com.norvira.magparents.bean.result.ScanBean;
import com.norvira.magparents.ui.NorviraMainActivity;
import com.norvira.magparents.ui.chat.ContactsListActivityTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RelationShipActivityTest {

    /**
     * Builds the page with its type and json extras and runs it through setup, so the views exist
     * before the test reads them.
     */
    private static RelationShipActivity open(int type, String json) {
        Intent intent = new Intent(NeoApplication.getInstance().context(), RelationShipActivity.class)
                .putExtra("type", type).putExtra("json", json);
        return Robolectric.buildActivity(RelationShipActivity.class, intent).setup().get();
    }

    /**
     * Once every answer is saved, the page finishes itself and starts NorviraMainActivity; both
     * are checked here.
     */
    private static void waitForMain(RelationShipActivity page) {
        TestSupport.idle(page::isFinishing);
        assertEquals(NorviraMainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scannedDeviceIsBoundWithThePickedRelationAndConfirmed() {
        String user = "bind.relation@example.com";
        TestSupport.loginParent(user, "secret1");
        // Type 1 with a ScanBean's JSON shows the question about a device as its title.
        RelationShipActivity page = open(1, new Gson().toJson(new ScanBean("MAG10003", "mag10003")));
        assertEquals(page.getString(R.string.relation_ask_device), ((TextView) page.findViewById(R.id.tv_relation_title)).getText().toString());

        TestSupport.tap(page.findViewById(R.id.btn_relation_confirm));
        // With nothing picked or typed, confirm only shows the relation_null toast.
        assertEquals(page.getString(R.string.relation_null), ShadowToast.getTextOfLatestToast());

        GridView grid = page.findViewById(R.id.gv_relation);
        // Clicking grid item 0 marks it checked and copies its label into the text field; a null
        // view is enough because the page works from the position.
        grid.performItemClick(null, 0, 0);
        assertTrue(((MSMContentBean) grid.getAdapter().getItem(0)).isChecked());
        assertEquals(page.getResources().getStringArray(R.array.relation_labels)[0],
                ((EditText) page.findViewById(R.id.et_relation)).getText().toString());
        TestSupport.tap(page.findViewById(R.id.btn_relation_confirm));

        waitForMain(page);
        List<PullEasemobContactsBean.DataBean> contacts = ContactsListActivityTest.contacts(user);
        assertEquals(1, contacts.size());
        assertEquals("MAG10003", contacts.get(0).did);
        // The device is bound with the picked label, which in these resources is the relation
        // asserted here.
        assertEquals("Dad", contacts.get(0).Relation);
        assertEquals("1", contacts.get(0).flag);
    }

    @Test
    public void namesEachContactInTurnThroughSetRemark() {
        String user = "bind.remark@example.com";
        TestSupport.loginParent(user, "secret1");
        // Both devices are bound with throwaway relations that the page's answers replace.
        TestSupport.bindDevice(user, "MAG10001", "x");
        TestSupport.bindDevice(user, "MAG10002", "y");
        RelationShipActivity page = open(2, new Gson().toJson(ContactsListActivityTest.contacts(user)));
        TextView title = page.findViewById(R.id.tv_relation_title);
        // The title names the first contact by nickname, so contacts are asked in list order.
        assertEquals(page.getString(R.string.relation_ask, "Lily"), title.getText().toString());

        ((EditText) page.findViewById(R.id.et_relation)).setText("Mom");
        TestSupport.tap(page.findViewById(R.id.btn_relation_confirm));
        // Waits until the title moves on to the second contact, which happens only after the first
        // answer is accepted.
        TestSupport.idle(() -> title.getText().toString().equals(page.getString(R.string.relation_ask, "Tom")));
        assertEquals("", ((EditText) page.findViewById(R.id.et_relation)).getText().toString());

        ((GridView) page.findViewById(R.id.gv_relation)).performItemClick(null, 7, 7);
        TestSupport.tap(page.findViewById(R.id.btn_relation_confirm));

        waitForMain(page);
        List<PullEasemobContactsBean.DataBean> contacts = ContactsListActivityTest.contacts(user);
        assertEquals("Mom", contacts.get(0).Relation);
        // The typed text is saved for the first contact and the picked label for the second.
        assertEquals(page.getResources().getStringArray(R.array.relation_labels)[7], contacts.get(1).Relation);
    }
}
