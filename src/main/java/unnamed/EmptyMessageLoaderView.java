/*
 * Message loader view that adds nothing to MessageLoaderView.
 */
package unnamed;

public class EmptyMessageLoaderView extends MessageLoaderView {
}
