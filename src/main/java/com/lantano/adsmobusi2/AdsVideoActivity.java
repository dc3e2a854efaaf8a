/*
 * Plays a video ad inside a WebView. It loads a fixed HTML player page, and when the page finishes
 * loading it calls loadAdPlayer with the ad link. The page then reports its progress through a
 * JavaScript bridge: "load" starts the player, "started" shows the WebView and hides the spinner,
 * "click" tells the listener once, and "completed" closes the activity. Pop-up windows the page
 * opens appear in dialogs.
 */
package com.lantano.adsmobusi2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

public final class AdsVideoActivity extends AbsActivity {
    private ProgressBar progressBar;
    private WebView webView;
    private boolean clickNotified = false;

    /**
     * Goes through the shared AbsActivity launcher, passing the orientation that
     * AbsActivity.getOrientation reads from the context, along with the ad and the listener.
     */
    public static void start(@NonNull Context context, @NonNull AdInfo adInfo, @NonNull AdsListener listener) {
        AbsActivity.start(context, AdsVideoActivity.class, AbsActivity.getOrientation(context), adInfo, listener);
    }

    @Override
    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_ads_video);
        this.progressBar = findViewById(R.id.progressBar);
        this.webView = findViewById(R.id.webView);

        // Load data on WebView
        webView.clearCache(true);
        webView.clearHistory();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
        // Makes WebViewJavaScriptInterface visible to page scripts under the name in BRIDGE; its
        // post method is the only way the player reports its state back.
        webView.addJavascriptInterface(new WebViewJavaScriptInterface(), BRIDGE);
        // When the page opens a new window, a fresh WebView with JavaScript enabled is shown in a
        // Dialog. Handing it back through the WebViewTransport and then sending resultMsg
        // completes the window creation, and the dialog is dismissed when the page closes that
        // window.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
                final WebView newWebView = new WebView(AdsVideoActivity.this);
                newWebView.getSettings().setJavaScriptEnabled(true);

                // Create a dialog
                final Dialog dialog = new Dialog(AdsVideoActivity.this);
                dialog.setContentView(newWebView);
                dialog.show();

                newWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onCloseWindow(WebView webView) {
                        dialog.dismiss();
                    }
                });

                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newWebView);
                resultMsg.sendToTarget();

                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The link is pasted into a JavaScript call, so a link x becomes
                // javascript:loadAdPlayer("x");. This runs on every page finish, not only the
                // first.
                final String js = "javascript:loadAdPlayer(\"" + adInfo.getLink() + "\");";
                webView.loadUrl(js);
            }
        });
        // Renders the static DATA page; its scripts come from remote hosts, so the player needs
        // network access before any bridge message arrives.
        webView.loadData(DATA, "text/html", "UTF-8");
        // Marks the ad as no longer loaded as soon as the player is created, whether or not
        // playback succeeds.
        adInfo.setLoaded(false);
    }

    @Override
    protected void onDestroy() {
        // JavaScript is turned off before destroy so the page stops calling the bridge; the null
        // check skips cleanup when no WebView was found.
        if (this.webView != null) {
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.destroy();
        }

        super.onDestroy();
    }

    /**
     * Bridge methods run on a WebView background thread, so view changes are posted back with
     * post. Messages are matched by substring in this order, so a message that contains both
     * "load" and "click" is treated as load.
     */
    private class WebViewJavaScriptInterface {

        @JavascriptInterface
        public void post(@NonNull String message) {
            if (message.contains("load")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:startAdPlayer();");
                    }
                });
            } else if (message.contains("started")) {
                progressBar.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            } else if (message.contains("click")) {
                // clickNotified makes onClick fire at most once per activity, however many clicks
                // the player reports.
                if (!clickNotified) {
                    clickNotified = true;
                    AdsLogger.INSTANCE.d("Click:", adInfo.getType());
                    DelegateManager.INSTANCE.notifyOnClick(listener, adInfo.getType());
                }
            } else if (message.contains("completed")) {
                // Finishing the activity leads to onDestroy, which releases the WebView.
                finish();
            }
        }
    }

    /**
     * Name under which page scripts reach the bridge object.
     */
    private static final String BRIDGE = "AndroidBridge";
    /**
     * Static player page: it pulls in the player scripts and a controller and provides an empty
     * element with id adContainer.
     */
    private static final String DATA = " <!DOCTYPE html>" +
            "<head>" +
            // Load VPAID framework
            "<script src=\"https://static.adscripts.example/SMVast/SMVASTManager.js\"></script> " +
            "<script src=\"https://static.adscripts.example/SMVast/SMVastParser.js\"></script>" +
            "<script src=\"https://static.adscripts.example/SMVast/SMWrapperManager.js\"></script>" +
            "<script src=\"https://static.adscripts.example/SMVast/SMVPAIDManager.js\"></script>" +
            "<script src=\"https://static.adscripts.example/SMVast/SMIMAManager.js\"></script>" +
            // Load controller
            "<script src=\"https://apps.adplayer.example/testVast/controllerAndroid.js\"></script>" +
            "</head>" +
            "<body style=\"background-color: rgba(0,0,0,1)\" >" +
            "<div style=\"width:100%; height:100%; background:#FFFFFF; display:block; margin:auto;\" id=\"adContainer\"></div></div>" +
            "</body></html>";
}
