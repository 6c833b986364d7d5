package elreno.view;

import android.text.InputFilter;

/**
 * Input filters of account form fields.
 */
public final class Filters {

    /** The longest e-mail address there can be. */
    private static final int MAX_EMAIL_LENGTH = 254;
    private static final int MAX_PASSWORD_LENGTH = 64;

    private Filters() {
    }

    /**
     * @return the filters of an e-mail field
     */
    public static InputFilter[] getEmailFilters() {
        return new InputFilter[] {new InputFilter.LengthFilter(MAX_EMAIL_LENGTH)};
    }

    /**
     * @return the filters of a new password's field
     */
    public static InputFilter[] getPasswordFilters() {
        return new InputFilter[] {new InputFilter.LengthFilter(MAX_PASSWORD_LENGTH)};
    }
}
