package com.sportinginnovations.elreno.fan360.enums;

/**
 * Kinds of postal address.
 */
public enum AddressTypeCode {
    HOME
}
