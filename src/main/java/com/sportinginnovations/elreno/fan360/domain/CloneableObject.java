package com.sportinginnovations.elreno.fan360.domain;

import elreno.util.JsonUtil;

/**
 * A backend object that can be copied, so that edits on the copy leave the original alone.
 *
 * @param <T> the object's own type
 */
public abstract class CloneableObject<T> {

    /**
     * @return a deep copy of this object
     */
    @Override
    @SuppressWarnings("unchecked")
    public T clone() {
        return (T) JsonUtil.fromJson(JsonUtil.getGson().toJson(this), getClass());
    }
}
