/*
 * Receives the messages LocationWorker threads post, with a raw location string under "loc_res"
 * and the originating LocationRequest as obj, and turns each into a LocationResponse for that
 * request's callback. Because LocationManager builds it on the main looper, callbacks run on the
 * main thread. A missing bundle, string or parser, or a failed parse, yields code -1; a parsed
 * result yields code 0 with a LocationPoint payload.
 */
package com.brivono.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivono.common.log.DebugLog;

class LocationHandler extends Handler {
    final LocationManager locationManager;

    public LocationHandler(LocationManager locationManager, Looper looper) {
        super(looper);
        this.locationManager = locationManager;
    }

    @Override
    public void handleMessage(Message msg) {
        LocationPoint locationPoint;
        try {
            // Messages whose obj is not a LocationRequest, such as the null-obj messages a worker
            // posts after its own errors, are dropped without any callback.
            if ((msg != null) && (msg.obj instanceof LocationRequest)) {

                LocationResponse response = new LocationResponse();
                LocationRequest request = (LocationRequest) msg.obj;

                Bundle bundle = msg.getData();
                if (bundle == null) {
                    response.setCode(-1);

                    request.getCallback().onLocationResult(response);
                } else {
                    String locationInfo = bundle.getString("loc_res");
                    if (locationInfo == null) {
                        response.setCode(-1);

                        request.getCallback().onLocationResult(response);
                    } else {
                        // destroy clears parser, so this branch reports failure instead of
                        // dereferencing null.
                        if (this.locationManager.parser == null) {
                            response.setCode(-1);

                            request.getCallback().onLocationResult(response);
                        } else {
                            LocationData locationData = this.locationManager.parser.parseResponse(locationInfo);
                            // parseResponse returns null on a parse error, reported as code -1.
                            if (locationData == null) {
                                response.setCode(-1);

                                request.getCallback().onLocationResult(response);
                            } else {
                                response.setCode(0);
                                locationPoint = new LocationPoint();
                                locationPoint.setLongitude(locationData.getLongitude());
                                locationPoint.setLatitude(locationData.getLatitude());
                                // An empty floor leaves LocationPoint's floor at its default 0; a
                                // non-empty one has already been reduced to an int string by
                                // LocationData.setFloor, so "3F" arrives here as "3".
                                if (!TextUtils.isEmpty(locationData.getFloor())) {
                                    locationPoint.setFloor(Integer.valueOf(locationData.getFloor()).intValue());
                                    DebugLog.log("UMLocation", "floor is " + locationData.getFloor());
                                }
                                locationPoint.setAccuracy(locationData.getAccuracy());
                                // Altitude is fixed at 0 for every result built here.
                                locationPoint.setAltitude(0.0F);


                                response.setPayload(locationPoint);

                                DebugLog.log("UMLocation", "lon is " + locationData.getLongitude() + ", lat is " + locationData.getLatitude() + ", foolr is " + locationData.getFloor() + ", accuracy is " + locationData.getAccuracy());

                                request.getCallback().onLocationResult(response);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log("UMLocation", "e is " + e);
            // A response that cannot be decoded still ends the request with code -1.
            LocationResponse response = new LocationResponse();
            response.setCode(-1);
            ((LocationRequest) msg.obj).getCallback().onLocationResult(response);
        } catch (Throwable e) {
            DebugLog.log("UMLocation", "e is " + e);
        }
    }
}
