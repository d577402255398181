/*
 * Exercises RegisterActivity against the NeoApiServer, with a fresh server handle and activity
 * made before each test. signUp types the name and asks for a code. It waits for both the server's
 * recorded code and the countdown label, then finishes with that code and checks the server now
 * holds the account. The area popup switches the accepted name from phone number to e-mail. Each
 * kind of bad input shows its own toast without closing the screen or creating an account.
 */
package com.norvira.magparents.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.http.exception.NeoApiException;
import com.norvira.stubserver.NeoApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-up by phone or, after choosing the other area, by e-mail, and the messages on bad input. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Taken from TestSupport in setUp and read for sent codes and created accounts.
     */
    private NeoApiServer server;
    /**
     * A new RegisterActivity per test, already through create, start and resume by setupActivity.
     */
    private RegisterActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        activity = Robolectric.setupActivity(RegisterActivity.class);
    }

    /**
     * Sets the EditText's text directly; no key events are sent.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        TestSupport.tap(activity.findViewById(id));
    }


    /**
     * Reads any TextView's text, EditText included, since EditText extends TextView.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Sends a code, waits for it on the stand-in's channel, then registers with it. */
    private void signUp(String userName) {
        type(R.id.textName, userName);
        click(R.id.textSendCode);
        // the countdown starts once the stand-in has answered
        TestSupport.idle(() -> server.lastCode(userName) != null && text(R.id.textSendCode).startsWith(activity.getString(R.string.send_time)));
        type(R.id.textCode, server.lastCode(userName));
        type(R.id.textPw, "secret123");
        click(R.id.textFinish);
        TestSupport.idle(activity::isFinishing);
        // The server holds the account only if the finish request succeeded, which ties the closed
        // screen to a real sign-up.
        assertTrue(server.hasAccount(userName));
    }

    @Test
    public void registersByPhone() {
        signUp("13800138011");
    }

    @Test
    public void registersByEmailAfterChoosingTheOtherArea() {
        // In the China area an e-mail is refused before anything is sent.
        type(R.id.textName, "reg.mail@example.com");
        click(R.id.textSendCode);
        assertEquals(activity.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastCode("reg.mail@example.com"));

        click(R.id.ivSelectArea);
        // Robolectric keeps the latest PopupWindow on the application's shadow, which reaches the
        // area picker without a view reference.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // Choosing the other area closes the popup, shows the other_aera label and changes the
        // name hint to the e-mail prompt.
        pop.getContentView().findViewById(R.id.tvOtherArea).performClick();
        assertFalse(pop.isShowing());
        assertEquals(activity.getString(R.string.other_aera), text(R.id.tvSelectCountry));
        assertEquals(activity.getString(R.string.input_email), ((EditText) activity.findViewById(R.id.textName)).getHint().toString());

        // And now a phone number is refused.
        type(R.id.textName, "13800138012");
        click(R.id.textSendCode);
        // After the switch, the phone number gets the input_email toast, the reverse of the check
        // made in the China area.
        assertEquals(activity.getString(R.string.input_email), ShadowToast.getTextOfLatestToast());

        // The same e-mail that was refused earlier now completes sign-up.
        signUp("reg.mail@example.com");
    }

    @Test
    public void badInputShowsItsMessageAndStays() {
        // Each row holds a name, password, code and expected toast. The first four rows each leave
        // one field empty or too short. The last fills every field, but with a code the server
        // never sent.
        String[][] cases = {
                {"", "secret123", "123456", activity.getString(R.string.error_username_not_null)},
                {"1380013", "secret123", "123456", activity.getString(R.string.error_username_invalid)},
                {"13800138013", "", "123456", activity.getString(R.string.error_password_not_null)},
                {"13800138013", "secret123", "", activity.getString(R.string.error_ver_not_null)},
                // The stand-in never sent this code: the server's answer is shown.
                {"13800138013", "secret123", "000000", new NeoApiException(10004, "wrong code").getMessage()},
        };
        for (String[] c : cases) {
            // Clearing toasts first means the wait below ends only on this row's toast; otherwise
            // the previous row's toast would end it at once.
            ShadowToast.reset();
            type(R.id.textName, c[0]);
            type(R.id.textPw, c[1]);
            type(R.id.textCode, c[2]);
            click(R.id.textFinish);
            TestSupport.idle(() -> ShadowToast.getTextOfLatestToast() != null);
            // The row's inputs prefix the failure message, so a failing row can be told apart.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(activity.isFinishing());
        // Even the row with every field filled leaves no account on the server.
        assertFalse(server.hasAccount("13800138013"));
    }
}
