/*
 * Reports this device to the server: on an AsyncTask background thread it gathers package name,
 * push token and device details, passes them through addEncryptedParam to the device endpoint, and
 * hands a Boolean outcome to onDeviceRegistered on the main thread. The callers shown create it
 * with the application context and then finish their activity, so the task holds no reference to
 * that activity.
 */
package com.privovo.health;

import android.content.Context;
import android.os.AsyncTask;

import com.privovo.health.model.JsonData;
import com.privovo.health.model.JsonHelper;

import org.json.JSONObject;

public class DeviceRegisterTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;

    DeviceRegisterTask(Context appCtx) {
        context = appCtx;
    }

    /**
     * Returns true only when the response parses into JsonData, whatever error code it carries; a
     * null response, unparsable JSON or any exception gives false.
     */
    protected Boolean registerDevice(final Void... params) {
        try {
            String bundleId = DeviceUtils.getAppPackageName(context);
            String pushToken = UserSession.getInstance().getPushToken();
            String deviceName = DeviceUtils.getBluetoothName();
            String deviceModel = DeviceUtils.getDeviceModel();
            String systemVersion = DeviceUtils.getSystemVersion();
            String osRelease = DeviceUtils.getOsRelease();
            // The Bluetooth name, which the user chooses, is quoted and escaped by JSONObject.quote.
            // The arguments fill the six keys in order.
            String dataJson = String.format("{\"bundle_id\":\"%s\", \"push_token\":\"%s\", \"device_name\":%s, " +
                    "\"device_model\":\"%s\", \"system_name\":\"%s\", \"system_version\":\"%s\"}",
                    bundleId, pushToken, JSONObject.quote(deviceName), deviceModel, systemVersion, osRelease);
            ApiRequest apiRequest = new ApiRequest();
            apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            apiRequest.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
            apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first, dataJson);
            String html = apiRequest.postParams(ApiConstants.apiServer + "app/device/");
            AppLog.logDebug(getClass().toString(), html);
            if (html == null) {
                AppLog.logWarning(getClass().toString(), "Get null Json response of device!");
                return false;
            }
            JsonData jsonData = JsonHelper.getData(html);
            if (jsonData != null) {
                // The server's message is logged at warning level even when parsing succeeded.
                AppLog.logWarning(getClass().toString(), jsonData.getErrorMessage());
                return true;
            } else {
                AppLog.logWarning(getClass().toString(), "Didn't get device from Json response.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Does nothing here; onPostExecute forwards the result to it, so a subclass can override it to
     * react on the main thread.
     */
    protected void onDeviceRegistered(final Boolean result) {
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        return registerDevice(params);
    }

    @Override
    protected void onPostExecute(final Boolean result) {
        onDeviceRegistered(result);
    }
}
