package elreno.module.profile;

import com.sportinginnovations.elreno.fan360.account.Account;

import elreno.manager.ProfileUpdateType;

/**
 * Told by {@link elreno.manager.AccountManager} how an account update ended.
 */
public interface OnProfileUpdatedListener {
    void onProfileUpdateSucceeded(Account account);

    void onProfileUpdateFailed(ProfileUpdateType type, Throwable error);
}
