package com.sportinginnovations.elreno.fan360.organization;

/**
 * An organisation as the backend knows it.
 */
public class Organization {
    public String id;
    public String name;
}
