/*
 * Handles data that the web page sends through the zhealthH5Callback bridge handler. The data is
 * parsed as a patient. In select mode, a parsed patient becomes the session patient, the host
 * activity finishes and listeners are then notified; outside select mode the call only logs.
 */
package com.privovo.health;

import com.privovo.health.model.JsonHelper;
import com.privovo.health.model.Patient;
import com.privovo.jsbridge.BridgeResponse;

class WebAccountCallback implements com.privovo.jsbridge.BridgeCallback {
    final WebAccountFragment fragment;

    WebAccountCallback(WebAccountFragment webAccountFragment) {
        this.fragment = webAccountFragment;
    }

    @Override
    public void handle(String data, BridgeResponse response) {
        AppLog.logWarning(this.getClass().toString(), "data from web: " + data);
        Patient patient = JsonHelper.getPatient(data);
        if (fragment.selectMode && patient != null) {
            UserSession.getInstance().patient = patient;
            fragment.getActivity().finish();
            UserSession.getInstance().notifyPatientChanged();
        }
    }
}
