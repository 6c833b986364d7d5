package com.sportinginnovations.elreno.fan360.organization;

/**
 * An organisation related to the app's organisation, as the sub-organisation config lists it.
 */
public class OrganizationRelationship {
    /** The related organisation's id. */
    public String organizationId;
    public String name;
}
