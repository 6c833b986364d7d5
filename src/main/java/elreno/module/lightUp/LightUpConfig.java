package elreno.module.lightUp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * What the light-up picker offers and says: the sections' colours, the texts, the analytics
 * screen name and the flash duration.
 */
public class LightUpConfig implements Parcelable {

    public static final Creator<LightUpConfig> CREATOR = new Creator<LightUpConfig>() {
        @Override
        public LightUpConfig createFromParcel(Parcel in) {
            return new LightUpConfig(in);
        }

        @Override
        public LightUpConfig[] newArray(int size) {
            return new LightUpConfig[size];
        }
    };

    @SerializedName("colors")
    private final List<LightUpColor> mColors;
    @SerializedName("selectionMessage")
    private final String mSelectionMessage;
    @SerializedName("selectionHint")
    private final String mSelectionHint;
    @SerializedName("warningMessage")
    private final String mWarningMessage;
    @SerializedName("gaSelectionScreenName")
    private final String mGaSelectionScreenName;
    @SerializedName("duration")
    private final int mDuration;

    /**
     * Creates a configuration.
     *
     * @param colors the sections' colours
     * @param selectionMessage the text above the picker
     * @param selectionHint the picker's hint
     * @param warningMessage the warning shown before flashing
     * @param gaSelectionScreenName the analytics screen name of the picker, or null
     * @param duration one flash cycle in milliseconds, or 0 for the default
     */
    public LightUpConfig(List<LightUpColor> colors, String selectionMessage, String selectionHint,
            String warningMessage, String gaSelectionScreenName, int duration) {
        mColors = colors;
        mSelectionMessage = selectionMessage;
        mSelectionHint = selectionHint;
        mWarningMessage = warningMessage;
        mGaSelectionScreenName = gaSelectionScreenName;
        mDuration = duration;
    }

    /**
     * Reads a configuration from a parcel.
     *
     * @param in the parcel
     */
    protected LightUpConfig(Parcel in) {
        mColors = in.createTypedArrayList(LightUpColor.CREATOR);
        mSelectionMessage = in.readString();
        mSelectionHint = in.readString();
        mWarningMessage = in.readString();
        mGaSelectionScreenName = in.readString();
        mDuration = in.readInt();
    }

    /**
     * Returns the sections' colours, in the configured order.
     *
     * @return the colours; empty when none are configured
     */
    public List<LightUpColor> getColors() {
        return mColors == null ? new ArrayList<>() : mColors;
    }

    /**
     * Returns the text above the picker.
     *
     * @return the text
     */
    public String getSelectionMessage() {
        return mSelectionMessage;
    }

    /**
     * Returns the picker's hint.
     *
     * @return the hint
     */
    public String getSelectionHint() {
        return mSelectionHint;
    }

    /**
     * Returns the warning shown before flashing.
     *
     * @return the warning
     */
    public String getWarningMessage() {
        return mWarningMessage;
    }

    /**
     * Returns the analytics screen name of the picker.
     *
     * @return the screen name, or null
     */
    public String getGaSelectionScreenName() {
        return mGaSelectionScreenName;
    }

    /**
     * Returns the length of one flash cycle.
     *
     * @return milliseconds, or 0 for the default
     */
    public int getDuration() {
        return mDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mColors);
        dest.writeString(mSelectionMessage);
        dest.writeString(mSelectionHint);
        dest.writeString(mWarningMessage);
        dest.writeString(mGaSelectionScreenName);
        dest.writeInt(mDuration);
    }
}
