package com.sportinginnovations.elreno.fan360.config;

/**
 * A config of the backend as it is served, wrapped.
 *
 * @param <T> the config's type
 */
public class ConfigWrapper<T> {
    public T config;
}
