/*
 * Declares callbacks for sending or deleting a media message, reporting progress for a media URL
 * as a percentage, and receiving a downloaded file's type, local path and preview progress.
 */
package unnamed;

import android.content.Context;

import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.MessageType;

public interface MediaActionListener2 {

    void sendMedia(Context context, String path, long messageSendTime, float mediaLength,
                   int width, int height, ChatType chatType, int mediaType, MessageType fileType);

    void deleteMedia(Context context, long messageId);

    void updateProgress(String mediaUrl, float progressPercent);

    void onDownloaded(FileType mediaType, String mediaLocalPath, float previewProgressPercent);
}
