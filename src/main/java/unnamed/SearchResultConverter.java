/*
 * Converts a workspace text-search response into a ChannelSearchResultModel that holds four lists
 * of SearchedResultModel, for channels, messages, links and files, together with their counts.
 * Each list method maps its entries in a parallel stream through a toDecorated method. That method
 * first copies fields with a toModel builder chain, then passes the model to applyChannelInfo,
 * which overwrites the workspace title, channel name and color from a lookup keyed by the channel
 * ID string.
 */
package unnamed;

import com.lansabex.common.entry.workspace.ChannelSearchResultModelEntry;
import com.lansabex.common.entry.workspace.FileSearchResultModelEntry;
import com.lansabex.common.entry.workspace.LinkSearchResultModelEntry;
import com.lansabex.common.entry.workspace.MessageSearchResultModelEntry;
import com.lansabex.common.entry.workspace.SearchTextResultResponseTeamsEntry;
import com.lansabex.teams.main.channel.model.ChannelSearchResultModel;
import com.lansabex.teams.main.models.SearchedResultModel;

import java.util.List;
import java.util.stream.Collectors;

/**
 * All members are static and the class holds no state of its own.
 */
public class SearchResultConverter {

    /**
     * Counts are copied from each section's count field rather than computed from the list sizes;
     * a null section makes this throw NullPointerException.
     */
    public static ChannelSearchResultModel toChannelSearchResult(SearchTextResultResponseTeamsEntry entry) {
        return new ChannelSearchResultModel()
                .setChannelList(channelModels(entry))
                .setChannelCount(entry.channels.count)
                .setMessageList(messageModels(entry))
                .setMessageCount(entry.messages.count)
                .setLinkList(linkModels(entry))
                .setLinkCount(entry.links.count)
                .setFileList(fileModels(entry))
                .setFileCount(entry.files.count);
    }

    /**
     * The channel ID is stored both as the original string and as a Long. A null or non-numeric
     * channelId makes Long.valueOf throw NumberFormatException, which fails the whole list.
     */
    public static SearchedResultModel toChannelModel(ChannelSearchResultModelEntry channelSearchResultModelEntry) {
        return new SearchedResultModel()
                .setChannelName(channelSearchResultModelEntry.channelName)
                .setChannelIdString(channelSearchResultModelEntry.channelId)
                .setChannelId(Long.valueOf(channelSearchResultModelEntry.channelId))
                .setColorCode(channelSearchResultModelEntry.workspaceColorCode)
                .setMessageIdString(channelSearchResultModelEntry.msgId)
                .setMessageTimeStampString(channelSearchResultModelEntry.tmsp_message)
                .setWorkspaceTitle(channelSearchResultModelEntry.workspaceTitle)
                .setMessageBody(channelSearchResultModelEntry.msgBody)
                .setWorkspaceId(channelSearchResultModelEntry.workspaceId)
                .setMessageTypeInt(channelSearchResultModelEntry.msgType)
                .setCreationDateTime(channelSearchResultModelEntry.creationDateTime);
    }
    /**
     * Mapping runs in parallel, so applyChannelInfo may be called from several threads at once;
     * for a List source, Collectors.toList keeps the original order.
     */
    public static List<SearchedResultModel> channelModels(SearchTextResultResponseTeamsEntry searchTextResultResponseTeamsEntry) {
        return searchTextResultResponseTeamsEntry.channels.data.parallelStream()
                .map(SearchResultConverter::toDecoratedChannel)
                .collect(Collectors.toList());
    }

    /**
     * As with channels, the string channel ID is parsed to a Long, and an unparsable value throws.
     * The message ID string comes from getId, while the numeric message ID comes from getMsgId.
     */
    public static SearchedResultModel toFileModel(FileSearchResultModelEntry fileSearchResultModelEntry) {
        SearchedResultModel channel = new SearchedResultModel()
                .setChannelName(fileSearchResultModelEntry.getChannelName())
                .setChannelIdString(fileSearchResultModelEntry.getChannelId())
                .setChannelId(Long.valueOf(fileSearchResultModelEntry.getChannelId()))
                .setColorCode(fileSearchResultModelEntry.getColorCode())
                .setMemberGlobalName(fileSearchResultModelEntry.getGlonm())
                .setMemberLocalName(fileSearchResultModelEntry.getLclnm())
                .setMessageId(fileSearchResultModelEntry.getMsgId())
                .setMultiParentMessageId(fileSearchResultModelEntry.getMultiMsgId())
                .setParentMessageId(fileSearchResultModelEntry.getParentMsgId())
                .setMessageTimeStamp(fileSearchResultModelEntry.getTmsp_message())
                .setWorkspaceTitle(fileSearchResultModelEntry.getWorkspaceTitle())
                .setWorkspaceId(fileSearchResultModelEntry.getWorkspaceId())
                .setMessageIdString(fileSearchResultModelEntry.getId())
                .setDeviceType(fileSearchResultModelEntry.getDeviceType())
                .setFileName(fileSearchResultModelEntry.getFileName())
                .setFileExtension(fileSearchResultModelEntry.getFileExtension())
                .setIndexingString(fileSearchResultModelEntry.getIndexingStr())
                .setOwnerUserId(fileSearchResultModelEntry.getOwnerId())
                .setFileSize(fileSearchResultModelEntry.getFileSize())
                .setFileExtension(fileSearchResultModelEntry.getFileExtension())
                .setFileType(fileSearchResultModelEntry.getFileType())
                .setFileId(fileSearchResultModelEntry.getFileId())
                .setCreationDateTime(fileSearchResultModelEntry.getCreationDateTime());

        // The model returned is not yet decorated; toDecoratedFile applies the local channel info
        // afterwards.
        return channel;
    }

    /**
     * Same parallel mapping as channelModels, applied to the files section.
     */
    public static List<SearchedResultModel> fileModels(SearchTextResultResponseTeamsEntry searchTextResultResponseTeamsEntry) {
        return searchTextResultResponseTeamsEntry.files.data.parallelStream()
                .map(SearchResultConverter::toDecoratedFile)
                .collect(Collectors.toList());
    }

    /**
     * Links use the chatroom ID as the channel ID, parsed to a Long in the same way, so a
     * non-numeric chatroom ID throws.
     */
    public static SearchedResultModel toLinkModel(LinkSearchResultModelEntry linkSearchResultModelEntry) {
        return new SearchedResultModel()
                .setChannelName(linkSearchResultModelEntry.getChannelName())
                .setChannelIdString(linkSearchResultModelEntry.getChatroomId())
                .setChannelId(Long.valueOf(linkSearchResultModelEntry.getChatroomId()))
                .setColorCode(linkSearchResultModelEntry.getColorCode())
                .setLink(linkSearchResultModelEntry.getLink())
                .setLinkText(linkSearchResultModelEntry.getLinkText())
                .setMemberGlobalName(linkSearchResultModelEntry.getGlonm())
                .setMemberLocalName(linkSearchResultModelEntry.getLclnm())
                .setMessageId(linkSearchResultModelEntry.getMsgId())
                .setParentMessageId(linkSearchResultModelEntry.getParentMsgId())
                .setMessageTimeStamp(linkSearchResultModelEntry.getTmsp_message())
                .setOpenGraphJson(linkSearchResultModelEntry.getmOgJsonData())
                .setWorkspaceTitle(linkSearchResultModelEntry.getWorkspaceTitle())
                .setWorkspaceId(linkSearchResultModelEntry.getWorkspaceId())
                .setUpdated(linkSearchResultModelEntry.getUpdated());
    }

    /**
     * Same parallel mapping as channelModels, applied to the links section.
     */
    public static List<SearchedResultModel> linkModels(SearchTextResultResponseTeamsEntry searchTextResultResponseTeamsEntry) {
        return searchTextResultResponseTeamsEntry.links.data.parallelStream()
                .map(SearchResultConverter::toDecoratedLink)
                .collect(Collectors.toList());
    }

    /**
     * Unlike the other three, the numeric chatroom ID is used directly and converted to a string
     * with String.valueOf, so no parsing can fail here.
     */
    public static SearchedResultModel toMessageModel(MessageSearchResultModelEntry messageSearchResultModelEntry) {
        return new SearchedResultModel()
                .setChannelName(messageSearchResultModelEntry.getChannelName())
                .setChannelId(messageSearchResultModelEntry.getChatroomId())
                .setChannelIdString(String.valueOf(messageSearchResultModelEntry.getChatroomId()))
                .setColorCode(messageSearchResultModelEntry.getColorCode())
                .setMemberGlobalName(messageSearchResultModelEntry.getGlonm())
                .setMemberLocalName(messageSearchResultModelEntry.getLclnm())
                .setMessageId(messageSearchResultModelEntry.getMsgId())
                .setParentMessageId(messageSearchResultModelEntry.getParentMsgId())
                .setMessageTimeStamp(messageSearchResultModelEntry.getTmsp_message())
                .setWorkspaceTitle(messageSearchResultModelEntry.getWorkspaceTitle())
                .setPinnedMessageUserLocalName(messageSearchResultModelEntry.getPinUserLocalName())
                .setPinnedMessageUserGlobalName(messageSearchResultModelEntry.getPinUserGlobalName())
                .setOriginalMessageSenderLocalName(messageSearchResultModelEntry.getOrigin_lclnm())
                .setOriginalMessageSenderGlobalName(messageSearchResultModelEntry.getOrigin_glonm())
                .setPinnedMessageId(messageSearchResultModelEntry.getPinId())
                .setPinnedMessageUserId(messageSearchResultModelEntry.getPinUserId())
                .setMessageType(messageSearchResultModelEntry.getMsgType())
                .setMessageBody(messageSearchResultModelEntry.getMsgBody())
                .setWorkspaceId(messageSearchResultModelEntry.getWorkspaceId())
                .setChatType(messageSearchResultModelEntry.getChatType())
                .setSenderUserId(messageSearchResultModelEntry.getSenderUserId())
                .setOriginalMessageSenderId(messageSearchResultModelEntry.getOriginSenderId())
                .setReplyCount(messageSearchResultModelEntry.getReplyCount())
                .setReply(messageSearchResultModelEntry.getReply())
                .setForward(messageSearchResultModelEntry.getForward())
                .setFavourite(messageSearchResultModelEntry.getFavourite())
                .setPinned(messageSearchResultModelEntry.getPinned())
                .setChannelSelected(messageSearchResultModelEntry.getChannelSelected());
    }

    /**
     * Same parallel mapping as channelModels, applied to the messages section.
     */
    public static List<SearchedResultModel> messageModels(SearchTextResultResponseTeamsEntry searchTextResultResponseTeamsEntry) {
        return searchTextResultResponseTeamsEntry.messages.data.parallelStream()
                .map(SearchResultConverter::toDecoratedMessage)
                .collect(Collectors.toList());
    }

    /**
     * Decoration always runs after the plain copy, so the looked-up values win over the server's
     * for the fields applyChannelInfo sets.
     */
    public static SearchedResultModel toDecoratedChannel(ChannelSearchResultModelEntry channelSearchResultModelEntry) {
        return applyChannelInfo(toChannelModel(channelSearchResultModelEntry));
    }

    public static SearchedResultModel toDecoratedFile(FileSearchResultModelEntry fileSearchResultModelEntry) {
        return applyChannelInfo(toFileModel(fileSearchResultModelEntry));
    }

    public static SearchedResultModel toDecoratedLink(LinkSearchResultModelEntry linkSearchResultModelEntry) {
        return applyChannelInfo(toLinkModel(linkSearchResultModelEntry));
    }

    public static SearchedResultModel toDecoratedMessage(MessageSearchResultModelEntry messageSearchResultModelEntry) {
        return applyChannelInfo(toMessageModel(messageSearchResultModelEntry));
    }

    /**
     * Looks up local channel data by the string channel ID. When a record is found, its title,
     * category and location replace the workspace title, channel name and color code. When none is
     * found, the server values stay. The same instance is modified and returned.
     */
    public static SearchedResultModel applyChannelInfo(SearchedResultModel searchedResultModel) {
        MessageInfo messageInfo = ChannelWorkspaceQuery.getWorkspaceByServerChannelId(searchedResultModel.getChannelIdString());
        if (messageInfo != null) {
            searchedResultModel
                    .setWorkspaceTitle(messageInfo.getTitle())
                    .setChannelName(messageInfo.getCategory())
                    .setColorCode(messageInfo.getLocation());
        }
        return searchedResultModel;
    }
}
