package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

/**
 * An image hosted outside the app.
 */
public class AssetDescriptor {
    public String externalLink;
}
