/*
 * Holds one e-mail entry; Account picks the first with preferred set and shows its address only
 * when it is non-empty.
 */
package com.sportinginnovations.elreno.fan360.common;

import com.sportinginnovations.elreno.fan360.enums.EmailStatusTypeCode;
import com.sportinginnovations.elreno.fan360.enums.EmailTypeCode;

/**
 * An e-mail address of an account.
 */
public class Email {
    public ReferenceTerm<EmailTypeCode> type;
    public boolean preferred;
    public String email;
    public ReferenceTerm<EmailStatusTypeCode> status;
}
