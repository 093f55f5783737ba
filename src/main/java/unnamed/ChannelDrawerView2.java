/*
 * Declares the operations a channel drawer screen supplies: loading and message feedback, showing
 * a channel list, reading its workspace and members, and reacting when a channel is moved or
 * updated, each with a favorites-mode flag.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface ChannelDrawerView2 {
    void onClear();

    void setLoading(boolean visible);

    void onMessage(String msg);

    void onLoading();

    void onComplete();

    boolean isAttached();

    WorkspaceItem getWorkspace();

    void showChannels(List<ChannelInfoModel> models);

    List<MemberItem> getMembers();

    void onDismiss();

    void onRefresh();

    void onChannelMoved(long ws, long cr, boolean favMode);

    void onChannelUpdated(long roomId, long newTs, boolean favMode);

    void setVisible(boolean visible);
}
