/*
 * Checks for an app update in the background: doInBackground fetches and parses the version JSON,
 * and onPostExecute passes the result to the callback given at construction. installApk is a
 * separate static helper that hands a package file to whatever activity views APK files.
 */
package com.privovo.health;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.Version;

import java.io.File;

public class VersionCheckTask extends AsyncTask<Void, Void, Version> {
    private VersionCallback callback;

    protected Version fetchVersion(Void... params) {
        Version version = null;
        try {
            // The URL comes from the health.version_url system property when it is set, else from
            // the built-in default. A null reply, a failed parse or an exception all give null.
            String json = new ApiRequest().httpGet(System.getProperty("health.version_url", "https://www.appointments.example/android.version.json"));
            AppLog.logDebug(getClass().toString(), json);
            if (json == null) {
                AppLog.logWarning(getClass().getSimpleName(), "Get null Json response of version!");
            } else {
                Version v = JsonHelper.getVersion(json);
                if (v == null) {
                    AppLog.logWarning(getClass().getSimpleName(), "Failed to get version from Json response!");
                } else {
                    version = v;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    protected void notifyVersion(Version result) {
        // The version strings are only checked for equality, so any difference triggers the
        // callback: 1.10 against 1.9 does, and an older version would too. Exceptions from the
        // callback are only printed.
        if (result != null && result.isValid() && !result.version.equals(ApiConstants.APP_VERSION_PARAM.second) && this.callback != null) {
            try {
                this.callback.onVersionChecked(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If starting the activity throws, for example because nothing can take the intent, a long
     * toast reports the package as missing.
     */
    public static void installApk(Context context, String fileName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, R.string.update_apk_missing, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected Version doInBackground(Void... params) {
        return fetchVersion(params);
    }

    @Override
    protected void onPostExecute(Version result) {
        notifyVersion(result);
    }

    public VersionCheckTask(VersionCallback versionCallback) {
        this.callback = versionCallback;
    }
}
