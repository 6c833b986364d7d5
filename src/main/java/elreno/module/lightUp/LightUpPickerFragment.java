/*
 * Lets the user choose a light-up seat key from an autocomplete dropdown and passes the choice to
 * the hosting activity. The config arrives as a parcelable argument that parseArguments reads
 * back, and onCreateView fills the prompt texts and the dropdown from it. onResume takes focus and
 * keeps the dropdown and keyboard showing. A list click and the keyboard's Done action both end in
 * setSeatSelected, which calls the listener captured in onAttach. The host must implement
 * OnSeatSelectedListener or attaching throws.
 */
package elreno.module.lightUp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import java.util.List;
import java.util.stream.Collectors;

import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;

/**
 * Seat selector for light-up.
 */
public class LightUpPickerFragment extends BaseModuleFragment
        implements AdapterView.OnItemClickListener {

    private LightUpConfig mConfig;
    private AutoCompleteTextView mSeatSelector;
    private OnSeatSelectedListener mListener;

    /**
     * Stores the config under the "config" key, which is the key parseArguments looks for.
     */
    public static LightUpPickerFragment newInstance(LightUpConfig config) {
        LightUpPickerFragment fragment = new LightUpPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("config", config);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        if (arguments != null && arguments.containsKey("config")) {
            mConfig = arguments.getParcelable("config");
            // The analytics screen is reported only when a config was parsed and its selection
            // screen name is non-empty.
            if (mConfig != null && !TextUtils.isEmpty(mConfig.getGaSelectionScreenName())) {
                FirebaseAnalyticsManager.getInstance(getContext())
                        .setFirebaseCurrentScreen(getActivity(), mConfig.getGaSelectionScreenName());
            }

            if (mConfig == null) {
                ElrenoLogger.showGenericError(
                        getContext(), "Cannot show light up picker as no valid config found");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_light_up_picker, container, false);
        TextView selectionText = view.findViewById(R.id.selectionText);
        mSeatSelector = view.findViewById(R.id.filter);

        selectionText.setText(mConfig.getSelectionMessage());
        mSeatSelector.setHint(mConfig.getSelectionHint());

        Context context = mSeatSelector.getContext();
        // Suggestions are the color keys in alphabetical order, so a config holding "Red" and
        // "Blue" lists "Blue" first, and typing narrows the list.
        List<String> sortedColors = mConfig.getColors().stream()
                .map(LightUpColor::getKey)
                .sorted()
                .collect(Collectors.toList());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context,
                android.R.layout.simple_spinner_dropdown_item,
                sortedColors);

        mSeatSelector.setAdapter(adapter);
        // A threshold of 1 makes suggestions appear after the first typed character.
        mSeatSelector.setThreshold(1);

        mSeatSelector.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                // Done takes the top suggestion still left by the filter; when nothing matches, it
                // falls back to the first color key in the config collection's own iteration
                // order, not the sorted one.
                String topString = adapter.isEmpty() ?
                        mConfig.getColors().iterator().next().getKey() : adapter.getItem(0);
                setSeatSelected(topString);
                // Returning true consumes the Done action so the editor does not handle it again.
                return true;
            }
            return false;
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The item-click listener is attached only after the activity exists, while the view from
        // onCreateView is already in place.
        mSeatSelector.setOnItemClickListener(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onResume() {
        super.onResume();
        //immediately keep focus before user tries to touch
        mSeatSelector.post(() -> mSeatSelector.requestFocus());
        //show dropdown on any touch event
        mSeatSelector.setOnTouchListener((v, event) -> {
            if (v instanceof AutoCompleteTextView) {
                ((AutoCompleteTextView) v).showDropDown();
            }
            // Returning false lets normal touch handling continue, so the cursor and typing still
            // work after the dropdown opens.
            return false;
        });
        mSeatSelector.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                if (v.isAttachedToWindow() && v instanceof AutoCompleteTextView) {
                    ((AutoCompleteTextView) v).showDropDown();
                    showKeyboard(v);
                } else if (!v.isAttachedToWindow()) {
                    // When focus arrives before the view is attached, the dropdown waits for
                    // attachment. The listener removes itself so it runs once, and it forces the
                    // soft input visible instead of calling showKeyboard.
                    v.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View view) {
                            view.removeOnAttachStateChangeListener(this);
                            ((AutoCompleteTextView) view).showDropDown();
                            //the keyboard was always hidden when the view wasn't attached, must explicitly show
                            if (getActivity() != null) {
                                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            }
                        }

                        @Override
                        public void onViewDetachedFromWindow(View view) {
                        }
                    });
                }
            }
        });
        //instantly show the dropdown if attached to window
        if (mSeatSelector.isAttachedToWindow()) {
            mSeatSelector.showDropDown();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Any host that cannot be cast fails here, with the host and this class named in the
            // rethrown message.
            mListener = (OnSeatSelectedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    context.toString() +
                            " must implement OnSeatSelectedListener to contain a " +
                            getClass().getSimpleName());
        }
    }

    // list or color was chosen
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Adapter items are the color key strings, so the cast matches what onCreateView supplied.
        String selection = (String) parent.getItemAtPosition(position);
        setSeatSelected(selection);
    }

    // delegate selection action to listener
    private void setSeatSelected(String selection) {
        // With no listener the selection is dropped and the keyboard stays open.
        if (null != mListener) {
            mListener.onSeatSelected(selection);
            hideKeyboard(mSeatSelector);
        }
    }

}
