package elreno.service;

import java.io.Serializable;

/**
 * The error body that the backend sends with a failed request.
 */
public class Fan360Error implements Serializable {
    private static final long serialVersionUID = 1L;

    /** The message written for the user. */
    public String message;
}
