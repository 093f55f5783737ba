package unnamed;

/**
 * A module that keeps tables in the messenger database (squareformysingle.db). DatabaseHelperProvider
 * asks each such module for its DatabaseMigration to create and upgrade those tables.
 */
public interface MessagingModuleListener {
    DatabaseMigration getDBUpgradeHelper();
}
