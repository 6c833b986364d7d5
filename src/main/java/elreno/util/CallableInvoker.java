package elreno.util;

import android.util.Log;

import java.util.concurrent.Callable;

/**
 * Runs callbacks written as {@link Callable}s.
 */
public final class CallableInvoker {

    private CallableInvoker() {
    }

    /**
     * Calls the callable, if any; an exception it throws is logged, not passed on.
     *
     * @return its result, or null when there is none
     */
    public static <T> T invoke(Callable<T> callable) {
        try {
            return callable == null ? null : callable.call();
        } catch (Exception e) {
            Log.w("CallableInvoker", e);
            return null;
        }
    }
}
