package elreno.module.brand.adapter;

/**
 * Told when a related org row is picked.
 */
public interface RelatedOrgSelectedListener {
    /**
     * @param position the row's position in the helper's flat list
     */
    void onRelatedOrgSelected(int position);
}
