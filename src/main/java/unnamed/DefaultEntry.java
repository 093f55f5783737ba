/*
 * Adds nothing to BaseItem; it only provides a separate, concrete item type.
 */
package unnamed;

public class DefaultEntry extends BaseItem {
}
