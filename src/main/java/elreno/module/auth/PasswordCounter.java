package elreno.module.auth;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.util.ProfileValidater;

/**
 * Watches a password field and shows on it how many characters the password still needs.
 */
public class PasswordCounter implements TextWatcher {

    private final TextView mPassword;

    /**
     * @param password the field to watch
     */
    public PasswordCounter(TextView password) {
        mPassword = password;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int missing = ProfileValidater.MIN_PASSWORD_LENGTH - s.length();
        mPassword.setError(missing > 0
                ? mPassword.getResources().getQuantityString(R.plurals.password_counter, missing, missing) : null);
    }
}
