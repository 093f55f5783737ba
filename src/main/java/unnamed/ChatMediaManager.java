/*
 * Declares the chat media operations: server time queries, loading images into ImageViews, media
 * download and upload tracked by message id, voice recording, sound playback, emoticon set storage
 * through a ContentResolver, and records of sent and received media messages. The time calls
 * return a Future of the text response entry, so callers can wait on or cancel them, and each also
 * takes a Handler and an int code. Cursor results are handed to the caller, who must close them as
 * with any Android Cursor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.widget.ImageView;

import com.lansabex.common.entry.media.EmoticonDownloadItemInfo;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.util.concurrent.Future;

public interface ChatMediaManager extends ChatServiceBase {

	/**
	 * The shorter overload takes no date format, language or time zone; the longer one passes all
	 * three as strings.
	 */
	public Future<BlueHttpTextResponseEntry> callCurrentTime(Handler handler, int callbackWhat, Object callbackData);
	
	public Future<BlueHttpTextResponseEntry> callCurrentTime(Handler handler, int callbackWhat, Object callbackData, String dateformat,
			String lang, String timezone);

	public Future<BlueHttpTextResponseEntry> getCurrentTimeWord(Handler handler, int callbackWhat, String calledWord);
	
	/**
	 * Two overloads: the first identifies the image by message id, the second by path and adds
	 * avatar and task flags with a task id.
	 */
	public void setImageDispatcherTask(String messageId, final String mime, final boolean isThumbnail, final boolean isPriority,
									   final ImageView imageView, final ImageLoader2 loader);
	
	public void setImageDispatcherTask(String path, final String mime, final boolean isThumbnail, final boolean isPriority,
									   final ImageView imageView, final ImageLoader2 imageLoader, final boolean bIsAvatar, final boolean bIsTask, final long taskID);
	
	/**
	 * cancelDownload and isDownloading take the message id as a long, while the thumbnail and UI
	 * downloads take the room id as a String plus a separate long download room id.
	 */
	public void cancelDownload(long messageId);
	
	public boolean isDownloading(long messageId);
	
	public void downloadMediaFileThumbnail( String roomId, long messageId, long downloadRoomId, ChatroomType roomType );
	
	public void downloadMediaFileWithUI(int requestId, String roomId, long messageId, ChatMessageType mediaType, long downloadRoomId, ChatroomType roomType);

	public void downloadMediaFileWithUIAndSaveToDevice(String roomId, long messageId, ChatMessageType mediaType, long downloadRoomId, ChatroomType roomType, String path);
	
	public void cancelUpload(long rowId, long messageId);
	
	public int setUploadMediaFile(MessageEntity2 entity, long roomId, ChatroomType roomType, long uploadId);
	
	/**
	 * startRecord receives the Handler, a Context, an Android-version flag and the output path;
	 * stopRecord, setStopRecord and clearRecord take no path.
	 */
	public void startRecord(Handler handler, Context context, boolean bIsAndroid3Plus, String path);
                                                       
    public void stopRecord();

    public boolean isDownloadingThumbnail(long messageId);
    public boolean isDownloadingAnything();
    
    public boolean isUploading(long messageId);
    
    /**
     * Emoticon sets are keyed by a long set id here but by an int set id in the Cursor queries
     * below.
     */
    public void downloadEmoticonSetFile(long setId, String url, int version, String path, EmoticonDownloadItemInfo item);
    public Cursor getEmoticonSetInfo(ContentResolver cr, int setId, int onlyForUI);
    public Cursor getEmoticonDetailInfo(ContentResolver cr, int setId);
    public Cursor getOneEmoticonDetailInfo(ContentResolver cr, int emoId, String name);
    
    /**
     * Identifies the message by channel id and message id, where cancelUpload takes a row id
     * instead.
     */
    public void cancelUploadorEncoding(long channelId, long messageId);
    
    public void setStopRecord(boolean isStop);
    public void clearRecord();
    
    public String copyFile(String moveFile, String destPath, String mime);
    
	public void insertOrUpdateEmoticonSet(ContentResolver cr, int emoticonId, String emoticonTitle, String emoticonDesc, String emoticonUrl,
										  String thumUrl, long size, int status, String thumPath, long fileLastModified);
	
	public void insertOrUpdateEmoticonDetailInfo(ContentResolver cr, int emoticonId, int isPaid, String emoticonTitleUrl, String emoticonUrl,
												 long size, String path);
	
	/**
	 * startPlaySound takes the file path, a Handler, a clear flag and a long id; the other
	 * playback calls take no path, and seekTo takes an int progress.
	 */
	public void startPlaySound(Handler handler, String path, boolean isClear, long id);
	public void startPlaySoundAfterPause();
	public void stopPlaySound();
	public void pausePlaySound();
	public void clearPlaySound();
	public void seekTo(int progress);
	
	public Cursor getImageMediaFromChatId(long chatId);
	public void insertSentMessage(ContentResolver cr, long id, long timestamp, String gid, String mime, ChatMessageType mediaType);
	public void insertReceivedMessage(ContentResolver cr, long id, long timestamp, String gid);
}
