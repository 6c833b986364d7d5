/*
 * Pairs an opt-in channel with its value, both as reference terms matched by their enum constant's
 * name.
 */
package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;

/**
 * A customer's choice for one opt-in channel.
 */
public class OptIn {
    public ReferenceTerm<OptInChannelTypeCode> channel;
    /**
     * Account.setOptInByType replaces this whole term on each set.
     */
    public ReferenceTerm<OptInValueTypeCode> value;
}
