/*
 * Asks for an email address on the partial-account screen and enables the host's action bar action
 * only while the field holds a valid address. A text watcher checks the field after every edit and
 * reports the result through the registered OnActionBarActionEnabledListener. The host reads the
 * entered address with getEmail. The skip view acts as a back press.
 */
package elreno.module.auth;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ProfileValidater;
import elreno.util.ResourceUtil;
import elreno.view.OnActionBarActionEnabledListener;

public class PartialAccountCreatedFragment extends BaseModuleFragment {

    private EditText mEmailAddress;
    private TextView mEmailDescription;

    private OnActionBarActionEnabledListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partial_account_created_fragment, container, false);
        mEmailAddress = view.findViewById(R.id.emailAddress);
        mEmailDescription = view.findViewById(R.id.emailDescription);
        view.findViewById(R.id.skipText).setOnClickListener(mSkipTextClicked);

        // Runs after the fields are bound, because it writes to both of them.
        afterViews();
        return view;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void afterViews() {
        // The description is formatted with the branded team name resource.
        mEmailDescription.setText(getString(R.string.sign_up_partial_account_email_header_explanation,
                ResourceUtil.getBrandedStringByName(getContext(), "team_name")));

        mEmailAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                String email = mEmailAddress.getText().toString();
                // Blank input is rejected before ProfileValidater is asked, so whitespace alone
                // never enables the action.
                if (TextUtils.isEmpty(email.trim()) || !ProfileValidater.isValidEmail(email)) {
                    disableSignIn();
                } else {
                    enableSignIn();
                }
            }
        });
    }

    private View.OnClickListener mSkipTextClicked = (View v) -> {
        // Leaves the screen through the activity's back handling instead of submitting anything.
        getActivity().onBackPressed();
    };

    public String getEmail() {
        return mEmailAddress.getText().toString();
    }

    public void setOnActionBarActionEnabledListener(OnActionBarActionEnabledListener listener) {
        mListener = listener;
    }

    /**
     * Does nothing until setOnActionBarActionEnabledListener has been called. Edits made before
     * that are not reported later.
     */
    protected void enableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(true);
        }
    }

    protected void disableSignIn() {
        if (mListener != null) {
            mListener.onActionBarActionEnabled(false);
        }
    }
}
