/*
 * Shows a brand page for one organization picked from a grouped list of related sports orgs. Each
 * time the tab becomes visible it fetches the grouped list for the app's organization mnemonic.
 * That result feeds one RelatedOrgGroupAdapterHelper, which is shared by the first-run picker list
 * and the spinner. Picking a row in the list moves the spinner, and the spinner's selection
 * listener is the one place that switches mCurrentOrg, saves it as the default org and starts a
 * refresh. refresh builds the page request from mCurrentOrg and keeps it in mCurrentCall, so a
 * later org switch or a return to the picker can cancel it.
 */
package elreno.module.brand;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.TabConfig;
import com.sportinginnovations.elreno.fan360.config.TabConfigTypeCode;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FollowErrorDescriptor;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrg;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgListDisplayGroup;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

import elreno.ElrenoConfig;
import elreno.module.BaseViewPageFragment;
import elreno.module.brand.adapter.RelatedOrgGroupAdapterHelper;
import elreno.module.brand.adapter.RelatedOrgGroupRecyclerAdapter;
import elreno.module.brand.adapter.RelatedOrgGroupSpinnerAdapter;
import elreno.module.brand.adapter.RelatedOrgSelectedListener;
import elreno.module.main.ConfigurableTab;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitRelatedOrgsService;
import elreno.service.retrofit.RetrofitViewPageService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.LocalizedStringUtil;
import elreno.util.ResourceUtil;
import elreno.view.TabNameProvider;
import elreno.view.described.FollowErrorView;

public class MultisportBrandPageFragment extends BaseViewPageFragment implements RelatedOrgSelectedListener, TabNameProvider, ConfigurableTab {

    /**
     * Last grouped list applied; initializeGroup compares against it to skip rebuilding adapters
     * when a reload returns equal data. It is the same list object the helper holds, so the
     * helper's clear also empties it.
     */
    private List<RelatedOrgListDisplayGroup> mOrgDisplayListGroup;
    /**
     * Id of the org whose page is shown; null or empty means no org is chosen, and refresh then
     * yields no request.
     */
    private String mCurrentOrg;
    /**
     * Title reported through getTabName: the picker header while choosing, otherwise the localized
     * config name.
     */
    private String mTabName;

    private RecyclerView mInitialRecycler;
    private Spinner mSpinner;
    /**
     * Page request in flight for the current org, kept so it can be cancelled; onResponse resets
     * it when that call answers.
     */
    private Call<ViewDescriptorConfig> mCurrentCall;
    private RelatedOrgGroupAdapterHelper mAdapterHelper;
    private FollowErrorView mFollowErrorView;
    /**
     * Set by configureTab; until it is set, an org switch leaves the title unchanged.
     */
    private TabConfig mTabConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.multisport_brand_page_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            mInitialRecycler = view.findViewById(R.id.msChooserRecycler);
            mInitialRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
            mSpinner = view.findViewById(R.id.msSpinner);
            mFollowErrorView = view.findViewById(R.id.followErrorView);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A stored default org skips the picker. Without one, the picker is shown at once, before
        // the org list has loaded, and its adapter is attached later by initializeGroup.
        showProgress();

        // retrieve the default org mnemonic if possible
        if (getContext() != null) {
            final ElrenoSettings settings = ElrenoSettings.INSTANCE;
            if (settings.hasDefaultOrg(getContext())) {
                mCurrentOrg = settings.getDefaultOrg(getContext());
            }
        }

        if (mCurrentOrg == null) {
            showDefaultSportPicker();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // only update if this tab is the current item
        if (getUserVisibleHint()) {
            loadMultisportList();
        }
    }

    @Override
    protected void refreshOnVisible(boolean isVisibleToUser) {
        super.refreshOnVisible(isVisibleToUser);
        if (isVisibleToUser) {
            loadMultisportList();
        }
    }

    private void loadMultisportList() {
        if (getContext() != null) {
            // The list is requested for the app's own organization mnemonic, not mCurrentOrg, so
            // it stays the same while the user switches between orgs.
            RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getContext(), RetrofitRelatedOrgsService.class)
                .getRelatedOrgDisplayListGrouped(ElrenoConfig.organizationMnemonic())
                .enqueue(ElrenoCallback.ofList(RelatedOrgListDisplayGroup.class)
                             .onSuccess((call, response) -> initializeGroup(response.body()))
                             .onFailure((call, throwable) -> showFollowError(throwable)));
        }
    }

    private void showFollowError(final Throwable throwable) {
        // This runs after an asynchronous request, so views are only touched when isValid reports
        // true.
        if (!isValid()) {
            return;
        }

        if (throwable instanceof ElrenoError) {
            final ElrenoError elrenoError = (ElrenoError) throwable;
            // Only a 404 carrying a non-empty server message gets the inline follow-error view;
            // any other failure, including a 404 without a message, falls through to the generic
            // error.
            if (elrenoError.getCode() == HttpURLConnection.HTTP_NOT_FOUND && !TextUtils.isEmpty(elrenoError.getFan360Error().message)) {
                mFollowErrorView.setVisibility(View.VISIBLE);
                mInitialRecycler.setVisibility(View.VISIBLE);
                // The adapter exists only once initializeGroup has attached it. Clearing empties
                // the helper shared with the spinner, so the org rows vanish while the error view
                // is shown.
                if (mInitialRecycler.getAdapter() != null) {
                    ((RelatedOrgGroupRecyclerAdapter) mInitialRecycler.getAdapter()).clear();
                }
                mFollowErrorView.init(FollowErrorDescriptor.generateDefault(getContext(), elrenoError.getFan360Error().message));
                return;
            }
        }

        ElrenoLogger.showGenericError(getActivity(), throwable);
    }


    @Override
    public Optional<Call<ViewDescriptorConfig>> refresh(final Context context, final String cachedValue) {
        final RetrofitViewPageService viewPageService = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(context, RetrofitViewPageService.class);
        // Yields an empty Optional when no org is chosen, e.g. mCurrentOrg null or "", so no page
        // request is made; otherwise the built call is also stored in mCurrentCall as a side
        // effect of the map step.
        return Optional.ofNullable(mCurrentOrg)
            .filter(org -> !TextUtils.isEmpty(org))
            .map(org -> mCurrentCall = viewPageService.getViewPageConfigByType(mCurrentOrg, TabConfigTypeCode.ELRENO_BRAND_PAGE.toString(), cachedValue));
    }

    @Override
    public void onResponse(final Call<ViewDescriptorConfig> call, final Response<ViewDescriptorConfig> response) {
        // Only the tracked call clears mCurrentCall; a response from an earlier, replaced call
        // leaves the newer one cancellable.
        if (call.equals(mCurrentCall)) {
            mCurrentCall = null;
        }

        super.onResponse(call, response);
    }

    private void initializeGroup(final List<RelatedOrgListDisplayGroup> displayListGroup) {
        // Hidden before the equality check, so a successful reload removes an earlier 404 message
        // even when the list is unchanged.
        mFollowErrorView.setVisibility(View.GONE);

        // Equal data leaves the existing adapters and spinner selection untouched, so they are not
        // reset on every resume.
        if (displayListGroup.equals(mOrgDisplayListGroup)) {
            return;
        }

        mOrgDisplayListGroup = displayListGroup;
        // The helper is updated before the lookup and before any adapter is built, so both
        // adapters read the new flat list.
        setupAdapterHelper(mOrgDisplayListGroup);
        RelatedOrg selectedItem = null;

        // find the currently selected org, if there is one
        if (!TextUtils.isEmpty(mCurrentOrg)) {
            selectedItem = findSelectedItemById(displayListGroup, mCurrentOrg);
        }

        // if there's no selected org, then we're ready to show the org picker
        if (selectedItem == null) {
            // A stored org that is no longer in the list also ends up here, e.g. default "x" with
            // no child whose id is "x"; the picker then clears the stored default as well.
            mInitialRecycler.setAdapter(new RelatedOrgGroupRecyclerAdapter(mAdapterHelper));
            showDefaultSportPicker();
        }

        // initialize the spinner with a seperate adapter instance but shared helper
        final RelatedOrgGroupSpinnerAdapter spinnerAdapter = new RelatedOrgGroupSpinnerAdapter(mAdapterHelper);
        initializeSpinner(selectedItem, spinnerAdapter);
    }

    private void initializeSpinner(final RelatedOrg selectedItem, final RelatedOrgGroupSpinnerAdapter spinnerAdapter) {
        mSpinner.setAdapter(spinnerAdapter);
        if (selectedItem != null) {
            // If this fires the listener below, the item's id equals mCurrentOrg and
            // updateDataForSelectedOrg does nothing, so restoring the stored org causes no reload.
            mSpinner.setSelection(mAdapterHelper.indexOf(selectedItem));
        }

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
                // A null item, such as a header entry, is ignored.
                final RelatedOrg selectedOrg = (RelatedOrg) parent.getAdapter().getItem(position);
                if (selectedOrg != null) {
                    updateDataForSelectedOrg(selectedOrg);
                }
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    private RelatedOrg findSelectedItemById(final List<RelatedOrgListDisplayGroup> displayListGroup, final String selectedId) {
        // Searches the children of every group and returns the first one with a matching id, or
        // null when none matches.
        return displayListGroup.stream()
            .flatMap(group -> group.getChildren().stream())
            .filter(org -> selectedId.equals(org.id))
            .findFirst()
            .orElse(null);
    }

    private void setupAdapterHelper(final List<RelatedOrgListDisplayGroup> displayListGroup) {
        // One helper is created and then reused through setData, so adapters built earlier keep
        // reading current data; the listener is attached only once.
        if (mAdapterHelper == null) {
            mAdapterHelper = new RelatedOrgGroupAdapterHelper(displayListGroup);
            mAdapterHelper.setRelatedOrgSelectedListener(this);
        } else {
            mAdapterHelper.setData(displayListGroup);
        }
    }

    private void showDefaultSportPicker() {
        // clear the default org
        if (getContext() != null) {
            // Clearing the stored default means the next launch opens the picker again, unless an
            // org is chosen first.
            ElrenoSettings.INSTANCE.setDefaultOrg(getContext(), null);
        }

        // stop any active calls
        if (mCurrentCall != null) {
            // Stops loading a page for an org that is no longer selected.
            mCurrentCall.cancel();
        }

        // set the list to visible and title
        mInitialRecycler.setVisibility(View.VISIBLE);
        setChooseSportTitle();
    }

    private void setChooseSportTitle() {
        // set the title to the sport picker header
        mTabName = ResourceUtil.getBrandedStringByName(getContext(), "multisport_nav_unauthenticated_header");
        // The title is stored either way but only shown on the action bar while this tab is
        // visible.
        if (getActionBar() != null && getUserVisibleHint()) {
            getActionBar().setTitle(mTabName);
        }
    }

    private void updateDataForSelectedOrg(final RelatedOrg org) {
        // if this is a new org, we need to update the feed
        if (!Objects.equals(mCurrentOrg, org.id)) {
            // cancel any current requests
            if (mCurrentCall != null) {
                // Cancelled before the new request is built, so the old org's page stops loading.
                mCurrentCall.cancel();
            }

            // clear the DescribedViews
            showProgress();
            clearAdapter();
            updateAdapter();

            // Assigned before onRefreshInternal runs; refresh builds its request from this field.
            mCurrentOrg = org.id;
            onRefreshInternal();

            // select the item to be the default org
            if (getContext() != null) {
                ElrenoSettings.INSTANCE.setDefaultOrg(getContext(), org.id);
            }

            // update the title if we have a config
            if (mTabConfig != null) {
                updateTabNameFromConfig();
            }
        }
    }

    private void updateTabNameFromConfig() {
        // Without an action bar or a context, both the title and mTabName are left as they were.
        if (getActionBar() != null && getContext() != null) {

            mTabName = LocalizedStringUtil.getString(getContext(), mTabConfig.name);
            getActionBar().setTitle(mTabName);

        }
    }

    /**
     * Called through the helper when a picker row is clicked; position indexes the helper's flat
     * list and goes to the spinner, whose listener then switches the org.
     */
    @Override
    public void onRelatedOrgSelected(final int position) {
        // hide the initial list
        mInitialRecycler.setVisibility(View.GONE);

        // update the spinner
        mSpinner.setSelection(position);
    }

    @Override
    public String getTabName() {
        return mTabName;
    }

    @Override
    public void configureTab(final TabConfig tabConfig) {
        // Stored so later org switches can re-apply the config name.
        mTabConfig = tabConfig;

        // if we don't have a tab name yet, take it from the config
        if (mTabName == null) {
            updateTabNameFromConfig();
        }

    }
}
