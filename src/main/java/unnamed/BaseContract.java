package unnamed;

/**
 * Generic marker interface.
 */
public interface BaseContract<T> extends Marker {}
