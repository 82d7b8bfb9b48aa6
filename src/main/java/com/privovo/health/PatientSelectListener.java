/*
 * Callback for the host activity, given partnerId and accountId when the bind action is chosen.
 */
package com.privovo.health;

public interface PatientSelectListener
{
    public void onPatientSelected(String partnerId, String accountId);
}
