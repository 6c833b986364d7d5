package com.sportinginnovations.elreno.fan360.enums;

/**
 * The values of an opt-in.
 */
public enum OptInValueTypeCode {
    TRUE,
    FALSE
}
