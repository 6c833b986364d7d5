/* Stand-in for the Twitter Kit SDK, which no registry serves (see README): the members the app calls. */
package com.twitter.sdk.android.core;

/**
 * The OAuth token and secret of a signed-in Twitter user.
 */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
