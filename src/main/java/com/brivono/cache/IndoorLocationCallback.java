/*
 * Receives the result of an indoor location request, copies a successful point into the shared
 * LocationCache fields and saves it as JSON in private preferences, where
 * LocationCache.getCachedLocationJson finds it on a later call. LocationCache.requestLocation
 * creates one of these for each request and passes it to LocationManager. onLocationResult fills
 * the cache, writes the preferences entry and then destroys the manager singleton.
 */
package com.brivono.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivono.core.LocationCallback;
import com.brivono.core.LocationManager;
import com.brivono.core.LocationPoint;
import com.brivono.core.LocationResponse;
import com.brivono.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class IndoorLocationCallback implements LocationCallback {

    /**
     * The shared cache whose package-private fields this callback overwrites on each successful
     * result.
     */
    final LocationCache locationCache;
    final Context context;

    IndoorLocationCallback(LocationCache locationCache, Context context) {
        this.locationCache = locationCache;
        this.context = context;
    }

    @Override
    public void onLocationResult(LocationResponse response) {
        if (response != null) {
            Logger.log(TAG, "status is " + response.getCode());
        }
        // Only code 0 with a LocationPoint payload updates anything; a null response, any other
        // code or any other payload type falls straight through to the teardown at the end.
        if (response != null && response.getCode() == 0) {
            if (response.getPayload() != null && response.getPayload() instanceof LocationPoint) {
                LocationPoint locationPoint = (LocationPoint) response.getPayload();

                if (locationPoint != null) {
                    locationCache.longitude = locationPoint.getLongitude();
                    locationCache.latitude = locationPoint.getLatitude();
                    locationCache.floor = locationPoint.getFloor();
                    locationCache.accuracy = locationPoint.getAccuracy();
                    locationCache.angle = locationPoint.getAltitude();
                    // The timestamp is the time this callback ran, not a time taken from the
                    // point.
                    locationCache.timestamp = System.currentTimeMillis();

                    Logger.log(TAG,
                            "lng is " + locationCache.longitude + ", lat is "
                                    + locationCache.latitude + ", floor is "
                                    + locationCache.floor + ", accuracy is "
                                    + locationCache.accuracy + ", angle is "
                                    + locationCache.angle);

                    // A zero longitude or latitude counts as no fix. The cache fields above keep
                    // those values, but nothing is saved, so the stored JSON still holds the
                    // previous good point.
                    if (locationCache.longitude != 0 && locationCache.latitude != 0) {

                        JSONObject indoorLocationJSONObject = new JSONObject();
                        try {
                            indoorLocationJSONObject.put(LNG_KEY, locationCache.longitude);
                            indoorLocationJSONObject.put(LAT_KEY, locationCache.latitude);
                            indoorLocationJSONObject.put(FLOOR_KEY, locationCache.floor);
                            // accuracy is stored under "angle", angle under "p"
                            indoorLocationJSONObject.put(ACCURACY_KEY, locationCache.accuracy);
                            indoorLocationJSONObject.put(ANGLE_KEY, locationCache.angle);
                            indoorLocationJSONObject.put(TS_KEY, locationCache.timestamp);
                        } catch (JSONException e) {
                            Logger.log(TAG, "e is " + e);
                        }

                        Logger.log(TAG, "indoorLocationJSONObject is " + indoorLocationJSONObject.toString());
                        SharedPreferences sharedPreferences = context.getSharedPreferences(
                                "umeng_common_config",
                                Context.MODE_PRIVATE);
                        if (sharedPreferences == null) {
                            return;
                        }
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("location_indoor_json", indoorLocationJSONObject.toString());
                        // commit writes synchronously and its success flag is ignored;
                        // LocationCache.getCachedLocationJson reads this key back.
                        edit.commit();
                    }
                }
            }
        }

        // Tears down the manager singleton after every result, failures included; the early return
        // on missing preferences skips this step.
        LocationManager.getInstance(context).destroy();
    }

    private static final String TAG = "UMCache";
    private static final String LNG_KEY = "lng";
    private static final String LAT_KEY = "lat";
    private static final String ACCURACY_KEY = "angle";
    private static final String ANGLE_KEY = "p";
    private static final String FLOOR_KEY = "floor";
    private static final String TS_KEY = "ts";
}
