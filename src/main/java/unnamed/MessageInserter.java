/*
 * Declares operations that write message records for a session through a ContentResolver:
 * forwarded, received and sent messages. The sent-message operation is overloaded. One form also
 * takes a server time and an attachment extension, and the other takes neither. Implementations
 * also provide the BaseServiceApi contract.
 */
package unnamed;

import android.content.ContentResolver;

import com.lansabex.teams.core.module.messaging.FileType;

public interface MessageInserter extends BaseServiceApi {

    public void insertForwardMessage(ContentResolver aResolver, long aSessionId, long aForwardedMessageId, String aExtraInfo,
                                     String aDateTime, long aSource, AttachmentFileUtils.FileType aFileExtension, FileType aFileType);

    public void insertReceivedMessage(ContentResolver aResolver, long aSessionId, long aMessageId, String aExtraInfo);

    public void insertSentMessage(ContentResolver aResolver, long aSessionId, long aMessageId, String aExtraInfo, String aLocalTime,
                                  long aMessageServerTime, AttachmentFileUtils.FileType aFileExtension, FileType aFileType, String aSource);

    public void insertSentMessage(ContentResolver aResolver, long aSessionId, long aMessageId, String aExtraInfo,
                                  String aLocalTime, FileType aFileType, String aSource);
}
