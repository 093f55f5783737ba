/*
 * Keeps a channel's shared-file list in step with message events: each event is moved to the UI
 * thread, then routed by type to removal, insertion or recall handling. Inserts turn single-file
 * or multi-file messages into FileItem objects and prepend them to both the full and the filtered
 * list the view owns, while deletions drop every item whose message or room id matches. The
 * controller holds no list of its own; all state lives behind SharedFileView, so both lists are
 * edited together and the view is refreshed after each change.
 */
package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.core.network.tcp.gpb.SSMGPB;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.List;

public class SharedFileListController {

	public SharedFileView view;

	public SharedFileListController(SharedFileView view){
		this.view = view;
	}

	public interface SharedFileView{
		ChannelInfoModel getChannelInfo();
		ArrayList<FileItem> getFiles();
		ArrayList<FileItem> getFilteredFiles();
		void setEmptyViewVisible(boolean isVisible);
		void refreshView();
		void removeMessage(long messageID);
	}

	@MethodMarker
	public void onMessageChanged(MessageEvents.MessageEvent event){
		// The events come on the poster's (worker) thread: the views change on the main thread.
		RunOnUiThread.runOnUiThread(() -> applyMessageChange(event));
	}

	private void applyMessageChange(MessageEvents.MessageEvent event) {
		switch (event.getType()){
			// Deletions read only the first target's id, so an event with an empty target list
			// throws here.
			case DELETE_DB_LOCAL:
			case DELETE_DB:
			case DELETED_FILE:
			case DELETED_PARENT: {
				removeItemsByMessageId(event.getTargets().get(0).messageId);
				break;
			}
			case UPDATE_DB_MSG_SEND_STATUS:
			case INSERT_DB: {
				// Events whose chatroom id differs from this channel's client channel id are
				// ignored.
				if (view.getChannelInfo().getClientChannelId() != event.getChatroomId()) return;
				// A target with non-null media extra and a non-empty file id goes to
				// addFileMessage, which still requires type FILE; a target with no media extra is
				// added only when it is MULTI.
				for (MessageInfo2 item : event.getTargets()) {
					MessageRecord2 recentMessage = item.getContent();
					if (recentMessage.getMediaExtra() != null) {
						String msgExtra = recentMessage.getMediaExtra().getEspFileId();
						if (msgExtra.length() > 0) addFileMessage(item);
					} else {
						if (recentMessage.getType() == MessageType.MULTI) {
							addMultiFileMessage(item);
						}
					}
				}
				break;
			}
			// Recalls are not removed from the lists here but handed to the view through
			// notifyRemoved.
			case MESSAGE_RECALLED:{
				onMessageRecalled(event);
				break;
			}
			default:{

			}
		}
	}

	public final void onMessageRecalled(MessageEvents.MessageEvent event) {

		// An empty target list makes get(0) throw; the exception is only printed and nothing is
		// removed.
		try {
			MessageInfo2 messageInfo = event.getTargets().get(0);
			notifyRemoved(messageInfo.messageId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void addFileMessage(MessageInfo2 msgInfo) {
		MessageRecord2 record = msgInfo.getContent();

		if(record == null)
			return;

		if (record.getType().equals(MessageType.FILE)) {
			// The item is built before either list is touched, so a failure in createFileItem
			// leaves both lists unchanged.
			try{
				FileItem item = createFileItem(msgInfo);
				// Index 0 puts the newest file first, and both lists get the same instance so
				// later removeAll calls find it in each.
				view.getFiles().add(0, item);
				view.getFilteredFiles().add(0, item);
				if(view.getFiles().size() > 0){
					view.setEmptyViewVisible(false);
				}
				view.refreshView();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public void addMultiFileMessage(MessageInfo2 msgInfo) {
		MessageRecord2 record = msgInfo.getContent();

		if(record == null)
			return;

		if (record.getType().equals(MessageType.MULTI)) {
			try{
				List<FileItem> items = createMultiFileItems(msgInfo);
				// addAll at index 0 keeps the message's own file order at the front of each list.
				view.getFiles().addAll(0, items);
				view.getFilteredFiles().addAll(0, items);
				if(view.getFiles().size() > 0){
					view.setEmptyViewVisible(false);
				}
				view.refreshView();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public final FileItem createFileItem(MessageInfo2 msgInfo) {
		ChannelInfoModel channelInfo = view.getChannelInfo();
		MessageRecord2 record = msgInfo.getContent();

		// With no file name, the name is the info text up to its last '.', so "report.pdf" gives
		// "report"; info without a '.' makes substring throw, which the callers catch. The receive
		// time is passed in two argument positions.
		FileItem fileItem = new FileItem(Long.parseLong(record.getMediaExtra().getEspFileId()),
				(record.getMediaExtra().getFileName() == null) ? record.getMediaExtra().getInfo().substring(0, record.getMediaExtra().getInfo().lastIndexOf('.')) : record.getMediaExtra().getFileName(),
				record.getMediaExtra().getSize(),
				record.getMediaExtra().getExtension(),
				record.getSenderId(),
				record.getReceiveTime(),
				channelInfo,
				0L,
				record.getReceiveTime(),
				msgInfo.getMessageId(),
				record.getParentMessageId(),
				record.getMultiParentMessageId(),
				record.getMediaExtra().getConstraint());

		fileItem.setWorkspaceId(channelInfo.getServerWorkspaceId());
		fileItem.setChannelId(channelInfo.getServerChannelId());

		// Pinning is only ever turned on here, never reset to false; it needs security level "A"
		// in any letter case plus the local-backup check on the creator.
		if(channelInfo.getChannelSecurityLevel().equalsIgnoreCase("A") &&
				AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, fileItem.getCreatorId()))
			fileItem.setPinned(true);

		return fileItem;
	}

	public final List<FileItem> createMultiFileItems(MessageInfo2 msgInfo) {
		ChannelInfoModel channelInfo = view.getChannelInfo();
		MessageRecord2 record = msgInfo.getContent();

		// Each multi-message param becomes one item; one param that fails to parse aborts the
		// whole list, and addMultiFileMessage adds nothing.
		return record.getMultiMessageParams().stream()
				.map(param -> createFileItemFromParam(record, channelInfo, msgInfo, param))
				.collect(Collectors.toList());
	}

	public static FileItem createFileItemFromParam(MessageRecord2 record, ChannelInfoModel channelInfo, MessageInfo2 msgInfo, SSMGPB.MultiMessageParam param) {
		MediaMessageTeamsEntry mediaMessageEntry = MediaMessageUtils.getMediaMessageEntry2(param.getChatMsg());
		MediaTeamsEntry mediaExtra = mediaMessageEntry.media;

		// Both the file id and the sender are parsed from strings, so non-numeric text throws
		// NumberFormatException.
		Long espFileId = Long.parseLong(mediaExtra.espFileId);
		String filename = mediaExtra.filename != null ? mediaExtra.filename : mediaExtra.info.substring(0, mediaExtra.info.lastIndexOf('.'));
		Long size = mediaExtra.size;
		String extension = mediaExtra.extension;
		Long creatorId = Long.parseLong(mediaExtra.sender);
		Long createdAt = record.getReceiveTime();
		Long messageId = record.getReceiveTime();
		Long parentMsgId = msgInfo.getMessageId();
		Long otmParentId = record.getParentMessageId();
		Long multiParentId = record.getMultiParentMessageId();
		ConstraintEntry constraint = mediaMessageEntry.constraints;

		FileItem fileItem = new FileItem(espFileId, filename, size, extension, creatorId, createdAt, channelInfo, 0L, messageId, parentMsgId, otmParentId, multiParentId, constraint);
		fileItem.setWorkspaceId(channelInfo.getServerWorkspaceId());
		fileItem.setChannelId(channelInfo.getServerChannelId());
		// Unlike createFileItem, this sets pinned explicitly to true or false.
		fileItem.setPinned(channelInfo.getChannelSecurityLevel().equalsIgnoreCase("A") &&
				AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, fileItem.getCreatorId()));

		return fileItem;
	}

	public final void removeItemsByMessageId(long messageId) {
		// Matches are collected first and removed afterwards, so neither list is changed while it
		// is being streamed.
		List<FileItem> resultItems = view.getFiles().stream()
				.filter(item -> matchesMessageId(messageId, item))
				.collect(Collectors.toList());

		view.getFiles().removeAll(resultItems);
		view.getFilteredFiles().removeAll(resultItems);
		refreshEmptyState();
	}

	public static boolean matchesMessageId(long messageID, FileItem item) {
		// An item matches when either its message id or its room id equals the given id.
		return item.getMessageId() == messageID ||
				item.getRoomId() == messageID;
	}

	public final void notifyRemoved(long messageID){
		// The field is copied to a local so the null check and the call use the same reference.
		SharedFileView view = this.view;
		if(view != null)
			view.removeMessage(messageID);
	}

	public void refreshEmptyState() {
		// A null or empty full list shows the empty view; the filtered list is not consulted.
		if (view.getFiles() == null || view.getFiles().size() == 0)
			view.setEmptyViewVisible(true);
		else
			view.setEmptyViewVisible(false);

		view.refreshView();
	}
}
