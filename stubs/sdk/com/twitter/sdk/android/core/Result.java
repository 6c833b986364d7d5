/* Stand-in for the Twitter Kit SDK, which no registry serves (see README): the members the app calls. */
package com.twitter.sdk.android.core;

/**
 * What a successful Twitter request gives.
 *
 * @param <T> the type of its data
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
