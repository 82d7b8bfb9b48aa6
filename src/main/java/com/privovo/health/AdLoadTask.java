/*
 * Fetches one ad image for a given screen size and zone off the UI thread and passes it to a
 * callback. doInBackground delegates to fetchAd. fetchAd posts an encrypted JSON request to the
 * app/getad/ endpoint and returns the parsed image or null. onPostExecute then passes that result
 * to notifyListener on the UI thread, and notifyListener drops empty results.
 */
package com.privovo.health;

import android.graphics.Point;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.privovo.health.model.AdImage;
import com.privovo.health.model.JsonAdImage;
import com.privovo.health.model.JsonHelper;

public class AdLoadTask extends AsyncTask<Void, Void, AdImage>
{
    private AdImageCallback listener;
    private String zone;
    private Point screenSize;

    public AdLoadTask(String zone, Point screenSize, AdImageCallback listener)
    {
        this.listener = listener;
        this.zone = zone;
        this.screenSize = screenSize;
    }

    /**
     * Returns null on a null response, on a response that cannot be parsed and on any exception,
     * so callers see every failure the same way. For a 1080x1920 screen and zone home, the data
     * value before encryption is {"screen":"1080-1920", "zone":"home"}.
     */
    protected AdImage fetchAd(Void... params)
    {
        try
        {
            ApiRequest request = new ApiRequest();

            request.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
            request.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
            request.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                    String.format("{\"screen\":\"%d-%d\", \"zone\":\"%s\"}", screenSize.x, screenSize.y, zone));

            String response = request.postParams(ApiConstants.apiServer + "app/getad/");
            AppLog.logDebug(getClass().toString(), response);

            if (response == null)
            {
                AppLog.logWarning(getClass().toString(), "Get null Json response of ad!");
            }
            else
            {
                JsonAdImage adImage = JsonHelper.getAdImage(response);

                if (adImage == null)
                {
                    AppLog.logWarning(getClass().toString(), "Failed to get ad from Json response!");
                }
                else
                {
                    AppLog.logWarning(getClass().toString(), adImage.getErrorMessage());
                    return adImage.getAdImage();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Calls show only when a listener exists and the image has a non-empty image field. Exceptions
     * thrown by the listener are caught and printed, so they cannot escape onPostExecute.
     */
    protected void notifyListener(AdImage image)
    {
        if (listener != null && image != null && !TextUtils.isEmpty(image.image))
        {
            try
            {
                listener.show(image);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected AdImage doInBackground(Void... params)
    {
        return fetchAd(params);
    }

    @Override
    protected void onPostExecute(AdImage result)
    {
        notifyListener(result);
    }
}
