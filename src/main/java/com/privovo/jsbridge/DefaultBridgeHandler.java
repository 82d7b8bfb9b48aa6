package com.privovo.jsbridge;

/**
 * Takes the messages that name no registered handler and answers them with an empty reply.
 */
public class DefaultBridgeHandler implements BridgeCallback {
    @Override
    public void handle(String data, BridgeResponse response) {
        // The page's callback, when named, still gets an empty string rather than no reply.
        response.send("");
    }
}
