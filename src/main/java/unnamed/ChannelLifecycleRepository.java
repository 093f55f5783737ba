/*
 * Connects channel operations to the local channel content provider and to the workspace module's
 * server requests. The channel list comes from ChannelQuery, while the favorite flag and
 * notification setting are written through the app ContentResolver. Leave and favorite requests go
 * through the workspace module. Each request blocks on get() and wraps either the response entry
 * or the exception message in a new WebResponse. One shared instance is handed out through the
 * nested Holder.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.List;

/**
 * 워크스페이스
 * 워크스페이스 관련 레포지토리
 */
public class ChannelLifecycleRepository implements ChatServerApi {

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * created lazily and only once, even across threads.
     */
    public static class Holder {
        public static final ChannelLifecycleRepository INSTANCE = new ChannelLifecycleRepository();
    }

    /**
     * 싱글톤 인스턴스
     */
    public static ChatServerApi getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 채널 목록 조회
     */
    @Override
    public List<MessageInfo> fetchItems(long userId) {
        return ChannelQuery.getInstance().queryChannelList(userId);
    }

    @Override
    public WebResponse requestPage(long workspaceId, long channelId, long clientChannelId) {
        final ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        LeaveChannelWorkspaceRequestEntry request = new LeaveChannelWorkspaceRequestEntry();
        // The owner is always the user reported by the lifecycle module, not a value supplied by
        // the caller.
        request.ownerUserId = lifecycleModule.getUserId();
        request.workspaceId = workspaceId;
        request.channelId = channelId;
        request.clientChannelId = clientChannelId;

        WebResponse response = new WebResponse<>();
        try {
            // get() blocks the calling thread until the leave request finishes.
            BlueHttpTextResponseEntry entry = ModuleRegistry.getInstance().getWorkspaceModule().requestLeaveChannel(null, -1, request).get();
            response.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            // Any exception, including interruption or a failed request, is turned into a network
            // error carrying its message instead of being rethrown.
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public void updateState(long clientChannelId, boolean isFavorite) {
        final ContentValues values = new ContentValues();
        // The flag is stored as the integer 1 for true and 0 for false.
        values.put(ChannelColumn.IS_FAVORITE.getColumnName(), isFavorite ? 1 : 0);
        // The selection binds the client channel id to the placeholder, so every row with that
        // client id is updated.
        final String compareColumn = ChannelColumn.CLIENT_CHANNEL_ID.getColumnName() + "=?";
        final String clientChannelIdx = String.valueOf(clientChannelId);
        final String[] compareValue = new String[]{clientChannelIdx};
        final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        contentResolver.update(ChannelUri.CONTENT_URI, values, compareColumn, compareValue);
    }

    @Override
    public boolean applyChange(boolean isMute, long channelId) {
        final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        return ChannelUpdater.setNotificationEnabled(contentResolver, isMute, channelId);
    }

    /**
     * 즐겨찾기 업데이트 API 요청
     *
     * @param channelId
     * @param isFavorite
     */
    @Override
    public WebResponse requestDelete(long channelId, boolean isFavorite) {
        final WebResponse response = new WebResponse<>();
        try {
            // This blocks until the favorite request completes, and failures become a network
            // error in the same way as for the leave request.
            BlueHttpTextResponseEntry entry = ModuleRegistry.getInstance().getWorkspaceModule().requestFavoriteChannel(null, -1, channelId, isFavorite).get();
            response.setBlueHttpTextResponseEntry(entry);
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }
}
