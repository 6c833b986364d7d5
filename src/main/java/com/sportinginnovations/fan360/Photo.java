package com.sportinginnovations.fan360;

import com.sportinginnovations.elreno.fan360.domain.JsonParcelable;

/**
 * A photo of a gallery: its thumbnail and full image addresses. It parcels as its JSON.
 */
public class Photo extends JsonParcelable {

    public static final Creator<Photo> CREATOR = creator(Photo.class);

    public String thumbnailUrl;
    public String imageUrl;

    public Photo() {
    }
}
