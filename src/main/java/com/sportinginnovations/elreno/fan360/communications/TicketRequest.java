package com.sportinginnovations.elreno.fan360.communications;

/**
 * A customer's request to be contacted about tickets for an event, or for a season without one.
 */
public class TicketRequest {
    public String eventId;
    public String seasonId;
    public int quantity;
    /** Where to reach the customer. */
    public String email;
}
