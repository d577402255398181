/*
 * Starts WebActivity with "url" and "title" extras and checks it through Robolectric's WebView
 * shadow. The test covers the title bar, the loaded page, JavaScript turned on, and the progress
 * bar driven by the chrome client. It also checks that links load inside the same WebView and
 * that, of the two keys tried, only back finishes the activity.
 */
package com.norvira.magparents.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvira.magparents.NeoApplication;
import com.norvira.magparents.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void loadsTheGivenPageUnderItsTitleWithProgressAndOnlyBackCloses() {
        Intent intent = new Intent(NeoApplication.getInstance().context(), WebActivity.class)
                .putExtra("url", "http://127.0.0.1:9/help.html").putExtra("title", "Help centre");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.wv_help);
        assertEquals("Help centre", ((TextView) web.findViewById(R.id.tv_topBar_Title)).getText().toString());
        assertEquals("http://127.0.0.1:9/help.html", shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());

        ProgressBar bar = web.findViewById(R.id.myProgressBar);
        // Progress 100 hides the bar first, so the call with 40 proves the bar comes back and
        // tracks a value below the end.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());

        // The return value is not checked; the test only needs the client to have loaded the link
        // in the same WebView.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://127.0.0.1:9/next.html");
        assertEquals("http://127.0.0.1:9/next.html", shadowOf(page).getLastLoadedUrl());

        web.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(web.isFinishing());
    }
}
