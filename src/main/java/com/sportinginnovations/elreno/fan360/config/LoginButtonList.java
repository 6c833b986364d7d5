package com.sportinginnovations.elreno.fan360.config;

import java.util.List;

/**
 * One section of sign-in buttons under an optional header.
 */
public class LoginButtonList {
    public String header;
    /** The header's colour as hex, or empty for the layout's. */
    public String headerTextColor;
    public List<ElrenoLoginButton> buttons;
}
