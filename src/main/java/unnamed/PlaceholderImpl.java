/*
 * Implements Placeholder with no members of its own, adding no behaviour.
 */
package unnamed;

public final class PlaceholderImpl implements Placeholder {
}
