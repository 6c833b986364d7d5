package com.sportinginnovations.elreno.fan360.account;

import java.util.List;

/**
 * The Fan360 user of an account: the usernames it signs in with.
 */
public class User {
    public List<Username> usernames;
}
