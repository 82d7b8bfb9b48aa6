package com.brivono.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.brivono.common.log.DebugLog;

/**
 * Runs on the main looper, turns worker messages into LocationResponse callbacks, and reports
 * every failure as code -1.
 */
class LocationHandler extends Handler {
    final LocationManager locationManager;

    public LocationHandler(LocationManager paramLocationManager, Looper paramLooper) {
        super(paramLooper);
        this.locationManager = paramLocationManager;
    }

    @Override
    public void handleMessage(Message msg) {
        LocationPoint locationPoint;
        try {
            // Messages without a LocationRequest in obj are dropped without a callback, including
            // the error messages from the worker catch blocks.
            if ((msg != null) && (msg.obj instanceof LocationRequest)) {

                LocationResponse response = new LocationResponse();
                LocationRequest localLocationRequest = (LocationRequest) msg.obj;

                Bundle localBundle = msg.getData();
                if (localBundle == null) {
                    response.setCode(-1);

                    localLocationRequest.getCallback().onLocationResult(response);
                } else {
                    String locationInfo = localBundle.getString("loc_res");
                    if (locationInfo == null) {
                        response.setCode(-1);

                        localLocationRequest.getCallback().onLocationResult(response);
                    } else {
                        // The parser is null after destroy, so late messages get code -1.
                        if (this.locationManager.parser == null) {
                            response.setCode(-1);

                            localLocationRequest.getCallback().onLocationResult(response);
                        } else {
                            LocationData localLocation = this.locationManager.parser.parseResponse(locationInfo);
                            // parseResponse returns null on a parse error, reported as code -1.
                            if (localLocation == null) {
                                response.setCode(-1);

                                localLocationRequest.getCallback().onLocationResult(response);
                            } else {
                                response.setCode(0);
                                locationPoint = new LocationPoint();
                                locationPoint.setLongitude(localLocation.getLongitude());
                                locationPoint.setLatitude(localLocation.getLatitude());
                                if (!TextUtils.isEmpty(localLocation.getFloor())) {
                                    // setFloor has already ensured that a non-empty floor is an
                                    // integer string.
                                    locationPoint.setFloor(Integer.valueOf(localLocation.getFloor()).intValue());
                                    DebugLog.log("UMLocation", "floor is " + localLocation.getFloor());
                                }
                                locationPoint.setAccuracy(localLocation.getAccuracy());
                                // Altitude is always reported as 0.
                                locationPoint.setAltitude(0.0F);


                                response.setPayload(locationPoint);

                                DebugLog.log("UMLocation", "lon is " + localLocation.getLongitude() + ", lat is " + localLocation.getLatitude() + ", foolr is " + localLocation.getFloor() + ", accuracy is " + localLocation.getAccuracy());

                                localLocationRequest.getCallback().onLocationResult(response);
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
