/*
 * Serves a channel search screen: each request method queues a task on getExecutor that queries a
 * local source or the search API and hands the result to a weakly held callback, dropped when the
 * view is gone or inactive. Server text search converts the response, then fills in image and
 * video hits with file details from a second request before delivery. Local search filters stored
 * messages by a lowercased query and sorts them into message, link and file lists. Loading and
 * progress are shown or hidden from the same task.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageResponseTeamsEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class ChannelSearchPresenter extends BackgroundExecutorBase {
    /**
     * Weak so queued tasks do not keep the screen alive; read only through getView.
     */
    public final WeakReference<ChannelSearchCallback> view;
    public final ChannelSearchSource searchApi;
    public FileMessageService messageRepository;

    public ChannelSearchPresenter(ChannelSearchCallback callback) {
        this.view = new WeakReference<>(callback);
        searchApi = ChannelSearchRepository.getInstance();
        messageRepository = ImportantMessageManager.getInstance();
    }

    public void requestAllChannelIds() {
        getExecutor().execute(createSearchHistoryTask());
    }

    public final Runnable createSearchHistoryTask() {
        return () -> showSearchHistory();
    }

    private void showSearchHistory() {
        // The source query is evaluated inside the argument, so it runs only when a view is
        // active; the filter and workspace lookups below follow the same pattern.
        if (getView() != null) {
            getView().onChannelIdsLoaded(searchApi.getUndeletedChannelIds());
        }
    }

    public void requestChatRooms() {
        getExecutor().execute(createRecentChannelsTask());
    }

    private void showRecentChannels() {
        // Unlike the lookups around it, getTeams runs before the view check, so it is queried even
        // when no view will receive the result.
        ArrayList<MessageSearchItem> searchItems = messageRepository.getTeams();
        if (getView() != null) {
            getView().onChatRoomsLoaded(searchItems);
        }
    }

    public final Runnable createRecentChannelsTask() {
        return () -> showRecentChannels();
    }

    public void startShowChannelsByIds(final List<Long> channelIds) {
        getExecutor().execute(createShowChannelsTask(channelIds));
    }

    public final Runnable createShowChannelsTask(final List<Long> channelIds) {
        return () -> showChannelsByIds(channelIds);
    }

    private void showChannelsByIds(List<Long> channelIds) {
        if (getView() != null) {
            getView().onFilterIdsLoaded(searchApi.filterWorkspaceChannels(channelIds));
        }
    }

    public void requestChannelIdsByWorkspace(long channelId) {
        getExecutor().execute(createShowMessagesTask(channelId));
    }

    public final Runnable createShowMessagesTask(final long channelId) {
        return () -> showMessagesById(channelId);
    }

    private void showMessagesById(long channelId) {
        if (getView() != null) {
            getView().onChannelIdsAdded(searchApi.getChannelIdsByWorkspace(channelId));
        }
    }

    public void startLocalSearch(long channelId, String query) {
        getExecutor().execute(createLocalSearchTask(channelId, query));
    }

    public final Runnable createLocalSearchTask(final long channelId, final String query) {
        return () -> showLocalSearchResult(channelId, query);
    }

    /**
     * Shows loading with an empty label, filters stored messages for the channel, delivers the
     * model, then hides progress; each step re-reads getView, so a view that goes inactive midway
     * sees only part of this sequence.
     */
    private void showLocalSearchResult(long channelId, String query) {
        ChannelSearchCallback channelSearchView = getView();
        if (channelSearchView != null) {
            channelSearchView.showLoading("");
        }
        // Lowercased once here because toChannelSearchModel compares it with lowercased text; a
        // null query throws NullPointerException. The model is null when no messages come back,
        // and onChannelResult receives that null.
        ChannelSearchResultModel response = toChannelSearchModel(
                messageRepository.getMessages(channelId, query),
                query.toLowerCase()
        );
        if (getView() != null) {
            getView().onChannelResult(response);
        }
        channelSearchView = getView();
        if (channelSearchView != null) {
            channelSearchView.hideSearchProgress();
        }
    }

    public void startSearch(String query, List<Long> channelIds, String startDate, String endDate,
                            FilterType filterType) {
        getExecutor().execute(createSearchTask(query, channelIds, startDate, endDate, filterType));
    }

    public final Runnable createSearchTask(final String query, final List<Long> channelIds,
                                           final String startDate, final String endDate,
                                           final FilterType filterType) {
        return () -> showSearchResult(query, channelIds, startDate, endDate, filterType);
    }

    private void showSearchResult(String query, List<Long> channelIds, String startDate, String endDate,
                                  FilterType filterType) {
        // The filter type is first validated into a code and then mapped to a SearchScope.
        WebResponse<SearchTextResponseTeamsEntry> webResponse = searchApi.searchText(
                query,
                channelIds,
                startDate,
                endDate,
                ChannelSearchSource.SearchScope.fromCode(FilterType.validateCode(filterType))
        );

        // On success the file-detail request runs in this same task before the view hears of the
        // result, so delivery waits for both calls.
        if (webResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
            ChannelSearchResultModel messageSearchResultMap = toChannelSearchResult(webResponse);
            enrichSearchResults(messageSearchResultMap.getResults());
            if (getView() != null) {
                getView().onSearchResultReceived(messageSearchResultMap);
            }
        } else if (webResponse.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
            // No content is delivered as an empty result model rather than treated as a failure.
            if (getView() != null) {
                getView().onSearchResultReceived(new ChannelSearchResultModel());
            }
        } else {
            if (getView() != null) {
                getView().hideSearchProgress();
            }
        }
        // Runs on every path, so progress ends after success, no content and failure alike.
        if (getView() != null) {
            getView().hideSearchProgress();
        }
    }

    public final ChannelSearchResultModel toChannelSearchResult(WebResponse<SearchTextResponseTeamsEntry> response) {
        // Reads the body without a null check; it is reached only on SUCCESS.
        return SearchResultConverter.toChannelSearchResult(response.getResponseBody().result);
    }

    /**
     * Gathers image and video hits into one file-detail request, sends it, and on success attaches
     * each returned msgBody to the hit with the same message id. The list is changed in place and
     * returned; after a failed request the hits keep no media extra. The request is sent even when
     * no image or video hit was gathered.
     */
    public final List<SearchedResultModel> enrichSearchResults(List<SearchedResultModel> searchedMessages) {
        ConstraintDetailFileMessageRequestBaseTeamsEntry requestParam = new ConstraintDetailFileMessageRequestBaseTeamsEntry();
        ArrayList<ConstraintDetailFileMessageRequestEntry> requests = new ArrayList<>();
        searchedMessages
                .stream()
                .forEach(item -> collectFileMessages(requests, item));
        requestParam.messages = requests;

        WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> fileResponse = messageRepository.fetchFileDetail(requestParam);

        if (fileResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
            ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data = fileResponse.getResponseBody().result.data;
            searchedMessages
                    .stream()
                    .forEach(item -> collectFileMessageDetails(data, item));
        }
        return searchedMessages;
    }

    public static void collectFileMessages(ArrayList<ConstraintDetailFileMessageRequestEntry> requests, SearchedResultModel message) {
        // Only IMAGE and VIDEO file types are added to the request; other hits are left out.
        AttachmentFileUtils.FileType fileType = AttachmentFileUtils.getFileType(message.getFileExtension());
        if (fileType == AttachmentFileUtils.FileType.IMAGE || fileType == AttachmentFileUtils.FileType.VIDEO) {
            final ConstraintDetailFileMessageRequestEntry entry = new ConstraintDetailFileMessageRequestEntry();
            entry.msgId = message.getMessageId();
            entry.tmsp_message = message.getMessageTimeStamp();
            entry.channelId = message.getChannelId();
            requests.add(entry);
        }
    }

    /**
     * Scans every returned entry for each hit, so work grows with hits times entries; when several
     * entries share a msgId, the last one applied wins.
     */
    public static void collectFileMessageDetails(ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> data, SearchedResultModel message) {
        data
                .stream()
                .forEach(item -> applyMediaEntity(message, item));
    }

    public static void applyMediaEntity(SearchedResultModel message, ConstraintDetailFileMessageResponseTeamsEntry entity) {
        // Calls equals on the entry's msgId, so a null msgId in the response throws
        // NullPointerException.
        if (entity.msgId.equals(message.getMessageId())) {
            message.setMediaMessageExtraEntity(entity.msgBody);
        }
    }

    public final ChannelSearchCallback getView() {
        ChannelSearchCallback callback = view.get();
        return callback != null && callback.isActive() ? callback : null;
    }

    /**
     * Returns null for a null or empty list. The query must already be lowercase, and each message
     * lands in at most one list. Non-media messages need non-null content that matches or an owner
     * name match, then go to links if the content matches LINK_PATTERN and to messages otherwise.
     * Media messages match on info, on the file name taken from the content, or on the owner name,
     * and go to files.
     */
    public final ChannelSearchResultModel toChannelSearchModel(List<ShareMessageData> recentFilesMessages,
                                                               String query) {
        ChannelSearchResultModel recentMessagesFinalResult = null;
        if (recentFilesMessages != null && recentFilesMessages.size() > 0) {
            recentMessagesFinalResult = new ChannelSearchResultModel();
            ArrayList<SearchedResultModel> messageElementsList = new ArrayList<>();
            ArrayList<SearchedResultModel> linkElementsList = new ArrayList<>();
            ArrayList<SearchedResultModel> fileElementsList = new ArrayList<>();

            for (ShareMessageData messages : recentFilesMessages) {
                MessageRecord attachment = messages.getAttachment();
                // The owner name is the display name built from the global and local names,
                // lowercased; a match here admits the message even when its text does not match.
                boolean isMessageOwnerMatch = ContactUtils
                        .getDisplayName(attachment.getGlobalName(), attachment.getLocalName())
                        .toLowerCase()
                        .contains(query);
                // Example: query "note" against text "Meeting Notes" matches after lowercasing
                // and, with no link in it, lands in the message list; a text message with null
                // content is skipped even when its owner matches.
                if (!messages.getAttachment().getType().isMedia()) {
                    if (attachment.getContent() != null &&
                            (attachment.getContent().toLowerCase().contains(query) || isMessageOwnerMatch)) {
                        Matcher requestMatcher = StringUtils.LINK_PATTERN
                                .matcher(messages.getAttachment().getContent());
                        if (requestMatcher.find()) {
                            linkElementsList.add(SearchedResultModel.getMessageDetail(true, false, messages));
                        } else {
                            messageElementsList.add(SearchedResultModel.getMessageDetail(false, false, messages));
                        }
                    }
                } else if (attachment.getInfo() != null && attachment.getInfo().toLowerCase().contains(query) ||
                        (MediaMessageUtils.getFileName2(messages.getAttachment().getContent()) != null &&
                                MediaMessageUtils.getFileName2(messages.getAttachment().getContent()).toLowerCase().contains(query)) ||
                        isMessageOwnerMatch) {
                    // && binds tighter than ||, so the condition reads: info matches, or file name
                    // matches, or owner matches.
                    fileElementsList.add(SearchedResultModel.getMessageDetail(false, true, messages));
                }
            }

            // Each count is set from its own list's size, so counts and lists always agree.
            recentMessagesFinalResult.setMessageList(messageElementsList);
            recentMessagesFinalResult.setMessageCount(messageElementsList.size());
            recentMessagesFinalResult.setLinkList(linkElementsList);
            recentMessagesFinalResult.setLinkCount(linkElementsList.size());
            recentMessagesFinalResult.setFileList(fileElementsList);
            recentMessagesFinalResult.setFileCount(fileElementsList.size());
        }

        return recentMessagesFinalResult;
    }
}
