package com.sportinginnovations.elreno.fan360.organization;

import java.util.List;

/**
 * A titled group of orgs that the user may follow.
 */
public class RelatedOrgFavoriteGroup {
    public String groupTitle;
    public List<RelatedOrgFavorite> teams;
}
