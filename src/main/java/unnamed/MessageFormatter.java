package unnamed;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.lansabex.mysinglesquare.core.module.messaging.MessageType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Text for the wearable part of a chat notification: the lines notified per chat room and the
 * names of the senders of a room's unread messages, styled and with their positions.
 */
public class MessageFormatter {
	public static final String TAG = MessageFormatter.class.getSimpleName();

	/** Smallest side a loaded thumbnail keeps when it is scaled down. */
	public static final int THUMBNAIL_SIZE = 256;

	/** Lines kept per room; older ones are dropped. */
	public static final int MAX_LINES = 10;

	public final HashMap<Long, LinkedList<String>> linesByRoom = new HashMap<>();

	/**
	 * Records the notified line ("sender: text", text as the notification shows it) of a room.
	 */
	public void addMessage(ChatNotiManager.NotiInfo notiInfo, long clientChatroomId, int chatroomType,
						   MessageType messageType, long msgId, ChatMediaManager chatMediaManager) {
		if (notiInfo == null) {
			return;
		}
		String text = notiInfo.message;
		String line = TextUtils.isEmpty(notiInfo.sender) ? StringUtils.concat(text) : StringUtils.concat(notiInfo.sender, ": ", text);
		synchronized (linesByRoom) {
			LinkedList<String> lines = linesByRoom.get(clientChatroomId);
			if (lines == null) {
				lines = new LinkedList<>();
				linesByRoom.put(clientChatroomId, lines);
			}
			lines.add(line);
			while (lines.size() > MAX_LINES) {
				lines.removeFirst();
			}
		}
		Logger2.logDebug("addMessage crId:" + clientChatroomId + ", type:" + chatroomType + ", msgType:" + messageType + ", msgId:" + msgId, TAG);
	}

	/**
	 * The distinct local names of the senders in the cursor (QuickPanelUpdateService.getQueryColumns),
	 * in cursor order. The cursor stays open.
	 */
	public ArrayList<String> getSenderNames(Cursor cursor) {
		ArrayList<String> names = new ArrayList<>();
		int column = cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue());
		if (column < 0 || !cursor.moveToFirst()) {
			return names;
		}
		do {
			String name = cursor.getString(column);
			if (!TextUtils.isEmpty(name) && !names.contains(name)) {
				names.add(name);
			}
		} while (cursor.moveToNext());
		return names;
	}

	/**
	 * The names joined by ", ", each one in the given typeface style (android.graphics.Typeface);
	 * the start offset of each name is added to positions.
	 */
	public static SpannableStringBuilder buildMentionText(ArrayList<String> names, ArrayList<Integer> positions, int style) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (names == null) {
			return builder;
		}
		for (String name : names) {
			if (builder.length() > 0) {
				builder.append(", ");
			}
			int start = builder.length();
			builder.append(name);
			builder.setSpan(new StyleSpan(style), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			positions.add(start);
		}
		return builder;
	}

	/**
	 * One line per row of a recent-messages cursor (both stacks' projections start: sender, local
	 * name, content, ...): "name: content", or the content alone when the name is empty.
	 */
	public ArrayList<String> formatMessages(Cursor cursor) {
		ArrayList<String> lines = new ArrayList<>();
		if (cursor == null || !cursor.moveToFirst()) {
			return lines;
		}
		do {
			String name = cursor.getString(1);
			String content = ChatTextUtil.removeBoldAndColorTags(StringUtils.normalize(cursor.getString(2)));
			lines.add(TextUtils.isEmpty(name) ? content : StringUtils.concat(name, ": ", content));
		} while (cursor.moveToNext());
		return lines;
	}

	/**
	 * The picture of an image message for the notification, scaled down to about
	 * THUMBNAIL_SIZE pixels: the given file, or else the message's downloaded file
	 * (content directory / message id / file name of the media in the row's content). Null when
	 * there is no such file.
	 */
	public Bitmap loadThumbnail(long chatroomId, long msgId, String filePath, Cursor cursor) {
		String path = filePath;
		if (path == null && cursor != null) {
			int column = cursor.getColumnIndex(ChatMessageKey.CONTENT.getValue());
			if (column < 0) {
				column = cursor.getColumnIndex(MessageColumn.CONTENT.getColumnName());
			}
			String fileName = column < 0 ? null : MediaMessageHelper.getFilename(cursor.getString(column));
			if (!TextUtils.isEmpty(fileName)) {
				path = MessengerStorage.getContentDir() + File.separator + msgId + File.separator + fileName;
			}
		}
		if (path == null || !new File(path).exists()) {
			Logger2.logDebug("loadThumbnail no file, crId:" + chatroomId + ", msgId:" + msgId, TAG);
			return null;
		}
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = 1;
		while (bounds.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
				&& bounds.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
