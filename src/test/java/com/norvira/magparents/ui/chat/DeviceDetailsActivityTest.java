/*
 * Tests the device details screen: its profile fields, its QR card, the admin's latest photos, and
 * the send-message and delete actions. readCard undoes the card's layers in reverse order. It
 * reads the QR from the view's bitmap, Base64-decodes the text into JSON, and decrypts the Base64
 * IM-id field with XXTEA using a 16-byte key built from the given string. The device id field is
 * read as plain text. open logs in a parent with one bound device, saves the IM account and the
 * current chat, and builds the screen with type 1.
 */
package com.norvira.magparents.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.magparents.bean.result.UserBean;
import com.norvira.magparents.utils.SPUtils;
import com.norvira.zxing.MipcaActivityCaptureTest;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailsActivityTest {

    /** Reads the QR card shown in the view back to {did, IM id}: QR, Base64, JSON, XXTEA with key. */
    static String[] readCard(ImageView card, String key) throws Exception {
        // The view must hold a BitmapDrawable, or this cast throws.
        Bitmap bitmap = ((BitmapDrawable) card.getDrawable()).getBitmap();
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(MipcaActivityCaptureTest.frame(bitmap)))).getText();
        JsonObject json = new JsonParser().parse(new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8)).getAsJsonObject();
        // The key is cut or zero-padded to 16 bytes: a 17-byte key loses its last byte, and a
        // 10-byte key gets six zero bytes.
        byte[] k = new byte[16];
        byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(keyBytes, 0, k, 0, Math.min(16, keyBytes.length));
        // The field is decoded with NO_WRAP, then packed little-endian into 32-bit words.
        int[] v = ints(Base64.decode(json.get("_magnifiereasemobid").getAsString(), Base64.NO_WRAP));
        int[] kw = ints(k);
        // n is the index of the last word, and the round count is 6 + 52/(n+1); for three words, n
        // = 2 and rounds = 6 + 17 = 23. sum starts at rounds times delta, wrapping on int
        // overflow, and drops by delta once per round, so it reaches zero after exactly that many
        // rounds.
        int n = v.length - 1, delta = 0x9E3779B9, sum = (6 + 52 / (n + 1)) * delta, y = v[0], z, p, e;
        while (sum != 0) {
            // e takes bits 2 and 3 of the round sum and, combined with the word index, picks one
            // of the four key words.
            e = sum >>> 2 & 3;
            // Each round walks from the last word down to word 1. Each word is updated from its
            // left neighbour z and its already updated right neighbour y.
            for (p = n; p > 0; p--) {
                z = v[p - 1];
                y = v[p] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (kw[p & 3 ^ e] ^ z);
            }
            // Word 0 is done last, with its left neighbour wrapping around to the last word. p is
            // 0 here, so the key index is just e.
            z = v[n];
            y = v[0] -= (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (kw[p & 3 ^ e] ^ z);
            sum -= delta;
        }
        // The last decrypted word holds the plain text's length in bytes. The bytes themselves are
        // taken little-endian from the words before it, byte i & 3 of word i >>> 2.
        byte[] plain = new byte[v[n]];
        for (int i = 0; i < plain.length; i++) plain[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        return new String[]{json.get("_magnifierid").getAsString(), new String(plain, StandardCharsets.UTF_8)};
    }

    private static int[] ints(byte[] b) {
        // The word count rounds up as (length + 3) / 4; for example, 5 bytes give 2 words, and
        // byte 4 lands in the low byte of word 1. The 0xff mask keeps negative bytes from filling
        // the upper bits.
        int[] r = new int[(b.length + 3) / 4];
        for (int i = 0; i < b.length; i++) r[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
        return r;
    }

    /** Logs in, binds Tom's device (two photos, a boy) and opens its details as the contacts list does. */
    private static DeviceDetailsActivity open(String user) {
        UserBean parent = TestSupport.loginParent(user, "secret1");
        TestSupport.bindDevice(user, "MAG10002", "Dad");
        // The parent's IM id and password are stored as the phone's IM account before the screen
        // is built.
        SPUtils.savePhoneRyunAccount(NeoApplication.getInstance().context(), parent.EasemobId, parent.Password);
        SPUtils.saveCurrentChatInfo(NeoApplication.getInstance().context(), ContactsListActivityTest.contacts(user).get(0));
        Intent intent = new Intent(NeoApplication.getInstance().context(), DeviceDetailsActivity.class).putExtra("type", 1);
        return Robolectric.buildActivity(DeviceDetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsProfileQrCardAndTheAdminsLatestPhotos() throws Exception {
        DeviceDetailsActivity details = open("bind.details@example.com");

        assertEquals("Tom", ((TextView) details.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("Tom", ((TextView) details.findViewById(R.id.tv_topBar_Title)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.img_sex).getVisibility());
        // The birthday is set, so its text differs from the not-set label.
        assertTrue(!details.getString(R.string.no_set).equals(((TextView) details.findViewById(R.id.txt_birthday)).getText().toString()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.txt_send_message).getVisibility());

        // This card uses a different key from the one read on the chat details card.
        String[] card = readCard(details.findViewById(R.id.iv_qr_code), "XXTEA_KEY_PLACEHOLDER");
        assertEquals("MAG10002", card[0]);
        assertEquals("mag10002", card[1]);

        View admin = details.findViewById(R.id.layoutAdmin);
        // The admin section is awaited. With two photos, the second image shows and the third
        // stays hidden.
        TestSupport.idle(() -> admin.getVisibility() == View.VISIBLE && details.findViewById(R.id.ivThree).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, details.findViewById(R.id.ivTwo).getVisibility());
    }

    @Test
    public void sendMessageOpensTheChatAndDeleteNeedsConfirm() {
        String user = "bind.delete@example.com";
        DeviceDetailsActivity details = open(user);
        details.findViewById(R.id.txt_send_message).performClick();
        Intent chat = shadowOf(details).getNextStartedActivity();
        // The chat opens through a data Uri whose targetId is the device's IM id, and the details
        // screen finishes itself.
        assertEquals("mag10002", chat.getData().getQueryParameter("targetId"));
        assertTrue(details.isFinishing());

        // A fresh screen is built without the type extra; the current chat that open saved is
        // still in preferences.
        details = Robolectric.buildActivity(DeviceDetailsActivity.class).setup().get();
        details.findViewById(R.id.ibtn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogCancel).performClick();
        // Cancelling the delete dialog keeps the one contact on the server.
        assertEquals(1, ContactsListActivityTest.contacts(user).size());

        details.findViewById(R.id.ibtn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDialogEnsure).performClick();
        // details was reassigned above, so the lambda needs this effectively final copy.
        DeviceDetailsActivity shown = details;
        TestSupport.idle(shown::isFinishing);
        // Confirming deletes the contact, shows the success toast and finishes the screen.
        assertEquals(details.getString(R.string.delete_member_success), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ContactsListActivityTest.contacts(user).size());
    }
}
