package com.brivono.core;

/**
 *
 * 返回定位结果时调用。
 *
 * 成功时 code 为 0，payload 为 LocationPoint；失败时 code 为 -1。
 *
 */
public interface LocationCallback {

    /**
     * Called on the main thread.
     */
    void onLocationResult(LocationResponse response);

}
