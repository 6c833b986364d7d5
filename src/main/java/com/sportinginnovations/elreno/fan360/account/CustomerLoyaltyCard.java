package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;
import com.sportinginnovations.elreno.fan360.domain.JsonParcelable;

/**
 * A loyalty card connected to a customer's account, known by an alias such as its number. It
 * parcels as its JSON.
 */
public class CustomerLoyaltyCard extends JsonParcelable {
    public static final Creator<CustomerLoyaltyCard> CREATOR = creator(CustomerLoyaltyCard.class);

    public LoyaltyAliasTypeCode type;
    /** The backend's id, null until the card is connected. */
    public String id;
    /** The alias, e.g. the card number. */
    public String value;

    public CustomerLoyaltyCard(LoyaltyAliasTypeCode type, String id, String value) {
        this.type = type;
        this.id = id;
        this.value = value;
    }
}
