/*
 * Fills UserFeedBackActivity as a user would and inspects what the NeoApiServer received.
 * addPictureFromGallery answers the album pick with a generated JPEG, then answers the crop
 * request by writing a JPEG to the output Uri that request names. feedbackOf reads the server's
 * stored requests by reflection, and centreOf downloads a stored picture to test its colour.
 * Native graphics mode makes Robolectric's bitmaps hold real pixels, which the colour checks rely
 * on.
 */
package com.norvira.magparents.ui.setting;

import static com.norvira.magparents.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norvira.magparents.R;
import com.norvira.magparents.TestSupport;
import com.norvira.stubserver.NeoApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** Feedback text with two gallery pictures, cropped, reaches the stand-in; empty text and no login are refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserFeedBackActivityTest {

    /** The feedback the stand-in holds for this account (each: the request's fields). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> feedbackOf(String user) throws Exception {
        NeoApiServer server = TestSupport.server();
        // Reflection reaches the server's private accounts map and then the account's feedback
        // list. A user not in the map gives null and getClass throws, so the account must already
        // exist on the server.
        Field accounts = NeoApiServer.class.getDeclaredField("accounts");
        accounts.setAccessible(true);
        Object account = ((Map<String, Object>) accounts.get(server)).get(user);
        Field feedback = account.getClass().getDeclaredField("feedback");
        feedback.setAccessible(true);
        return (List<Map<String, String>>) feedback.get(account);
    }

    private static File jpeg(File file, int rgb) throws Exception {
        // A single solid colour, so whatever region a crop keeps still carries it. The 150 x 150
        // size puts the centre at (75, 75), the pixel centreOf samples.
        BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 150; x++) for (int y = 0; y < 150; y++) image.setRGB(x, y, rgb);
        file.getParentFile().mkdirs();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    /** Add picture, album; the gallery answers, the crop app writes its output and answers. */
    private static void addPictureFromGallery(UserFeedBackActivity feed, int rgb) throws Exception {
        tap(feed.findViewById(R.id.btn_add_pic));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 1 of ll_popup_items is taken as the album entry, which the ACTION_PICK check below
        // confirms.
        tap(((ViewGroup) popup.getContentView().findViewById(R.id.ll_popup_items)).getChildAt(1));
        ShadowActivity.IntentForResult pick = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = jpeg(File.createTempFile("gallery", ".jpg"), rgb);
        shadowOf(feed).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(feed).getNextStartedActivityForResult();
        // The crop request must work on the picked file and name an output Uri in EXTRA_OUTPUT;
        // the test writes the cropped picture there itself before answering.
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpeg(new File(out.getPath()), rgb);
        shadowOf(feed).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(out));
    }

    /** The centre pixel of an uploaded picture, read back from the stand-in. */
    private static int centreOf(String stored) throws Exception {
        // The stored field holds "@file:" followed by a name; dropping that prefix gives the path
        // under files/ on the server.
        URL url = new URL(TestSupport.server().baseUrl() + "files/" + stored.substring("@file:".length()));
        try (InputStream in = url.openStream()) {
            // getRGB returns 0xffRRGGBB, a negative int for an opaque pixel; masking off the alpha
            // byte lets callers shift out red as a plain 0 to 255 value.
            return ImageIO.read(in).getRGB(75, 75) & 0xffffff;
        }
    }

    @Test
    public void feedbackSendsTextWithTwoCroppedGalleryPicturesNotACancelledPhoto() throws Exception {
        TestSupport.loginParent("feedback.parent@example.com", "secret123");
        UserFeedBackActivity feed = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        ((EditText) feed.findViewById(R.id.add_content)).setText("  The photo wall is slow.  ");
        addPictureFromGallery(feed, 0xdd2222);
        addPictureFromGallery(feed, 0x2222dd);
        // The camera, cancelled: no photo to crop.
        tap(feed.findViewById(R.id.btn_add_pic));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Child 0 of the same list is the camera entry, answered with RESULT_CANCELED and no data.
        tap(((ViewGroup) popup.getContentView().findViewById(R.id.ll_popup_items)).getChildAt(0));
        ShadowActivity.IntentForResult camera = shadowOf(feed).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(feed).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // Earlier requests were already taken off Robolectric's queue, so null means the cancelled
        // photo started no crop.
        assertNull(shadowOf(feed).getNextStartedActivityForResult());
        assertNull(ShadowToast.getLatestToast());

        tap(feed.findViewById(R.id.button_submit));
        TestSupport.idle(() -> feed.getString(R.string.feed_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = feedbackOf("feedback.parent@example.com").get(0);
        // The spaces around the typed text are trimmed before sending.
        assertEquals("The photo wall is slow.", sent.get("_feedback"));
        int first = centreOf(sent.get("pic1"));
        int second = centreOf(sent.get("pic2"));
        // JPEG is lossy, so the checks use ranges: 0xdd2222 gives red 0xdd above 0xa0 and blue
        // 0x22 below 0x60, and 0x2222dd is the mirror case.
        assertTrue("first is red: " + Integer.toHexString(first), (first >> 16) > 0xa0 && (first & 0xff) < 0x60);
        assertTrue("second is blue: " + Integer.toHexString(second), (second & 0xff) > 0xa0 && (second >> 16) < 0x60);
        // Only the two gallery pictures were sent; the cancelled camera adds no pic3.
        assertNull(sent.get("pic3"));
    }

    @Test
    public void emptyTextAndNoLoginAreRefused() throws Exception {
        UserFeedBackActivity feed = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        ((EditText) feed.findViewById(R.id.add_content)).setText("Hello");
        tap(feed.findViewById(R.id.button_submit));
        // No one is logged in yet, so even non-empty text is refused with error_10017.
        assertEquals(feed.getString(R.string.error_10017), ShadowToast.getTextOfLatestToast());

        TestSupport.loginParent("feedback.empty@example.com", "secret123");
        ((EditText) feed.findViewById(R.id.add_content)).setText("   ");
        tap(feed.findViewById(R.id.button_submit));
        assertEquals(feed.getString(R.string.error_feed_not_null), ShadowToast.getTextOfLatestToast());
        // Once logged in, whitespace-only text counts as empty and nothing reaches the server.
        assertTrue(feedbackOf("feedback.empty@example.com").isEmpty());
    }
}
