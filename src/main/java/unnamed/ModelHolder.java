/*
 * Wraps one StatusProvider in a final field set once at construction.
 */
package unnamed;

public final class ModelHolder {
    public final StatusProvider model;

    public ModelHolder(final StatusProvider model) {
        this.model = model;
    }
}
