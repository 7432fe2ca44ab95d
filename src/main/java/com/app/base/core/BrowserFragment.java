/*
 * Hosts a WebView inside a fragment and relays the page's navigation, progress and JavaScript
 * dialog events to one Callback. show builds the WebView first, by reflection from the class named
 * in the arguments, then attaches a client and a chrome client that forward to callback, and
 * commits the fragment, whose onCreateView returns that same WebView. callback is read on each
 * event rather than captured, so it can be set or replaced after show. JsBridge is a separate
 * abstract base whose @JavascriptInterface methods each delegate to an abstract hook.
 */
package com.app.base.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import java.util.HashMap;

/**
 * A page of a WebView of the class named by extra_webview_classname. Its WebView is made by show,
 * and hands its client's and chrome client's events to callback.
 */
public class BrowserFragment extends Fragment {

    /**
     * The boolean methods tell the WebView whether the event was handled; false leaves its default
     * behaviour, such as loading the URL itself or showing its own dialog.
     */
    public interface Callback {
        void onReceivedTitle(WebView webView, String title);

        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onPageFinished(WebView webView, String url);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        boolean onJsAlert(WebView webView, String url, String message, JsResult result);

        boolean onJsConfirm(WebView webView, String url, String message, JsResult result);

        boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result);

        void onProgressChanged(WebView webView, int progress);
    }

    /**
     * What the page's JavaScript calls: call (answered later by the app), postMessage, and
     * getResult, which answers getCallResult as JSON.
     */
    public abstract static class JsBridge {
        public final WebView webView;

        public JsBridge(WebView webView) {
            this.webView = webView;
        }

        public abstract HashMap<String, String> getCallResult(String methodName, String src);

        public abstract void onCall(String methodName, String args, String src);

        public abstract void onMessage(String methodName, String args);

        @JavascriptInterface
        public void call(String methodName, String args, String src) {
            onCall(methodName, args, src);
        }

        @JavascriptInterface
        public void postMessage(String methodName, String args) {
            onMessage(methodName, args);
        }

        @JavascriptInterface
        public String getResult(String methodName, String src) {
            // Serialises the subclass's map to a JSON object, e.g. a map of "token" to "abc" gives
            // {"token":"abc"}; Gson turns a null map into the string "null".
            return new Gson().toJson(getCallResult(methodName, src));
        }
    }

    public WebView webView;
    public Callback callback;

    public WebView getWebView() {
        return webView;
    }

    /** Makes the WebView and adds this page over the container. */
    public void show(FragmentActivity activity, int containerId, String tag) {
        // Built before the fragment is added so onCreateView has a view to return; arguments must
        // already be set for a custom class to take effect.
        webView = newWebView(activity);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return callback != null && callback.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (callback != null) {
                    callback.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (callback != null) {
                    callback.onPageFinished(view, url);
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (callback != null) {
                    callback.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (callback != null) {
                    callback.onProgressChanged(view, progress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return callback != null && callback.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return callback != null && callback.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return callback != null && callback.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // commitNow runs the transaction synchronously, so the fragment is attached, and in a
        // started activity its view created, before show returns.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, this, tag).commitNow();
    }

    private WebView newWebView(Context context) {
        // Falls back to the plain WebView class when there are no arguments or no
        // extra_webview_classname entry.
        String name = getArguments() == null ? null : getArguments().getString("extra_webview_classname");
        try {
            // The named class needs a public constructor taking a single Context; any reflective
            // failure becomes an IllegalArgumentException naming the class.
            return (WebView) Class.forName(name == null ? WebView.class.getName() : name)
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no WebView class " + name, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the WebView made in show instead of inflating a layout, so show must run first
        // or this is null.
        return webView;
    }
}
