package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Map;

/**
 * A button of a card: its label and where it navigates.
 */
public class ButtonDescriptor extends NavigableDescriptor {
    /** The label by language tag. */
    public Map<String, String> title;
}
