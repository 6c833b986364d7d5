package com.sportinginnovations.elreno.fan360.config;

import com.sportinginnovations.elreno.fan360.domain.JsonParcelable;

import java.util.List;

/**
 * The sign-in buttons of the log-in page and of the sign-up page, in sections. Parcelled as its
 * JSON.
 */
public class LoginConfig extends JsonParcelable {
    public List<LoginButtonList> loginPage;
    public List<LoginButtonList> signupPage;

    public static final Creator<LoginConfig> CREATOR = creator(LoginConfig.class);
}
