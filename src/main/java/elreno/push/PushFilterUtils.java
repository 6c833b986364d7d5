package elreno.push;

import com.sportinginnovations.elreno.fan360.organization.OrganizationRelationship;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

/**
 * Sorts push subscriptions by the organisation they belong to.
 */
public final class PushFilterUtils {

    private PushFilterUtils() {
    }

    /** @return the subscriptions of the organisation, in their order */
    public static List<Subscription> filterSubscriptions(List<Subscription> subscriptions, String organizationId) {
        List<Subscription> filtered = new ArrayList<>();
        for (Subscription subscription : subscriptions) {
            if (Objects.equals(organizationId, subscription.organizationId)) {
                filtered.add(subscription);
            }
        }
        return filtered;
    }

    /** @return each related organisation, in their order, with its subscriptions (maybe none) */
    public static LinkedHashMap<OrganizationRelationship, List<Subscription>> filterMultisportSubscriptions(
            List<Subscription> subscriptions, List<OrganizationRelationship> relatedOrgs) {
        LinkedHashMap<OrganizationRelationship, List<Subscription>> map = new LinkedHashMap<>();
        if (relatedOrgs != null) {
            for (OrganizationRelationship relationship : relatedOrgs) {
                map.put(relationship, filterSubscriptions(subscriptions, relationship.organizationId));
            }
        }
        return map;
    }
}
