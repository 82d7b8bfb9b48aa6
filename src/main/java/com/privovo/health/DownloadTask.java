/*
 * Downloads one URL to a local file on a background thread, keeping the CPU awake while it runs.
 * It reports start, percent progress, and then completion or error to an optional listener under
 * the task's request id. execute takes exactly two strings, the URL and then the destination path.
 * doInBackground returns null on success or an error text otherwise, and onPostExecute turns that
 * into onComplete or onError after releasing the wake lock that onPreExecute acquired.
 */
package com.privovo.health;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private PowerManager.WakeLock wakeLock;
    private DownloadListener listener;
    /**
     * Both are set from the execute arguments in doInBackground, and filePath is later read on the
     * UI thread by onPostExecute.
     */
    private String url, filePath;
    private int requestId;

    public DownloadTask(Context context, int requestId, DownloadListener listener) {
        this.requestId = requestId;
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        // Any argument count other than two returns an error text, which onPostExecute reports
        // through onError.
        if (sUrl.length != 2) {
            return "Invalid Parameters!";
        }

        url = sUrl[0];
        filePath = sUrl[1];
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filePath)) {
            return "Invalid Parameters!";
        }

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;

        try {
            // Escapes characters in the URL while keeping ":/@?#&=%" literal, so scheme, host, query
            // and fragment separators, query parameters and existing escapes still parse.
            url = Uri.encode(url, ":/@?#&=%");
            URL remote = new URL(url);
            connection = (HttpURLConnection) remote.openConnection();
            connection.connect();

            // Any status other than 200, such as 204 or 404, becomes an error text holding the
            // code and the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " "
                        + connection.getResponseMessage();
            }

            // This is -1 when the server sends no length, and in that case no progress is ever
            // published.
            int fileLength = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(filePath);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // Cancellation is checked once per chunk, so a blocked read delays it; returning
                // here still runs the finally block.
                if (isCancelled()) {
                    input.close();
                    return "canceled";
                }
                // total is a long, so total * 100 cannot overflow for large files; for example,
                // 2048 of 8192 bytes publishes 25.
                total += count;
                // Publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
        } catch (Exception e) {
            // Any exception, such as a malformed URL or an I/O failure, becomes its toString text
            // and is treated as an error.
            return e.toString();
        } finally {
            // The streams are closed before disconnecting; a failure while closing them is only
            // printed and does not change the result.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null)
                connection.disconnect();
        }
        // Null tells onPostExecute that the download succeeded.
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // keep the CPU awake during the download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running while the screen may turn off; it is released
        // in onPostExecute, or in onCancelled when the task is cancelled.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
        // onStart runs on the UI thread before doInBackground begins.
        if (listener != null) {
            listener.onStart(requestId);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (listener != null) {
            // Only the first value is passed on, since doInBackground publishes one percent at a
            // time.
            listener.onProgress(requestId, progress[0]);
        }
    }

    @Override
    protected void onCancelled(String result) {
        // A cancelled task gets this call instead of onPostExecute, so the lock is released here
        // and the listener is told nothing more.
        wakeLock.release();
    }

    @Override
    protected void onPostExecute(String result) {
        wakeLock.release();
        // A non-null result is an error text from doInBackground; it is logged with the request id
        // before onError is called.
        if (result != null) {
            AppLog.logError(getClass().getSimpleName(), "Download error: " + requestId + " " + result);
            if (listener != null) {
                // Listener exceptions are caught and printed so they do not escape this UI-thread
                // callback.
                try {
                    listener.onError(requestId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (listener != null) {
            try {
                listener.onComplete(requestId, filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
