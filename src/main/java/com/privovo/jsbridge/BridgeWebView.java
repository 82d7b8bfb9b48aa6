package com.privovo.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * A WebView whose pages send messages to native handlers by name: the page calls
 * window.WebViewJavascriptBridge.send(handlerName, data, callbackId), and the handler registered
 * under that name, or else the default one, takes it on the UI thread.
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeCallback> handlers = new HashMap<String, BridgeCallback>();
    private BridgeCallback defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Pages reach this object as window.WebViewJavascriptBridge, and only its
        // @JavascriptInterface methods are callable.
        addJavascriptInterface(this, "WebViewJavascriptBridge");
    }

    public void registerHandler(String name, BridgeCallback handler) {
        handlers.put(name, handler);
    }

    public void setDefaultHandler(BridgeCallback handler) {
        defaultHandler = handler;
    }

    /**
     * The page calls this on a WebView background thread. post moves the handler lookup and the
     * call onto the UI thread.
     */
    @JavascriptInterface
    public void send(final String handlerName, final String data, final String callbackId) {
        post(new Runnable() {
            @Override
            public void run() {
                // A name registered with a null handler drops the message instead of falling back
                // to the default.
                BridgeCallback handler = handlers.containsKey(handlerName) ? handlers.get(handlerName) : defaultHandler;
                if (handler != null)
                    handler.handle(data, new BridgeResponse(BridgeWebView.this, callbackId));
            }
        });
    }
}
