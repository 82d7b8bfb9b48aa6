package com.privovo.jsbridge;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * The answer to one message of the page: it goes to the page's callback of that message, when the
 * message named one.
 */
public class BridgeResponse {
    private final WebView webView;
    private final String callbackId;

    BridgeResponse(WebView webView, String callbackId) {
        this.webView = webView;
        this.callbackId = callbackId;
    }

    public void send(String data) {
        // Without a callback id the data is dropped. Both values go through JSONObject.quote, so
        // quotes or line breaks in them cannot end the script string.
        if (callbackId != null)
            webView.loadUrl("javascript:WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId)
                    + ", " + JSONObject.quote(data) + ")");
    }
}
