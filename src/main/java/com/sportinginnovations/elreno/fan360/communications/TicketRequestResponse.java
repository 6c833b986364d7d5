package com.sportinginnovations.elreno.fan360.communications;

/**
 * The backend's receipt for a ticket request.
 */
public class TicketRequestResponse {
    public String id;
}
