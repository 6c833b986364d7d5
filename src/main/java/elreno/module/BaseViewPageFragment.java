package elreno.module;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import elreno.module.main.ElrenoLogger;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.util.JsonUtil;
import elreno.view.actionablescoreboard.ActionableScoreboardCardView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A fragment that shows a backend view page as a list of cards. The subclass makes the page's
 * call; it is refreshed on resume and when its tab becomes visible. Only descriptors of the kinds
 * that have a card are shown: {@link ActionableEventDescriptor}.
 */
public abstract class BaseViewPageFragment extends BaseModuleFragment implements Callback<ViewDescriptorConfig> {

    private static final String ETAG = "ETag";

    private final List<ActionableEventDescriptor> mDescriptors = new ArrayList<>();
    private final RecyclerView.Adapter<ElrenoViewHolder<ActionableEventDescriptor>> mAdapter = new RecyclerView.Adapter<ElrenoViewHolder<ActionableEventDescriptor>>() {
        @Override
        public ElrenoViewHolder<ActionableEventDescriptor> onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View card = new ActionableScoreboardCardView(parent.getContext());
            card.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ElrenoViewHolder<>(card, viewType);
        }

        @Override
        public void onBindViewHolder(final ElrenoViewHolder<ActionableEventDescriptor> holder, final int position) {
            holder.update(mDescriptors.get(position));
        }

        @Override
        public int getItemCount() {
            return mDescriptors.size();
        }
    };
    private String mCachedValue;

    /**
     * @return the layout, holding a RecyclerView {@code viewPageRecycler}
     */
    protected abstract int getLayoutId();

    /**
     * Makes the call for the page.
     *
     * @param cachedValue the ETag of the page shown, or null
     * @return the call, or empty when there is nothing to load
     */
    public abstract Optional<Call<ViewDescriptorConfig>> refresh(Context context, String cachedValue);

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayoutId(), container, false);
        final RecyclerView list = view.findViewById(R.id.viewPageRecycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onRefreshInternal();
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            refreshOnVisible(isVisibleToUser);
        }
    }

    /**
     * Called when a resumed tab is shown or hidden; a shown tab refreshes.
     */
    protected void refreshOnVisible(final boolean isVisibleToUser) {
        if (isVisibleToUser) {
            onRefreshInternal();
        }
    }

    /**
     * Loads the page through {@link #refresh}; with no call the progress is hidden.
     */
    protected void onRefreshInternal() {
        final Optional<Call<ViewDescriptorConfig>> call = getContext() == null ? Optional.empty() : refresh(getContext(), mCachedValue);
        if (call.isPresent()) {
            call.get().enqueue(this);
        } else {
            hideProgress();
        }
    }

    /**
     * Drops the page shown; call {@link #updateAdapter()} to show the change.
     */
    protected void clearAdapter() {
        mDescriptors.clear();
        mCachedValue = null;
    }

    /**
     * Shows the current descriptors.
     */
    protected void updateAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a new page; an unchanged one (304) stays, any other failure shows an error.
     */
    @Override
    public void onResponse(final Call<ViewDescriptorConfig> call, final Response<ViewDescriptorConfig> response) {
        if (!isValid()) {
            return;
        }
        hideProgress();
        if (response.isSuccessful() && response.body() != null) {
            mCachedValue = response.headers().get(ETAG);
            mDescriptors.clear();
            final List<JsonObject> viewDescriptors = response.body().viewDescriptors;
            for (JsonObject descriptor : viewDescriptors == null ? new ArrayList<JsonObject>() : viewDescriptors) {
                final JsonElement type = descriptor.get("type");
                if (type != null && ActionableEventDescriptor.TYPE.equals(type.getAsString())) {
                    mDescriptors.add(JsonUtil.getGson().fromJson(descriptor, ActionableEventDescriptor.class));
                }
            }
            updateAdapter();
        } else if (response.code() != HttpURLConnection.HTTP_NOT_MODIFIED) {
            ElrenoLogger.showGenericError(getActivity(), ElrenoCallback.toError(response));
        }
    }

    /**
     * Shows the error, unless the call was cancelled.
     */
    @Override
    public void onFailure(final Call<ViewDescriptorConfig> call, final Throwable throwable) {
        if (call.isCanceled() || !isValid()) {
            return;
        }
        hideProgress();
        ElrenoLogger.showGenericError(getActivity(), throwable);
    }
}
