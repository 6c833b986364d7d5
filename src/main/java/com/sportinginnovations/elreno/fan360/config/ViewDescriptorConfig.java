package com.sportinginnovations.elreno.fan360.config;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A view page from the backend: its view descriptors in order, each tagged with its {@code type}.
 */
public class ViewDescriptorConfig {
    public List<JsonObject> viewDescriptors;
}
