package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a gallery: its thumbnail and full image addresses.
 */
public class Photo implements Parcelable {

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String thumbnailUrl;
    public String imageUrl;

    public Photo() {
    }

    protected Photo(Parcel in) {
        thumbnailUrl = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailUrl);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
