package com.privovo.jsbridge;

import android.webkit.WebViewClient;

/**
 * The client of a BridgeWebView: the bridge's pages load in that view.
 */
public class BridgeWebViewClient extends WebViewClient {
    /**
     * Kept so that subclasses can reach the bridge view they serve.
     */
    protected final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }
}
