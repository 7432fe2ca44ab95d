/*
 * Shows one web page inside a BrowserFragment. open checks for a network connection and passes the
 * URL as the "url" extra. onCreate creates and shows the fragment, enables JavaScript, registers a
 * JsInterface bridge named "wecutapp", sets this activity as the fragment's callback and then
 * loads the URL. Of the callbacks, only onProgressChanged does work, driving the progress bar to
 * full and hiding it; the rest do nothing or return false. onDestroy detaches and destroys the
 * WebView before the activity is torn down.
 */
package com.belribex.ouo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.base.core.BrowserFragment;
import com.core.common.util.NetworkUtils;
import com.core.common.util.TransitionUtils;
import com.core.app.screen.BaseActivity;
import com.app.main.widget.AppToast;

import com.belribex.ouo.R;

import java.util.HashMap;

public class WebActivity extends BaseActivity implements BrowserFragment.Callback {
    public BrowserFragment browserFragment;
    public ProgressBar progressBar;
    public ImageView backButton;

    public WebView webView;
    public JsInterface jsBridge;
    /**
     * The last progress value below 100 that onProgressChanged saw; it decides how the bar
     * finishes.
     */
    public int lastProgress;
    public String url;

    /**
     * With no network connection, no screen is started and a toast showing the string fd appears
     * instead.
     */
    public static void open(Activity from, String url) {
        if (NetworkUtils.isNetworkAvailable()) {
            Intent intent = new Intent(from, WebActivity.class);
            intent.putExtra("url", url);
            from.startActivity(intent);
            TransitionUtils.applyTransition(from, true);
        } else {
            AppToast.makeText(from, from.getString(R.string.fd), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        TransitionUtils.applyTransition(this, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);

        url = getIntent().getStringExtra("url");
        // WebView.class.getName() 页面是 WebView
        String cls = WebView.class.getName();
        BrowserFragment fragment = new BrowserFragment();
        Bundle args = new Bundle();
        // The WebView class name goes in as the "extra_webview_classname" argument before the
        // fragment is shown into container db.
        args.putString("extra_webview_classname", cls);
        fragment.setArguments(args);
        browserFragment = fragment;
        browserFragment.show(this, R.id.db, "BrowserFragment");
        webView = browserFragment.getWebView();
        // 设置 JS 交互接口
        jsBridge = new JsInterface(webView);
        String interfaceName = jsBridge.getInterfaceName();
        WebSettings settings = browserFragment.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // The bridge is registered and JavaScript enabled before loadUrl below, so the first page
        // load already has the wecutapp object.
        browserFragment.webView.addJavascriptInterface(jsBridge, interfaceName);
        // 加载完成等回调
        browserFragment.callback = this;

        initViews();
        // 页面加载前的处理
        onPageReady();

        webView.loadUrl(url);
    }

    public void onPageReady() {
    }

    @Override
    public void onDestroy() {
        // 移除并销毁 WebView
        ViewParent parent = browserFragment.webView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(browserFragment.webView);
            browserFragment.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The bridge object exposed to page scripts; its call and message hooks do nothing, and
     * getCallResult returns null.
     */
    public final class JsInterface extends BrowserFragment.JsBridge {

        public JsInterface(WebView webView) {
            super(webView);
        }

        public String getInterfaceName() {
            return "wecutapp";
        }

        @Override
        public HashMap<String, String> getCallResult(String methodName, String src) {
            return null;
        }

        @Override
        public void onCall(String methodName, String args, String src) {

        }

        @Override
        public void onMessage(String methodName, String args) {

        }
    }

    public void initViews() {
        progressBar = findViewById(R.id.kv);
        backButton = findViewById(R.id.er);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returning false leaves every URL for the WebView to load itself.
        return false;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
        // Returns false, as the confirm and prompt hooks do, so these JS dialogs are not handled
        // here.
        return false;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
        return false;
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        return false;
    }

    @Override
    public void onProgressChanged(WebView webView, int progress) {
        // How the bar finishes depends on lastProgress. Above 65, it jumps to 100 and hides after
        // 50 ms; otherwise it steps to 65, then to 90 after 50 ms, then to 100 and hides after
        // another 50 ms. For example, 30 then 100 takes the stepped path, while 80 then 100 takes
        // the direct one.
        if (progress >= 100) {
            if (lastProgress > 65) {
                progressBar.setProgress(100);
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }, 50);
            } else {
                progressBar.setProgress(65);
                progressBar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setProgress(90);
                        progressBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(100);
                                progressBar.setVisibility(View.INVISIBLE);
                            }
                        }, 50);
                    }
                }, 50);
            }
        } else {
            progressBar.setProgress(progress);
            progressBar.setVisibility(View.VISIBLE);
            // Only values below 100 are recorded, so lastProgress holds the last partial value
            // before the page completed.
            lastProgress = progress;
        }
    }
}
