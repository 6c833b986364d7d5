/* Stand-in for the Twitter Kit SDK, which no registry serves (see README): the members the app calls. */
package com.twitter.sdk.android.core;

/**
 * Told how a Twitter request ended.
 *
 * @param <T> what a success carries
 */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
