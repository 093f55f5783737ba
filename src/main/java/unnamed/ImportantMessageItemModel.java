/*
 * Flattens an ImportantMsgItem or a ChatroomMyFeedData into one set of public fields, with both
 * constructors copying their getters in the same order. It then derives viewType from messageType
 * and fileName from filePath, which is why those two assignments come last.
 */
package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.main.messaging.important.model.ImportantMsgItem;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;

public class ImportantMessageItemModel {
	public long messageId;
	public String title;
	public ChatMessageType messageType;
	public String filePath;
	public String senderName;
	public String roomName;
	public String preview;
	public String fileName;
	public boolean isRead;
	public long timestamp;
	public String extraInfo;
	public final int viewType;

	public ImportantMessageItemModel(ImportantMsgItem item) {
		this.messageId = item.getMsgId();
		this.title = item.getMediaSender();
		this.messageType = item.getMediaType();
		this.filePath = item.getMediaUrl();
		this.senderName = item.getMediaFilename();
		this.roomName = item.getMediaExtension();
		this.preview = item.getMediaJson();
		this.isRead = item.isUploaded();
		// The timestamp is parsed from the chat room id string, so a non-numeric or null id throws
		// from this constructor. The ChatroomMyFeedData constructor takes the id as a number
		// instead.
		this.timestamp = Long.parseLong(item.getChatroomId());
		this.extraInfo = item.getMediaInfo();
		this.viewType = toViewType(messageType);
		this.fileName = extractFileName(filePath);

	}

	/**
	 * AUDIO maps to 3, and every other type, null included, maps to 4.
	 */
	public final int toViewType(ChatMessageType type) {
		return type == ChatMessageType.AUDIO ? 3 : 4;
	}

	public long getMessageId() {
		return messageId;
	}

	public String getTitle() {
		return title;
	}

	public ChatMessageType getMessageType() {
		return messageType;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getSenderName() {
		return senderName;
	}

	public String getRoomName() {
		return roomName;
	}

	public String getPreview() {
		return preview;
	}

	/**
	 * Sets fileName as a side effect and returns it. For "a/b.mp3" the last slash is at index 1,
	 * so fileName becomes "b.mp3". With no slash, a slash at index 0 or a trailing slash, fileName
	 * is left as it was, which is null during construction; a null path throws.
	 */
	public final String extractFileName(String filePath) {
		int lastIndex = filePath.lastIndexOf('/');
		if (lastIndex > 0 && lastIndex <= filePath.length() - 2) {
			this.fileName = filePath.substring(lastIndex + 1, filePath.length());
		}

		return fileName;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isRead() {
		return isRead;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public int getViewType() {
		return viewType;
	}

	public ImportantMessageItemModel(ChatroomMyFeedData data) {
		this.messageId = data.getMsgId();
		this.title = data.getFileSender();
		this.messageType = data.getMediaType();
		this.filePath = data.getMediaUrl();
		this.senderName = data.getFileName();
		this.roomName = data.getFileExtension();
		this.preview = data.getMediaJson();
		this.isRead = data.isUploaded();
		this.timestamp = data.getChatroomId();
		this.extraInfo = data.getMediaInfo();
		this.viewType = toViewType(messageType);
		this.fileName = extractFileName(filePath);

	}
}
