package elreno.module.filteredschedule;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;

import java.util.Date;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;
import retrofit2.Call;

/**
 * Lists the events of one day for one filter, as the backend gives them.
 */
public class DailyScheduleFragment extends BaseModuleFragment {

    private static final String DATE = "date";
    private static final String FILTER_TYPE = "filterType";
    private static final String FILTER_BY = "filterBy";

    private Date mDate;
    private ScheduleFilterTypes mFilterType;
    private String mFilterBy;
    private ArrayAdapter<StatEvent> mAdapter;
    private Call<List<StatEvent>> mCall;

    /**
     * The schedule of the day; a null filter type lists the whole day.
     */
    public static DailyScheduleFragment newInstance(Date date, ScheduleFilterTypes filterType, String filterBy) {
        Bundle arguments = new Bundle();
        arguments.putLong(DATE, date.getTime());
        arguments.putSerializable(FILTER_TYPE, filterType);
        arguments.putString(FILTER_BY, filterBy);
        DailyScheduleFragment fragment = new DailyScheduleFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        mDate = new Date(arguments.getLong(DATE));
        mFilterType = (ScheduleFilterTypes) arguments.getSerializable(FILTER_TYPE);
        mFilterBy = arguments.getString(FILTER_BY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.daily_schedule_fragment, container, false);
        ListView list = root.findViewById(R.id.scheduleList);
        list.setEmptyView(root.findViewById(R.id.scheduleEmpty));
        mAdapter = new EventAdapter(inflater.getContext());
        list.setAdapter(mAdapter);
        load();
        return root;
    }

    /**
     * Shows another day or filter, reloading the list once the view exists.
     */
    public void updateFilters(Date date, ScheduleFilterTypes filterType, String filterBy) {
        mDate = date;
        mFilterType = filterType;
        mFilterBy = filterBy;
        if (mAdapter != null) {
            load();
        }
    }

    private void load() {
        if (mCall != null) {
            mCall.cancel();
        }
        mAdapter.clear();
        showProgress();
        mCall = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(getApplicationContext(), RetrofitEventService.class)
                .getScheduleEvents(ElrenoConfig.organizationMnemonic(),
                        RetrofitFan360ServiceProvider.getFan360FormattedDate(mDate), mFilterType, mFilterBy);
        mCall.enqueue(ElrenoCallback.ofList(StatEvent.class)
                .onSuccess((call, response) -> {
                    if (call == mCall && isValid() && response.body() != null) {
                        mAdapter.addAll(response.body());
                    }
                })
                .onFailure((call, t) -> {
                    // a cancelled call was replaced by a newer one
                    if (call == mCall && isValid()) {
                        ElrenoLogger.showGenericError(getContext(), t);
                    }
                })
                .onComplete(call -> {
                    if (call == mCall) {
                        hideProgress();
                    }
                }));
    }

    /**
     * Rows of an event's name and start time.
     */
    private static class EventAdapter extends ArrayAdapter<StatEvent> {

        EventAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            StatEvent event = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(LocalizedStringUtil.getString(getContext(), event.name));
            ((TextView) row.findViewById(android.R.id.text2)).setText(event.displayStartTime == null ? ""
                    : DateFormat.getTimeFormat(getContext()).format(event.displayStartTime));
            return row;
        }
    }
}
