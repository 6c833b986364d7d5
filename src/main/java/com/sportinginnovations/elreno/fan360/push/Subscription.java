package com.sportinginnovations.elreno.fan360.push;

import com.sportinginnovations.elreno.fan360.domain.JsonParcelable;

import java.util.Map;
import java.util.Objects;

/**
 * A push notification topic that a customer can subscribe to, of one organisation; equal by its
 * topic. Parcelled as its JSON.
 */
public class Subscription extends JsonParcelable {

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

    public static final Creator<Subscription> CREATOR = creator(Subscription.class);

    @Override
    public boolean equals(Object o) {
        return o instanceof Subscription && Objects.equals(topic, ((Subscription) o).topic);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(topic);
    }
}
