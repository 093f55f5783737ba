/*
 * Declares one setter that takes a boolean for the only-visible-to-you setting.
 */
package unnamed;

public interface VisibilityControl {
    void setAsOnlyVisibleToYou(boolean visible);
}
