package unnamed;

import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.MediaMessageTeamsEntry;
import com.lansabex.common.entry.messaging.MediaTeamsEntry;
import com.lansabex.common.entry.messaging.PadMessageTeamsEntry;
import com.lansabex.teams.core.module.messaging.FileType;
import com.lansabex.teams.core.module.messaging.RecallState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 채팅 메시지에 대한 텍스트 처리를 담당하는 유틸 클래스
 */
public class MessageTextUtil {

    /**
     * Log tag for the entry-based helpers and the max-length methods. getAudioFileName and
     * removeCompressHeader log under their own fixed tags instead.
     */
    public static String TAG = "ji6";
    /**
     * Stays zero until updateMaxLength runs on this instance. It is the only field here that is
     * not static.
     */
    public int maxLastMessageLength;
    /**
     * These three labels are used only to build the debug line that removeCompressHeader writes
     * when its index check fails.
     */
    public static String indexErrorStartLabel = "index error start : ";
    public static String endLabel =", end+3 : ";
    public static String lengthLabel =", length : ";


    /**
     * Audio 파일 이름 추출
     *
     * @param message 메시지 본문
     * @return 오디오 파일명
     */
    public static String getAudioFileName(String message) {
        // The result is "" when parsing fails, when there is no "media" object, when there is no
        // filename, or when the type is not audio.
        String fileName = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            if (jsonObject.has("media")) {

                JSONObject mediaObject = jsonObject.getJSONObject("media");
                // A media object with no "type" counts as audio. The type match ignores case, so
                // "AUDIO" also passes.
                if (!mediaObject.has("type") || mediaObject.getString("type").toLowerCase().equals("audio")) {
                    if (mediaObject.has("filename")) {
                        fileName = mediaObject.getString("filename");
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, "StringUtil");
        }
        return fileName;
    }

    /**
     * 채팅방 리스트용 채팅방 마지막 메시지 이름 변경
     *
     * @param resultEntry 채팅방 엔트리
     * @return "사진" / "동영상" / "음성 메모" / "연락처"
     */
    public static String getLastMessageText(MediaMessageTeamsEntry resultEntry) {

        // The result is "" for a null entry or null media, and when anything inside the try
        // throws. A null FileType also lands here, because a switch on a null enum throws
        // NullPointerException.
        String lastMessage = "";

        if (resultEntry != null) {
            if (resultEntry.media != null) {
                try {
                    FileType type = getMediaType(resultEntry);
                    String caption = getMediaCaption(resultEntry);
                    // getMediaCaption returns text only after the media has a URL. Text that
                    // normalizes to empty does not count as a caption.
                    boolean bHasCaption = !TextUtils.isEmpty(StringUtils.normalizeText(caption));
                    switch (type) {
                        case IMAGE: {
                            lastMessage = bHasCaption ? CommonApplication.getAppContext().getString(StringResourceIds2.media_image_text) : CommonApplication.getAppContext().getString(StringResourceIds2.media_photo);
                            break;
                        }
                        case VIDEO: {
                            lastMessage = bHasCaption ? CommonApplication.getAppContext().getString(StringResourceIds2.media_video_text) : CommonApplication.getAppContext().getString(StringResourceIds2.media_video);
                            break;
                        }
                        case AUDIO:
                            lastMessage = CommonApplication.getAppContext().getString(StringResourceIds2.media_voice);
                            break;
                        case CONTACT:
                            lastMessage = CommonApplication.getAppContext().getString(StringResourceIds2.media_contact);
                            break;
                        case STICON:
                            lastMessage = CommonApplication.getAppContext().getString(StringResourceIds2.media_emoticon);
                            break;
                        case DOCUMENT:
                        case FILE: {
                            lastMessage = CommonApplication.getAppContext().getString(StringResourceIds2.media_file);
                            String filePath = resultEntry.media.filename;
                            if (filePath != null) {
                                Logger2.logDebug("getChatListLastMessage() FILE:" + filePath, TAG);
                                // lastIndexOf gives -1 when there is no dot, so the whole name is
                                // used. "report.pdf" gives "PDF" and "README" gives "README".
                                // "name." yields an empty extension, so the generic file label is
                                // kept.
                                String fileExtension = filePath.substring(filePath.lastIndexOf(".") + 1);
                                if (!TextUtils.isEmpty(fileExtension)) {
                                    lastMessage = fileExtension.toUpperCase();
                                }
                            }
                            break;
                        }
                        default: {
                            lastMessage = CommonApplication.getAppContext().getString(StringResourceIds2.toast_supported_format);
                            break;
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException(e, TAG);
                }
            }
        }
        return lastMessage;
    }

    /**
     * 메시지를 디스플레이됨 형식으로 변환 ( Preview / title subtitle 용 )
     *
     * @param message 원본 메시지 string
     * @return 미디어 메시지면 display string ( 예: "사진" / "동영상" / "음성 메모" / "연락처"), 텍스트 메시지는 그대로
     */
    public static String getDisplayTextForMessage(String message) {


        // A null or empty message is returned as it was given.
        if (TextUtils.isEmpty(message)) {
            return message;
        }

        // 미디어 타입 추출
        FileType fileType = MediaMessageUtils.getMediaType(message);
        // A null type means the message is plain text or an unknown kind, so it is shown
        // unchanged.
        if (fileType == null) {
            // 텍스트 메시지 or 알 수 없는 타입 - 원본 그대로
            return message;
        }

        // 캡션 확인 (텍스트가 포함된 미디어인지)
        String caption = getDisplayFileName(message);
        boolean bHasCaption = !TextUtils.isEmpty(StringUtils.normalizeText(caption));

        String displayText;
        switch (fileType) {
            case IMAGE:
                displayText = bHasCaption
                        ? CommonApplication.getAppContext().getString(StringResourceIds2.media_image_text)
                        : CommonApplication.getAppContext().getString(StringResourceIds2.media_photo);
                break;
            case VIDEO:
                displayText = bHasCaption
                        ? CommonApplication.getAppContext().getString(StringResourceIds2.media_video_text)
                        : CommonApplication.getAppContext().getString(StringResourceIds2.media_video);
                break;
            case AUDIO:
                displayText = CommonApplication.getAppContext().getString(StringResourceIds2.media_voice);
                break;
            case CONTACT:
                displayText = CommonApplication.getAppContext().getString(StringResourceIds2.media_contact);
                break;
            case STICON:
                displayText = CommonApplication.getAppContext().getString(StringResourceIds2.media_emoticon);
                break;
            case DOCUMENT:
            case FILE: {
                displayText = CommonApplication.getAppContext().getString(StringResourceIds2.media_file);
                String fileName = MediaMessageUtils.getFileName2(message);
                if (fileName != null) {
                    // Same extension rule as getLastMessageText. With no dot the full name becomes
                    // the label, upper-cased.
                    String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if (!TextUtils.isEmpty(fileExtension)) {
                        displayText = fileExtension.toUpperCase();
                    }
                }
                break;
            }
            default:
                displayText = CommonApplication.getAppContext().getString(StringResourceIds2.toast_supported_format);
                break;
        }

        return displayText;
    }

    /**
     * Returns the media text only once media.url is non-empty. Before upload, or when the entry or
     * media is null, it returns null.
     */
    public static String getMediaCaption(MediaMessageTeamsEntry resultEntry) {
        String caption = null;
        if (resultEntry != null) {
            MediaTeamsEntry mediaEntry = resultEntry.media;
            if (mediaEntry != null) {
                if (!TextUtils.isEmpty(mediaEntry.url)) {
                    caption = mediaEntry.text;
                }
            }
        }
        return caption;
    }


    /**
     * 메시지에서 실제 파일명 추출
     * 파일 첨부 시 파일명을 보여주기 위한 함수
     *
     * @param childMessageContent 미디어 메시지 본문
     * @return 실제 파일명 ( 업로드가 완료되지 않은 경우 디스플레이할 메시지)
     */
    public static String getDisplayFileName(String childMessageContent) {
        // The raw content is returned unless it has an uploaded URL or is empty. Only in those
        // cases is the chat text extracted.
        String fileName = childMessageContent;

        if (MediaMessageUtils.hasUploadedUrl(childMessageContent) || TextUtils.isEmpty(childMessageContent)) {
            fileName = MediaMessageUtils.getChatMessage2(childMessageContent);
        }

        return fileName;
    }



    /**
     * 미디어 메시지에서 파일 타입 추출
     *
     * @param entry 미디어 메시지 엔트리
     * @return 파일 타입 (IMAGE/VIDEO/AUDIO/FILE 등)
     */
    public static FileType getMediaType(MediaMessageTeamsEntry entry) {
        // Returns null when the entry or its media is null. Otherwise it returns whatever
        // fromTypeName maps child.type to.
        FileType result = null;
        if (entry != null) {
            MediaTeamsEntry child = entry.media;
            if (child != null) {
                result = FileType.fromTypeName(child.type);
            }
        }
        return result;
    }

    /**
     * 메세지 엔트리 파싱
     *
     * @param message 메세지 텍스트
     * @return 파싱된 MediaMessageTeamsEntry 또는 null
     */
    public static MediaMessageTeamsEntry parseMessageEntry(String message) {
        // Null or empty input returns null without invoking the parser.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        return MediaMessageUtils.getMediaMessageEntry2(message);
    }


    /**
     * 멀티 파일 메시지 텍스트 생성
     *
     * @param parentCount 전체 파일 개수
     * @param fileName    첫 번째 파일명 ( 없으면 업로드 중 문구 사용)
     * @param fileType    첫 번째 파일 타입
     * @return 대표 파일명 문자열
     */
    public static String getMultiParentMessage(int parentCount, String fileName, FileType fileType) {
        String representativeMessage;

        // This counts the files besides the representative one. For 5 files it gives "4", and for
        // 1 file it gives "0".
        String countMessage = String.valueOf(parentCount - 1);

        // Only IMAGE gets the photo wording and the image format string. Every other type,
        // including null, uses the file wording.
        if (fileType == FileType.IMAGE) {
            if (TextUtils.isEmpty(fileName)) {
                fileName = CommonApplication.getAppContext().getString(StringResourceIds2.media_uploading) + " " + CommonApplication.getAppContext().getString(StringResourceIds2.media_photo);
            }

            // A name longer than 28 characters is cut to 28 and then "... " with a trailing space
            // is added, giving 32 characters.
            if (fileName.length() > 28) {
                fileName = fileName.substring(0, 28) + "... ";
            }

            representativeMessage = CommonApplication.getAppContext().getString(StringResourceIds2.message_is_multi_parent_image, fileName, countMessage);
        } else {
            if (TextUtils.isEmpty(fileName)) {
                fileName = CommonApplication.getAppContext().getString(StringResourceIds2.media_uploading) + " " + CommonApplication.getAppContext().getString(StringResourceIds2.media_file);
            }
            if (fileName.length() > 28) {
                fileName = fileName.substring(0, 28) + "... ";
            }

            representativeMessage = CommonApplication.getAppContext().getString(StringResourceIds2.message_is_multi_parent_file, fileName, countMessage);
        }

        return representativeMessage;
    }


    /**
     * 업로드 중 상태 텍스트 생성
     * 파일 이름이 없으면 이미지에는 IMAGE 업로드 중, 그 외의 경우에는 FILE 업로드 중임을 display함
     *
     * @param fileName 파일의 이름
     * @param fileType 파일의 타입 ( 이미지는 IMAGE 나머지는 FILE)
     * @return 대표 문자열
     */
    public static String getUploadingPlaceholder(String fileName, FileType fileType) {

        if (TextUtils.isEmpty(fileName)) {
            // Any type other than IMAGE, including null, gets the file wording.
            if (fileType == FileType.IMAGE) {
                fileName = CommonApplication.getAppContext().getString(StringResourceIds2.media_uploading) + " " + CommonApplication.getAppContext().getString(StringResourceIds2.media_photo);
            } else {
                fileName = CommonApplication.getAppContext().getString(StringResourceIds2.media_uploading) + " " + CommonApplication.getAppContext().getString(StringResourceIds2.media_file);
            }
        }

        // The limit here is 40, not the 28 used for multi-file text. A 45-character name becomes
        // 40 characters plus "... ".
        if (fileName.length() > 40) {
            fileName = fileName.substring(0, 40) + "... ";
        }

        return fileName;
    }


    /**
     * 부모 메시지의 파일 display 텍스트 생성
     *
     * @param pMsgId 부모 메시지 ID
     * @return display 텍스트
     */
    public static String getMessageTextById(long pMsgId) {
        // With zero undeleted children the text is the deleted label. One child gives the
        // single-file placeholder. More than one gives the multi-file text, which counts the
        // others.
        int messageCount = MessageQueries.getUndeletedMediaChildCount(CommonApplication.getAppContext().getContentResolver(), pMsgId);
        String replayQuotationString;
        if (messageCount == 0) {
            replayQuotationString = CommonApplication.getAppContext().getString(StringResourceIds2.file_is_deleted);
        } else {
            String content = MessageQueries.getUndeletedMediaChildContent(CommonApplication.getAppContext().getContentResolver(), pMsgId);
            String fileName = MediaMessageUtils.getFileName2(content);
            FileType mediaType = MediaMessageUtils.getMediaType(content);

            if (messageCount == 1) {
                replayQuotationString = getUploadingPlaceholder(fileName, mediaType);
            } else {
                replayQuotationString = getMultiParentMessage(messageCount, fileName, mediaType);
            }
        }
        return replayQuotationString;
    }




    /**
     * Pad 생성됨 notification 문자열을 반환
     *
     * @return 패드 생성됨 notification 메시지
     */
    public static String getPadCreatedText() {
        return CommonApplication.getAppContext().getString(StringResourceIds2.noti_pad_created);
    }


    /**
     * JSON 문자열에서 패드 메시지 엔트리 파싱
     *
     * @param message json 메시지.
     * @return padMessage가 null이면 null, 아니면 전달된 json 문자열의 엔트리입니다.
     */
    public static PadMessageTeamsEntry parsePadMessageEntry(String message) {
        // Only null is short-circuited. An empty string still goes to the parser.
        if (message == null) {
            return null;
        }
        try {
            BlueJsonParser teamsDataParser = new BlueJsonParser();
            // Set raw entry class
            teamsDataParser.setRawEntryClass(PadMessageTeamsEntry.class);
            // Parse raw entry
            PadMessageTeamsEntry padMessage = (PadMessageTeamsEntry) teamsDataParser.parse(message);
            // An entry without a pad is rejected the same way as a null parse result.
            if (padMessage == null || padMessage.pad == null) {
                Logger2.logError("getPadMessageEntry() padMessage is null!", TAG);
                return null;
            }
            return padMessage;
        } catch (IOException e) {
            Logger2.logError("getPadMessageEntry() got IOException", TAG);
            return null;
        } catch (Exception e) {
            Logger2.logError("getPadMessageEntry() got Exception", TAG);
            return null;
        }
    }


    /**
     * SEPERATOR로(<!-- TRANS SEPERATOR -->) 분리된 문자열 배열을 반환합니다
     *
     * @param message 분리할 문자열
     * @return 분리된 문자열 배열 or null
     */
    public static String[] splitTransSeparator(String message) {
        // Null or empty input returns null, not an empty array. The marker spelling must match
        // exactly, and String.split drops trailing empty pieces.
        if (!TextUtils.isEmpty(message)) {
            String[] seperated = message.split("<!-- TRANS SEPERATOR -->");
            return seperated;
        }
        return null;
    }


    /**
     * 실제 메시지 추출 ( 압축 헤더 제거 및 압축 해제 처리 포함 )
     *
     * @param message 처리할 메시지 string
     * @return message
     */
    public static String getRealMessage(String message) {
        // Only messages containing "<!--" are treated as compressed. Everything else is returned
        // untouched.
        if (TextUtils.isEmpty(message)) {
            return message;
        }

        try {
            if (message.contains("<!--")) {
                // The header must be stripped before Base64 decoding, because the header text is
                // not part of the encoded payload.
                message = removeCompressHeader(message);
                message = decompressGzipBase64(message);
            }
        } catch (Exception e) {
            // message may already hold the header-stripped text at this point. In that case a
            // failed decompression normalizes the stripped string, not the original.
            message = StringUtils.normalizeText(message);
        }

        return message;
    }

    /**
     * 압축된 메시지에서 압축 헤더 제거
     *
     * @param message : 압축된 메시지
     * @return String : 헤더가 제거된 메시지 (base64 문자열)
     */
    public static String removeCompressHeader(String message) {

        if (TextUtils.isEmpty(message)) {
            return message;
        }

        String retVal = message;
        try {
            if (retVal.contains("<!--")) {
                int start = retVal.indexOf("<!--");
                // Both indexes come from the first occurrences of the markers. When "-->" is
                // absent, end is -1 and end+3 is 2, which still passes the check. The substring
                // then either throws (and is caught) or yields a short tag, so the message is
                // returned unchanged.
                int end = retVal.indexOf("-->");

                if (start >= 0 && (end + 3) <= retVal.length()) {
                    String messageHeaderTag = retVal.substring(start, (end + 3)).trim();

                    // Only these two exact command strings count, spacing included. Any other
                    // comment header is left in place.
                    if (messageHeaderTag.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"COMPRESS\"}}") ||
                            messageHeaderTag.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"TYPE\":\"COMPRESS\"}}")) {
                        // Everything after the first "-->" is kept. Text before "<!--" is dropped
                        // as well.
                        retVal = retVal.substring(end + 3);
                    }
                } else {
                    if (Logger2.isDebugEnabled2()) {
                        Logger2.logDebug(indexErrorStartLabel + start + endLabel + (end+3) + lengthLabel + retVal.length(),
                                "StringUtil getRealMessageRemoveCompressHeader");
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions are swallowed, and retVal keeps its last assigned value.
            if(Logger2.isErrorEnabled()){
                Logger2.logException(e,"got exception StringUtil getRealMessageRemoveCompressHeader");
            }
        }
        return retVal;
    }


    /**
     * Gzip + Base64 압축 해제
     *
     * @param encodingText 압축된 text string
     * @return 압축 해제된 text string
     * @throws IOException 압축 해제 실패 시 예외
     */
    public static String decompressGzipBase64(String encodingText) throws IOException {
        // A null argument throws NullPointerException here. An empty string returns "".
        if (encodingText.isEmpty()) {
            return "";
        }

        byte[] bytes = encodingText.getBytes();

        byte[] rawResult = Base64.decode(bytes, android.util.Base64.DEFAULT);
        GZIPInputStream gis = null;

        // The first 4 decoded bytes are skipped before the gzip stream starts. For 20 decoded
        // bytes, gzip reads bytes 4 through 19. Payloads of 4 bytes or fewer return "".
        int offset = 4;
        if (rawResult.length > offset) {
            gis = new GZIPInputStream(new ByteArrayInputStream(rawResult, offset, rawResult.length - offset));//앞에 4바이트 없애기
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            int c = 0;
            // Reads one byte at a time until -1. Corrupt gzip data raises IOException, which
            // propagates to the caller.
            while (true) {
                c = gis.read();

                if (c == -1) {
                    break;
                }
                baos.write(c);
            }
            gis.close();
            baos.close();

            // The decompressed bytes are decoded as UTF-8.
            return new String(baos.toByteArray(), "UTF-8");
        } else {
            return "";
        }
    }


    /**
     * Returns true only when the message is deleted and its recall state is neither RECALL_SUCCESS
     * nor RECALL_DELETED. A null state counts as neither.
     */
    public static boolean isNotRecalled(boolean isDeleted, RecallState recallState) {
        return (isDeleted && recallState != RecallState.RECALL_SUCCESS && recallState != RecallState.RECALL_DELETED);
    }


    /**
     * HTML 태그 모두 제거
     *
     * @param message 입력 문자열
     * @return HTML 태그 제거된 문자열 (빈 입력시 빈 문자열 반환)
     */
    public static String stripHtmlTags(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Tag names may contain letters only. "<b>hi</b>" becomes "hi", but "<h1>" stays. Null
            // or empty input returns "".
            return message.replaceAll("<(/)?([a-zA-Z]*)(\\s[a-zA-Z]*=[^>]*)?(\\s)*(/)?>", "");
        }
        return "";
    }





    /*
     * 화면의 긴 변 길이 안에 들어가는 숫자 문자열의 최대 길이를 측정하는 함수
     */
    public final int measureMaxLength(Paint paint) {
        // Appends 0, 1, 2 and so on ("0123456789101112…") until the text is wider than the screen.
        // It returns the character count at the first overflow. If "0123456789" is the first to
        // overflow, the result is 10.
        int maxLength = Integer.MAX_VALUE;

        // Uses the longer raw side so the limit holds in either orientation.
        int maxWidth = DeviceUtils.getRawScreenWidth() > DeviceUtils.getRawScreenHeight() ? DeviceUtils.getRawScreenWidth() : DeviceUtils.getRawScreenHeight();
        StringBuffer buffer = new StringBuffer();
        int num = 0;
        for (; num < maxLength; num++) {
            buffer.append(num);
            //현재 문자열이 화면 길이를 초과하면 해당 길이를 리턴 한다.
            if (paint.measureText(buffer.toString()) > maxWidth)
                return buffer.length();
        }
        //초과하지 않을 경우 Integer.MAX_VALUE를 리턴한다.
        return maxLength;
    }

    /**
     * Stores the result in the instance field. The log goes out at warning level, but only when
     * verbose logging is enabled.
     */
    public int updateMaxLength(Paint paint) {
        maxLastMessageLength = measureMaxLength(paint);
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning(StringUtils.concat("MaxLengthOfChatRoomLastMsgForDisplay : ", maxLastMessageLength), MessageTextUtil.class.getSimpleName());
        return maxLastMessageLength;
    }
}
