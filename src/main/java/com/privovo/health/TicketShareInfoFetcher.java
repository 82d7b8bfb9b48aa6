/*
 * Worker-thread task that requests share info for the fragment's ticket and stores it in the
 * fragment's shareInfo, where showShareDialog picks it up. A null reply, unparsable JSON or any
 * exception leaves shareInfo as it was, so the dialog falls back to its default.
 */
package com.privovo.health;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.JsonShareInfo;

class TicketShareInfoFetcher implements Runnable
{
    final TicketDetailFragment owner;

    TicketShareInfoFetcher(TicketDetailFragment ticketDetailFragment)
    {
        owner = ticketDetailFragment;
    }

    @Override
    public void run()
    {
        try
        {
            ApiRequest apiRequest = new ApiRequest();

            // The URL comes from a system property with a built-in default; the body is "t_" plus
            // the ticket id, the same key the default share info uses.
            String result = apiRequest.postJson(System.getProperty("health.share_ticket_url", "https://h5.booking.example/activity/"), String.format("t_%s", owner.ticket.id));
            AppLog.logDebug(getClass().toString(), result);
            if (result == null)
            {
                AppLog.logWarning(getClass().toString(), "Get null Json response of data!");
                return;
            }
            JsonShareInfo jsonShareInfo = JsonHelper.getShareInfo(result);
            if (jsonShareInfo == null)
            {
                AppLog.logWarning(getClass().toString(), "Failed to get data from Json response!");
                return;
            }
            // Written directly from this thread; the dialog reads it on the next tap of the share
            // box.
            owner.shareInfo = jsonShareInfo.getShareInfo();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
