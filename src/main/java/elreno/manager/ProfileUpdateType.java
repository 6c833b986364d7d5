package elreno.manager;

/**
 * The part of an account that an update changed.
 */
public enum ProfileUpdateType {
    ACCOUNT,
    EMAIL,
    USERNAME,
    CONNECTION
}
