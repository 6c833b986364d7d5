/*
 * Stand-in for the Ticketmaster Presence SDK (see TMLoginApi).
 */
package com.ticketmaster.presencesdk.login;

/**
 * The signed-in member's details.
 */
public final class UserInfoManager {

    /** A member's details as the SDK keeps them. */
    public static class MemberInfo {
        private final boolean mDoNotSell;

        public MemberInfo(boolean doNotSell) {
            mDoNotSell = doNotSell;
        }

        /** @return true when the member asked that their data is not sold */
        public boolean doNotSellFlag() {
            return mDoNotSell;
        }
    }

    private UserInfoManager() {
    }
}
