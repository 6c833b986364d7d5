package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Map;

import elreno.util.ViewDescriptorUtils;

/**
 * A scoreboard card: a stat event (with {@link #versus}) or a non-stat event (title and image), its
 * time or live situation, and one or two buttons.
 */
public class ActionableEventDescriptor extends NavigableDescriptor {
    /** The {@code type} of this descriptor in a view page. */
    public static final String TYPE = "ACTIONABLE_EVENT";

    public String sportType;
    public String location;
    public Map<String, String> title;
    public AssetDescriptor image;
    public VersusMetadata versus;
    public boolean live;
    public String period;
    public String clock;
    public DateTimeWrapper date;
    public DateTimeWrapper time;
    public ButtonDescriptor firstButton;
    public ButtonDescriptor secondButton;

    /**
     * @return true when there is an event to show (a title or sides) and at least one valid button
     */
    public boolean hasValidData() {
        return (title != null || versus != null)
            && (ViewDescriptorUtils.isValidButton(firstButton) || ViewDescriptorUtils.isValidButton(secondButton));
    }
}
