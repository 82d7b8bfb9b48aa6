/*
 * Keeps a process-wide singleton that starts location lookups and serves their last saved results
 * as one JSON string. requestLocation attaches a SystemLocationCallback to a new
 * SystemLocationClient and submits an indoor request with an IndoorLocationCallback, and both
 * callbacks write their results to private preferences. getCachedLocationJson reads those entries
 * back and wraps each in an array under its own key. It then starts a new lookup, so each call
 * returns what earlier lookups stored.
 */
package com.brivono.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brivono.core.LocationManager;
import com.brivono.core.LocationRequest;
import com.brivono.provider.SystemLocationClient;
import com.brivono.util.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationCache {

    /**
     * 
     * <p>Title: getInstance</p>
     * <p>Description: 获取位置缓存实例</p>
     * @return LocationCache 位置缓存实例
     */
    public synchronized static LocationCache getInstance() {
        // The instance is created lazily under the class-level lock, so concurrent first calls
        // still get a single instance.
        if (locationCache == null) {
            locationCache = new LocationCache();
        }
        return locationCache;
    }

    /**
     * 
     * <p>Title: requestLocation</p>
     * <p>Description: 调用SDK获取经纬度/楼层信息</p>
     * @param context 上下文
     */
    public synchronized void requestLocation(Context context) {
        Logger.log(TAG, "begin location");
        if (context == null) {
            return;
        }
        // Any exception during client or manager setup is logged and swallowed, so callers see no
        // failure. Each call builds a new client and new callbacks without checking whether one is
        // already running.
        try {
            // 获取经纬度
            SystemLocationClient locationClient = new SystemLocationClient(context);
            SystemLocationCallback locationCallback = new SystemLocationCallback(this, context, locationClient);
            locationClient.setLocationListener(locationCallback);// 设置要回调的监听器

            // 获取楼层（室内位置）
            LocationManager locationManager = LocationManager.getInstance(context);
            IndoorLocationCallback indoorLocationCallback = new IndoorLocationCallback(this, context);
            LocationRequest locationRequest = new LocationRequest(0,
                    indoorLocationCallback);
            locationManager.submitRequest(locationRequest);
        } catch (Exception e) {
            Logger.log(TAG, "e is " + e);
        }
    }

    /**
     * 
     * <p>Title: getCachedLocationJson</p>
     * <p>Description: 获取缓存的经纬度/楼层信息</p>
     * @param context 上下文
     * @return String 位置json
     */
    public synchronized String getCachedLocationJson(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "umeng_common_config", Context.MODE_PRIVATE);
        if (sharedPreferences == null) {
            return null;
        }

        JSONObject locationJson = new JSONObject();

        // 经纬度
        try {
            String lat_long_str = sharedPreferences.getString("location_json", "");
            // A missing key returns the empty default and this block is skipped, so the result
            // simply lacks AL_LOC_ORDER_NAME_LNG.
            if (!TextUtils.isEmpty(lat_long_str)) {
                JSONObject lat_long_json = new JSONObject(lat_long_str);
                if (lat_long_json != null) {
                    JSONArray latLngJsonArray = new JSONArray();
                    // The stored object is wrapped in a one-element array; for example, a stored
                    // {"lng":1.5,"lat":2.5,"ts":7} becomes an array holding that one object.
                    latLngJsonArray.put(lat_long_json);
                    locationJson.put(AL_LOC_ORDER_NAME_LNG, latLngJsonArray);
                }
            }
        } catch (JSONException e) {
            Logger.log(TAG, "e is " + e);
        } catch (Throwable e) {
            Logger.log(TAG, "e is " + e);
        }

        // 室内定位（楼层）
        try {
            String amap_json_str = sharedPreferences.getString("location_indoor_json", "");
            if (!TextUtils.isEmpty(amap_json_str)) {
                JSONObject amap_json = new JSONObject(amap_json_str);
                if (amap_json != null) {
                    JSONArray amapJsonArray = new JSONArray();
                    amapJsonArray.put(amap_json);
                    locationJson.put(AL_LOC_ORDER_NAME_ID, amapJsonArray);
                }
            }
        } catch (JSONException e) {
            Logger.log(TAG, "e is " + e);
        } catch (Throwable e) {
            Logger.log(TAG, "e is " + e);
        }

        Logger.log(TAG, "json str is " + locationJson.toString());
        // 请求SDK获取经纬度/楼层
        getInstance().requestLocation(context);
        return locationJson.toString();
    }

    private static final String TAG = "UMCache";
    /** 经纬度json对应key */
    private static final String AL_LOC_ORDER_NAME_LNG = "amap_loc";
    /** 室内定位json对应key */
    private static final String AL_LOC_ORDER_NAME_ID = "amap_id_loc";
    private static LocationCache locationCache;

    /**
     * IndoorLocationCallback writes these fields on each successful indoor result; the returned
     * JSON comes from preferences, not from these fields.
     */
    double longitude;
    double latitude;
    int floor;
    float accuracy;
    float angle;
    long timestamp;

    private LocationCache() {
    }

}
