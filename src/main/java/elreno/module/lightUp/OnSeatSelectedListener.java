package elreno.module.lightUp;

/**
 * Told which seat section (colour key) the user picked in {@link LightUpPickerFragment}.
 */
public interface OnSeatSelectedListener {

    /**
     * Called when a seat section is picked.
     *
     * @param key the picked colour's key
     */
    void onSeatSelected(String key);
}
