/*
 * Callbacks the link-list presenter drives: building, adding and clearing LinkItems, setting the
 * empty state, and reading channel info and the current items.
 */
package unnamed;

import com.lansabex.teams.main.channel.info.sharedcontents.model.LinkItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

public interface LinkListView {
    void refresh();
    void addLinkItem(LinkItem linkItem);
    void clearLinks();
    void onLinkFetched(LinkInfo linkInfo);
    boolean isAttached();
    void setEmpty(boolean empty);
    LinkItem createLinkItem(
            Long id,
            String linkUrl,
            Long messageKey,
            long parentId,
            boolean isSecure,
            long timestamp
    );
    ArrayList<LinkItem> getItems();
    ChannelInfoModel getChannelInfo();
}
