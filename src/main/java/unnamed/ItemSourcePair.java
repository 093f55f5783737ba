/*
 * Groups two ItemPartA values with two ItemPartB values, all set once by the constructor and read
 * straight from public final fields; no argument is checked for null.
 */
package unnamed;

// Immutable holder for two ItemPartA references and two ItemPartB references.
public class ItemSourcePair {

    public final ItemPartA primary;
    public final ItemPartA secondary;

    public final ItemPartB primaryDetail;
    public final ItemPartB secondaryDetail;

    public ItemSourcePair(ItemPartA primary, ItemPartA secondary,
                          ItemPartB primaryDetail, ItemPartB secondaryDetail) {
        this.primary = primary;
        this.secondary = secondary;
        this.primaryDetail = primaryDetail;
        this.secondaryDetail = secondaryDetail;
    }
}
