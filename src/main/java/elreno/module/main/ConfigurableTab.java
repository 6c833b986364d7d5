package elreno.module.main;

import com.sportinginnovations.elreno.fan360.config.TabConfig;

/**
 * A tab fragment that takes its tab's config from the main screen.
 */
public interface ConfigurableTab {
    void configureTab(TabConfig tabConfig);
}
