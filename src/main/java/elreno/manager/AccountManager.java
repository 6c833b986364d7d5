package elreno.manager;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.common.Email;

import java.util.ArrayList;
import java.util.List;

import elreno.module.profile.OnProfileUpdatedListener;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Keeps the signed-in customer's account and sends its updates to the backend; a successful update
 * replaces the kept account, and the listeners hear how each update ended.
 */
public final class AccountManager {

    private static AccountManager sInstance;

    private Account mAccount;
    private final List<OnProfileUpdatedListener> mListeners = new ArrayList<>();

    private AccountManager() {
    }

    /** @return the one manager */
    public static synchronized AccountManager getInstance() {
        if (sInstance == null) {
            sInstance = new AccountManager();
        }
        return sInstance;
    }

    /** @return the signed-in customer's account, or null when none is loaded */
    public Account getAccount() {
        return mAccount;
    }

    /** Adds a listener for the outcome of updates. */
    public void addListener(OnProfileUpdatedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Removes a listener. */
    public void removeListener(OnProfileUpdatedListener listener) {
        mListeners.remove(listener);
    }

    /** Loads the signed-in customer's account from the backend and keeps it. */
    public void loadAccount(Context context, ElrenoCallback.OnSuccessListener<Account> onLoaded,
            ElrenoCallback.OnFailureListener onFailed) {
        getService(context).getAccount(AuthenticationManager.getInstance().getAuthenticatedCustomerId(context))
                .enqueue(ElrenoCallback.of(Account.class)
                        .onSuccess((call, response) -> mAccount = response.body())
                        .onSuccess(onLoaded)
                        .onFailure(onFailed));
    }

    /** Sends the edited account to the backend; on success it replaces the kept one. */
    public void updateAccount(Context context, Account account) {
        getService(context).updateAccount(account.id, account).enqueue(updateCallback(ProfileUpdateType.ACCOUNT));
    }

    /** Adds the e-mail to the account, or replaces the one with its address. */
    public void updateEmail(Context context, Email email) {
        getService(context).updateEmail(mAccount.id, email).enqueue(updateCallback(ProfileUpdateType.EMAIL));
    }

    private ElrenoCallback<Account> updateCallback(ProfileUpdateType type) {
        return ElrenoCallback.of(Account.class)
                .onSuccess((call, response) -> {
                    mAccount = response.body();
                    for (OnProfileUpdatedListener listener : new ArrayList<>(mListeners)) {
                        listener.onProfileUpdateSucceeded(mAccount);
                    }
                })
                .onFailure((call, error) -> {
                    for (OnProfileUpdatedListener listener : new ArrayList<>(mListeners)) {
                        listener.onProfileUpdateFailed(type, error);
                    }
                });
    }

    private static RetrofitAccountService getService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitAccountService.class);
    }
}
