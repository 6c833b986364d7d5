package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

/**
 * A name a user signs in with, such as an e-mail address.
 */
public class Username {
    public ReferenceTerm<UsernameTypeCode> type;
    public String userName;
}
