/*
 * Feeds luminance sources straight to MipcaActivityCapture.decodeFrame instead of camera frames.
 * An all-white 300 x 300 frame must return false and leave the activity running. A frame of a QR
 * image made by QrUtils must return true, finish with RESULT_OK and hand back the exact encoded
 * text as the "result" extra.
 */
package com.norvira.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.RGBLuminanceSource;
import com.norvira.zxing.utils.QrUtils;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MipcaActivityCaptureTest {

    /** A camera frame showing the bitmap. */
    public static RGBLuminanceSource frame(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // getPixels copies the whole bitmap row by row with a stride of w, giving the packed ARGB
        // ints RGBLuminanceSource takes.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return new RGBLuminanceSource(w, h, pixels);
    }

    @Test
    public void scansFramesUntilOneHoldsACodeThenReturnsItsText() {
        MipcaActivityCapture capture = Robolectric.setupActivity(MipcaActivityCapture.class);
        int[] blank = new int[300 * 300];
        Arrays.fill(blank, Color.WHITE);

        assertFalse(capture.decodeFrame(new RGBLuminanceSource(300, 300, blank)));
        assertFalse(capture.isFinishing());

        // The trailing newline is part of the text and must come back unchanged.
        String text = "eyJfbWFnbmlmaWVyaWQiOiJNQUcxMDAwMSJ9\n";
        assertTrue(capture.decodeFrame(frame(QrUtils.createQRImage(text, 300, 300))));
        ShadowActivity shadow = shadowOf(capture);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(text, shadow.getResultIntent().getStringExtra("result"));
    }
}
