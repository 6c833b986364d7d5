package com.sportinginnovations.elreno.fan360.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;

/**
 * A loyalty card connected to a customer's account, known by an alias such as its number.
 */
public class CustomerLoyaltyCard implements Parcelable {
    public static final Creator<CustomerLoyaltyCard> CREATOR = new Creator<CustomerLoyaltyCard>() {
        @Override
        public CustomerLoyaltyCard createFromParcel(Parcel in) {
            String type = in.readString();
            return new CustomerLoyaltyCard(type == null ? null : LoyaltyAliasTypeCode.valueOf(type),
                    in.readString(), in.readString());
        }

        @Override
        public CustomerLoyaltyCard[] newArray(int size) {
            return new CustomerLoyaltyCard[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type == null ? null : type.name());
        dest.writeString(id);
        dest.writeString(value);
    }
}
