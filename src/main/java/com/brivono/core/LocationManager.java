/*
 * Runs a process-wide singleton that owns a priority queue of LocationRequests, three
 * LocationWorker threads that drain it, a LocationHandler on the main looper that delivers
 * results, and a LocationParser. The network location client is loaded and configured by
 * reflection, so a failure there only leaves amapClient null and requests then end with code -1.
 * submitRequest enqueues and wakes the workers; destroy stops them and releases the client.
 */
package com.brivono.core;

import android.content.Context;
import android.os.Looper;

import com.brivono.common.log.DebugLog;
import com.brivono.common.log.SdkLog;

import java.lang.reflect.Method;
import java.util.concurrent.PriorityBlockingQueue;

public class LocationManager {
    private static LocationManager instance;

    private Context context;

    /**
     * Each worker stops once it reads false here at the top of its loop.
     */
    boolean running;
    private LocationWorker workers[];
    PriorityBlockingQueue<LocationRequest> requestQueue;
    LocationHandler resultHandler;

    Class<?> amapClientClass;
    Object amapClient;

    private String apiKey = "YOUR_AMAP_API_KEY";

    LocationParser parser;

    private LocationManager(Context context) {
        this.running = true;
        this.workers = new LocationWorker[3];
        // 20 is only the initial capacity and the queue grows as needed; the comparator is a
        // throwaway LocationRequest, so lower priority values are taken first.
        this.requestQueue = new PriorityBlockingQueue(20,
                new LocationRequest(0, 0, null));

        DebugLog.log("UMLocation", "new UMLocation");
        // With a null context the constructor returns before creating the client, handler, parser
        // or workers.
        if (context == null) {
            SdkLog.error("Context参数不能为null");
            return;
        }

        this.context = context.getApplicationContext();
        try {
            amapClientClass = Class.forName("com.amap.api.netlocation.AMapNetworkLocationClient");
            if (amapClientClass != null) {
                amapClient = amapClientClass.getConstructor(Context.class).newInstance(this.context);
                if (amapClient != null) {
                    Method method = amapClientClass.getMethod("setApiKey", String.class);
                    if (method != null) {
                        method.invoke(amapClient, apiKey);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log("UMLocation", "e is " + e);
        }

        resultHandler = new LocationHandler(this, Looper.getMainLooper());
        this.parser = new LocationParser();
        for (int i = 0; i < 3; i++) {
            this.workers[i] = new LocationWorker(this);
            this.workers[i].start();
        }
    }

    public static synchronized LocationManager getInstance(Context context) {
        DebugLog.log("UMLocation", "getInstance");
        // A destroyed instance reports not running, so the next call builds a fresh manager with
        // new worker threads.
        if ((instance == null) || (!instance.isRunning())) {
            instance = new LocationManager(context);
        }

        return instance;
    }

    public void submitRequest(LocationRequest request) {
        int i = 0;
        synchronized (this) {
            DebugLog.log("UMLocation", "location");
            // Notifying each worker makes idle ones leave their 2 s wait early instead of sleeping
            // it out.
            this.requestQueue.offer(request);
            while (i < this.workers.length) {
                synchronized (this) {
                    this.workers[i].notifyWorker();
                    i++;
                }
            }
        }
    }

    public synchronized boolean isRunning() {
        return this.running;
    }

    public synchronized void destroy() {
        DebugLog.log("UMLocation", "destory");
        // Only acts when no requests are queued; with pending requests the call does nothing and
        // the manager keeps running.
        if ((this.requestQueue == null) || (this.requestQueue.isEmpty())) {
            this.running = false;
            instance = null;
            try {
                if (amapClientClass != null && amapClient != null) {
                    Method m = amapClientClass.getMethod("destroy");
                    if (m != null) {
                        m.invoke(amapClient);
                    }
                }
            } catch (Exception e) {
                DebugLog.log("UMLocation", "e is " + e);
            }

            if (resultHandler != null) {
                // Drops result messages still pending so no callback fires after destroy.
                resultHandler.removeCallbacksAndMessages(null);
                resultHandler = null;
            }
            if (parser != null) {
                parser = null;
            }

        }
    }

}
