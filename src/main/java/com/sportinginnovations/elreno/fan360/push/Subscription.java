package com.sportinginnovations.elreno.fan360.push;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Objects;

import elreno.util.JsonUtil;

/**
 * A push notification topic that a customer can subscribe to, of one organisation; equal by its
 * topic. Parcelled as its JSON.
 */
public class Subscription implements Parcelable {

    /** A name in several languages. */
    public static class Name {
        public Map<String, String> displays;
    }

    /** The topic's identity at the backend. */
    public String topic;
    /** The id of the organisation the topic belongs to. */
    public String organizationId;
    public Name name;
    /** The place in lists, lowest first. */
    public int ordinality;
    /** True for a topic that "All" subscribes to. */
    public boolean defaultInd;

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel source) {
            return JsonUtil.fromJson(source.readString(), Subscription.class);
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        return o instanceof Subscription && Objects.equals(topic, ((Subscription) o).topic);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(topic);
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
