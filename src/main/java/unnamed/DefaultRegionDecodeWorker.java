/*
 * Subclass of DefaultEntry that adds no members of its own.
 */
package unnamed;

public class DefaultRegionDecodeWorker extends DefaultEntry {

}
