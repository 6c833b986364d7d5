package elreno.module.lightUp;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The colours a seat section flashes: the key names the section, the colours are hex strings.
 */
public class LightUpColor implements Parcelable {

    public static final Creator<LightUpColor> CREATOR = new Creator<LightUpColor>() {
        @Override
        public LightUpColor createFromParcel(Parcel in) {
            return new LightUpColor(in);
        }

        @Override
        public LightUpColor[] newArray(int size) {
            return new LightUpColor[size];
        }
    };

    @SerializedName("key")
    private final String mKey;
    @SerializedName("primaryColor")
    private final String mPrimaryColor;
    @SerializedName("secondaryColor")
    private final String mSecondaryColor;

    /**
     * Creates a section's colours.
     *
     * @param key the section's name
     * @param primaryColor the flashing colour, e.g. "#FF0000", or null for the default
     * @param secondaryColor the colour under it, or null for the default
     */
    public LightUpColor(String key, String primaryColor, String secondaryColor) {
        mKey = key;
        mPrimaryColor = primaryColor;
        mSecondaryColor = secondaryColor;
    }

    /**
     * Reads the colours from a parcel.
     *
     * @param in the parcel
     */
    protected LightUpColor(Parcel in) {
        mKey = in.readString();
        mPrimaryColor = in.readString();
        mSecondaryColor = in.readString();
    }

    /**
     * Returns the section's name.
     *
     * @return the key
     */
    public String getKey() {
        return mKey;
    }

    /**
     * Returns the flashing colour.
     *
     * @return the hex colour, or null
     */
    public String getPrimaryColor() {
        return mPrimaryColor;
    }

    /**
     * Returns the colour under the flashing one.
     *
     * @return the hex colour, or null
     */
    public String getSecondaryColor() {
        return mSecondaryColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mKey);
        dest.writeString(mPrimaryColor);
        dest.writeString(mSecondaryColor);
    }
}
