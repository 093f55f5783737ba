/*
 * Reads single fields from a media message JSON string and builds such strings. Most readers parse
 * the whole string with a new BlueJsonParser into a MediaMessageTeamsEntry, step into its media
 * entry and return one field. A null message, a null parse result or a missing media entry returns
 * null (or 0), and any exception is logged under LOG_TAG and gives the same result. The two
 * builders fill a MediaTeamsEntry, stamp the sender with the current user id, wrap it in a
 * MediaMessageTeamsEntry and serialize it, returning null when url is empty.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.FileType;

import java.io.IOException;

/**
 * Helpers to read and build media message JSON.
 */

public class MediaMessageUtils {

    /**
     * The tag passed with every Logger.logError call in this class.
     */
    public static final String LOG_TAG = "qw3";

    // Parse a MediaMessage into a chat
    public static String getChatMessage2(String message) {
        // A null message returns at once, before any parser is built; the other readers open with
        // the same guard.
        if (message == null) {
            return null;
        }

        String result = null;
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return null;
            }  else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;
                if (mediaTeamsEntry == null) {
                    return null;
                }

                // The text field is returned as stored, so it can itself be null.
                result = mediaTeamsEntry.text;
            }
        } catch (IOException e) {
            // Both catches only log, so result stays null and a caller cannot tell a parse failure
            // from an absent field.
            Logger.logError("getChatMessage() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getChatMessage() got Exception", LOG_TAG);
        }

        return result;
    }


    /**
     * Returns the plain url field only, with no preference for streaming_url; getPlaybackUrl
     * applies that preference for videos.
     */
    public static String getUploadedUrl2(String message) {
        if (message == null) {
            return null;
        }

        String result = null;
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return null;
            }  else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;
                if (mediaTeamsEntry == null) {
                    return null;
                }

                result = mediaTeamsEntry.url;
            }
        } catch (IOException e) {
            Logger.logError("getUploadedUrl() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getUploadedUrl() got Exception", LOG_TAG);
        }

        return result;
    }


    public static String getEspFileId(String message) {
        if (message == null) {
            return null;
        }

        String result = null;
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return null;
            }  else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;
                if (mediaTeamsEntry == null) {
                    return null;
                }

                // Null when the media entry has no such field, the same result as on any failure.
                result = mediaTeamsEntry.espFileId;
            }
        } catch (IOException e) {
            Logger.logError("getInfo() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getInfo() got Exception", LOG_TAG);
        }

        return result;
    }

    public static String getFileExtension3(String fileName) {
        if (fileName == null) {
            return null;
        }

        String result = null;
        try {
            int pos = fileName.lastIndexOf('.');
            // pos > 0 rejects a leading dot, and pos <= length - 2 requires at least one character
            // after the dot. "photo.jpg" gives pos 5 and length 9, so 5 <= 7 and the result is
            // "jpg". "a.tar.gz" gives "gz", while ".hidden", "archive." and "README" give null.
            if (pos > 0 && pos <= fileName.length() - 2) {
                result = fileName.substring(pos + 1, fileName.length());
            }
        } catch (Exception e) {
            Logger.logError("getFileExtension() got Exception", LOG_TAG);
        }

        return result;
    }

    public static String getFileName2(String message) {
        if (message == null) {
            return null;
        }

        String result = null;
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return null;
            }  else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;

                if (mediaTeamsEntry == null) {
                    return null;
                }

                String type = mediaTeamsEntry.type;
                String url = mediaTeamsEntry.streaming_url;
                // This type check ignores case, so "VIDEO" matches here, while getPlaybackUrl
                // needs exactly "video".
                if( type != null && type.equalsIgnoreCase("video")){
                    // A video without a streaming URL keeps its stored filename unchanged.
                    if(url == null || TextUtils.isEmpty(url)) {
                        result = mediaTeamsEntry.filename;
                    } else {
                        // A filename with no dot keeps its whole name. A null filename throws, and
                        // the catch below then leaves the result null.
                        int index = mediaTeamsEntry.filename.lastIndexOf(".");
                        // Only the text after the last dot is replaced. "clip.mp4" becomes
                        // "clip.m3u8", and "clip" becomes "clip.m3u8".
                        String newFileName = index < 0 ? mediaTeamsEntry.filename
                                : mediaTeamsEntry.filename.substring(0, index );
                        result = newFileName + ".m3u8";
                    }
                }else{
                    result = mediaTeamsEntry.filename;
                }
            }
        } catch (IOException e) {
            Logger.logError("getFileName() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getFileName() got Exception", LOG_TAG);
        }

        return result;
    }

    public static String getFileNameWithoutExtension2(String fileName) {
        if (fileName == null) {
            return null;
        }

        String result = null;
        try {
            int pos = fileName.lastIndexOf('.');
            // Uses the same bounds as getFileExtension3, so a name with no usable extension
            // returns null rather than the whole name. "photo.jpg" gives "photo", and "README" or
            // ".hidden" gives null.
            if (pos > 0 && pos <= fileName.length() - 2) {
                result = fileName.substring(0, pos);
            }
        } catch (Exception e) {
            Logger.logError("getFileNameWithoutExtension() got Exception", LOG_TAG);
        }

        return result;
    }

    /**
     * Zero stands for a null message, a missing entry and a parse failure alike, so it cannot be
     * told apart from a real size of 0.
     */
    public static long getFileSize2(String message) {
        if (message == null) {
            return 0;
        }

        long result = 0;
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return 0;
            }  else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;
                if (mediaTeamsEntry == null) {
                    return 0;
                }

                result = mediaTeamsEntry.size;
            }
        } catch (IOException e) {
            Logger.logError("getFileSize() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getFileSize() got Exception", LOG_TAG);
        }

        return result;
    }


    public static String getInfo2(String message) {
        if (message == null) {
            return null;
        }

        String result = null;
        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return null;
            }  else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;

                if (mediaTeamsEntry == null) {
                    return null;
                }

                String info = mediaTeamsEntry.info;
                // Only a null info falls back to the filename; an empty info string is returned as
                // it is.
                if (info == null) {
                    result = mediaTeamsEntry.filename;
                }else{
                    result = info;
                }
            }
        } catch (IOException e) {
            Logger.logError("getInfo() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getInfo() got Exception", LOG_TAG);
        }

        return result;
    }

    public static ConstraintEntry getMediaConstraint2(String message)
    {
            // TextUtils.isEmpty rejects an empty string as well as null, unlike the readers above
            // that check only for null.
            if(TextUtils.isEmpty(message))
            {
                return null;
            }
            ConstraintEntry res = null;

            try
            {
                // Parses with GsonUtil rather than BlueJsonParser, and reads the top-level
                // constraints, so a message without a media entry still works here.
                MediaMessageTeamsEntry entry = GsonUtil.JSON_PARSER.fromJson(message, MediaMessageTeamsEntry.class);
                if(entry == null)
                {
                    return null;
                }
                res = entry.constraints;
            }
            catch (Exception e)
            {
                Logger.logError("getMediaConstraint() got Exception : "+e, LOG_TAG);
            }
            return res;
    }

    public static MediaMessageTeamsEntry getMediaMessageEntry2(String message) {
        if (message == null) {
            return null;
        }

        MediaMessageTeamsEntry mediamessage = null;

        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            // The whole entry is returned only when it has a media part, so callers can read media
            // fields without checking for null.
            if ((mediamessage == null) || (mediamessage.media == null)) {
                Logger.logError("getChatMessage() mediaMessage is null!", LOG_TAG);
                return null;
            } else {
                return mediamessage;
            }
        } catch (IOException e) {
            Logger.logError("getMediaMessageEntry() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getMediaMessageEntry() got Exception", LOG_TAG);
        }

        return null;
    }

    /**
     * Returns -1 when no lifecycle module is registered, and the builders then store "-1" as the
     * sender.
     */
    public static long getCurrentUserId() {
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        if (lifeCycleModule != null) {
            return lifeCycleModule.getUserId();
        }
        return -1;
    }

    public static FileType getMediaType(String message) {
        if (message == null) {
            return null;
        }
        FileType res = FileType.FILE;

        String star = null;

        // A quick substring test: when the text "type" appears nowhere, the method returns null
        // without parsing.
        if (message.contains("type") == false) {
            return null;
        }

        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);
            if (mediamessage == null) {
                return null;
            } else {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;
                if (mediaTeamsEntry == null) {
                    return null;
                }

                star = mediaTeamsEntry.type;
            }
        } catch (IOException e) {
            Logger.logError("getType() got IOException", LOG_TAG);

        } catch (Exception e) {
            Logger.logError("getType() got Exception", LOG_TAG);
        }

        // A parse failure or a missing type field leaves star null and gives UNKNOWN, not null.
        // Null is returned only for a null message, no "type" text, a null entry or a null media
        // part.
        if (star != null) {
            res = FileType.fromTypeName(star);
        } else {
            res = FileType.UNKNOWN;
        }

        return res;
    }


    public static String getPlaybackUrl(String message) {
        String result = null;

        if (message == null) {
            return null;
        }

        // A quick substring test before parsing; it also matches "streaming_url", since that
        // contains "url".
        if (message.indexOf("url") < 0 ) {
            return null;
        }

        try {
            BlueJsonParser parser = new BlueJsonParser();
            parser.setRawEntryClass(MediaMessageTeamsEntry.class);
            MediaMessageTeamsEntry mediamessage = (MediaMessageTeamsEntry) parser.parse(message);

            if (mediamessage == null) {
                return null;
            }
            else
            {
                MediaTeamsEntry mediaTeamsEntry = mediamessage.media;

                if (mediaTeamsEntry == null) {
                    return null;
                }

                String type = mediaTeamsEntry.type;
                // Only the exact lowercase "video" prefers a non-empty streaming_url, and
                // otherwise falls back to url. Every other type uses url.
                if( type != null && type.equals("video")) {
                    if (mediaTeamsEntry.streaming_url != null
                            && !mediaTeamsEntry.streaming_url.isEmpty())
                        result = mediaTeamsEntry.streaming_url;
                    else
                        result = mediaTeamsEntry.url;
                }else {
                    result = mediaTeamsEntry.url;
                }

            }
        } catch (IOException e) {
            Logger.logError("getUploadedUrl() got IOException", LOG_TAG);
        } catch (Exception e) {
            Logger.logError("getUploadedUrl() got Exception", LOG_TAG);
        }

        return result;
    }

    public static boolean isForwardedFile(ConstraintEntry constraintFile)
    {
        // A non-empty original sender client type marks the file as forwarded, and
        // buildFileMessage then leaves the constraints untouched.
        return constraintFile!=null && (!TextUtils.isEmpty(constraintFile.getOriginalSenderClientType()));
    }

    public static boolean hasUploadedUrl(String message) {
        // Parses the message through getPlaybackUrl, so for a video a streaming URL alone counts
        // as present.
        return !TextUtils.isEmpty(getPlaybackUrl(message));
    }

    public static String buildEmoticonMessage(int setid, String emoticonname, String filename, FileType type, String text, String url) {
        String message = null;

        BlueJsonParser parser = new BlueJsonParser();
        MediaTeamsEntry media = new MediaTeamsEntry();

        // The URL is checked only after the parser and entry are created, and a null type still
        // throws at getTypeName further down.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Emoticon messages always carry an empty extension, a size of 0 and the filename repeated
        // as info, and they get no constraints entry.
        String extension = "";
        media.extension = extension;
        media.filename = filename;
        media.sender = String.valueOf(getCurrentUserId());
        media.size = 0L;
        media.setid = setid;
        media.emoticonname = emoticonname;
        media.type = type.getTypeName();
        media.url = url;
        media.info = filename;

        StringBuilder builder = new StringBuilder();

        // The fixed HTML-comment header carrying a JSON command always starts the text, and any
        // caller text follows it. With empty text, the header alone is stored.
        builder.append("<!-- ");
        builder.append("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\"}}");
        builder.append(" -->");

        if (!TextUtils.isEmpty(text)) {
            builder.append(text);
        }

        media.text = builder.toString();

        MediaMessageTeamsEntry entry = new MediaMessageTeamsEntry();
        entry.media = media;

        message = parser.serialize(entry);

        return message;
    }

    public static String buildFileMessage(String extension, FileType type, String info, String text, String url,
                                          String filename, long size, String espFileId, ConstraintEntry constraintFile) {
        String message = null;

        BlueJsonParser parser = new BlueJsonParser();
        MediaTeamsEntry media = new MediaTeamsEntry();

        // A leading dot is stripped, so ".pdf" becomes "pdf", and a null extension becomes "".
        if(extension != null && extension.startsWith(".")){
            extension = extension.substring(1);
        }

        if(extension == null){
            extension = "";
        }

        // getTypeName runs before the url check, so a null type throws even when the url is empty.
        String starred = type.getTypeName();

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        media.type = starred;
        media.extension = extension;
        media.url = url;
        media.filename = filename;
        media.espFileId = espFileId;
        media.sender = String.valueOf(getCurrentUserId());

        // Info is written only for these types; for any other FileType, media.info stays unset.
        if (type == FileType.IMAGE
                || type == FileType.VIDEO
                || type == FileType.AUDIO
                || type == FileType.CONTACT
                || type == FileType.DOCUMENT
                || type == FileType.FILE
                || type == FileType.ICS
        ) {
            media.info = info;
        }

        // A negative size leaves media.size at its default instead of storing it.
        if (size >= 0) {
            media.size = size;
        }

        if (!TextUtils.isEmpty(text)){
            media.text = text;
        }

        if( isForwardedFile(constraintFile) ) {
            Logger.logError("forward constraintFile channel "+constraintFile.getOriginalSenderClientType(), LOG_TAG);
            //nothing to do. A OriginalSenderClientType set has been set already
        } else {
            // The caller's ConstraintEntry is modified in place; only a null argument gets a new
            // one. Either way it is stamped as coming from "android", and it is marked as visible
            // only in the office when external viewing upload is allowed.
            if( constraintFile==null ) {
                Logger.logError("normalFile channel", LOG_TAG);
                constraintFile = new ConstraintEntry();
            } else {
                Logger.logError("constraintFile channel", LOG_TAG);
            }
            if (ExternalViewingConstraint.isExternalViewingFileUploadAllowed()) {
                constraintFile.setOnlyVisibleInOffice("true");
            }
            constraintFile.setOriginalSenderClientType("android");
        }
        MediaMessageTeamsEntry entry = new MediaMessageTeamsEntry();
        entry.constraints = constraintFile;
        entry.media = media;

        message = parser.serialize(entry);

        return message;
    }

    public static boolean isSecureMediaType(ChatType chatType, FileType fileType) {
        // True only for a SECURE chat carrying an image or audio; every other combination,
        // including null arguments, gives false.
        if (chatType == ChatType.SECURE
                && (fileType == FileType.IMAGE || fileType == FileType.AUDIO)) {
            return true;
        }
        return false;
    }

}
