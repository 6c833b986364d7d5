package com.sportinginnovations.fan360;

import java.util.List;

/**
 * A conference with its divisions.
 */
public class ConferenceFull {
    public Conference conference;
    public List<Division> divisions;
}
