/*
 * Passes one chat attachment's details to a ChatroomCallback in a fixed order: the message update,
 * a resolved display file name, the chatroom size and URL update, and finally a loading flag. The
 * file name falls back to values derived from baseUrl for audio, image and video when none is
 * given. The loading flag is true only when encMediaMsg parses as a URI whose path names an
 * existing local file.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

import java.io.File;

public class AttachmentSender {

    public final String TAG = AttachmentSender.class.getSimpleName();

    /**
     * Each call makes callbacks in this order: onMessageUpdated, onMessageReceived,
     * onChatroomUpdated, setLoading; clearAttachment only calls onReset.
     */
    public void sendAttachment(ChatroomCallback chatroomCallback, String fileName, ChatMessageType mediaType, String encMediaMsg,
                               String baseUrl, long fileSize, boolean useFullPath, ChatroomType chatroomType, ConstraintEntry entry) {
        chatroomCallback.onMessageUpdated(mediaType, encMediaMsg, baseUrl);
        if (mediaType == ChatMessageType.AUDIO) {
            // For audio, an empty or null name is replaced by a name derived from baseUrl; a
            // non-empty name is kept.
            fileName = (TextUtils.isEmpty(fileName)) ? ChatTextUtil.getAudioFileName(baseUrl) : fileName;
        } else if (mediaType == ChatMessageType.IMAGE) {
            // For image and video, the result of getInfo is preferred when non-null, otherwise
            // getFileName; other media types keep fileName as passed, even if empty.
            if (TextUtils.isEmpty(fileName))
                fileName = MediaMessageHelper.getInfo(baseUrl) != null ? MediaMessageHelper.getInfo(baseUrl) : MediaMessageHelper.getFileName(baseUrl);
        } else if (mediaType == ChatMessageType.VIDEO) {
            if (TextUtils.isEmpty(fileName))
                fileName = MediaMessageHelper.getInfo(baseUrl) != null ? MediaMessageHelper.getInfo(baseUrl) : MediaMessageHelper.getFileName(baseUrl);
        }
        chatroomCallback.onMessageReceived(fileName, mediaType);
        // With useFullPath and a non-empty encMediaMsg, the chatroom gets -1 and a null URL
        // instead of the real size and baseUrl.
        if (useFullPath) {
            if (TextUtils.isEmpty(encMediaMsg)) {
                chatroomCallback.onChatroomUpdated(fileSize, baseUrl, chatroomType);
            } else {
                chatroomCallback.onChatroomUpdated(-1L, null, chatroomType);
            }
        } else {
            chatroomCallback.onChatroomUpdated(fileSize, baseUrl, chatroomType);
        }

        // fileExists stays false when encMediaMsg is null, the file is missing, or parsing or
        // opening fails.
        boolean fileExists = false;
        if (encMediaMsg != null) {
            // The catch also covers OutOfMemoryError, so any failure here is logged and only
            // leaves the flag false.
            try {
                Uri uri = Uri.parse(encMediaMsg);
                File f = new File(uri.getPath());
                if (f.exists()) {
                    fileExists = true;
                } else {
                    Logger2.logWarning("FilesDrawer file not exist", TAG);
                }
            } catch (OutOfMemoryError | Exception e) {
                Logger2.logError("FilesDrawer file open failed, " + e, TAG);
            }
        }
        chatroomCallback.setLoading(fileExists);
    }

    public void clearAttachment(ChatroomCallback chatroomCallback) {
        chatroomCallback.onReset();
    }
}
