package com.sportinginnovations.elreno.fan360.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Array;

import elreno.util.JsonUtil;

/**
 * A backend object that travels in a parcel as its JSON.
 */
public abstract class JsonParcelable implements Parcelable {

    /**
     * @param type the class that the parcel holds
     * @return the creator that reads the class back from its JSON
     */
    protected static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return JsonUtil.fromJson(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                return (T[]) Array.newInstance(type, size);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtil.getGson().toJson(this));
    }
}
