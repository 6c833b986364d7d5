/* Stand-in for the Twitter Kit SDK, which no registry serves (see README): the members the app calls. */
package com.twitter.sdk.android.core;

/**
 * A signed-in Twitter user.
 */
public class TwitterSession {
    private final TwitterAuthToken mAuthToken;
    private final long mUserId;
    private final String mUserName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        mAuthToken = authToken;
        mUserId = userId;
        mUserName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserName() {
        return mUserName;
    }
}
