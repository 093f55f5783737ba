/*
 * Builds and reads the JSON payload of chat media messages: a MediaMessageEntry that holds a
 * MediaEntry and an optional ConstraintEntry. The two create methods fill a MediaEntry, stamp the
 * sender with the current user id and serialize through BlueJsonParser. They return null when no
 * URL is given. Most readers parse the JSON again with GsonUtil.JSON_PARSER and return one field.
 * They log and turn null input, missing entries or parse exceptions into null, 0 or false. Readers
 * also chain: hasUploadedUrl calls getUploadedUrl, which prefers a video's streaming URL, and
 * getFileSender and getSenderId use hasUploadedUrl as a gate.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.ConstraintEntry;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;

public class MediaMessageHelper {

    public final static String TAG = "rw3";

    /**
     * Returns null when uri is empty. Otherwise the entry gets an empty extension and info, size
     * 0, the set id and emoticon name, and the label of mediaType. The sender is the current user
     * id as text, which is "-1" when no lifecycle module exists.
     */
    public static String createEmoticonMessage(int id, String name, String fileName,
                                               ChatMessageType mediaType, String caption, String uri) {

        BlueJsonParser jsonParser = new BlueJsonParser();
        MediaEntry media = new MediaEntry();

        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        media.extension = "";
        media.filename = fileName;
        media.sender = String.valueOf(getCurrentUserId());
        media.size = 0L;
        media.setid = id;
        media.emoticonname = name;
        media.type = mediaType.getLabel();
        media.url = uri;
        media.info = "";
        // The text is a fixed marker wrapped in <!-- and -->. A non-empty caption is appended
        // directly after it with no separator.
        media.text = "<!-- "
                + "{"
                + "\"COMMAND\":" + "\"" + "SNDCL" + "\""
                + ", "
                + "\"SNDCL\":{" + "\"KND\":" + "\"CLMO\"" + "}" +
                "}"
                + " -->";

        if (!TextUtils.isEmpty(caption)) {
            media.text += caption;
        }

        MediaMessageEntry mediaMessage = new MediaMessageEntry();
        mediaMessage.media = media;

        return jsonParser.serialize(mediaMessage);
    }

    /**
     * Normalises the extension, copies the upload details and attaches a ConstraintEntry. It
     * returns null when uploadedUrl is empty. mediaType must not be null, because getLabel runs
     * before the URL check. The constraintFile passed in is the same object that gets modified and
     * serialized.
     */
    public static String createFileMessage(String extension, ChatMessageType mediaType, String info,
                                           String caption, String uploadedUrl, String fileName,
                                           long size, ConstraintEntry constraintFile) {

        BlueJsonParser jsonParser = new BlueJsonParser();
        MediaEntry media = new MediaEntry();
        ConstraintEntry constraint = constraintFile;

        // A single leading dot is removed and null becomes empty. For example, ".pdf" gives "pdf"
        // and "..x" gives ".x".
        if (extension != null) {
            extension = extension.startsWith(".") ? extension.substring(1) : extension;
        }
        extension = extension == null ? "" : extension;
        String type = mediaType.getLabel();

        if (TextUtils.isEmpty(uploadedUrl)) {
            return null;
        }
        media.type = type;
        media.extension = extension;
        media.url = uploadedUrl;
        media.filename = fileName;
        media.sender = String.valueOf(getCurrentUserId());
        // info is copied only for image, video, contact, document and file types. Other types keep
        // the entry's default.
        if (mediaType == ChatMessageType.IMAGE || mediaType == ChatMessageType.VIDEO
                || mediaType == ChatMessageType.CONTACT || mediaType == ChatMessageType.DOCUMENT || mediaType == ChatMessageType.FILE) {
            media.info = info;
        }
        // A negative size is ignored, which leaves the MediaEntry default in place.
        if (size >= 0) {
            media.size = size;
        }
        if (!TextUtils.isEmpty(caption)) {
            media.text = caption;
        }

        // A constraint that already names an original sender client type is serialized unchanged.
        // Otherwise a missing constraint is created, the two restrictions are applied when the
        // remote flag is on, and the client type is set to "android".
        if(hasOriginalSenderClientType(constraint)) {
            Logger.logError("forward constraintFile " + constraint.getOriginalSenderClientType(), TAG);
        } else {
            if (constraint == null) {
                Logger.logError("normalFile ", TAG);
                constraint = new ConstraintEntry();
            } else {
                Logger.logError("constraintFile ", TAG);
            }
            if (RemoteConfigFlags.isExternalViewingFileUploadConstrained()) {
                String businessId = "true";
                // Both restrictions are stored as the string "true", which is all businessId
                // holds.
                constraint.setOnlyVisibleInOffice(businessId);
                constraint.setIsBlockedDownload(businessId);
            }
            constraint.setOriginalSenderClientType("android");
        }
        MediaMessageEntry mediaMessage = new MediaMessageEntry();
        mediaMessage.constraints = constraint;
        mediaMessage.media = media;

        return jsonParser.serialize(mediaMessage);
    }

    /**
     * Only SECURE rooms qualify, and only for image, audio or video. isSecureImageOrAudio is the
     * same test without video.
     */
    public static boolean isSecureVisualMedia(ChatroomType chatroomType, ChatMessageType mediaType) {
        return chatroomType == ChatroomType.SECURE && (mediaType == ChatMessageType.IMAGE
                || mediaType == ChatMessageType.AUDIO || mediaType == ChatMessageType.VIDEO);
    }

    public static boolean isSecureImageOrAudio(ChatroomType chatroomType, ChatMessageType mediaType) {
        return chatroomType == ChatroomType.SECURE && (mediaType == ChatMessageType.IMAGE
                || mediaType == ChatMessageType.AUDIO);
    }

    /**
     * The room is fixed to SECURE, so the answer depends only on whether mediaType is image or
     * audio.
     */
    public static boolean isSecureImageOrAudioType(ChatMessageType mediaType) {
        return MediaMessageHelper.isSecureImageOrAudio(ChatroomType.SECURE, mediaType);
    }

    /**
     * Null input gives null. A missing message or media, or a logged parse exception, also gives
     * null, because text is assigned only after both checks.
     */
    public static String getMessageText(String json) {
        if (json == null) {
            return null;
        }
        String text = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }
            text = media.text;
        } catch (Exception e) {
            Logger.logError("getChatMessage() got Exception" + e, TAG);
        }

        return text;
    }

    /**
     * Returns the raw filename field, without the .m3u8 rewrite that getFileName applies to
     * videos. Empty input, not only null, gives null here.
     */
    public static String getFilename(String json) {
        String fileName = null;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }
            fileName = media.filename;
        } catch (Exception e) {
            Logger.logError("getFilename got Exception", TAG);
        }
        return fileName;
    }

    public static String getMediaUrl(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        String uploadedUrl = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }
            uploadedUrl = media.url;
        } catch (Exception e) {
            Logger.logError("getUploadedUrl() got Exception", TAG);
        }
        return uploadedUrl;
    }

    public static String getExtension(String json) {
        if (json == null) {
            return null;
        }
        String extension = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }

            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }

            extension = media.extension;
        } catch (Exception e) {
            Logger.logError("getExtension() got Exception", TAG);
        }

        return extension;
    }

    /**
     * @return the file name, with an .m3u8 extension if the media item is a video and streaming_url is present
     */
    public static String getFileName(String json) {
        if (json == null) {
            return null;
        }
        String fileName = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }
            String type = media.type;
            String streaming_url = media.streaming_url;
            // The type test ignores case here, while getStreamingUrl and getUploadedUrl require
            // exactly "video".
            if (type != null && type.equalsIgnoreCase("video")) {
                if (streaming_url == null || TextUtils.isEmpty(streaming_url)) {
                    fileName = media.filename;
                } else {
                    String filename = media.filename;
                    // Example: "a.b.mp4" becomes "a.b.m3u8", and "a" becomes "a.m3u8". A null
                    // filename throws here, and the catch then returns null.
                    String m3u8Name = (filename.lastIndexOf(".") >= 0 ? filename.substring(0, filename.lastIndexOf(".")) : filename) + ".m3u8";
                    fileName = m3u8Name;
                }
            } else {
                fileName = media.filename;
            }
        } catch (Exception e) {
            Logger.logError("getFileName() got Exception : " + e, TAG);
        }

        return fileName;
    }

    /**
     * Returns null unless the name has a dot that is neither first nor last.
     */
    public static String getFileNameWithoutExtension(String fileName) {
        if (fileName == null) {
            return null;
        }
        String newFileName = null;

        try {
            int lastIndex = fileName.lastIndexOf('.');
            // lastIndex <= length - 2 requires at least one character after the dot. So "a.txt"
            // gives "a", while ".bashrc", "a." and "abc" all give null.
            if (lastIndex > 0 && lastIndex <= fileName.length() - 2) {
                newFileName = fileName.substring(0, lastIndex);
            }
        } catch (Exception e) {
            Logger.logError("getFileNameWithoutExtension() got Exception", TAG);
        }

        return newFileName;
    }

    /**
     * Infers a client label from the stored file name. Without an uploaded URL it answers
     * "android". A parse that yields no message or media gives null.
     */
    public static String getFileSender(String json) {
        if (json == null) {
            return null;
        }
        if (!MediaMessageHelper.hasUploadedUrl(json)) {
            return "android";
        }
        String sender = "android";
        String fileName = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }

            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }

            fileName = media.filename;
            // The last extension and every digit are removed before the letter checks. So
            // "a123a.jpg" becomes "aa" and maps to android, and "v12p.mp4" becomes "vp" and maps
            // to viewer.
            fileName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
            fileName = fileName.replaceAll("[0-9]", "");

            if (!fileName.isEmpty()) {
                // Each check compares the lower-cased first and last letters. A name left empty by
                // digit removal, or any other pattern, maps to openapi.
                if (fileName.toLowerCase().startsWith("a") && fileName.toLowerCase().endsWith("a")) {
                    sender = "android";
                } else if (fileName.toLowerCase().startsWith("i") && fileName.toLowerCase().endsWith("i")) {
                    sender = "ios";
                } else if (fileName.toLowerCase().startsWith("p") && fileName.toLowerCase().endsWith("p")) {
                    sender = "pc";
                } else if (fileName.toLowerCase().startsWith("v") && fileName.toLowerCase().endsWith("p")) {
                    sender = "viewer";
                } else {
                    sender = "openapi";
                }
            } else {
                sender = "openapi";
            }
        } catch (Exception e) {
            Logger.logError("getFileSender() got Exception", TAG);
            // On an exception the result is whatever fileName holds at that point. A null filename
            // throws at the extension strip, so null is returned.
            sender = fileName;
        }

        return sender;
    }

    /**
     * Returns 0 for null input, a missing message or media, or a parse exception.
     */
    public static long getFileSize(String json) {
        if (json == null) {
            return 0;
        }

        long size = 0;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return 0;
            }

            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return 0;
            }

            size = media.size;
        } catch (Exception e) {
            Logger.logError("getFileSize() got Exception", TAG);
        }

        return size;
    }

    /**
     * Returns -1 when ModuleManager has no lifecycle module. Both create methods store this value
     * as the sender.
     */
    public static long getCurrentUserId() {
        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule != null) {
            return lifeCycleModule.getUserId().longValue();
        } else {
            return -1L;
        }
    }

    /**
     * Strips the extension with the same rule as getFileNameWithoutExtension, but keeps the input
     * when there is no extension instead of returning null. It then keeps only the text after the
     * last slash.
     */
    public static String getFileNameWithoutExtensionFromUri(String uriString) {
        if (uriString == null) {
            return null;
        }
        String fileName = uriString;
        try {
            int lastIndex = fileName.lastIndexOf('.');
            if (lastIndex > 0 && lastIndex <= fileName.length() - 2) {
                fileName = fileName.substring(0, lastIndex);
            }
        } catch (Exception e) {
            Logger.logError("getFileNameWithoutExtensionFromUri() got Exception", TAG);
            return null;
        }

        try {
            int lastIndex = fileName.lastIndexOf('/');
            // The slash must be neither first nor last. So "dir/photo.jpg" gives "photo",
            // "/photo.jpg" gives "/photo", and "dir/" stays unchanged.
            if (lastIndex > 0 && lastIndex <= fileName.length() - 2) {
                fileName = fileName.substring(lastIndex + 1);
            }
        } catch (Exception e) {
            Logger.logError("getFileNameWithoutExtensionFromUri() got Exception", TAG);
        }

        return fileName;
    }

    /**
     * Returns media.info as it is, or null on any missing part or parse exception.
     * getMediaExtraInfo reads the same field but also logs when it is missing.
     */
    public static String getInfo(String json) {
        if (json == null) {
            return null;
        }

        String info = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }

            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }

            info = media.info;
        } catch (Exception e) {
            Logger.logError("getInfo() got Exception", TAG);
        }

        return info;
    }

    /**
     * Empty or null input, a message without constraints, or a parse exception all give null.
     */
    public static ConstraintEntry getMediaConstraint(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            ConstraintEntry constraint = mediaMessage.constraints;
            if(constraint == null) {
                return null;
            }
            return constraint;
        } catch (Exception e) {
            Logger.logError("getMediaConstraint() got Exception : " + e, TAG);
        }
        return null;
    }

    public static String getMediaExtraInfo(String json) {
        if (json == null) {
                return null;
        }
        String mediaExtraInfo = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);

            if (mediaMessage == null || mediaMessage.media == null || mediaMessage.media.info == null) {
                Logger.logError("getChatMessage() mediaMessage is null!", TAG);
                return null;
            }

            return mediaMessage.media.info;
        } catch (Exception e) {
            Logger.logError("getMediaExtraInfo() got Exception", TAG);
        }

        return mediaExtraInfo;
    }

    /**
     * Without an uploaded URL the sender is taken to be the current user, read directly from the
     * lifecycle module. Otherwise media.sender is returned, or null after a parse failure.
     */
    public static String getSenderId(String json) {
        if (json == null) {
            return null;
        }
        if (!MediaMessageHelper.hasUploadedUrl(json)) {
            return ModuleManager.getInstance().getLifeCycleModule().getUserId().toString();
        }
        String senderId = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }
            senderId = media.sender;
        } catch (Exception e) {
            Logger.logError("getSenderId() got Exception", TAG);
        }

        return senderId;
    }

    /**
     * Returns a video's streaming URL. It returns null when the text never mentions streaming_url,
     * when the type is not exactly "video", or when the URL is empty.
     */
    public static String getStreamingUrl(String json) {
        if (json == null) {
            return null;
        }
        // The substring test skips parsing for payloads that cannot contain the field.
        if (json.indexOf("streaming_url") < 0) {
            return null;
        }

        String streamingUrl = null;
        try {
            MediaMessageEntry mediaMessage = MediaMessageHelper.getMediaMessageEntry(json);
            if (mediaMessage == null) {
                return null;
            }

            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }

            String type = media.type;
            if (type != null && type.equals("video")) {
                String streaming_url = media.streaming_url;
                if (streaming_url == null || streaming_url.isEmpty()) {
                    streamingUrl = null;
                } else {
                    streamingUrl = media.streaming_url;
                }
            }
        } catch (Exception e) {
            Logger.logError("getUploadedUrl() got Exception", TAG);
        }

        return streamingUrl;
    }

    /**
     * Returns null for empty input, for a message without media, and after a logged parse
     * exception. Callers therefore get either a message with media or null.
     */
    public static MediaMessageEntry getMediaMessageEntry(String json) {
        MediaMessageEntry mediaMessage = null;

        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);

            if (mediaMessage == null || mediaMessage.media == null) {
                Logger.logError("getChatMessage() mediaMessage is null!", TAG);
                return null;
            }
        } catch (Exception e) {
            Logger.logError("getMediaMessageEntry() got Exception", TAG);
        }

        return mediaMessage;
    }

    public static ChatMessageType getMediaType(String json) {
        if (json == null) {
            return null;
        }
        // Skips parsing when "type" appears nowhere in the text. The label is then mapped through
        // ChatMessageType.fromLabel.
        if (json.indexOf("type") < 0) {
            return null;
        }

        String type = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }
            type = media.type;
        } catch (Exception e) {
            Logger.logError("getType() got Exception", TAG);
        }

        if (type != null) {
            return ChatMessageType.fromLabel(type);
        }

        return null;
    }

    /**
     * Returns the address to fetch. For type exactly "video", a non-empty streaming_url wins over
     * url; every other type returns url.
     */
    public static String getUploadedUrl(String json) {
        if (json == null) {
            return null;
        }
        if (json.indexOf("url") < 0) {
            // No url field, skip parsing.
            return null;
        }

        String uploadedUrl = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return null;
            }
            MediaEntry media = mediaMessage.media;
            if (media == null) {
                return null;
            }

            String type = media.type;
            if (type != null && type.equals("video")) {
                String streaming_url = media.streaming_url;
                if (streaming_url == null || streaming_url.isEmpty()) {
                    uploadedUrl = media.url;
                } else {
                    uploadedUrl = media.streaming_url;
                }
            } else {
                uploadedUrl = media.url;
            }
        } catch (Exception e) {
            Logger.logError("getUploadedUrl() got Exception", TAG);
        }

        return uploadedUrl;
    }

    /**
     * Returns false when there is no constraint entry; otherwise it returns the constraint's own
     * isBlockedDownload answer.
     */
    public static boolean isBlockedDownload(String json) {
        boolean isBlockedDownload = false;
        ConstraintEntry constraint = getMediaConstraint(json);
        if(constraint != null) {
            isBlockedDownload = constraint.isBlockedDownload();
        }
        return isBlockedDownload;
    }

    /**
     * Takes the extension of getFileName's result, so a streamed video is judged as m3u8. It
     * restricts only when the mobile download-types policy is non-empty and lists that extension.
     */
    public static boolean isDownloadTypeRestricted(String json) {
        boolean restricted = false;
        String fileName = getFileName(json);
        String extension = MediaFileUtils.getFileExtension2(fileName);
        PolicyManager policyManager = PolicyManager.getInstance();
        String onlyDownloadTypes = (String) policyManager.getValue(
                PreferenceKey.POLICY_ONLY_DOWNLOAD_TYPES_FOR_MOBILE);
        // The policy value is a comma-separated list, and only a whole entry counts, for example
        // "pdf" in "pdf,docx" but not "doc".
        if (onlyDownloadTypes != null && !onlyDownloadTypes.isEmpty()
                && extension != null && !extension.isEmpty() && listsType(onlyDownloadTypes, extension)) {
            restricted = true;
        }
        return restricted;
    }

    /** True when the comma-separated types list the extension as a whole entry (a leading dot is allowed). */
    public static boolean listsType(String types, String extension) {
        for (String type : types.split(",")) {
            String entry = type.trim();
            // The comparison is case-sensitive, so "PDF" in the list does not match "pdf".
            if ((entry.startsWith(".") ? entry.substring(1) : entry).equals(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null input counts as downloadable. Otherwise true requires an imgdn value equal to "true" in
     * any case.
     */
    public static boolean isDownloadableImage(String rawData) {
        if (rawData == null) {
            return true;
        }

        boolean imgdn = false;
        String imagedownloadable = null;
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(rawData, MediaMessageEntry.class);
            // A missing message or media entry throws here and the exception is caught, so such
            // payloads give false.
            imagedownloadable = mediaMessage.media.imgdn;

            if (imagedownloadable != null && imagedownloadable.equalsIgnoreCase("true")) {
                imgdn = true;
            } else {
                imgdn = false;
            }
        } catch (Exception e) {
            Logger.logError("isDownloadableImage() got Exception", TAG);
        }

        return imgdn;
    }

    /**
     * Accepts android, ios and openapi in any case. When AppVariant.skipClientTypeCheck is set,
     * everything passes, null included. The pc and viewer labels from getFileSender are not
     * accepted.
     */
    public static boolean isValidClientType(String clientType) {
        if (AppVariant.skipClientTypeCheck) {
            return true;
        }
        if (clientType == null) {
            return false;
        }

        boolean valid = clientType.equalsIgnoreCase("android")
                || clientType.equalsIgnoreCase("ios")
                || clientType.equalsIgnoreCase("openapi");
        if (!valid) {
            return false;
        }
        return true;
    }

    public static boolean hasOriginalSenderClientType(ConstraintEntry constraint) {
        return constraint != null && !TextUtils.isEmpty(constraint.getOriginalSenderClientType());
    }

    /**
     * A missing message or constraint, or a parse exception, gives false.
     */
    public static boolean isOnlyVisibleInOffice(String json) {
        try {
            MediaMessageEntry mediaMessage = GsonUtil.JSON_PARSER.fromJson(json, MediaMessageEntry.class);
            if (mediaMessage == null) {
                return false;
            }
            ConstraintEntry constraint = mediaMessage.constraints;
            if (constraint == null) {
                return false;
            }
            return constraint.isOnlyVisibleInOffice();
        } catch (Exception e) {
            Logger.logError("isConstraintsFile() got Exception", TAG);
        }
        return false;
    }

    /**
     * The same three-name test negated, without the skip flag. clientType must not be null.
     */
    public static boolean isUnknownClientType(String clientType) {
        return !(clientType.equalsIgnoreCase("android")
                || clientType.equalsIgnoreCase("ios")
                || clientType.equalsIgnoreCase("openapi"));
    }

    /**
     * True when getUploadedUrl yields a non-empty address, which for a video may be the streaming
     * URL.
     */
    public static boolean hasUploadedUrl(String mediaMessageJson) {
        return !TextUtils.isEmpty(MediaMessageHelper.getUploadedUrl(mediaMessageJson));
    }


}
