package com.sportinginnovations.fan360;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;
import java.util.Map;

import elreno.util.JsonUtil;

/**
 * An event that the backend keeps stats for. It parcels as its JSON.
 */
public class StatEvent implements Parcelable {
    public String id;
    /** The event's name by language tag. */
    public Map<String, String> name;
    public Date displayStartTime;
    public List<Participant> participants;
    public GameStats gameStats;

    public static final Creator<StatEvent> CREATOR = new Creator<StatEvent>() {
        @Override
        public StatEvent createFromParcel(Parcel in) {
            return JsonUtil.fromJson(in.readString(), StatEvent.class);
        }

        @Override
        public StatEvent[] newArray(int size) {
            return new StatEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JsonUtil.getGson().toJson(this));
    }
}
