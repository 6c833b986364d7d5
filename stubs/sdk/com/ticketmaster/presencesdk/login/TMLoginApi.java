/*
 * Stand-in for the Ticketmaster Presence SDK, which no package registry serves: only the members that
 * the app calls, doing their work with the stand-in's own data.
 */
package com.ticketmaster.presencesdk.login;

/**
 * The login API's names.
 */
public final class TMLoginApi {

    /** The Ticketmaster backends a member signs in to. */
    public enum BackendName {
        HOST,
        ARCHTICS
    }

    private TMLoginApi() {
    }
}
