/*
 * Exposes a RequestInfo2 through a single getter, getSource.
 */
package unnamed;

public interface MessageSource {
	RequestInfo2 getSource();
}
