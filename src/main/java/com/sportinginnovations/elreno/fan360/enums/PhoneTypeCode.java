package com.sportinginnovations.elreno.fan360.enums;

/**
 * Kinds of phone.
 */
public enum PhoneTypeCode {
    CELL
}
