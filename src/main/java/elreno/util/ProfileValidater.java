package elreno.util;

import android.util.Patterns;

/**
 * Checks of what a customer types into account forms.
 */
public final class ProfileValidater {

    /** The fewest characters a password may have. */
    public static final int MIN_PASSWORD_LENGTH = 6;

    private ProfileValidater() {
    }

    /**
     * @return true when the text is an e-mail address
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * @return true when the password is long enough
     */
    public static boolean isValidPasswordLength(String password) {
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}
