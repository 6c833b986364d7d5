package com.sportinginnovations.elreno.fan360.account;

/**
 * A sign-in or sign-up: a username and its secret (password), or a social connection.
 */
public class AuthenticationRequest {
    public String username;
    public String secret;
    public AccountConnection connection;
}
