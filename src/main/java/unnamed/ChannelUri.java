package unnamed;

import android.net.Uri;

import com.lansabex.teams.workspace.provider.WorkspaceProvider;

/**
 * The channel table of the Teams database (created by WorkspaceDatabaseMigration.createChannelTable):
 * its content URI in the workspace provider, the route that updates a channel's options, and the
 * table name that the providers insert into.
 */
public class ChannelUri {
    public static final Uri CONTENT_URI = WorkspaceProvider.UriRoute.CHANNEL.buildUri();

    /**
     * The update route of the channel table: the provider writes the values and notifies the
     * channel URI's observers.
     */
    public static Uri channelUpdateUri() {
        return WorkspaceProvider.UriRoute.CHANNEL_UPDATE_OPTIONS.buildUri();
    }

    public static String getTableName() {
        return "channel";
    }
}
