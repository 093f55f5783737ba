/*
 * Callbacks for shared-content results: file lists loaded, with or without a channel model, and a
 * saved file's name, path and sequence id.
 */
package unnamed;

import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

public interface SharedContentsListener {
    void onFilesLoaded(ArrayList<FileItem> fileItemList);
    void onFileSaved(String name, String path, long fileSequenceId);
    void onChannelFilesLoaded(ChannelInfoModel model, ArrayList<FileItem> fileItemList);
}
