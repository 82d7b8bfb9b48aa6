/*
 * Bridge web view client that, after each page finishes loading, logs its URL and copies the web
 * view's title into the action bar. The superclass call runs first so bridge handling is kept, and
 * the title is skipped when the fragment is detached.
 */
package com.privovo.health;

import android.webkit.WebView;

import com.privovo.jsbridge.BridgeWebView;
import com.privovo.jsbridge.BridgeWebViewClient;

class WebAccountViewClient extends BridgeWebViewClient {
    final WebAccountFragment fragment;

    WebAccountViewClient(WebAccountFragment fragment, BridgeWebView webView) {
        super(webView);
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        AppLog.logWarning(this.getClass().toString(), url);
        if (fragment.getActivity() != null) {
            ((android.support.v7.app.ActionBarActivity)fragment.getActivity()).getSupportActionBar().setTitle(fragment.webView.getTitle());
        }
    }
}
