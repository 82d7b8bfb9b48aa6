/*
 * Background task that posts a ticket cancellation, with an SMS code or an empty one, to the
 * ticket/cancel/ endpoint. It writes the parsed reply into the fragment's jsonData and only then
 * posts a CancelResultRunnable on the fragment's handler, which reads that field. That order
 * matters: the runnable must find the field already set.
 */
package com.privovo.health;

import com.privovo.health.model.JsonHelper;

class CancelTicketRequest implements Runnable
{
    final TicketDetailFragment owner;
    /**
     * Either an empty string or the Editable from the code dialog; it is formatted with %s, so its
     * text goes into the request body.
     */
    final Object smsCode;

    CancelTicketRequest(TicketDetailFragment ticketDetailFragment, Object smsCode)
    {
        owner = ticketDetailFragment;
        this.smsCode = smsCode;
    }

    @Override
    public void run()
    {
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.addParam(ApiConstants.APP_VERSION_PARAM.first, ApiConstants.APP_VERSION_PARAM.second);
        apiRequest.addParam(ApiConstants.CLIENT_PARAM.first, ApiConstants.CLIENT_PARAM.second);
        apiRequest.addParam(ApiConstants.TOKEN_PARAM.first, UserSession.getInstance().getToken());
        // The JSON body is assembled by String.format: partner and ticket ids go in unquoted,
        // while the SMS code and the patient's account and patient ids go in as quoted strings.
        apiRequest.addEncryptedParam(ApiConstants.DATA_PARAM.first,
                                     String.format("{\"partner_id\":%s, \"ticket_id\":%s, \"smscode\":\"%s\", \"_ykd_data\":{\"_ykd_partner_account_id\":\"%s\",\"_ykd_partner_patient_id\":\"%s\"}}",
                                                   owner.ticket.partner_id,
                                                   owner.ticket.id,
                                                   smsCode,
                                                   owner.ticket.patient.account_id,
                                                   owner.ticket.patient.id));

        // Blocks this worker thread until the server replies; a null reply makes the result
        // runnable take its failure branch.
        String result = apiRequest.postParams(ApiConstants.apiServer + "ticket/cancel/");
        owner.jsonData = JsonHelper.getData(result);
        owner.handler.postDelayed(new CancelResultRunnable(this), 0);
    }
}
