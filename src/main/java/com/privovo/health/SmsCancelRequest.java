/*
 * First step of an SMS-confirmed cancellation. It posts the partner, ticket and patient ids to
 * ticket/sms_cancel/ on a worker thread and passes the raw reply to SmsCancelResultRunnable. That
 * runnable asks the user for the code and then calls back into the fragment to cancel. Unlike
 * CancelTicketRequest, the reply is parsed later on the handler's thread, not here.
 */
package com.privovo.health;

class SmsCancelRequest implements Runnable
{
    final TicketDetailFragment owner;

    SmsCancelRequest(TicketDetailFragment ticketDetailFragment)
    {
        owner = ticketDetailFragment;
    }

    @Override
    public void run()
    {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
        apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
        apiRequest.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
        // Same payload as the cancel request, minus the SMS code.
        apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                                     String.format("{\"partner_id\":%s, \"ticket_id\":%s, \"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\",\"_ykd_partner_patient_id\":\"%s\"}}",
                                                   owner.ticket.partner_id,
                                                   owner.ticket.id,
                                                   owner.ticket.patient.account_id,
                                                   owner.ticket.patient.id));

        // Blocks until the reply arrives; a null result is passed on unchanged and handled when it
        // is parsed.
        String result = apiRequest.postParams(ApiConstants.apiServer + "ticket/sms_cancel/");
       
        // A zero delay on the fragment's handler moves the result onto the main thread; the
        // callbacks are cleared later by onDestroy().
        owner.handler.postDelayed(new SmsCancelResultRunnable(this, result), 0);
    }
}
