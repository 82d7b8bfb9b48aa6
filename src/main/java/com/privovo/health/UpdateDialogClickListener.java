/*
 * Handles the update dialog's buttons: the positive button downloads the new version's file in the
 * background, and any other button does nothing.
 */
package com.privovo.health;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.privovo.health.model.Version;

class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    final MainActivity hostActivity;
    final Version version;

    UpdateDialogClickListener(MainActivity activity, MainActivity hostActivity, Version version) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.version = version;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            DownloadTask downloadTask = new DownloadTask(hostActivity, 0, hostActivity);
            // Runs on the thread pool with two arguments: the version URL and update.apk inside
            // the activity's external cache directory.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, version.url, activity.getExternalCacheDir() +  "/update.apk");
            break;
        default:
            break;
        }
    }
}
