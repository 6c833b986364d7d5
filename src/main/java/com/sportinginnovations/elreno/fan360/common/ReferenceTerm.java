package com.sportinginnovations.elreno.fan360.common;

import java.util.Map;

/**
 * A term of one of the backend's reference sets: its key and its display text by language tag.
 *
 * @param <T> the enum whose constant names are the set's keys
 */
public class ReferenceTerm<T extends Enum<T>> {
    public String key;
    public Map<String, String> displays;

    public ReferenceTerm() {
    }

    /**
     * @param code the term whose name is the key
     */
    public ReferenceTerm(T code) {
        key = code.name();
    }

    /**
     * @return true when this is the term of the code
     */
    public boolean is(T code) {
        return code.name().equals(key);
    }
}
