package com.sportinginnovations.elreno.fan360.account;

/**
 * The session the backend opens on sign-in or sign-up.
 */
public class AuthenticationResponse {
    public String customerId;
    /** Sent with each later call to act as this customer. */
    public String token;
}
