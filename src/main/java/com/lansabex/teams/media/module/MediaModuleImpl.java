/*
 * Adapts media messages for the message store. As a MessageInserter it turns received message
 * content into a media row, and it passes sent and forwarded attachments straight to
 * MessageDbHelper. As a DbUpgradeProvider it hands out the media database migration. Received
 * content is parsed twice through MediaMessageUtils: once for the message FileType, and once for
 * the media entry whose url, name, size and file id are stored. The int constants are status codes
 * for upload, copy and download results, and none of them is read inside this class.
 */
package com.lansabex.teams.media.module;

import android.content.ContentResolver;

import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.teams.core.module.messaging.FileType;

import unnamed.AttachmentFileUtils;
import unnamed.DatabaseMigration2;
import unnamed.DbUpgradeProvider;
import unnamed.MediaDatabaseMigration;
import unnamed.MediaFileUtils;
import unnamed.MediaMessageUtils;
import unnamed.MessageDbHelper;
import unnamed.MessageInserter;

public class MediaModuleImpl implements MessageInserter, DbUpgradeProvider{
    /**
     * Message type codes for upload events, kept apart from the result codes below.
     */
    public static final int MSG_TYPE_UPLOAD_COMPLETED = 0;
    public static final int MSG_TYPE_UPLOAD_PROGRESS = 1;


    /**
     * Copy and upload result codes are not numbered in declaration order: EOF is 12 while
     * INVALID_FILE_FORMAT is 10, and 7 is not assigned here.
     */
    public static final int RESULT_CODE_COPY_SUCCESSED = 0;
    public static final int RESULT_CODE_COPY_FAILED = 1;
    public static final int RESULT_CODE_FILE_NOT_FOUND = 2;
    public static final int RESULT_CODE_FAIL_GET_CRYPTO_KEY = 3;
    public static final int RESULT_CODE_EXCEPTION_ENCRYPTION = 4;
    public static final int RESULT_CODE_EXCEPTION_REQUEST_URL = 5;
    public static final int RESULT_CODE_EXCEPTION_CONNECTION = 6;
    public static final int RESULT_CODE_EXCEPTION_UPLOAD = 9;
    public static final int RESULT_CODE_EOFEXCEPTION = 12;
    public static final int RESULT_CODE_INVALID_FILE_FORMAT = 10;
    public static final int RESULT_CODE_SOCKETEXCEPTION = 11;
    public static final int RESULT_CODE_UNKNOWNHOSTEXCEPTION = 13;
    public static final int RESULT_CODE_SERVER_ERR = 14;
    public static final int RESULT_CODE_JSON_ERR = 15;
    public static final int RESULT_CODE_WRONG_FILE = 16;
    public static final int RESULT_CODE_MULTI_UPLOAD_FAILED = 17;
    public static final int RESULT_CODE_UPLOAD_LIMITATION = 18;
    public static final int RESULT_CODE_WRONG_REQUEST = 19;
    public static final int RESULT_CODE_EMPTY_FILE = 20;

    /**
     * These reuse 0 and 1 from the copy codes above, so a bare value of 1 cannot tell a failed
     * copy from a failed upload.
     */
    public static final int RESULT_CODE_UPLOAD_SUCCESSED = 0;
    public static final int RESULT_CODE_UPLOAD_FAILED = 1;

    public static final int RESULT_CODE_UPLOAD_TIMEOUT = 8;

    /**
     * Download status codes sit at 27 to 29, clear of every copy and upload code above.
     */
    public static final int MEDIA_FILE_DOWNLOAD_SUCCESSED = 27;
    public static final int MEDIA_FILE_DOWNLOAD_FAILED = 28;
    public static final int MEDIA_FILE_DOWNLOAD_PROGRESS = 29;

    private static final String TAG = "MediaModuleImpl";

	/**
	 * Returns whatever MediaFileUtils.saveFileToDirectory returns for the source path, target
	 * directory and name.
	 */
	public String copyFile(String originalFilePath, String fileDirectory, String fileName) {
		return MediaFileUtils.saveFileToDirectory(originalFilePath, fileDirectory, fileName);
	}

	@Override
	public void insertReceivedMessage(ContentResolver cr, long channelId, long messageId, String content) {
		// The message FileType comes from the raw content, separately from the parsed entry below,
		// and is stored as the second type column.
		FileType fileType = MediaMessageUtils.getMediaType(content);
		MediaMessageTeamsEntry mediaMessageEntry = MediaMessageUtils.getMediaMessageEntry2(content);
        // When the content does not parse into an entry, nothing is inserted and no error is
        // raised.
        if (mediaMessageEntry != null) {
            MediaTeamsEntry media = mediaMessageEntry.media;
            // Fills a missing file name from info, or missing info from the file name, so both
            // columns get a value. For example, filename null and info "a.pdf" stores "a.pdf" in
            // both. If both are null, both stay null.
            if(media.filename == null && media.info != null){
                media.filename = media.info;
            }
            else if(media.info == null && media.filename != null){
                media.info = media.filename;
            }
            // The attachment type is guessed from the name, which may be the value just copied
            // over from info.
            AttachmentFileUtils.FileType fileTypeFromName = AttachmentFileUtils.getFileTypeFromName(media.filename);
            MessageDbHelper.insertMessageWithEspFileId(cr, channelId, messageId, media.url, media.info, media.size, fileTypeFromName, fileType, media.espFileId);
        }
	}

	@Override
	public void insertSentMessage(ContentResolver cr, long channelId, long messageId, String content, String filePath,
	                              FileType megFileType, String originMessage) {
		// This overload has no size argument and uses the insert variant for an unknown size.
		MessageDbHelper.insertMessageUnknownSize(cr, channelId, messageId, content, filePath, megFileType, originMessage);
	}

	@Override
	public void insertSentMessage(ContentResolver cr, long channelId, long messageId, String content,
			String filePath, long fileSize, AttachmentFileUtils.FileType smbFileType,
			FileType teamsType, String originMessage) {
		MessageDbHelper.insertMessageWithFileName(cr, channelId, messageId, content, filePath, fileSize, smbFileType,
				teamsType, originMessage);
	}

	@Override
	public void insertForwardMessage(ContentResolver cr, long channelId, long messageId, String content,String fileName,
			long fileSize, AttachmentFileUtils.FileType smbFileType, FileType megFileType) {
		MessageDbHelper.insertMessage(cr, channelId, messageId, content, fileName, fileSize, smbFileType,
				megFileType);

	}

    @Override
    public DatabaseMigration2 getDBUpgradeHelper() {
        return new MediaDatabaseMigration();
    }



}
