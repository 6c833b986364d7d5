package elreno.service;

/**
 * A failed backend request: the HTTP code and the parsed error body, or the throwable that stopped
 * the request.
 */
public class ElrenoError extends Exception {
    private static final long serialVersionUID = 1L;

    private final int mCode;
    private final Fan360Error mFan360Error;

    /**
     * An error from a reply that was not successful.
     *
     * @param code the HTTP code
     * @param fan360Error the parsed error body, or null when the body held none
     */
    public ElrenoError(int code, Fan360Error fan360Error) {
        super("HTTP " + code + (fan360Error != null && fan360Error.message != null ? ": " + fan360Error.message : ""));
        mCode = code;
        mFan360Error = fan360Error;
    }

    /**
     * An error that wraps another throwable.
     *
     * @param cause the throwable
     */
    public ElrenoError(Throwable cause) {
        super(cause);
        mCode = 0;
        mFan360Error = null;
    }

    /**
     * @return the HTTP code, or 0 when no reply came
     */
    public int getCode() {
        return mCode;
    }

    /**
     * @param error a failure of a request
     * @return its HTTP code when it is an ElrenoError, else 0
     */
    public static int codeOf(Throwable error) {
        return error instanceof ElrenoError ? ((ElrenoError) error).getCode() : 0;
    }

    /**
     * @return the parsed error body, or null
     */
    public Fan360Error getFan360Error() {
        return mFan360Error;
    }
}
