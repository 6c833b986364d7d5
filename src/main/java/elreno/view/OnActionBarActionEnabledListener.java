package elreno.view;

/**
 * Told by a form whether its screen's action bar action may be used.
 */
public interface OnActionBarActionEnabledListener {
    void onActionBarActionEnabled(boolean enabled);
}
