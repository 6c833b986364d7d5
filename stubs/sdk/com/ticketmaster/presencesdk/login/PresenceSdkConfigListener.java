/*
 * Stand-in for the Ticketmaster Presence SDK (see TMLoginApi).
 */
package com.ticketmaster.presencesdk.login;

/**
 * Told whether the SDK's configuration was taken.
 */
public interface PresenceSdkConfigListener {
    void onPresenceSdkConfigSuccessful();

    void onPresenceSdkConfigFailed(String errorMessage);
}
