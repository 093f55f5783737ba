/*
 * Five plain constants with no fields or behaviour.
 */
package unnamed;

public enum MigrationAction {
    SET,
    SKIP,
    FAIL,
    AS_EMPTY,
    DEFAULT
}
