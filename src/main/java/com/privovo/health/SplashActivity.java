/*
 * Shows a splash screen with an optional ad, then hands over to MainActivity through launchMain,
 * passing on any push extras. onCreate starts a status request and an ad request, with this
 * activity as the ad callback, and posts hideRunnable for 3 seconds. When show gets an ad, its
 * image comes from the file cache or is downloaded to a temporary file that onComplete renames
 * into the cache. Showing the image restarts the timer with the ad's own duration. If MainActivity
 * is already started, the splash is skipped.
 */
package com.privovo.health;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.privovo.health.model.AdImage;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SplashActivity extends Activity implements DownloadListener, AdImageCallback {
    private ImageView adView = null;
    private AdImage adImage = null;
    /**
     * Cache key of the current ad, set by getCachedImagePath and reused by onComplete, so the
     * lookup must happen before the download finishes.
     */
    private String cacheFileName = null;
    private Handler handler = null;
    private Runnable hideRunnable = null;

    /**
     * SINGLE_TOP with NEW_TASK avoids stacking a second MainActivity when one is already on top;
     * finishing the splash keeps back from returning to it.
     */
    final void launchMain() {
        Intent intent = getIntent();
        String pushTitle = intent.getStringExtra("pushTitle");
        String pushDescription = intent.getStringExtra("pushDescription");
        String pushContent = intent.getStringExtra("pushContent");
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mainIntent.putExtra("pushTitle", pushTitle);
        mainIntent.putExtra("pushDescription", pushDescription);
        mainIntent.putExtra("pushContent", pushContent);
        startActivity(mainIntent);
        finish();
    }

    private void showSplashImage(String imagePath) {
        // Once the main screen has been launched, a late ad is neither shown nor timed again.
        if (!TextUtils.isEmpty(imagePath) && !isFinishing()) {
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // A file that fails to decode leaves the view unchanged and the earlier timer
                // running.
                if (bitmap != null) {
                    // Replaces the pending timer; an ad duration of 5, for example, gives 5000 ms
                    // counted from when the image appears.
                    if (handler != null)
                        handler.removeCallbacks(hideRunnable);
                    adView.setImageBitmap(bitmap);
                    adView.invalidate();
                    handler.postDelayed(hideRunnable, adImage.duration * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getCachedImagePath(String url) {
        try {
            // The key is the ads cache prefix, a dash and the UTF-8 URL-encoded address, so each
            // ad URL maps to its own file name.
            cacheFileName = FileCache.adsCache.first + "-" + URLEncoder.encode(url, "UTF-8");
            if (FileCache.isCacheValid(this, cacheFileName, FileCache.adsCache.second))
                return FileCache.getCachePath(this, cacheFileName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onProgress(int id, int progress) {
    }

    @Override
    public void onComplete(int result, String filename) {
        // Only result 1 counts as success, and only then is the file moved under its final name,
        // so a cache lookup never finds a partly written download.
        if (result == 1 && !TextUtils.isEmpty(filename)) {
            try {
                File src = new File(filename);
                String newFilename = FileCache.getCachePath(this, cacheFileName);
                File dest = new File(newFilename);
                src.renameTo(dest);
                showSplashImage(newFilename);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart(int id) {
    }

    @Override
    public void onError(int id) {
    }

    @Override
    public void show(AdImage ad) {
        adImage = ad;
        if (adImage != null) {
            if (!TextUtils.isEmpty(adImage.image)) {
                //retrieve splash ad from cache
                String filename = getCachedImagePath(adImage.image);
                if (!TextUtils.isEmpty(filename)) {
                    showSplashImage(filename);
                } else {
                    //download splash ad when it is not cached
                    DownloadTask task = new DownloadTask(this, 1, this);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, adImage.image,
                            FileCache.getCachePath(this, cacheFileName + ".tmp"));
                }
            }
        }
    }

    /**
     * Back is ignored while the splash is showing.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //directly launch home activity if app is started
        if (MainActivity.isStarted()) {
            launchMain();
            return;
        }
        //start app
        setContentView(R.layout.activity_splash);
        ApiStatusTask apiTask = new ApiStatusTask();
        apiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        adView = (ImageView) findViewById(R.id.ad_view);
        Point ptScreen = DeviceUtils.getScaledScreenSize(this);
        AdLoadTask loadTask = new AdLoadTask("splash", ptScreen, this);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The 3000 ms default lets the splash end even when no ad arrives; showSplashImage may
        // replace it.
        hideRunnable = new SplashStartRunnable(this);
        handler = new Handler();
        handler.postDelayed(hideRunnable, 3000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}
