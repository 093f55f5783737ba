/*
 * Callbacks for user actions on shared files and links; file long-press and selection also receive
 * a list of file items along with the item.
 */
package unnamed;

import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;

import java.util.ArrayList;

public interface SharedContentsListener2 {
    void onFileItemLongPressed(FileItem fileItem, ArrayList<FileItem> arrayList);

    void onFileItemRemoved(FileItem fileItem);

    void onFileItemSelected(FileItem fileItem, ArrayList<FileItem> arrayList);

    void onLinkItemClicked(LinkItem linkItem);
}
