/*
 * Handles a platform Location fix from SystemLocationClient. When both coordinates are nonzero,
 * the fix is written as lng/lat/ts JSON under the location_json preference key, which
 * LocationCache.getCachedLocationJson reads later. The client is then stopped.
 */
package com.brivono.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.brivono.provider.BaseLocationListener;
import com.brivono.provider.SystemLocationClient;
import com.brivono.util.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SystemLocationCallback extends BaseLocationListener {

    final LocationCache locationCache;
    final Context context;
    final SystemLocationClient locationClient;

    SystemLocationCallback(LocationCache locationCache, Context context, SystemLocationClient locationClient) {
        this.locationCache = locationCache;
        this.context = context;
        this.locationClient = locationClient;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            double longitude = location.getLongitude();
            double latitude = location.getLatitude();

            Logger.log(TAG, "lng is " + longitude + ", lat is " + latitude);

            // Zero in either coordinate counts as no fix, so nothing is stored and the previous
            // entry stays.
            if (longitude != 0 && latitude != 0) {

                // ts is the callback time in milliseconds, not the fix time from Location.
                long timeStamp = System.currentTimeMillis();

                JSONObject locationJSONObject = new JSONObject();

                try {
                    locationJSONObject.put(LNG_KEY, longitude);
                    locationJSONObject.put(LAT_KEY, latitude);
                    locationJSONObject.put(TS_KEY, timeStamp);
                } catch (JSONException e) {
                    Logger.log(TAG, "e is " + e);
                }

                Logger.log(TAG, "locationJSONObject is " + locationJSONObject.toString());

                SharedPreferences sharedPreferences = context.getSharedPreferences(
                        "umeng_common_config", Context.MODE_PRIVATE);
                if (sharedPreferences == null) {
                    return;
                }

                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("location_json", locationJSONObject.toString());
                edit.commit();
            }
        }

        // Stops the client after one callback, including a null or zero fix; the early return on
        // missing preferences skips this step.
        locationClient.stop();
    }

    private static final String TAG = "UMCache";
    private static final String LNG_KEY = "lng";
    private static final String LAT_KEY = "lat";
    private static final String TS_KEY = "ts";
}
