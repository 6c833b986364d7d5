/*
 * Builds a push-notification settings screen with one row for the main organization and one row
 * for each related sub-organization that has subscriptions available. onCreate starts two requests
 * at once: the sub-organization config and the organization. Each request reports its end, success
 * or failure, to serviceCompleted, which hides the spinner once both are done and shows an error
 * if either failed. The subscription lists passed in the extras are split per organization through
 * PushFilterUtils. Tapping a row opens a PushSettingsDialog, and that dialog's listener sends the
 * change through NewPushManager and then stores the new list so the next dialog starts from it.
 */
package elreno.module.profile;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ConfigWrapper;
import com.sportinginnovations.elreno.fan360.config.SubOrgConfig;
import com.sportinginnovations.elreno.fan360.organization.Organization;
import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.manager.NewPushManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.dialog.PushSettingsDialog;
import elreno.push.PushFilterUtils;
import elreno.service.retrofit.RetrofitConfigService;
import elreno.service.retrofit.RetrofitOrganizationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * Activity that shows the list of push settings
 */
public class MultisportPushSettingsActivity extends ElrenoActivity {

	/**
	 * Extras keys; CURRENT_SUBS is read only when AVAILABLE_SUBS is also present.
	 */
	public static final String CURRENT_SUBS = "currentSubs";
	public static final String AVAILABLE_SUBS = "availableSubs";

	private List<Subscription> mAvailableSubs;
	private List<Subscription> mCurrentSubs;

	/**
	 * Keyed by related organization; rows are added in this map's insertion order as produced by
	 * the filter.
	 */
	private LinkedHashMap<OrganizationRelationship, List<Subscription>> mAvailablePushSubscriptionMap;
	private LinkedHashMap<OrganizationRelationship, List<Subscription>> mCurrentPushSubscriptionMap;

	private Organization mOrganization;
	private List<Subscription> mOrgAvailableSubs;
	private List<Subscription> mOrgCurrentSubs;

	/**
	 * Number of finished loads, success or failure; the screen has two loads, so 2 means
	 * everything is done.
	 */
	private int mCount;
	private boolean mIsError;

	@Override
	public void parseExtras(Bundle extras) {
		super.parseExtras(extras);

		if (extras != null) {
			if (extras.containsKey(AVAILABLE_SUBS)) {
				// If AVAILABLE_SUBS is absent, both lists stay null and none of the
				// per-organization filtering below runs.
				mAvailableSubs = extras.getParcelableArrayList(AVAILABLE_SUBS);
				mCurrentSubs = extras.getParcelableArrayList(CURRENT_SUBS);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// Shown before both requests start and hidden only by serviceCompleted after both have
		// finished.
		showProgress();

		getSubOrgs();

		createOrganizationPushButton();
    }

	private void getSubOrgs() {
		RetrofitConfigService configService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitConfigService.class);
		Call<List<ConfigWrapper<SubOrgConfig>>> call = configService.getSubOrgConfig(ElrenoConfig.organizationMnemonic());
		call.enqueue(new Callback<List<ConfigWrapper<SubOrgConfig>>>() {
			@Override
			public void onResponse(Call<List<ConfigWrapper<SubOrgConfig>>> call, Response<List<ConfigWrapper<SubOrgConfig>>> response) {
				// Needs a successful, non-empty body whose first entry is non-null; only the first
				// wrapper's relatedOrgs are used.
				if (response.isSuccessful() && response.body() != null && response.body().size() > 0 && response.body().get(0) != null) {

					// Counts this load as finished before the rows are built.
					serviceCompleted();

					List<OrganizationRelationship> relatedOrgs = response.body().get(0).config.relatedOrgs;


					if (mAvailableSubs != null) {
						mAvailablePushSubscriptionMap = PushFilterUtils.filterMultisportSubscriptions(mAvailableSubs, relatedOrgs);
					}

					if (mCurrentSubs != null) {
						mCurrentPushSubscriptionMap = PushFilterUtils.filterMultisportSubscriptions(mCurrentSubs, relatedOrgs);
					}

					if(mAvailablePushSubscriptionMap != null && !mAvailablePushSubscriptionMap.isEmpty()) {

						final ViewGroup subOrganizationContainer = findViewById(R.id.subOrganizations);

						for(OrganizationRelationship relationship : mAvailablePushSubscriptionMap.keySet()) {

							final List<Subscription> availableSubs = mAvailablePushSubscriptionMap.get(relationship);

							// A related organization with no available subscriptions gets no row.
							if(availableSubs != null && !availableSubs.isEmpty()) {
								TextView row = (TextView) getLayoutInflater().inflate(R.layout.settings_row, subOrganizationContainer, false);
								row.setText(relationship.name);

								row.setOnClickListener(v -> {

									// Looked up at click time, so a list stored by an earlier
									// successful update is the one passed to the dialog.
									final List<Subscription> currentSubs = mCurrentPushSubscriptionMap.get(relationship);
									final List<Subscription> available = mAvailablePushSubscriptionMap.get(relationship);


									PushSettingsDialog dialog = PushSettingsDialog.newInstance(getBaseContext(), available, currentSubs, relationship.name);

									dialog.setOnPushSettingsUpdatedListener(generateOnPushSettingsUpdateListener(relationship, currentSubs));

									dialog.show(getSupportFragmentManager(), "notification manager");
								});

								if (subOrganizationContainer != null) {
									subOrganizationContainer.addView(row);
								}

							}
						}
					}
				} else {
					ElrenoLogger.showDebugMessage(MultisportPushSettingsActivity.this, response);
					// A non-successful or empty response goes through onFailure with a null
					// throwable, which flags the error and still counts this load as done.
					onFailure(call, null);
				}
			}

			@Override
			public void onFailure(Call<List<ConfigWrapper<SubOrgConfig>>> call, Throwable t) {
				mIsError = true;
				serviceCompleted();
			}
		});
	}

	private void serviceCompleted() {
		mCount++;

		// Example: the organization loads first, so mCount is 1 and the spinner stays; the config
		// request then fails, so mCount is 2, the spinner hides and the error is shown because
		// mIsError is set.
		if(mCount == 2) {
			hideProgress();

			if(mIsError) {
				ElrenoLogger.showOopsError(getApplicationContext());
			}
		}
	}

	/**
	 * Generate button for org settings
	 */
	private void createOrganizationPushButton() {

		RetrofitOrganizationService retrofitService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitOrganizationService.class);
		Call<Organization> organizationCall = retrofitService.getOrganization(ElrenoConfig.organizationMnemonic());
		organizationCall.enqueue(ElrenoCallback.of(Organization.class)
				.onSuccess((c, response) -> updatePushUiForOrg(response.body()))
				.onFailure((call, throwable) -> handleOrgLoadingError(throwable)));
	}

	private void handleOrgLoadingError(Throwable t) {
		ElrenoLogger.showDebugMessage(this, t);
		// Flags the error before counting, so the check at the second completion sees it.
		mIsError = true;
		serviceCompleted();
	}

	private void updatePushUiForOrg(Organization org) {
		// The load is done even when there is no organization, so the spinner can still go.
		serviceCompleted();
		if (!isFinishing() && org != null) {
			LayoutInflater inflater = LayoutInflater.from(this);

			final ViewGroup container = findViewById(R.id.organizationPushTopics);

			TextView row = (TextView) inflater.inflate(R.layout.settings_row, container, false);
			mOrganization = org;

			row.setText(mOrganization.name);

			if (mAvailableSubs != null) {
				// Keeps only the subscriptions that belong to this organization's id.
				mOrgAvailableSubs = PushFilterUtils.filterSubscriptions(mAvailableSubs, mOrganization.id);
			}

			if (mCurrentSubs != null) {
				mOrgCurrentSubs = PushFilterUtils.filterSubscriptions(mCurrentSubs, mOrganization.id);
			}

			row.setOnClickListener(v -> {
				// Reads the fields when clicked, so a list stored after an earlier update is used.
				PushSettingsDialog dialog = PushSettingsDialog.newInstance(getBaseContext(), mOrgAvailableSubs, mOrgCurrentSubs, mOrganization.name);

				// A null relationship marks the main-organization row; on success the listener
				// then writes mOrgCurrentSubs instead of the map.
				dialog.setOnPushSettingsUpdatedListener(generateOnPushSettingsUpdateListener(null, mOrgCurrentSubs));

				dialog.show(getSupportFragmentManager(), "notification manager");
			});

			if (container != null) {
				container.addView(row);
			}
		}
	}

	@Override
	public int getContentResourceID() {
		return R.layout.multisport_push_settings_activity;
	}

	private PushSettingsDialog.OnPushSettingsUpdatedListener generateOnPushSettingsUpdateListener(OrganizationRelationship relationship, List<Subscription> currentSubs) {
		// The returned listener keeps the relationship and the list current when the dialog
		// opened, and sends both the old and new lists to NewPushManager.
		return subs -> {

			//show spinner
			showProgress();

			//perform update
			NewPushManager.getInstance(this).updatePushSubscriptions(this, currentSubs, subs, new Callback() {
				@Override
				public void onResponse(Call call, Response response) {
					if (response.isSuccessful()) {
						ElrenoLogger.showSuccess(MultisportPushSettingsActivity.this, R.string.profile_update_success);

						if(relationship != null) {
							// Stores the new selection so reopening this row's dialog starts from
							// it.
							mCurrentPushSubscriptionMap.put(relationship, subs);
						} else {
							mOrgCurrentSubs = subs;
						}

						hideProgress();
					} else {
						// A non-successful response is handled like a failure, with a null
						// exception.
						onFailure(call, null);
					}
				}

				@Override
				public void onFailure(Call call, Throwable e) {
					//notify user
					ElrenoLogger.showGenericError(MultisportPushSettingsActivity.this, e);
					// The spinner is hidden on both outcomes; stored lists change only on success.
					hideProgress();
				}
			});
		};
	}
}
