package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;

/**
 * A phone number of an account.
 */
public class Phone {
    public ReferenceTerm<PhoneTypeCode> type;
    public boolean preferred;
    public String number;
}
