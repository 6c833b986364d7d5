package com.sportinginnovations.elreno.fan360.alias;

/**
 * Kinds of loyalty card alias.
 */
public enum LoyaltyAliasTypeCode {
    CARD_NUMBER
}
