package elreno.module.lightUp;

/**
 * Told how the user answered {@link WarningDialogFragment}.
 */
public interface OnWarningResponded {

    /**
     * Called when the warning is accepted.
     */
    void onWarningAccepted();

    /**
     * Called when the warning is declined or cancelled.
     */
    void onWarningDeclined();
}
