package com.sportinginnovations.elreno.fan360.organization;

import java.util.List;
import java.util.Objects;

/**
 * A group of related orgs under one parent; the top-level group has no parent. Equal by value.
 */
public class RelatedOrgListDisplayGroup {
    public String parentId;
    public String parentName;
    /** The header shown for the group, else the parent's name. */
    public String orgListHeader;
    public List<RelatedOrg> children;

    /**
     * @return the group's orgs
     */
    public List<RelatedOrg> getChildren() {
        return children;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof RelatedOrgListDisplayGroup)) {
            return false;
        }
        final RelatedOrgListDisplayGroup other = (RelatedOrgListDisplayGroup) o;
        return Objects.equals(parentId, other.parentId) && Objects.equals(parentName, other.parentName)
            && Objects.equals(orgListHeader, other.orgListHeader) && Objects.equals(children, other.children);
    }

    @Override
    public int hashCode() {
        return Objects.hash(parentId, parentName, orgListHeader, children);
    }
}
