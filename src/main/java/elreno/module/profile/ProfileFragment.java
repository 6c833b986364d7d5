package elreno.module.profile;

import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.common.ReferenceSet;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;
import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;

import java.util.List;
import java.util.concurrent.Callable;

import retrofit2.Call;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.manager.ProfileUpdateType;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.PostalCodeInfoDialog;
import elreno.module.profile.dialog.ProfileEmailAuthDialogFragment;
import elreno.module.profile.dialog.ProfileEmailChangeDialogFragment;
import elreno.service.retrofit.RetrofitReferenceService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CallableInvoker;
import elreno.util.LocalizedStringUtil;
import elreno.util.ProfileValidater;
import elreno.view.DrawableOnTouchListener;

/**
 * Profile fragment responsible for displaying and potentially editing Accounts
 */
public class ProfileFragment extends BaseModuleFragment implements ProfileEmailChangeDialogFragment.OnProfileEmailChangedListener, View.OnFocusChangeListener, OnProfileUpdatedListener {
    /**
     * Callbacks for updating and updated metadata.
     */
    Callable<Boolean> defaultSuccessCallback = new Callable<Boolean>() {
        @Override
        public Boolean call() throws Exception {
            // The local account is replaced by a fresh clone of the manager's account, so unsaved
            // local edits are dropped and the views show what the manager holds.
            mMutableAccount = AccountManager.getInstance().getAccount().clone();
            ElrenoLogger.showSuccess(getApplicationContext(), R.string.profile_update_success);
            updateViews();
            hideProgress();
            return true;
        }
    };

    /**
     * The default failure callback for account updates
     */
    Callable<Boolean> defaultFailureCallback = () -> {
        hideProgress();
        ElrenoLogger.showOopsError(getApplicationContext());
        return true;
    };

    private ProfileEmailAuthDialogFragment mEmailChangeAuthDialog;
    private EditText mProfileFirstName, mProfileLastName;
    private EditText mProfilePostalCode, mProfileMobileNumber;
    private EditText mProfileEmail;
    private TextView mProfileGender;
    private View mProfileEmailFocusBox;
    private View mProfileGenderFocusBox;
    private Account mMutableAccount;
    private ReferenceSet mGenderSet;
    private String mPreviousValue;
    private boolean mPendingGenderShow;

    /**
     * Email change focus listener for offline registration
     */
    private View.OnFocusChangeListener mEmailFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Changes are handled only when focus is lost and an account is loaded.
            if (!hasFocus && mMutableAccount != null) {
                if (!mMutableAccount.hasFan360()) {
                    Email email = mMutableAccount.getPreferredEmail();
                    String newEmail = mProfileEmail.getText().toString();

                    // An update is sent only when there is no preferred email or the text differs
                    // from it. An invalid format shows an error and sends nothing.
                    if (email == null || !newEmail.equals(email.email)) {
                        if (ProfileValidater.isValidEmail(newEmail)) {
                            /**
                             * Add the new email if it is not the same and we have a valid account to compare
                             */
                            email = new Email();
                            email.type = new ReferenceTerm<>(EmailTypeCode.PERSONAL);
                            email.preferred = true;
                            email.email = newEmail;
                            email.status = new ReferenceTerm<>(EmailStatusTypeCode.UNVERIFIED);


                            FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_email);
                            AccountManager.getInstance().updateEmail(getContext(), email);
                        } else {
                            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.sign_in_email_invalid_email_format);
                        }
                    }
                }
            }
        }
    };

    /**
     * Phone change listener responsible for preferred phone manipulation.
     */
    private View.OnFocusChangeListener mPhoneFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && mMutableAccount != null) {
                FirebaseAnalyticsManager analyticsManager = FirebaseAnalyticsManager.getInstance(getContext());
                AccountManager accountManager = AccountManager.getInstance();
                Phone phone = mMutableAccount.getPreferredPhone();
                // The text is trimmed, so a field with only spaces counts as empty.
                String newPhone = mProfileMobileNumber.getText().toString().trim();

                if (phone == null) {
                    /**
                     * There is no existing phone or value, so do nothing
                     */
                    if (TextUtils.isEmpty(newPhone)) {
                        return;
                    }
                    // A new preferred CELL phone has a null number, so the equals check below
                    // always sends an update for it.
                    phone = new Phone();
                    phone.type = new ReferenceTerm<>(PhoneTypeCode.CELL);
                    phone.preferred = true;

                    /**
                     * There was no previous account, so no remove is necessary.
                     */
                    if (TextUtils.isEmpty(mProfileMobileNumber.getText().toString())) {
                        return;
                    }
                }
                // This is reached with an empty field only when a preferred phone exists, so that
                // phone is removed. For example, a stored number with a cleared field leads to
                // removePhone.
                if (TextUtils.isEmpty(newPhone)) {
                    /**
                     * If the input is empty and we found where we have a full account, there is an old phone number
                     * in the account but it was cleared. Otherwise we would have ignored the update because it was
                     * not necessary at the time. We should then remove the old phone from the Account.
                     */

                    analyticsManager.sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_phone);
                    accountManager.removePhone(v.getContext(), phone, defaultSuccessCallback, defaultFailureCallback);
                } else if (!newPhone.equals(phone.number)) {
                    /**
                     * The phone number changed here, so update it.
                     */
                    phone.number = newPhone;

                    analyticsManager.sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_phone);
                    accountManager.updatePhone(v.getContext(), phone, defaultSuccessCallback, defaultFailureCallback);
                }
            }
        }
    };

    /**
     * Address change listener responsible for setting postal code changes.
     */
    private View.OnFocusChangeListener mAddressFocusChanged = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus && mMutableAccount != null) {
                Address address = mMutableAccount.getPreferredAddress();
                String newPostal = mProfilePostalCode.getText().toString().trim();

                if (address == null) {
                    /**
                     * There is no existing code or value, so do nothing
                     */
                    if (TextUtils.isEmpty(newPostal)) {
                        return;
                    }
                    address = new Address();
                    address.type = new ReferenceTerm<>(AddressTypeCode.HOME);
                    address.preferred = true;
                }
                // A cleared field with an existing address sends that address with an empty postal
                // code. Addresses are never removed here.
                if (!newPostal.equals(address.postalCode)) {
                    /**
                     * The postal code changed here, so update it.
                     */
                    address.postalCode = newPostal;

                    FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_postal_code);
                    AccountManager.getInstance().updateAddress(getContext(), address, defaultSuccessCallback, defaultFailureCallback);
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_profile_fragment, container, false);
        mProfileFirstName = view.findViewById(R.id.profileFirstName);
        mProfileLastName = view.findViewById(R.id.profileLastName);
        mProfilePostalCode = view.findViewById(R.id.profilePostalCode);
        mProfileMobileNumber = view.findViewById(R.id.profileMobileNumber);
        mProfileEmail = view.findViewById(R.id.profileEmail);
        mProfileGender = view.findViewById(R.id.profileGender);
        mProfileEmailFocusBox = view.findViewById(R.id.profileEmailFocusBox);
        mProfileGenderFocusBox = view.findViewById(R.id.profileGenderFocusBox);

        // Tapping the gender text opens the picker, or defers it until the gender set loads.
        mProfileGender.setOnClickListener(v -> profileGenderClicked(v));

        afterViews();

        return view;
    }


    public void afterViews() {
        /** Additional method calls to perform in order to format UI */

        /** LastName and PostalCode are not on separate forms, so handle the Done keyboard event to clear focus */
        mProfileLastName.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        mProfileLastName.setOnEditorActionListener((v, actionId, event) -> {
            // The action id is masked with IME_MASK_ACTION so that extra flag bits in it do not
            // stop a Done press from matching.
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                // Moving focus to the hidden focus box makes the last name field lose focus, which
                // is what triggers its save in onFocusChange.
                mProfileEmailFocusBox.requestFocus();
                hideKeyboard();
                return true;
            }

            return false;
        });

        mProfilePostalCode.setImeActionLabel(null, EditorInfo.IME_ACTION_DONE);
        mProfilePostalCode.setOnEditorActionListener((v, actionId, event) -> {
            if ((actionId & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_DONE) {
                // Same as for last name: the focus move fires mAddressFocusChanged, which sends
                // the postal code.
                mProfileGenderFocusBox.requestFocus();
                hideKeyboard();
                return true;
            }

            return false;
        });

        /** Handle focus changes and empty due to unmanaged forms */
        mProfileFirstName.setOnFocusChangeListener(this);
        mProfileLastName.setOnFocusChangeListener(this);
        mProfileMobileNumber.setOnFocusChangeListener(mPhoneFocusChanged);
        mProfilePostalCode.setOnFocusChangeListener(mAddressFocusChanged);
        // The watcher inserts formatting characters while the user types, so the number compared
        // and saved is the formatted text.
        mProfileMobileNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        /** Touch listener to open the PostalCodeInfoDialog when the info icon is touched */
        mProfilePostalCode.setOnTouchListener(new DrawableOnTouchListener(mProfilePostalCode, DrawableOnTouchListener.Direction.RIGHT) {

            @Override
            public boolean onDrawableTouch(MotionEvent event) {
                PostalCodeInfoDialog profilePostalCodeInfoMessageFragment = new PostalCodeInfoDialog();
                profilePostalCodeInfoMessageFragment.show(getChildFragmentManager(), "postalDialog");
                return true;
            }
        });


        // Load the gender reference set for the gender picker
        if (getContext() != null) {
            Call<List<ReferenceSet>> referenceSetListCall = RetrofitFan360ServiceProvider
                    .getRetrofitServiceForClass(getContext(), RetrofitReferenceService.class)
                    .getReferenceSet(getString(R.string.reference_set_default_topology),
                            getString(R.string.reference_set_global_topography),
                            getString(R.string.reference_set_gender_key));

            referenceSetListCall.enqueue(ElrenoCallback.ofList(ReferenceSet.class)
                    .onSuccess((call, response) -> updateProfileGenderSet(response.body()))
                    .onFailure((call, t) -> {
                        // A tap that waited for the set gets no picker, and its progress ends.
                        if (mPendingGenderShow) {
                            mPendingGenderShow = false;
                            hideProgress();
                        }
                        // The request can fail after the fragment is detached, so the error is
                        // shown only while an activity is attached.
                        if (getActivity() != null) {
                            ElrenoLogger.showPrettyError(getActivity(), t, R.string.profile_gender_error);
                        }
                    }));
        }
    }

    /**
     * callback for gender reference set data asynch call
     *
     * @param referenceSetList the loaded reference sets
     */
    private void updateProfileGenderSet(List<ReferenceSet> referenceSetList) {
        if (!isValid()) {
            return;
        }

        // Only the first returned reference set is kept as the gender set.
        mGenderSet = referenceSetList.get(0);

        // A click that came in before the set loaded is replayed now, which opens the picker in
        // place of its progress indicator.
        if (mPendingGenderShow) {
            hideProgress();
            mProfileGender.performClick();
            mPendingGenderShow = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        /**Add a listener for profile updates  */
        AccountManager accountManager = AccountManager.getInstance();
        // The listener is added here and removed in onPause, so update results only reach the
        // fragment while it is resumed.
        accountManager.addListener(this);

        /** Get an account but do not go to the server */
        Account account = accountManager.getAccount();
        // With no cached account, mMutableAccount stays as it was (null on first resume), and
        // every focus listener then ignores changes.
        if (account == null) {
            return;
        }
        // Edits are made on this clone and sent back through AccountManager; a successful update
        // replaces it again via defaultSuccessCallback.
        mMutableAccount = account.clone();
        updateViews();

        /** Set the appropriate focus listeners and settings depending on the current account type */
        if (!mMutableAccount.hasFan360()) {
            mProfileEmail.setOnFocusChangeListener(mEmailFocusChanged);
            mProfileEmail.setOnClickListener(null);
            mProfileEmail.setFocusableInTouchMode(true);
        } else {
            mProfileEmail.setOnFocusChangeListener(null);
            mProfileEmail.setOnClickListener(mEmailClickedListener);
            mProfileEmail.setFocusable(false);
        }
    }

    /**
     * The email change request listener.
     * See if the user is eligible to change the email.  If so, ask them what the new one is, otherwise disallow the change
     */
    private View.OnClickListener mEmailClickedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Focus is moved away first so the field that was being edited saves before the auth
            // dialog opens.
            mProfileEmailFocusBox.requestFocus();
            showEmailChangeAuthDialog();
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        AccountManager.getInstance().removeListener(this);
        // Clearing focus fires the focus-lost listeners of the field being edited, so a pending
        // edit in that field is submitted before the fragment pauses.
        if (getActivity() != null && getActivity().getCurrentFocus() != null) {
            getActivity().getCurrentFocus().clearFocus();
        }
        hideProgress();
    }

    /**
     * Update the UI based on the current Account elements
     */
    private void updateViews() {
        if (mMutableAccount == null) {
            return;
        }
        mProfileFirstName.setText(mMutableAccount.givenName);
        mProfileLastName.setText(mMutableAccount.surname);
        mProfileEmail.setText(mMutableAccount.getVisibleEmail());

        if (mMutableAccount.hasPreferredAddress()) {
            mProfilePostalCode.setText(mMutableAccount.getPreferredAddress().postalCode);
        }

        if (mMutableAccount.hasGender()) {
            mProfileGender.setText(LocalizedStringUtil.getString(getContext(), mMutableAccount.gender.displays));
        }

        if (mMutableAccount.hasMobilePhone()) {
            mProfileMobileNumber.setText(mMutableAccount.getMobilePhone().number);
        }
    }

    /**
     * Update the {@link Account} and the UI based on the current {@link #mMutableAccount}
     */
    private void updateAccount() {
        // The views are refreshed from mMutableAccount right away. The account is sent only when
        // the fragment has a context.
        updateViews();
        AccountManager accountManager = AccountManager.getInstance();
        if (getContext() != null) {
            accountManager.updateAccount(getContext(), mMutableAccount);
        }
    }


    /**
     * The gender display was clicked.  See if the current users gender is currently set.  If not, set the current gender type to -1 so it doesn't show it's key.  The dialog will automatically always show the current gender.
     *
     * @param v the view that was clicked
     */
    private void profileGenderClicked(View v) {
        // Moving focus to the gender focus box first makes any focused text field lose focus and
        // save.
        mProfileGenderFocusBox.requestFocus();

        // With no account loaded there is no gender to pick, as the focus listeners ignore edits.
        if (mMutableAccount == null) {
            return;
        }

        /** The gender set has not loaded yet; show the picker once it arrives */
        if (mGenderSet == null) {
            // The click is remembered, and updateProfileGenderSet repeats it once the set arrives.
            mPendingGenderShow = true;
            showProgress();
            return;
        }

        final CharSequence[] genders;
        // A value of -1 makes the single-choice list open with no item checked.
        int selectedGender = -1;

        if (mMutableAccount.hasGender()) {
            String gid = mMutableAccount.gender.key;

            /** Get the current gender index */
            for (ReferenceTerm term : mGenderSet.refTerms) {
                if (term.key.equals(gid)) {
                    selectedGender = mGenderSet.refTerms.indexOf(term);
                }
            }
        }

        int count = mGenderSet.refTerms.size();
        genders = new CharSequence[count];

        for (int i = 0; i < count; i++) {
            genders[i] = LocalizedStringUtil.getString(getContext(), mGenderSet.refTerms.get(i).displays);
        }

        /** Show the select gender dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.profile_edit_title_select_gender);
        builder.setNegativeButton(R.string.dialog_negative_cancel, null);
        builder.setPositiveButton(R.string.dialog_positive_remove, (dialog, which) -> { //Remove
            // Remove only sends an update when a gender is set. Otherwise it just dismisses.
            if (mMutableAccount.hasGender()) {
                mMutableAccount.gender = null;
                mProfileGender.setText(null);

                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_gender);
                updateAccount();
            }

            dialog.dismiss();
        });
        builder.setSingleChoiceItems(genders, selectedGender, (dialog, which) -> {
            ReferenceTerm gender = mGenderSet.refTerms.get(which);

            // Picking the gender that is already set only dismisses the dialog.
            if (!mMutableAccount.hasGender() || !mMutableAccount.gender.key.equals(gender.key)) {
                mMutableAccount.gender = gender;

                mProfileGender.setText(LocalizedStringUtil.getString(getContext(), gender.displays));

                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_gender);
                updateAccount();
            }

            dialog.dismiss();
        });

        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it. Only Cancel, Remove or a choice closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

    @Override
    public void onProfileEmailChanged(String newEmail) {
        // The new email is written to the field, and the success callback then re-clones the
        // account and refreshes all views.
        mProfileEmail.setText(newEmail);
        //Calling default success callback so that it updates the UI.
        CallableInvoker.invoke(defaultSuccessCallback);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {

        if (view instanceof EditText && mMutableAccount != null) {

            if (hasFocus) {
                // The value at focus gain is the baseline. On focus loss an update is sent only if
                // the text differs from it.
                mPreviousValue = ((EditText) view).getText().toString();
            } else {
                String newValue = ((EditText) view).getText().toString();
                if (!newValue.equals(mPreviousValue)){
                    int viewId = view.getId();
                    if (viewId == R.id.profileFirstName) {
                        // An empty first name is rejected with an error and nothing is saved. The
                        // field keeps the empty text.
                        if (TextUtils.isEmpty(newValue)){
                            mPreviousValue = null;
                            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.profile_first_name_invalid);
                            return;
                        }else {
                            mMutableAccount.givenName = newValue;
                            FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_first_name);
                        }
                    } else if (viewId == R.id.profileLastName) {
                        if (TextUtils.isEmpty(newValue)){
                            mPreviousValue = null;
                            ElrenoLogger.showPrettyError(getApplicationContext(), R.string.profile_last_name_invalid);
                            return;
                        }else {
                            mMutableAccount.surname = newValue;
                            FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_update_profile, ElrenoGACategory.PROFILE, R.string.profile_field_last_name);
                        }
                    } else {
                        // Only the first and last name fields are handled here. Any other EditText
                        // returns without saving.
                        return;
                    }

                    updateAccount();
                }
                // Reset so that a stale baseline is never compared on the next focus loss.
                mPreviousValue = null;
            }

        }
    }

    /**
     * Shows an auth dialog prompting the user for account email and password
     */
    private void showEmailChangeAuthDialog() {
        // The dialog instance is created once and reused. Its listener is set again on each show.
        if(mEmailChangeAuthDialog == null) {
            mEmailChangeAuthDialog = ProfileEmailAuthDialogFragment.newInstance();
        }
        mEmailChangeAuthDialog.setOnProfileEmailChangedListener(this);
        mEmailChangeAuthDialog.show(getChildFragmentManager(), "emailAuthDialog");
    }

    @Override
    public void onProfileUpdateSucceeded(Account account) {
        CallableInvoker.invoke(defaultSuccessCallback);
    }

    @Override
    public void onProfileUpdateFailed(ProfileUpdateType type, Throwable error) {
        // This hides progress and shows the generic error first, then the debug message for the
        // failure.
        CallableInvoker.invoke(defaultFailureCallback);
        ElrenoLogger.showDebugMessage(getActivity(), error);
    }

}
