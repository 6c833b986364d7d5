/*
 * Hosts a daily schedule in a child fragment, with two arrows to page through dates and filter
 * chips to narrow the schedule. The filters are fetched once from the event service for the
 * organization mnemonic, cached in mFilteredScheduleDescriptor and turned into single-select
 * chips; choosing a chip stores its filter type and value. Subclasses own the current date through
 * updateDate and getDate. Each date or filter change ends in updateFragment, which creates the
 * child schedule the first time and afterwards passes it the new values.
 */
package elreno.module.filteredschedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sportinginnovations.elreno.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.OS;
import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * <p>The fragment that handles filtering the schedule fragment by the different values. This class loads the
 * schedule fragment.
 */
public abstract class BaseFilteredScheduleFragment extends BaseModuleFragment {
    /**
     * Passed to updateDate by the right and left arrows; the subclass decides how far one step
     * moves the date.
     */
    private static final int DIRECTION_RIGHT = 1;

    private static final int DIRECTION_LEFT = -1;

    /**
     * Full weekday name, full month name and day of month without a leading zero, in the default
     * locale.
     */
    private final SimpleDateFormat mDateHeaderFormat = new SimpleDateFormat("EEEE, MMMM d");

    private ScheduleFilterTypes mFilterType;

    private String mFilterBy;

    private ChipGroup mChipGroup;

    private FilteredScheduleViewDescriptor mFilteredScheduleDescriptor;

    private TextView mCurrentPageDate;

    private DailyScheduleFragment mScheduleFragment;

    private View mHeaderLayout;

    private View mChipGroupLayout;

    /**
     * Starts at 0, and generated view ids are never 0, so the first checked chip always counts as
     * a change.
     */
    private int mSelectedChipId;

    public static BaseFilteredScheduleFragment newInstance() {
        // API level 26 and above get the V26 subclass; older devices get FilteredScheduleFragment.
        if (OS.hasOreoLevel26()) {
            return new FilteredScheduleFragmentV26();
        }

        return new FilteredScheduleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.filtered_schedule_fragment, container, false);

        View leftArrow = root.findViewById(R.id.leftArrow);

        View rightArrow = root.findViewById(R.id.rightArrow);

        mHeaderLayout = root.findViewById(R.id.headerBackground);

        mChipGroupLayout = root.findViewById(R.id.chipGroupLayout);

        mCurrentPageDate = root.findViewById(R.id.pageDate);

        mChipGroup = root.findViewById(R.id.chipGroup);

        // getDate must already give a date here, since the header is filled before any arrow is
        // pressed.
        updateDateView();

        rightArrow.setOnClickListener(v -> rightArrowClick());

        leftArrow.setOnClickListener(v -> leftArrowClick());

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The service is asked only while no descriptor is cached; a later attach rebuilds the
        // chips from the cached one.
        if (mFilteredScheduleDescriptor == null) {
            //request information regarding the filter descriptor
            requestAvailableFilters();
        } else {
            updateAvailableFilters(mFilteredScheduleDescriptor);
        }
    }

    protected abstract void updateDate(int direction);

    protected abstract Date getDate();

    private void leftArrowClick() {
        // The date moves first so that both the header text and the schedule read the new value
        // from getDate.
        updateDate(DIRECTION_LEFT);

        updateDateView();

        updateFragment();
    }

    private void rightArrowClick() {
        updateDate(DIRECTION_RIGHT);

        updateDateView();

        updateFragment();
    }

    /*
       Determine which filter methods are available from the WS call
     */
    private void requestAvailableFilters() {
        Context context = getContext();

        RetrofitEventService backingService = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(context != null ? context.getApplicationContext() : null,
                                                                        RetrofitEventService.class);

        backingService.getAvailableFilters(ElrenoConfig.organizationMnemonic()).enqueue(
                new Callback<FilteredScheduleViewDescriptor>() {
                    @Override
                    public void onResponse(
                            Call<FilteredScheduleViewDescriptor> call,
                            Response<FilteredScheduleViewDescriptor> response) {
                        // An unsuccessful reply or an empty body is handled as a failure with a
                        // null throwable.
                        if (!response.isSuccessful() || response.body() == null) {
                            onFailure(call, null);
                        } else {
                            mHeaderLayout.setVisibility(View.VISIBLE);
                            // Stored before the chips are built so later attaches and failures can
                            // reuse it.
                            mFilteredScheduleDescriptor = response.body();
                            updateAvailableFilters(response.body());
                            mChipGroupLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<FilteredScheduleViewDescriptor> call,
                            Throwable t) {

                        // Chips are hidden only when no descriptor was ever received; either way
                        // updateAvailableFilters still loads the schedule.
                        if (mFilteredScheduleDescriptor == null) {
                            //default to none available
                            mChipGroupLayout.setVisibility(View.GONE);
                        }

                        updateAvailableFilters(mFilteredScheduleDescriptor);
                    }
                }
        );
    }

    /*
        Loops through and creates the view
     */
    private void updateAvailableFilters(FilteredScheduleViewDescriptor filteredScheduleViewDescriptor) {
        // Adding Chips
        if (!isValid()) {
            return;
        }

        // Without a descriptor or any filter in it the schedule loads with the current filter
        // fields, which stay null until a chip is chosen.
        if (filteredScheduleViewDescriptor == null || filteredScheduleViewDescriptor.availableFilters.isEmpty()) {
            updateFragment();
        } else {
            // Cleared first so a rebuild after a re-attach does not duplicate chips.
            mChipGroup.removeAllViews();

            LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            for (ScheduleFilterDescriptor scheduleFilterDescriptor
                    : filteredScheduleViewDescriptor.availableFilters) {

                Chip chip = createChip(layoutInflater, scheduleFilterDescriptor);
                mChipGroup.addView(chip);
            }

            // The listener is set before the first chip is checked, so checking it runs
            // chipSelectionChange, which stores that filter and loads the schedule.
            mChipGroup.setOnCheckedChangeListener((group, checkedId) -> chipSelectionChange(group, checkedId));

            Chip chip = (Chip) mChipGroup.getChildAt(0);

            chip.setChecked(true);
        }

    }

    private void chipSelectionChange(ChipGroup group, int checkedId) {
        // In the single-select group, unchecking the current chip reports NO_ID; checking the
        // previous id again keeps one filter applied at all times, and reselecting the same chip
        // does nothing.
        if (ChipGroup.NO_ID == checkedId) {
            group.check(mSelectedChipId);
        } else if (checkedId != mSelectedChipId) {
            mSelectedChipId = checkedId;

            ScheduleFilterDescriptor scheduleFilterDescriptor
                    = (ScheduleFilterDescriptor)
                    group.findViewById(checkedId).getTag();

            // The descriptor is the tag set in createChip.
            if (scheduleFilterDescriptor != null) {
                mFilterType = scheduleFilterDescriptor.filterType;
                mFilterBy = scheduleFilterDescriptor.filterBy;

                updateFragment();
            }
        }
    }

    private Chip createChip(LayoutInflater layoutInflater,
                            ScheduleFilterDescriptor scheduleFilterDescriptor) {
        Chip chip = (Chip) layoutInflater.inflate(R.layout.single_select_chip, mChipGroup, false);
        // A unique id lets the ChipGroup track the checked chip and lets chipSelectionChange find
        // it again.
        chip.setId(View.generateViewId());
        chip.setText(scheduleFilterDescriptor.filterByDisplay);
        chip.setTag(scheduleFilterDescriptor);
        return chip;
    }

    private void updateDateView() {
        mCurrentPageDate.setText(mDateHeaderFormat.format(getDate()));
    }

    private void updateFragment() {
        // The first call creates the schedule with the current date and filters and puts it in
        // fragmentContainer; later calls hand the new values to that same instance instead of
        // replacing it.
        if (mScheduleFragment == null) {
            mScheduleFragment = DailyScheduleFragment.newInstance(getDate(),
                    mFilterType,
                    mFilterBy);

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.replace(R.id.fragmentContainer, mScheduleFragment);

            transaction.commit();
        } else {
            mScheduleFragment.updateFilters(getDate(),
                    mFilterType,
                    mFilterBy);
        }
    }
}
