package elreno.manager;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.account.AccountConnection;
import com.sportinginnovations.elreno.fan360.account.Username;
import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import elreno.module.profile.OnProfileUpdatedListener;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CallableInvoker;

/**
 * Keeps the signed-in customer's account and sends its updates to the backend; a successful update
 * replaces the kept account, and the listeners hear how each update ended.
 */
public final class AccountManager {

    private static AccountManager sInstance;

    private Account mAccount;
    // a listener may remove itself while being told
    private final List<OnProfileUpdatedListener> mListeners = new CopyOnWriteArrayList<>();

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

    /** Adds the phone, or replaces the one of its type; the callables, not the listeners, hear the outcome. */
    public void updatePhone(Context context, Phone phone, Callable<Boolean> onSuccess, Callable<Boolean> onFailure) {
        getService(context).updatePhone(mAccount.id, phone).enqueue(callableCallback(onSuccess, onFailure, onFailure));
    }

    /** Removes the phone of the phone's type; the callables hear the outcome. */
    public void removePhone(Context context, Phone phone, Callable<Boolean> onSuccess, Callable<Boolean> onFailure) {
        getService(context).removePhone(mAccount.id, phone.type.key).enqueue(callableCallback(onSuccess, onFailure, onFailure));
    }

    /** Adds the address, or replaces the one of its type; the callables hear the outcome. */
    public void updateAddress(Context context, Address address, Callable<Boolean> onSuccess,
            Callable<Boolean> onFailure) {
        getService(context).updateAddress(mAccount.id, address).enqueue(callableCallback(onSuccess, onFailure, onFailure));
    }

    /**
     * Gives the account's user the username in place of the one of its type. A username taken by
     * another account calls onConflict; another failure goes to the listeners.
     */
    public void addUsernameToAccount(Context context, Username username, Callable<Boolean> onSuccess,
            Callable<Boolean> onConflict) {
        getService(context).addUsername(mAccount.id, username).enqueue(callableCallback(onSuccess, onConflict, null));
    }

    /** Removes the social connection from the account. */
    public void removeConnection(Context context, AccountConnection connection) {
        getService(context).removeConnection(mAccount.id, connection.type.key)
                .enqueue(updateCallback(ProfileUpdateType.CONNECTION));
    }

    /**
     * On success the kept account is replaced and onSuccess called; a conflict (409) calls
     * onConflict, another failure onFailure, or the listeners when it is null.
     */
    private ElrenoCallback<Account> callableCallback(Callable<Boolean> onSuccess, Callable<Boolean> onConflict,
            Callable<Boolean> onFailure) {
        return ElrenoCallback.of(Account.class)
                .onSuccess((call, response) -> {
                    mAccount = response.body();
                    CallableInvoker.invoke(onSuccess);
                })
                .onFailure((call, error) -> {
                    if (ElrenoError.codeOf(error) == HttpURLConnection.HTTP_CONFLICT) {
                        CallableInvoker.invoke(onConflict);
                    } else if (onFailure != null) {
                        CallableInvoker.invoke(onFailure);
                    } else {
                        notifyFailed(ProfileUpdateType.USERNAME, error);
                    }
                });
    }

    private ElrenoCallback<Account> updateCallback(ProfileUpdateType type) {
        return ElrenoCallback.of(Account.class)
                .onSuccess((call, response) -> {
                    mAccount = response.body();
                    for (OnProfileUpdatedListener listener : mListeners) {
                        listener.onProfileUpdateSucceeded(mAccount);
                    }
                })
                .onFailure((call, error) -> notifyFailed(type, error));
    }

    private void notifyFailed(ProfileUpdateType type, Throwable error) {
        for (OnProfileUpdatedListener listener : mListeners) {
            listener.onProfileUpdateFailed(type, error);
        }
    }

    private static RetrofitAccountService getService(Context context) {
        return RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitAccountService.class);
    }
}
