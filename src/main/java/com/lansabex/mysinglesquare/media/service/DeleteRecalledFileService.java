/*
 * Background intent service that deletes the local files of a recalled chat message. It looks up
 * the message's media row by id through the content resolver and reads the stored download path
 * and media type. For images and videos it first deletes the matching file in a sibling thumbnail
 * folder, then the media file itself. A failed delete is logged and not retried, and the cursor is
 * always closed.
 */
package com.lansabex.mysinglesquare.media.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.File;
import java.util.StringTokenizer;

import unnamed.ChatMsgMediaTable;
import unnamed.Logger2;
import unnamed.MediaColumn;
import unnamed.StringUtils;

public class DeleteRecalledFileService extends IntentService {

	public static final String TAG = DeleteRecalledFileService.class.getSimpleName();

	public DeleteRecalledFileService() {
		super(TAG);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// A missing extra yields 0, and the lookup then runs with id 0.
		long deleteMessageId = intent.getLongExtra("message_id", 0L);

		if (Logger2.isVerboseEnabled()) {
			Logger2.logWarning("delete messageId : " + deleteMessageId, TAG);
		}

		String extension = null;
		String filePath;
		ChatMessageType mediaType;
		Cursor cursor = null;
		try {
			cursor = getApplicationContext().getContentResolver().query(
					ChatMsgMediaTable.CHAT_MSG_MEDIA_URI, null,
					MediaColumn.MESSAGE_ID.getColumnName() + " = ? ",
					new String[] { String.valueOf(deleteMessageId) }, null);

			// Only the first matching row is used, and no row means nothing is deleted.
			if (cursor != null && cursor.moveToNext()) {
				filePath = cursor.getString(cursor.getColumnIndex(MediaColumn.DOWNLOAD_PATH.getColumnName()));
				mediaType = ChatMessageType.fromCode(cursor.getInt(cursor.getColumnIndex(MediaColumn.TYPE.getColumnName())));

				if (filePath != null) {
					String filePathConverted = filePath.startsWith("file") ? Uri.parse(filePath).getPath() : filePath;
					filePathConverted = StringUtils.sanitizePath(filePathConverted);

					File recallFile = new File(filePathConverted);

					if (mediaType == ChatMessageType.IMAGE || mediaType == ChatMessageType.VIDEO) {
						// A path that is already inside a thumbnail folder has no further
						// thumbnail to delete.
						if (!filePathConverted.contains("thumbnail/")) {
							String thumbFileName = recallFile.getName();
							if (mediaType == ChatMessageType.VIDEO) {
								// video thumbnails are stored with a jpg extension
								StringTokenizer st = new StringTokenizer(thumbFileName, ".");
								// Keeps the last dot-separated token, so "clip.mp4" gives "mp4"
								// and the thumbnail name becomes "clip.jpg".
								while (st.hasMoreTokens()) {
									extension = st.nextToken();
								}

								if (extension != null) {
									thumbFileName = thumbFileName.replace(extension, "jpg");
								}
							}

							// Thumbnails sit in a "thumbnail" folder under the media file's own
							// directory.
							File recallThumbFile = new File(recallFile.getParent() + "/thumbnail/" + thumbFileName);
							if (recallThumbFile.exists()) {
								if(!recallThumbFile.delete()){
									if(Logger2.isErrorEnabled()){
										Logger2.logError("failed to delete : " + recallThumbFile.getName(), TAG);
									}
								}
							}
						}
					}

					// The main file is deleted after its thumbnail, and a missing file is skipped
					// without any log.
					if (recallFile.exists()) {
						if(!recallFile.delete()){
							if(Logger2.isErrorEnabled()){
								Logger2.logError("failed to delete : " + recallFile.getName(), TAG);
							}
						}
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
