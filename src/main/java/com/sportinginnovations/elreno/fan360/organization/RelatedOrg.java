package com.sportinginnovations.elreno.fan360.organization;

import java.util.Map;
import java.util.Objects;

/**
 * An organisation related to the app's organisation; equal by value.
 */
public class RelatedOrg {
    public String id;
    /** The name by language tag. */
    public Map<String, String> name;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RelatedOrg)) {
            return false;
        }
        final RelatedOrg other = (RelatedOrg) o;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name);
    }
}
