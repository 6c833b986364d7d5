package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;

/**
 * An account's connection to a social sign-in service.
 */
public class AccountConnection {
    public ReferenceTerm<AccountConnectionTokenProviderTypeCode> type;
    /** The service's access token; sent when signing in, not kept by the backend. */
    public String token;
    /** The user's id at the service. */
    public String sourceUserId;
    /** The user's name at the service. */
    public String sourceUserName;
}
