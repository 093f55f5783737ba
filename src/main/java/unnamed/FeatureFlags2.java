/*
 * Reports every expandable item as disabled, because isEnabled ignores its argument.
 */
package unnamed;

public final class FeatureFlags2 {
    public static boolean isEnabled(ExpandableItem3 item) {
        return false;
    }
}
