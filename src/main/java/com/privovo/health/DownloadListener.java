/*
 * Callbacks through which a download reports its state, each keyed by the caller's request id.
 */
package com.privovo.health;

public interface DownloadListener {
    public void onProgress(int requestId, int progress);
    public void onComplete(int requestId, String path);
    public void onError(int requestId);
    public void onStart(int requestId);
}
