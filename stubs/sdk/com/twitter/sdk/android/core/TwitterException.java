/* Stand-in for the Twitter Kit SDK, which no registry serves (see README): the members the app calls. */
package com.twitter.sdk.android.core;

/**
 * A failed Twitter request.
 */
public class TwitterException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public TwitterException(String message) {
        super(message);
    }
}
