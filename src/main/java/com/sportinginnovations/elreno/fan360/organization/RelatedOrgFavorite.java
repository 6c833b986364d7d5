package com.sportinginnovations.elreno.fan360.organization;

/**
 * An org that the user may follow; one without an id is a group header.
 */
public class RelatedOrgFavorite {
    public String id;
    public String name;
    public boolean following;

    /**
     * Makes a group header.
     *
     * @param title the group's title
     */
    public RelatedOrgFavorite(final String title) {
        name = title;
    }
}
