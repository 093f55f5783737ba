/*
 * Single shared entry point for messaging and search requests, reached through getInstance. Each
 * request method fills a PinMessageRequestTeamsEntry with a chatroom id and message id, calls a
 * messaging-module request, blocks on the returned future with get(), and wraps the outcome in a
 * WebResponse. Failures are not thrown to the caller: they are logged and stored as a network
 * error, or, in updateMessageReadState, turned into false. Every request method except the
 * empty-channel search blocks until the module answers.
 */
package unnamed;

import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.network.tcp.context.BlueTcpResponseContext;

import java.util.ArrayList;
import java.util.List;

public class MessageRepositoryImpl implements SearchRequestApi {
    public final String TAG = MessageRepositoryImpl.class.getName();

    /**
     * The instance is created when Holder is first initialized, which the JVM does once, on the
     * first call here.
     */
    public static SearchRequestApi getInstance() {
        return MessageRepositoryImpl.Holder.INSTANCE;
    }

    @Override
    public WebResponse<PinMessageRequestTeamsEntry> requestChatroomMembers(long chatroomId, long messageId) {
        WebResponse<PinMessageRequestTeamsEntry> webResponse = new WebResponse<>();

        try {
            PinMessageRequestTeamsEntry blueReadMessageRequestTeamsEntry = new PinMessageRequestTeamsEntry();
            blueReadMessageRequestTeamsEntry.chatroomId = chatroomId;
            blueReadMessageRequestTeamsEntry.msgId = messageId;

            webResponse.setBlueHttpTextResponseEntry(
                    ModuleRegistry.getInstance().getMessagingModule().requestPinnedMessage(null, -1, blueReadMessageRequestTeamsEntry).get()
            );

        } catch (Exception e) {
            Logger2.logError("requestUnpinnedPinnedMessage : " + e, TAG);
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<PinMessageRequestTeamsEntry> requestChatroomFiles(long chatroomId, long messageId) {
        WebResponse<PinMessageRequestTeamsEntry> webResponse = new WebResponse<>();

        try {
            PinMessageRequestTeamsEntry requestTeamsEntry = new PinMessageRequestTeamsEntry();
            requestTeamsEntry.chatroomId = chatroomId;
            requestTeamsEntry.msgId = messageId;
            webResponse.setBlueHttpTextResponseEntry(ModuleRegistry.getInstance().getMessagingModule().requestUnfavoriteMessage(requestTeamsEntry).get());
        } catch (Exception e) {
            Logger2.logError("requestFavouriteUnFavouriteMessage : " + e, TAG);
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<PinMessageRequestTeamsEntry> requestChatroomPhotos(long chatroomId, long messageId) {
        WebResponse<PinMessageRequestTeamsEntry> webResponse = new WebResponse<>();

        try {
            PinMessageRequestTeamsEntry requestTeamsEntry = new PinMessageRequestTeamsEntry();
            requestTeamsEntry.chatroomId = chatroomId;
            requestTeamsEntry.msgId = messageId;

            webResponse.setBlueHttpTextResponseEntry(ModuleRegistry.getInstance().getMessagingModule().requestFavoriteMessage(null, -1, requestTeamsEntry).get());
        } catch (Exception e) {
            Logger2.logError("requestFavouriteUnFavouriteMessage : " + e, TAG);
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public boolean updateMessageReadState(long senderId, long channelId, long messageId, long writeTime, boolean isRead, long seq) {
        boolean result = false;
        try {
            PinMessageRequestTeamsEntry blueReadMessageRequestTeamsEntry = new PinMessageRequestTeamsEntry();
            blueReadMessageRequestTeamsEntry.chatroomId = channelId;
            blueReadMessageRequestTeamsEntry.msgId = messageId;

            BlueTcpResponseContext blueTcpResponseContext = ModuleRegistry.getInstance().getMessagingModule().requestRecallMessage(
                    null,
                    -1,
                    senderId,
                    channelId,
                    ChatType.GROUPCHAT,
                    messageId,
                    writeTime,
                    isRead,
                    seq
            ).get();

            if (blueTcpResponseContext.getResultSummary().getTcpTaskResult() == BlueTcpResponseContext.TcpTaskResult.SUCCESS) {
                result = true;
            }
        } catch (Exception e) {
            Logger2.logError("requestRecallMessage : " + e, TAG);
        }

        return result;
    }

    @Override
    public WebResponse<SearchTextResponseTeamsEntry> searchMessages(String keyword, ArrayList<Long> activeChannelIds, int maxSearchResults, Long startDate, Long endDate, int searchType, String sender) {
        WebResponse<SearchTextResponseTeamsEntry> webResponse = new WebResponse<>();

        if (activeChannelIds != null && activeChannelIds.size() > 0) {
            List<Long> excludeChannelIds = new ArrayList<>();
            excludeChannelIds.add(-1L);
            activeChannelIds.removeAll(excludeChannelIds);
        }

        // A null or empty channel list is answered locally, without calling the workspace module.
        if (activeChannelIds == null || activeChannelIds.isEmpty()) {
            webResponse.setHttpResultCode(HttpResultCode.NO_CONTENT);
            return webResponse;
        }

        try {
            SearchTextRequestEntry searchTextRequestEntry = buildSearchRequest(keyword, activeChannelIds, maxSearchResults, startDate, endDate, searchType, sender);

            webResponse.setBlueHttpTextResponseEntry(
                    ModuleRegistry.getInstance().getWorkspaceModule().requestSearchText(null, -1, searchTextRequestEntry).get()
            );
        } catch (Exception e) {
            Logger2.logError("requestChannelSearchMessage : " + e, TAG);
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    @Override
    public WebResponse<PinMessageRequestTeamsEntry> requestMessageDetail(long chatroomId, long messageId) {
        WebResponse<PinMessageRequestTeamsEntry> webResponse = new WebResponse<>();

        try {
            PinMessageRequestTeamsEntry requestTeamsEntry = new PinMessageRequestTeamsEntry();
            requestTeamsEntry.chatroomId = chatroomId;
            requestTeamsEntry.msgId = messageId;

            webResponse.setBlueHttpTextResponseEntry(ModuleRegistry.getInstance().getMessagingModule().requestUnpinnedMessage(null, -1, requestTeamsEntry).get());
        } catch (Exception e) {
            Logger2.logError("requestUnpinnedPinnedMessage : " + e, TAG);
            webResponse.setNetworkError(e.getMessage());
        }

        return webResponse;
    }

    /**
     * Fills the request with the keyword, the channel list, the result limit as a string in the
     * from field, the sender in the to field and a message type. searchType decides what the
     * keyword matches: 0 sets it as both sender and content, 1 only as sender and 2 only as
     * content. Any other value calls neither setter.
     */
    public final SearchTextRequestEntry buildSearchRequest(String keyword, ArrayList<Long> channelIds, int maxSearchResults, Long startDate, Long endDate, int searchType, String sender) {
        SearchTextRequestEntry request = new SearchTextRequestEntry();
        request.setSearchText(keyword);
        request.setChannelsId(channelIds);
        request.setFrom(maxSearchResults + "");
        request.setTo(sender);
        request.setType("message");
        request.setStartDate(startDate);
        request.setEndDate(endDate);

        switch (searchType) {
            case 0:
                request.setSender(keyword);
                request.setContent(keyword);
                break;
            case 1:
                request.setSender(keyword);
                request.setContent(null);
                break;
            case 2:
                request.setSender(null);
                request.setContent(keyword);
                break;
        }

        return request;
    }

    /**
     * Holder idiom: INSTANCE is built during this class's initialization, so creation is lazy and
     * happens once.
     */
    public static class Holder {
        public static final MessageRepositoryImpl INSTANCE = new MessageRepositoryImpl();
    }
}
