package unnamed;

/**
 * Declaration order fixes ordinal() and values() order, so append new kinds at the end.
 */
public enum AccessorKind {
    /**
     * Getter
     */
    GETTER,
    /*
     * Setter
     */
    SETTER,
    /*
     * Factory
     */
    CREATOR,
    /*
     * Field
     */
    FIELD,
    /*
     * is getter
     */
    IS_GETTER,
    /**
     * NONE !
     */
    NONE,

    ALL;

    AccessorKind() {
    }
}
