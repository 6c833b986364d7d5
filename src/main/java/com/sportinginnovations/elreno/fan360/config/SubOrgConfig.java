package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;

import java.util.List;

/**
 * The organisations related to the app's organisation, in the order to show them.
 */
public class SubOrgConfig {
    public List<OrganizationRelationship> relatedOrgs;
}
