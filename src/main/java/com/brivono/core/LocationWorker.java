/*
 * Each worker thread repeatedly takes a LocationRequest from the manager's queue, asks the network
 * client for a location by reflection, and posts the result string with the request to the
 * manager's LocationHandler. The string travels under the "loc_res" key and is null when the
 * client is absent or the call fails, which the handler reports as code -1. The thread ends when
 * the manager stops running or the thread is interrupted.
 */
package com.brivono.core;

import android.os.Bundle;
import android.os.Message;

import com.brivono.common.log.DebugLog;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

class LocationWorker extends Thread {
    final LocationManager locationManager;

    LocationWorker(LocationManager locationManager) {
        super();
        this.locationManager = locationManager;
    }

    /**
     * notify must be called while holding this object's monitor; it wakes the worker from its idle
     * wait(2000).
     */
    void notifyWorker() {
        synchronized (this) {
            notify();
            return;
        }
    }

    @Override
    public void run() {
        while (this.locationManager.running) {
            try {
                DebugLog.log("UMLocation", "run");
                LocationRequest requestEntry;
                try {

                    // Waits up to 1 s for a request; if none arrives the worker idles up to
                    // another 2 s unless submitRequest wakes it, so when idle it rechecks running
                    // about every 3 s.
                    requestEntry = locationManager.requestQueue.poll(1000,
                            TimeUnit.MILLISECONDS);
                } catch (InterruptedException e1) {
                    break;
                }
                if (requestEntry == null) {
                    DebugLog.log("UMLocation", "requestEntry == null");
                    synchronized (this) {
                        try {
                            wait(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // As with the poll, an interrupt ends this worker.
                            break;
                        }
                    }
                } else {
                    String result = null;
                    try {
                        if (locationManager.amapClientClass != null && locationManager.amapClient != null) {
                            Method m = locationManager.amapClientClass.getMethod("getNetworkLocation");

                            if (m != null) {
                                result = (String) m.invoke(locationManager.amapClient);
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log("UMLocation", "e is " + e);
                    }

                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("loc_res", result);
                    msg.setData(bundle);
                    msg.obj = requestEntry;
                    // If destroy has already cleared resultHandler this throws; the catch below
                    // then finds it null and posts nothing.
                    locationManager.resultHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                DebugLog.log("UMLocation", "e is " + e);

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("loc_res", null);
                msg.setData(bundle);
                // With obj null LocationHandler ignores the message, so no request callback
                // follows from this path.
                msg.obj = null;

                if (locationManager.resultHandler != null) {
                    locationManager.resultHandler.sendMessage(msg);
                }
            } catch (Throwable e) {
                DebugLog.log("UMLocation", "e is " + e);

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("loc_res", null);
                msg.setData(bundle);
                msg.obj = null;

                if (locationManager.resultHandler != null) {
                    locationManager.resultHandler.sendMessage(msg);
                }
            }
        }
    }
}
