/*
 * Stand-in for the Ticketmaster Presence SDK (see TMLoginApi).
 */
package com.ticketmaster.presencesdk.login;

/**
 * Told of the SDK's login and logout results; each method does nothing until overridden.
 */
public class PresenceSimpleLoginListener {
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String successMessage) {
    }

    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage) {
    }

    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {
    }

    public void onLogoutAllSuccessful() {
    }

    public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorMessage) {
    }

    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String successMessage) {
    }

    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
    }

    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {
    }
}
