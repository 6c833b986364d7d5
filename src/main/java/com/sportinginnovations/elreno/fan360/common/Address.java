package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.AddressTypeCode;

/**
 * A postal address of an account.
 */
public class Address {
    public ReferenceTerm<AddressTypeCode> type;
    public boolean preferred;
    public String postalCode;
}
