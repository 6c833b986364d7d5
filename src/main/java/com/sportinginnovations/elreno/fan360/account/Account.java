package com.sportinginnovations.elreno.fan360.account;

import com.sportinginnovations.elreno.fan360.common.Address;
import com.sportinginnovations.elreno.fan360.common.Email;
import com.sportinginnovations.elreno.fan360.common.Phone;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.domain.CloneableObject;
import com.sportinginnovations.elreno.fan360.enums.AccountConnectionTokenProviderTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInChannelTypeCode;
import com.sportinginnovations.elreno.fan360.enums.OptInValueTypeCode;
import com.sportinginnovations.elreno.fan360.enums.PhoneTypeCode;
import com.sportinginnovations.elreno.fan360.enums.UsernameTypeCode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * A customer's account: names, the Fan360 user that signs in with a password, contact details and
 * social connections.
 */
public class Account extends CloneableObject<Account> {
    /** The customer id. */
    public String id;
    public String givenName;
    public String surname;
    /** The Fan360 user, or null for an account made from a social connection only. */
    public User user;
    public List<Email> emails;
    public List<Phone> phones;
    public List<Address> addresses;
    public ReferenceTerm<?> gender;
    public List<AccountConnection> connections;
    public List<OptIn> optIns;
    public List<CustomerLoyaltyCard> customerLoyaltyCards = new ArrayList<>();

    /** @return true when the account has a Fan360 user with a username */
    public boolean hasFan360() {
        return user != null && user.usernames != null && !user.usernames.isEmpty();
    }

    /** @return the preferred e-mail, or null */
    public Email getPreferredEmail() {
        return first(emails, email -> email.preferred);
    }

    /** @return the address to show: the preferred e-mail's, else the user's e-mail username, or null */
    public String getVisibleEmail() {
        Email email = getPreferredEmail();
        if (email != null && email.email != null && !email.email.isEmpty()) {
            return email.email;
        }
        Username username = hasFan360() ? first(user.usernames,
                name -> name.type != null && name.type.is(UsernameTypeCode.EMAIL)) : null;
        return username == null ? null : username.userName;
    }

    /** @return the preferred phone, or null */
    public Phone getPreferredPhone() {
        return first(phones, phone -> phone.preferred);
    }

    /** @return the first mobile phone, or null */
    public Phone getMobilePhone() {
        return first(phones, phone -> phone.type != null && phone.type.is(PhoneTypeCode.CELL));
    }

    /** @return true when the account has a mobile phone */
    public boolean hasMobilePhone() {
        return getMobilePhone() != null;
    }

    /** @return the preferred address, or null */
    public Address getPreferredAddress() {
        return first(addresses, address -> address.preferred);
    }

    /** @return true when the account has a preferred address */
    public boolean hasPreferredAddress() {
        return getPreferredAddress() != null;
    }

    /** @return true when a gender is set */
    public boolean hasGender() {
        return gender != null;
    }

    /** Sets the value of the channel's opt-in, adding the opt-in when the account has none. */
    public void setOptInByType(OptInChannelTypeCode channel, OptInValueTypeCode value) {
        if (optIns == null) {
            optIns = new ArrayList<>();
        }
        OptIn optIn = first(optIns, item -> item.channel != null && item.channel.is(channel));
        if (optIn == null) {
            optIn = new OptIn();
            optIn.channel = new ReferenceTerm<>(channel);
            optIns.add(optIn);
        }
        optIn.value = new ReferenceTerm<>(value);
    }

    /** @return the connection to the service, or null */
    public AccountConnection getConnectionByType(AccountConnectionTokenProviderTypeCode type) {
        return first(connections, connection -> connection.type != null && connection.type.is(type));
    }

    private static <T> T first(List<T> items, Predicate<T> test) {
        if (items != null) {
            for (T item : items) {
                if (test.test(item)) {
                    return item;
                }
            }
        }
        return null;
    }
}
