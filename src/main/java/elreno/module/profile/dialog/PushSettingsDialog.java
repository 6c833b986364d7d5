/*
 * Presents a multi-choice dialog of push subscriptions and reports the chosen ones to a listener
 * on Save. newInstance sorts a copy of the available list by ordinality and builds display names,
 * then marks which entries appear in the current list; that order matters because the checked
 * flags are indexed against the sorted list. In multisport configs onCreateDialog prepends an All
 * row, which moves every subscription down one position, and the click handler keeps the All row,
 * the checked flags and mCurrentSubscriptions in step. The list view and Save button are captured
 * when the dialog is shown, and the click handler reads them.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.util.LocalizedStringUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class PushSettingsDialog extends BaseElrenoDialogFragment {

    /**
     * Tag placed on the All row when the dialog is shown, so it can be told apart from rows tagged
     * with a Subscription.
     */
    private static final String ALL_TAG = "All Tag";

    public interface OnPushSettingsUpdatedListener {
        public void onPushSettingsUpdated(List<Subscription> subscriptions);
    }

    /**
     * Sorts ascending by ordinality, e.g. ordinalities 3, 1, 2 become 1, 2, 3; this sorted order
     * fixes each subscription's row position.
     */
    private Comparator<Subscription> mSortSubscriptions = (lhs, rhs) -> lhs.ordinality - rhs.ordinality;

    private CharSequence[] mSubscriptionNames;
    private List<Subscription> mSubscriptions;
    /**
     * Selection handed to the listener on Save; it starts as a copy of the caller's list and is
     * rebuilt from the list's checked positions on every click.
     */
    private List<Subscription> mCurrentSubscriptions;

    /**
     * Set only when there is at least one subscription and the config is multisport; then row 0 is
     * All and subscription i sits at row i + 1.
     */
    private boolean mShowAllOption;

    private ListView mList;
    private Button mButtonPositive;
    /**
     * Checked flag per row, the same array given to setMultiChoiceItems; onCreateDialog adds a
     * leading slot for All.
     */
    private boolean[] mSubscriptionsChecked;
    private String mTitle;

    private PushSettingsDialog.OnPushSettingsUpdatedListener mListener;

    public static PushSettingsDialog newInstance(Context context, List<Subscription> subscriptions,
                                                 List<Subscription> currentSubscriptions) {
        return PushSettingsDialog.newInstance(context, subscriptions, currentSubscriptions,
                LocalizedStringUtil.getStringResource(context, R.string.push_dialog_title));
    }

    /**
     * setAvailableSubscriptions must run before setCurrentSubscriptions, because the checked flags
     * are sized and matched against the sorted available list.
     */
    public static PushSettingsDialog newInstance(Context context, List<Subscription> subscriptions,
                                                 List<Subscription> currentSubscriptions, String title) {
        PushSettingsDialog dialog = new PushSettingsDialog();
        dialog.setAvailableSubscriptions(context, subscriptions);
        dialog.setCurrentSubscriptions(currentSubscriptions);
        dialog.setTitle(title);
        return dialog;
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    public void setOnPushSettingsUpdatedListener(OnPushSettingsUpdatedListener listener) {
        mListener = listener;
    }

    /**
     * Marks each available subscription as checked when some current subscription equals it; a
     * null current list becomes empty, and since the flags start false, an empty current list
     * leaves nothing checked.
     */
    private void setCurrentSubscriptions(List<Subscription> subscriptions) {
        mCurrentSubscriptions = new ArrayList<>();
        if (subscriptions != null) {
            mCurrentSubscriptions.addAll(subscriptions);
        }

        boolean [] subscriptionsChecked = null;
        if (mSubscriptions != null) {
            subscriptionsChecked = new boolean[mSubscriptions.size()];
        }
        if (mSubscriptions != null && ! mSubscriptions.isEmpty()) {
            if (mCurrentSubscriptions != null && ! mCurrentSubscriptions.isEmpty()) {
                for (int i=0; i<mSubscriptions.size(); i++) {
                    Subscription subscription = mSubscriptions.get(i);
                    subscriptionsChecked[i] = false;
                    for (Subscription currentSub : mCurrentSubscriptions) {
                        if (subscription.equals(currentSub)) {
                            subscriptionsChecked[i] = true;
                            break;
                        }
                    }
                }
            }
        }

        mSubscriptionsChecked = subscriptionsChecked;
    }

    /**
     * Sorts a copy, so the caller's list keeps its order, then builds one display name per
     * position; a subscription with a null name leaves a null entry at its position.
     */
    private void setAvailableSubscriptions(Context context, List<Subscription> subscriptions) {
        mSubscriptions = new ArrayList<>();
        if (subscriptions != null ) {
            mSubscriptions.addAll(subscriptions);
        }
        Collections.sort(mSubscriptions, mSortSubscriptions);
        int numItems = 0;
        if (mSubscriptions != null) {
            numItems = mSubscriptions.size();

            if (mSubscriptions.size() > 0) {
                if (ElrenoConfig.hasMultisport()) {
                    mShowAllOption = true;
                }
            }
        }

        CharSequence[] items = new CharSequence[numItems];
        for (int i=0; i<mSubscriptions.size(); i++) {
            Subscription s = mSubscriptions.get(i);
            if (s.name != null) {
                items[i] = LocalizedStringUtil.getString(context, s.name.displays);
            }
        }
        mSubscriptionNames = items;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Prepends the All row, e.g. names [A, B] with flags [false, true] become [All, A, B] and
        // [true, false, true]; All starts checked when any subscription is.
        if (mShowAllOption) {
            CharSequence[] nameList = new CharSequence[mSubscriptionNames.length + 1];
            nameList[0] = LocalizedStringUtil.getStringResource(getContext(), R.string.push_all_option);
            System.arraycopy(mSubscriptionNames, 0, nameList, 1, mSubscriptionNames.length);
            mSubscriptionNames = nameList;

            boolean[] checkedList = new boolean[mSubscriptionsChecked.length + 1];
            boolean hasChecked = false;
            for (boolean checked : mSubscriptionsChecked) {
                // Stops at the first checked flag; if none is checked, the new array stays all
                // false, which already matches the original flags.
                hasChecked |= checked;
                if (hasChecked) {
                    break;
                }
            }
            checkedList[0] = hasChecked;
            if (hasChecked) {
                System.arraycopy(mSubscriptionsChecked, 0, checkedList, 1, mSubscriptionsChecked.length);
            }
            mSubscriptionsChecked = checkedList;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setNegativeButton("Cancel", (dialogInterface, i) -> dialogInterface.cancel());
        // Save passes the live mCurrentSubscriptions list, not a copy.
        builder.setPositiveButton("Save", (dialogInterface, i) -> {
            if (mListener != null) {
                mListener.onPushSettingsUpdated(mCurrentSubscriptions);
            }
        });

        builder.setTitle(mTitle);

        builder.setMultiChoiceItems(mSubscriptionNames, mSubscriptionsChecked, (dialog, which, isChecked) -> {
            // Toggling All sets every subscription row to isChecked && defaultInd: turning All on
            // checks only the default subscriptions, and turning it off clears all of them.
            if (mShowAllOption && which == 0) {
                // Toggle the default subscriptions together with the All option
                for (Subscription item : mSubscriptions) {
                    // Rows are found by position, subscription i at i+1; one scrolled off has no view.
                    int index = mSubscriptions.indexOf(item) + 1;
                    View group = mList.getChildAt(index - mList.getFirstVisiblePosition());

                    setViewChecked(group, index, isChecked && item.defaultInd);
                }
            }

            // Re-checks All whenever any row is checked, so checking a single subscription also
            // shows All as checked.
            SparseBooleanArray items = mList.getCheckedItemPositions();
            if (isChecked && mShowAllOption && ! items.get(0,false)) {
                mList.setItemChecked(0, true); // Update All checkbox state
            }

            // Collect the checked subscriptions by their positions in the ListView
            mCurrentSubscriptions = new ArrayList<>();
            // Only true values count, because the sparse array also keeps positions that were
            // unchecked; position 0 is skipped when it is the All row, and later positions map
            // back by subtracting one, e.g. row 2 gives subscription 1.
            for (int i=0; i< items.size(); i++) {
                int index = items.keyAt(i);
                if (items.get(index)) {
                    if (!mShowAllOption || index > 0) {
                        mCurrentSubscriptions.add(mSubscriptions.get(mShowAllOption ? index - 1 : index));
                    }
                }
            }

            // All ends unchecked when nothing is selected, which also covers turning All on when
            // no subscription has defaultInd set.
            if (mCurrentSubscriptions.size() == 0 && mShowAllOption) {
                mList.setItemChecked(0, false); // Update All checkbox state
            }

            // Without an All row, Save is disabled while nothing is selected; with an All row, an
            // empty selection can still be saved.
            if (! mShowAllOption) {
                if (mCurrentSubscriptions.size() == 0) {
                    if (mButtonPositive != null) {
                        mButtonPositive.setEnabled(false);
                    }
                } else {
                    if (mButtonPositive != null) {
                        mButtonPositive.setEnabled(true);
                    }
                }
            }
        });

        final Dialog dialog = builder.create();
        // Tags are assigned on show, once the list has child views. Each row is tagged with its
        // Subscription, offset by one when All is present. Only the rows on screen get one and the
        // list reuses row views while scrolling, so rows are found by position, not by tag.
        dialog.setOnShowListener(dialogInterface -> {
            AlertDialog alert = (AlertDialog) dialogInterface;
            mList = alert.getListView();
            if (mList != null) {
                View item;
                Subscription subscription;
                for (int i=0; i< mList.getChildCount(); i++) {
                    item = mList.getChildAt(i);
                    if (mShowAllOption && i == 0) {
                        item.setTag(ALL_TAG);
                    } else {
                        int index = mShowAllOption ? i-1 : i;
                        subscription = mSubscriptions.get(index);
                        item.setTag(subscription);
                    }
                }
            }

            // The button is captured here for the click handler, which checks it for null because
            // it is only set once the dialog shows.
            mButtonPositive = alert.getButton(AlertDialog.BUTTON_POSITIVE);
            // Save starts disabled when the list has no rows to choose from.
            if (mList == null || mList.getChildCount() == 0) {
                mButtonPositive.setEnabled(false);
            }

        });

        return dialog;
    }

    /**
     * Writes the flag into the backing array and into the list's checked state, and also sets the
     * row view directly when it is Checkable; a null view, as for a row scrolled off screen, skips
     * that last step.
     */
    protected void setViewChecked(View view, int index, boolean checked) {
        mSubscriptionsChecked[index] = checked;
        if (mList != null) {
            mList.setItemChecked(index, checked);
        }
        if (view != null && view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
    }
}
