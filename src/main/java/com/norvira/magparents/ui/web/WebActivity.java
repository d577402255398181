/*
 * Shows the page named by the launching intent's "url" extra in a WebView, with the "title" extra
 * in the top bar. onCreate applies the saved app language and reads both extras before the base
 * class is created. The WebView settings, page load and clients are set on every resume.
 * JavaScript is turned off in onStop and back again in onResume. Back steps through page history
 * before it closes the screen.
 */
package com.norvira.magparents.ui.web;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norvira.magparents.R;
import com.norvira.magparents.base.BaseActivity;
import com.norvira.magparents.utils.DeviceUtil;
import com.norvira.magparents.utils.SPUtils;

import java.util.Locale;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {


    @ViewInject(R.id.wv_help)
    private WebView wv_help;
    @ViewInject(R.id.myProgressBar)
    ProgressBar myProgressBar;

    private String url;
    private String title;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Locale locale;
        // multi_language values 0, 1 and 2 select Chinese, Korean and English. The unset value -1,
        // or any other value, keeps the device default.
        int language = (int) SPUtils.getParam(this, "multi_language", -1);
        switch (language) {
            case 0:
                locale = Locale.CHINESE;
                break;
            case 1:
                locale = Locale.KOREA;
                break;
            case 2:
                locale = Locale.ENGLISH;
                break;
            default:
                locale = Locale.getDefault();
        }
        // The resources configuration is updated before super.onCreate, so resources loaded after
        // this point use the chosen locale.
        DeviceUtil.setDeviceLanguage(this, locale);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setTopBar(View.VISIBLE, title, View.GONE);
        // The settings object is kept in a field so that onResume and onStop can change the same
        // instance.
        settings = wv_help.getSettings();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are applied again on each resume because onStop turns JavaScript off.
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //自适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // File access is disabled, including access from file URLs to other files or origins.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // The page is loaded again on every resume, so coming back to this screen restarts at url
        // rather than at the last page shown.
        wv_help.loadUrl(url);
        wv_help.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value makes it visible again and sets its
                // progress, so the bar comes back for each new load.
                if (newProgress == 100) {
                    myProgressBar.setVisibility(View.INVISIBLE);
                }else{
                    if(View.INVISIBLE == myProgressBar.getVisibility()){
                        myProgressBar.setVisibility(View.VISIBLE);
                    }
                    myProgressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        wv_help.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Every link, including redirects, is loaded into this same WebView.
                webview.loadUrl(url);
                // 返回值是true的时候控制去WebView打开，为false调用系统浏览器或第三方浏览器
                return true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // JavaScript stays off while the screen isn't visible; onResume turns it back on.
        settings.setJavaScriptEnabled(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_help.canGoBack()) {
            wv_help.goBack();
            return true;
        }
        // Back with no history left finishes the activity; other keys are left to the system.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
