package com.sportinginnovations.elreno.fan360.common;

import java.util.List;

/**
 * A reference set of the backend, such as the genders to pick from.
 */
public class ReferenceSet {
    public List<ReferenceTerm<?>> refTerms;
}
