/*
 * Declares messaging operations against the server. It covers editing text, sending with mentions,
 * deleting a media file, checking whether a message may be deleted, listing and setting pins, and
 * fetching file-message details. Four members return WebResponse wrappers, two return nothing and
 * one returns a boolean. The implementation decides whether calls block.
 */
package unnamed;

import com.lansabex.common.entry.messaging.DeleteMediaFileResponseTeamsEntry;
import com.lansabex.common.entry.messaging.PinListResponseEntry;
import com.lansabex.common.entry.messaging.PinMessageRequestTeamsEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageBaseDataResponseEntry;
import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageRequestBaseTeamsEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.core.module.messaging.ChatType;

import java.util.ArrayList;

public interface TeamsMessageApi {
	void editMessageText(long chatroomId, long userId, ChatType chatType, long workspaceId, long messageId, boolean isBurnAfter, long createTime, String message);

	void sendMessageWithMentions(long chatroomId, long userId, ChatType chatType, long messageId, long createTime, long workspaceId, boolean isForced, long referenceTime, long referenceId, ArrayList<Long> receivers);

	WebResponse<DeleteMediaFileResponseTeamsEntry> deleteMediaFile(String serverUrl, String fileId, String chunkId, long clientChatroomId, long clientMessageId, long userId, boolean isIgnoreUploader);

	/**
	 * The decision uses only message metadata passed in: ids, chat type, user, creation time and
	 * deletion state.
	 */
	boolean canDeleteMessage(long messageId, long workspaceId, ChatType chatType, long userId, long createdAt, boolean isDeleted, long deletedAt);

	WebResponse<PinListResponseEntry> getPinList(String chatroomKey, int workspaceId, int page);

	/**
	 * The raw WebResponse carries no typed payload, unlike the other response-returning members.
	 */
	WebResponse pinMessage(PinMessageRequestTeamsEntry entry);

	WebResponse<ConstraintDetailFileMessageBaseDataResponseEntry> getConstraintDetailFileMessage2(ConstraintDetailFileMessageRequestBaseTeamsEntry entry);
}
