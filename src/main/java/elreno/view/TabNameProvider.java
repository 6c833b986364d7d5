package elreno.view;

/**
 * A tab that names itself.
 */
public interface TabNameProvider {
    /**
     * @return the tab's name, or null to keep the configured one
     */
    String getTabName();
}
