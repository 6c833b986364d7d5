package com.sportinginnovations.elreno.fan360.config;

import java.util.List;

/**
 * The app's main config from the backend: the tabs of the main screen.
 */
public class MainConfig {
    public List<TabConfig> tabs;
    /** The sign-in buttons. */
    public LoginConfig loginConfig;
}
