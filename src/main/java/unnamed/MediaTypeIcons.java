package unnamed;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

/**
 * Default icon of a media message, for previews that show no thumbnail: images, videos, audio and
 * contacts by their type, files by the extension of their path.
 */
public class MediaTypeIcons {

    public static int getDefaultResIdFor(String originPath, ChatMessageType messageType) {
        if (messageType == null) {
            return FileThumbnailView.getSmallIconRes(AttachmentFileUtils.getFileTypeFromName(originPath));
        }
        switch (messageType) {
            case IMAGE:
            case STICON:
                return FileThumbnailView.getSmallIconRes(AttachmentFileUtils.FileType.IMAGE);
            case VIDEO:
                return FileThumbnailView.getSmallIconRes(AttachmentFileUtils.FileType.VIDEO);
            case AUDIO:
                return FileThumbnailView.getSmallIconRes(AttachmentFileUtils.FileType.AUDIO);
            case CONTACT:
                return FileThumbnailView.getSmallIconRes(AttachmentFileUtils.FileType.CONTACT);
            default:
                return FileThumbnailView.getSmallIconRes(AttachmentFileUtils.getFileTypeFromName(originPath));
        }
    }
}
