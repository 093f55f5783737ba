/*
 * Presenter hooks: reload, and react when one user's channel permission changes.
 */
package unnamed;

public interface ChannelPresenterContract {
    void reload();

    void onChannelPermissionChanged(long userId);
}
