package com.privovo.jsbridge;

/**
 * A handler of the messages a page sends through a BridgeWebView.
 */
public interface BridgeCallback {
    /**
     * Called on the UI thread. The response reaches the page only if the message named a callback
     * id.
     */
    void handle(String data, BridgeResponse response);
}
