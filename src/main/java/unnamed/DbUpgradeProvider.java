/*
 * Supplies a DatabaseMigration2 through its single getter, getDBUpgradeHelper.
 */
package unnamed;

public interface DbUpgradeProvider {
    DatabaseMigration2 getDBUpgradeHelper();
}
