package com.sportinginnovations.elreno.fan360.config;

import android.text.TextUtils;

import elreno.util.ColorUtil;

/**
 * One sign-in button: its service, and optionally its text and colours (hex).
 */
public class ElrenoLoginButton {
    public LoginButtonTypeCode type;
    public String name;
    public String textColor;
    public String backgroundColor;

    /**
     * @return true when the button can be made: its service is known and its colours are colours
     */
    public boolean hasValidData() {
        return type != null && isColorOrEmpty(textColor) && isColorOrEmpty(backgroundColor);
    }

    private static boolean isColorOrEmpty(String color) {
        if (TextUtils.isEmpty(color)) {
            return true;
        }
        try {
            ColorUtil.getColorFromHexString(color);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
