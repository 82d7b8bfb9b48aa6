/*
 * Callbacks that UserSession's notifySessionChanged and notifyPatientChanged send to each
 * registered listener.
 */
package com.privovo.health;

public interface SessionListener {
    void onSessionChanged();
    void onPatientChanged();
}
