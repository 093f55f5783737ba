/*
 * Turns raw chat message strings into what the chat UI shows or copies. It strips "<!-- ... -->"
 * control headers, unwraps compressed bodies, and parses JSON payloads for chatbot, poll, reply,
 * meeting and media messages into localized labels. getDisplayMessage is the main preview entry:
 * it calls decodeMessageContent first, then dispatches on the "ncustomtype" field to
 * getChatbotMainContent, getPollMessage, getVchatReserveMessage or getReplyText. Other members
 * turn {b}/{c:...} markup and @mentions into spans, pick user display names from policy values,
 * and read channel data from header JSON. All members are static, and many swallow exceptions and
 * return a fallback string, empty value or null.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.messaging.MediaEntry;
import com.lansabex.common.entry.messaging.MediaMessageEntry;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.common.entry.messaging.ReplyMsgEntry;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.core.module.messaging.ChatMessageType;
import com.lansabex.mysinglesquare.core.module.messaging.MessageType;
import com.lansabex.teams.main.models.ChannelChatItem;

import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatTextUtil {

    /**
     * Log tag passed to Logger2 by many methods here.
     */
    public static String TAG = "tx";
    /**
     * These three pieces are joined with the computed start, end+3 and length into the debug line
     * "index error start : S, end+3 : E, length : L". It is logged when a header bounds check
     * fails.
     */
    public static String INDEX_ERROR_START = "index error start : ";
    public static String INDEX_ERROR_END = ", end+3 : ";
    public static String LENGTH_LABEL = ", length : ";
    /**
     * Returns null for null or empty text, otherwise the parts between separator markers. Text
     * without a marker yields a one-element array holding the whole text, and String.split drops
     * trailing empty parts.
     */
    public static String[] splitTransMessages(String text) {
        String[] transMessages = null;
        if (!TextUtils.isEmpty(text)) {
            transMessages = text.split("<!-- TRANS SEPERATOR -->");
        }

        return transMessages;
    }
    /**
     * Reads the "addContent" string from a message's custom data. With a channel id, the parsed
     * entry comes from MsgCacheUtil keyed by channel and raw message. Without one, the message is
     * decoded and parsed here. A null or empty msg is returned as is, and any failure, including a
     * null cache entry, yields "".
     */
    public static String getAddContent(String channelId, String msg){
        String addContent = "";
        if(TextUtils.isEmpty(msg)) return msg;
        try {
            if(!TextUtils.isEmpty(channelId)) {
                NcustomMsgEntry ncustomMsgEntry = MsgCacheUtil.getCachedEntry(channelId, msg);
                NcustomDataEntry ncustomDataEntry = ncustomMsgEntry.ncustomdata;
                if(ncustomDataEntry!=null) {
                    JSONObject jsonObject = new JSONObject(ncustomDataEntry.toString());
                    if (jsonObject.has("addContent"))
                        addContent = jsonObject.getString("addContent");
                }
            }
            else {
                msg = decodeMessageContent(msg);
                JSONObject jsonObject = new JSONObject(msg);
                if(jsonObject.has("ncustomdata")) {
                    // Re-parsing from toString accepts both an embedded JSON object and a string
                    // value that itself holds JSON. A JSONObject's toString gives its JSON text,
                    // and a string's toString is the string.
                    jsonObject = new JSONObject(jsonObject.get("ncustomdata").toString());
                    if(jsonObject.has("addContent"))
                        addContent = jsonObject.getString("addContent");
                }
            }
        } catch (Exception e) {
        }

        return addContent;
    }
    /**
     * Builds a one-line preview from a message payload. For example, {"ncustomtype":"poll",...}
     * goes to getPollMessage, and an unknown type gives the "not supported" string. If the text is
     * not a JSON object, or "ncustomtype" is missing (getString throws), control moves to the
     * array fallback in the catch.
     */
    public static String getDisplayMessage(String msg) {
        if(TextUtils.isEmpty(msg)) return msg;
        try {
            msg = decodeMessageContent(msg);
            JSONObject jsonObject = new JSONObject(msg);
            String ncustomType = jsonObject.getString("ncustomtype");
            // An empty type returns the decoded JSON text itself as the preview.
            if(TextUtils.isEmpty(ncustomType)) return msg;
            if(TextUtils.equals("chatbot", ncustomType)
                    || TextUtils.equals("messaging", ncustomType)
                    || TextUtils.equals("chatbotList", ncustomType)
                    || TextUtils.equals("messagingList", ncustomType)) {
                BlueJsonParser raw_parser2 = new BlueJsonParser();
                raw_parser2.setRawEntryClass(NcustomMsgEntry.class);
                NcustomMsgEntry ncustomMsgEntry = (NcustomMsgEntry) raw_parser2.parse(msg);
                msg = getChatbotMainContent(msg, ncustomMsgEntry);
            }
            else if(TextUtils.equals("poll", ncustomType)) {
                BlueJsonParser raw_parser2 = new BlueJsonParser();
                raw_parser2.setRawEntryClass(NcustomMsgEntry.class);
                NcustomMsgEntry ncustomMsgEntry = (NcustomMsgEntry) raw_parser2.parse(msg);
                msg = getPollMessage(ncustomMsgEntry);
            }
            else if(TextUtils.equals("vchatReserve", ncustomType)
                    || TextUtils.equals("vchatReserveStart", ncustomType)) {
                BlueJsonParser raw_parser2 = new BlueJsonParser();
                raw_parser2.setRawEntryClass(NcustomMsgEntry.class);
                NcustomMsgEntry ncustomMsgEntry = (NcustomMsgEntry) raw_parser2.parse(msg);
                msg = getVchatReserveMessage(ncustomMsgEntry);
            }
            else if(TextUtils.equals("reply", ncustomType)) {
                ReplyMsgEntry replyMsgEntry = GsonUtil.JSON_PARSER.fromJson(msg, ReplyMsgEntry.class);
                msg = getReplyText(msg, replyMsgEntry);
            }
            else {
                msg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_not_supported);
            }
        } catch (Exception e) {
            // Fallback for payloads that are a JSON array: the first element's "content" becomes
            // the preview, so [{"content":"hi"}] gives "hi". An array whose first element lacks it
            // leaves the decoded array text. Exceptions thrown inside the type handlers above also
            // land here.
            try{
                // decodeMessageContent only changes text that contains "<!--", so already decoded
                // text passes through unchanged.
                msg = decodeMessageContent(msg);
                JSONArray jsonArray = new JSONArray(msg);
                JSONObject jsonObject = new JSONObject(jsonArray.getJSONObject(0).toString());
                if (jsonObject.has("content"))
                {
                    msg = jsonObject.getString("content");
                }
            }
            catch (Exception exception)
            {
                // Reached when the text parses neither as an object with a usable type nor as an
                // array.
                msg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_format_exception);
            }
        }
        return msg;
    }

    /**
     * Only texts containing "<!--" are touched: removeCompressHeader drops a matching compress
     * header, and StringUtils.unwrapCompressed decodes the rest. If unwrapping throws, text
     * already holds the header-stripped version, so that version goes through StringUtils.sanitize
     * and is returned.
     */
    public static String decodeMessageContent(String text) {
        if (TextUtils.isEmpty(text))
            return text;
        try {
            if (text.contains("<!--")) {
                text = removeCompressHeader(text);
                text = StringUtils.unwrapCompressed(text);
            }
        } catch (Exception e) {
            return StringUtils.sanitize(text);
        }
        return text;
    }

    /**
     * Strips the first "<!-- ... -->" block, and anything before it, when that block contains one
     * of the two COMPRESS command strings. Only the text after "-->" is returned, so
     * "<!--{...COMPRESS...}-->XYZ" gives "XYZ". Headers with other content are left in place.
     */
    public static String removeCompressHeader(String text)
    {
        if(!TextUtils.isEmpty(text) && text.contains("<!--"))
        {
            try {
                int start = text.indexOf("<!--");
                int end = text.indexOf("-->");
                // end+3 is the index just past "-->". When "-->" is missing, end is -1 and this
                // check usually passes. The substring then yields a short piece that cannot match
                // or throws into the catch, and in each case the text comes back unchanged.
                if(start>=0 && end+3<=text.length())
                {
                    String realMsg = text.substring(start,end+3).trim();

                    // The match is on exact strings, including key order and the single space
                    // after each comma, so a header serialized any other way is not recognized.
                    if(realMsg.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"COMPRESS\"}}") ||
                            realMsg.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"TYPE\":\"COMPRESS\"}}"))
                    {
                        // The rest is not trimmed, so whitespace or a newline right after "-->" is
                        // kept.
                        realMsg = text.substring(end+3);
                        text = realMsg;
                    }
                }
                else if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug(INDEX_ERROR_START + start + INDEX_ERROR_END + (end + 3) + LENGTH_LABEL + text.length(), "StringUtil getRealMessageRemoveCompressHeader");
                }
            }catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, "got exception StringUtil getRealMessageRemoveCompressHeader");
                }
            }
        }
        return text;
    }

    /**
     * Works like removeCompressHeader but recognizes the two CSV command strings instead. Only a
     * matching first header is removed, and on any index problem the text is returned unchanged.
     */
    public static String removeExcelHeader(String text)
    {
        if(!TextUtils.isEmpty(text) && text.contains("<!--"))
        {
            try {
                int start = text.indexOf("<!--");
                int end = text.indexOf("-->");
                if(start>=0 && end+3<=text.length())
                {
                    String realMsg = text.substring(start,end+3).trim();

                    if(realMsg.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLMO\", \"TYPE\":\"CSV\"}}") ||
                            realMsg.contains("{\"COMMAND\":\"SNDCL\", \"SNDCL\":{\"KND\":\"CLDT\", \"TYPE\":\"CSV\"}}"))
                    {
                        realMsg = text.substring(end+3);
                        text = realMsg;
                    }
                }
                else if (Logger2.isDebugEnabled2()) {
                    Logger2.logDebug(INDEX_ERROR_START + start + INDEX_ERROR_END + (end + 3) + LENGTH_LABEL + text.length(), "StringUtil getRealMessageRemoveHeader");
                }
            }catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, "got exception StringUtil getRealMessageRemoveExcelHeader");
                }
            }
        }
        return text;
    }
    /**
     * Classifies the first header: 1 when its inner text contains "CLDT", 2 when it contains
     * "CLMO", and -1 when there is no header, neither marker, or an error. CLDT is tested first,
     * so a header holding both gives 1.
     */
    public static int getSenderType(CharSequence text)
    {
        int ret = -1;
        if(TextUtils.isEmpty(text))
        {
            return ret;
        }
        String rawText = text.toString();
        try {
            int start = rawText.indexOf("<!--");
            int end = rawText.indexOf("-->");
            if(start>=0 && end+3<=text.length())
            {
                // start+4 skips "<!--" so only the inner text is tested. If "-->" comes before
                // "<!--", substring throws and the catch returns -1.
                String realMsg = rawText.substring(start+4, end).trim();
                if(realMsg.contains("CLDT"))
                {
                    ret = 1;
                }
                else if(realMsg.contains("CLMO"))
                {
                    ret = 2;
                }
            }
            else if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(INDEX_ERROR_START + start + INDEX_ERROR_END + (end + 3) + LENGTH_LABEL + text.length(), "StringUtil getSenderType");
            }
        }catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "StringUtil getSenderType");
            }
            ret = -1;
        }
        return ret;
    }
    /**
     * Builds the name suffix shown next to a sender, controlled by the chat detail display policy;
     * the EM key is used when isMyCompanyEm is true. The result always begins with a space. With
     * display off it is " ", and with "Kim", "Sales", "Manager" it is " Kim/Sales/Manager".
     */
    public static String buildDisplayName(String userName, String deptName, String positionName) {
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        boolean bNicknameDisplay;
        if (buddyModule.isMyCompanyEm()) {
            bNicknameDisplay = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY_EM);
        } else {
            bNicknameDisplay = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY);
        }
        String strUserName = " ";
        if (bNicknameDisplay) {
            if (!TextUtils.isEmpty(userName)) {
                strUserName = strUserName + userName;
            }
            if (!TextUtils.isEmpty(deptName)) {
                // strUserName starts as " ", so isEmpty is never true here and the "/" is always
                // added. With only deptName "Sales" the result is " /Sales".
                if (!TextUtils.isEmpty(strUserName)) strUserName += "/";
                strUserName += deptName;
            }
            if (!TextUtils.isEmpty(positionName)) {
                if (!TextUtils.isEmpty(strUserName)) strUserName += "/";
                strUserName += positionName;
            }
        }
        return strUserName;
    }
    /**
     * Applies the local/English name policy to one user. An empty local name becomes the localized
     * "unknown" string, and an empty English name falls back to the local one. For example, policy
     * 2 with "Kim" and "" gives "Kim Kim".
     */
    public static String formatLocalizedName(Context c, String userName, String userEngName) {
        if (TextUtils.isEmpty(userName)) userName = c.getString(com.lansabex.squaremessenger.R.string.unknown);
        if (TextUtils.isEmpty(userEngName)) userEngName = userName;

        Integer localEngNameType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        // 0: local name only, 1: English name only, otherwise both
        if (localEngNameType != 0) {
            if (localEngNameType == 1) {
                userName = userEngName;
            } else {
                userName = userName + " " + userEngName;
            }
        }
        return userName;
    }

    /**
     * True when the last UTF-16 unit is a high surrogate (U+D800 to U+DBFF), meaning the text ends
     * with the first half of a split pair. Empty text throws ArrayIndexOutOfBounds and null throws
     * NullPointerException; both are caught and logged, and the result is false.
     */
    public static boolean isEndingWithHighSurrogate(String text) {
        boolean ret = false;

        try {
            char[] chars = text.toCharArray();
            char last = chars[chars.length - 1];
            if((last >= 0xD800) && (last <= 0xDBFF)) {
                ret = true;
            }
        } catch (Exception ex) {
            Logger2.logError("isContainInvalidInputChatValue() exception : " + ex.getMessage(), TAG);
        }

        if(Logger2.isVerboseEnabled()) {
            Logger2.logWarning("isContainInvalidInputChatValue() : ret --> " + ret, TAG);
        }

        return ret;
    }

    public static boolean containsMyName(String parseMsg) {
        ProfileDataSource mContactService = ModuleRegistry.getInstance().getBuddyModule();
        return parseMsg.contains(mContactService.getMyName()) ||
                (!TextUtils.isEmpty(mContactService.getMyEnglishName()) && parseMsg.contains(mContactService.getMyEnglishName())) ||
                parseMsg.contains("@channel");
    }

    /**
     * Computes a cutoff at local midnight rk days before today and returns true when time is at or
     * before it; a non-positive time gives false. rk defaults to 3 and is replaced by the config
     * value. On cloud setups it is the smaller of the config and server policy values, and secure
     * rooms use 1. With rk=3 and now Thursday 15:00, the cutoff is Monday 00:00: a Sunday 23:00
     * message gives true and a Monday 09:00 one gives false.
     */
    public static boolean isWithinRetentionPeriod(final ChatroomType chatroomType, final long time) {

        if (0 >= time) {
            return false;
        }

        final boolean isCloudSetup = FeatureGate.isCloudSetup();

        int rk = 3;
        String configBackupDuration = RemoteConfigFlags.getMobileLocalBackupDuration();
        String remoteBackupDuration = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_SERVER_BACKUP_DURATION);
        if (isCloudSetup) {

            if (configBackupDuration != null) {
                // The server policy duration is only read as a number when the config value is
                // present; otherwise the default of 3 stays.
                rk = Math.min(Integer.parseInt(configBackupDuration),Integer.parseInt(remoteBackupDuration));
            }
        } else {
            if (configBackupDuration != null) {
                rk = Integer.parseInt(configBackupDuration);
            }
        }

        // secure chatrooms keep only one day
        if (chatroomType != null && chatroomType.getCode() == ChatroomType.SECURE.getCode())
            rk = 1;

        final Calendar sc = (Calendar) Calendar.getInstance().clone();
        sc.setTimeInMillis(System.currentTimeMillis());
        // DAY_OF_MONTH arithmetic rolls across month boundaries, so the 2nd minus 3 days lands in
        // the previous month. Zeroing the time fields then moves the cutoff to the start of that
        // day in the default time zone.
        sc.add(Calendar.DAY_OF_MONTH, -1 * rk);
        sc.set(Calendar.HOUR_OF_DAY, 0);
        sc.set(Calendar.MINUTE, 0);
        sc.set(Calendar.SECOND, 0);
        sc.set(Calendar.MILLISECOND, 0);

        return (time <= sc.getTimeInMillis());
    }
    /**
     * Compares senderId with the current user's numeric id written in decimal. A null id, or one
     * formatted differently such as "007", counts as another user.
     */
    public static boolean isOtherUser(String senderId) {
        String myId = Long.toString(ModuleManager.getInstance().getLifeCycleModule().getUserId());
        return !(myId.equals(senderId));
    }
    /**
     * Compares codes with the teams MessageType TEXT; data and its message type must be non-null.
     */
    public static boolean isTextItem(ChannelChatItem data) {
        return data.getMsgType().getCode() == com.lansabex.teams.core.module.messaging.MessageType.TEXT.getCode();
    }


    /**
     * Converts inline markup into spans, {b}..{/b} to bold and {c:VALUE}..{/c} to a foreground
     * color, then deletes the tags. Null or empty input gives "". On an exception the error is
     * logged and the builder is returned as far as it got.
     */
    public static CharSequence applyBoldAndColorTags(CharSequence msg) {
        if (msg == null || msg.length() == 0) {
            Logger2.logError(" makeBoldOrColorEffect() :: msg is empty!", TAG);
            return "";
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(msg);
        String patternBold1 = "[{]b[}]";
        String patternBold2 = "[{]/b[}]";

        String patternColor1 = "[{]c:.*?[}]";
        String patternColor2 = "[{]/c[}]";

        try {
            Pattern pat1 = Pattern.compile(patternBold1);
            Pattern pat2 = Pattern.compile(patternBold2);

            Matcher mat1 = pat1.matcher(msg);
            Matcher mat2 = pat2.matcher(msg);

            List<int[]> boldTagsPostionList = new ArrayList<>();
            // Opening and closing tags are paired by order of appearance: the nth {b} goes with
            // the nth {/b}. The loop stops when either runs out, so an extra unmatched tag stays
            // in the text.
            while (mat1.find() && mat2.find()) {
                int startOfBoldMatch = mat1.start();
                int endOfBoldMatch = mat1.end();
                int startOfInvertedBoldMatch = mat2.start();
                int endOfInvertedBoldMatch = mat2.end();

                boldTagsPostionList.add(new int[]{startOfBoldMatch, endOfBoldMatch, startOfInvertedBoldMatch, endOfInvertedBoldMatch});

                // The span is set in original coordinates. SpannableStringBuilder shifts spans
                // along with the text when the tags are deleted later.
                ssb.setSpan(new StyleSpan(Typeface.BOLD), endOfBoldMatch, startOfInvertedBoldMatch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // Deleting from the last pair backward, closing tag before opening tag, keeps every
            // stored index valid, because each deletion only moves text after it. For
            // "a{b}hi{/b}", the span is 4..6; deleting 6..10 and then 1..4 leaves "ahi" with "hi"
            // bold.
            for (int i = boldTagsPostionList.size() - 1; i >= 0; i--) {
                int[] item = boldTagsPostionList.get(i);
                ssb.replace(item[2], item[3], "").replace(item[0], item[1], "");
            }

            Pattern pat3 = Pattern.compile(patternColor1);
            Pattern pat4 = Pattern.compile(patternColor2);

            // The color matchers scan the builder after the bold tags are gone, so their indices
            // fit the current text. setSpan does not change the text, so they stay valid during
            // the loop.
            Matcher mat3 = pat3.matcher(ssb);
            Matcher mat4 = pat4.matcher(ssb);

            List<int[]> colorTagsPostionList = new ArrayList<>();
            while (mat3.find() && mat4.find()) {
                int startOfColorMatch = mat3.start();
                int endOfColorMatch = mat3.end();
                int startOfInvertedColorMatch = mat4.start();

                String msgPart= ssb.subSequence(startOfColorMatch, endOfColorMatch).toString();
                // "{c:RED}" splits into "{c" and "RED}", which becomes "RED" once "}" is removed.
                // A value containing another colon yields more than two parts; that pair is
                // skipped and never recorded, so its tags remain.
                String[]  keyValue = msgPart.split(":");
                if (keyValue.length == 2)
                {
                    String inputValue = keyValue[1].replace("}", "");
                    colorTagsPostionList.add(new int[]{mat3.start(), mat3.end(), mat4.start(), mat4.end()});
                    int color = android.graphics.Color.BLACK;
                    // The names are matched exactly in the switch, so a value that merely contains
                    // one, such as "DARKRED", hits no case and stays black. Other values, such as
                    // "#FF8800", go to Color.parseColor, and an unparsable value is logged and
                    // left black.
                    if (inputValue.contains("RED") || inputValue.contains("GREEN") || inputValue.contains("BLUE")) {
                        switch (inputValue) {
                            case "RED":
                                color = android.graphics.Color.RED;
                                break;
                            case "GREEN":
                                color = android.graphics.Color.GREEN;
                                break;
                            case "BLUE":
                                color = android.graphics.Color.BLUE;
                                break;
                        }
                    } else {
                        try {
                            color = android.graphics.Color.parseColor(inputValue);
                        } catch (Exception e) {
                            Logger2.logError("makeBoldOrColorEffect() :: parseColor Exception :: inputValue :  " + inputValue + " , errorMessage : "+ e.getMessage(), TAG);
                        }
                    }
                    ssb.setSpan(new ForegroundColorSpan(color), endOfColorMatch, startOfInvertedColorMatch, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }


            // Same back-to-front deletion as for bold, so earlier indices stay correct.
            for (int i = colorTagsPostionList.size() - 1; i >= 0; i--) {
                int[] item = colorTagsPostionList.get(i);
                ssb.replace(item[2], item[3], "").replace(item[0], item[1], "");

            }

        } catch (Exception e) {
            Logger2.logError("Exception : " + e + ", rt : " + ssb, TAG);
        }

        return ssb;
    }

    /**
     * Strips the bold and color markup without creating spans. Each kind is removed only when at
     * least one opening and one closing tag of it are present, and then every occurrence goes
     * regardless of pairing. So "{b}hi" stays unchanged, and "{b}a{/b}{/b}" becomes "a".
     */
    public static String removeBoldAndColorTags(String msg) {
        String patternBold1 = "[{]b[}]";
        String patternBold2 = "[{]/b[}]";

        String patternColor1 = "[{]c:.*?[}]";
        String patternColor2 = "[{]/c[}]";

        Pattern pat1 = Pattern.compile(patternBold1);
        Pattern pat2 = Pattern.compile(patternBold2);

        Matcher mat1 = pat1.matcher(msg);
        Matcher mat2 = pat2.matcher(msg);

        if (mat1.find()&& mat2.find()) {
            msg = msg.replaceAll("[{]b[}]", "");
            msg = msg.replaceAll("[{]/b[}]", "");
        }

        Pattern pat3 = Pattern.compile(patternColor1);
        Pattern pat4 = Pattern.compile(patternColor2);

        Matcher mat3 = pat3.matcher(msg);
        Matcher mat4 = pat4.matcher(msg);

        if (mat3.find()&& mat4.find()) {
            msg = msg.replaceAll("[{]c:.*?[}]", "");
            msg = msg.replaceAll("[{]/c[}]", "");
        }

        return msg;
    }


    /**
     * Drops both units of every valid surrogate pair and keeps BMP characters and lone surrogates.
     * For example, "a", a smiley emoji, then "b" becomes "ab". Null input gives null.
     */
    public static String removeSurrogatePairs(String value) {
        if(value == null) return null;
        StringBuilder sb = new StringBuilder();
        for(int i = 0; i<value.length(); i++) {
            // The i < length-1 guard keeps charAt(i+1) in range, and i++ skips the low half of the
            // pair.
            if(i < value.length() -1 && Character.isSurrogatePair(value.charAt(i), value.charAt(i+1))) {
                i++;
            } else {
                sb.append(value.charAt(i));
            }
        }
        return sb.toString();
    }


    public static String unescapeHtml(String src) {
        if(TextUtils.isEmpty(src)) return src;
        // Only &lt;, &gt; and &quot; are converted. Other entities stay as they are.
        return src.replaceAll("&lt;", "<").replaceAll("&gt;", ">").replaceAll("&quot;", "\"");
    }

    /**
     * Renders text through Html.fromHtml while keeping literal angle brackets, line breaks and
     * runs of spaces. For example, "a  <b>" followed by a newline and "c" comes back as "a  <b>",
     * a line break, then "c".
     */
    public static String htmlToPlainText(String html) {
        if (TextUtils.isEmpty(html)) {
            return html;
        }

        String plainText;
        // Escaping < and > must happen before the <br> tags are inserted; in the other order the
        // inserted tags would be escaped and shown as text.
        plainText = html.replaceAll(">", "&gt;").replaceAll("<", "&lt;");
        // CRLF pairs are replaced before lone newlines so each becomes a single <br> with no stray
        // carriage return left.
        plainText = plainText.replaceAll("\\r\\n", "<br>");
        plainText = plainText.replaceAll("\\n", "<br>");
        // Html.fromHtml collapses whitespace runs, so spaces are hidden behind a placeholder and
        // restored afterwards. Input that literally contains "%WHITESPACE%" also turns into a
        // space.
        plainText = plainText.replaceAll(" ", "%WHITESPACE%");
        // FROM_HTML_MODE_LEGACY needs API 24 (N); older devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            plainText = Html.fromHtml(plainText, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            plainText = Html.fromHtml(plainText).toString();
        }
        plainText = plainText.replaceAll("%WHITESPACE%", " ");

        return plainText;
    }

    /**
     * url and url2 are the start and end-exclusive offsets of the mention. The range gets a NORMAL
     * style span and the theme's blue text color.
     */
    public static void applyMentionStyle(Spannable spannable, int url, int url2, Context context) {
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), url, url2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan, url, url2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /**
     * Same as applyMentionStyle plus a RoundedBackgroundSpan built from a background color, the
     * text color, scale and 4.0F.
     */
    public static void applyHighlightMentionStyle(float scale, Spannable spannable, int url, int url2, Context context) {
        final ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(context.getResources().getColor(com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3));
        spannable.setSpan(new StyleSpan(Typeface.NORMAL), url, url2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new RoundedBackgroundSpan(context.getResources().getColor(R.color.color_d6e7fc_2f507b),context.getResources().getColor(com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3),scale,4.0F), url, url2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(foregroundColorSpan2, url, url2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    /**
     * Styles each mention token found in the message. A token for which containsMyName is true
     * gets the highlighted style; others get the plain mention style. On an exception, the error
     * is logged and the original message is returned without spans.
     */
    public static CharSequence highlightMentions(CharSequence message, Context context) {
        try {

                SpannableStringBuilder spannable = new SpannableStringBuilder(message);

                if (message.length() == 0) return spannable;


                // A mention starts with "@" and one character that is neither "-" nor whitespace,
                // then one arbitrary character. It continues with ASCII letters, digits, Hangul
                // letters and syllables, parentheses, spaces and "/", and must end with U+FEFF.
                // Text without that trailing character is not styled.
                Pattern hashtag_pattern = Pattern.compile("(@[^-\\s](.([0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*)(?:[/0-9a-zA-Z\u3131-\u314e\u314f-\u3163\uac00-\ud7a3() ]*))\ufeff)", Pattern.CASE_INSENSITIVE);
                Matcher matcher = hashtag_pattern.matcher(message);
                while (matcher.find()) {
                    String mentionsText = matcher.group();
                    int start = matcher.start();
                    int end = matcher.end();

                // The test runs on the matched token only, so "@channel" tokens and tokens
                // containing the user's name get the highlight.
                if (containsMyName(mentionsText)) {
                    applyHighlightMentionStyle(FontSizeUtil.getFontSizePx(), spannable, start, end, context);
                } else {
                    applyMentionStyle(spannable, start, end, context);
                }
            }
            return spannable;

        } catch (Exception e) {
            Logger2.logError(e.getMessage(), "StringUtils");
        }

        return message;
    }

    /**
     * True when src has at least one code point in the listed ranges. Java regex character classes
     * treat surrogate pairs as single supplementary code points, so each range spans code points,
     * not UTF-16 units. Null or empty input gives false.
     */
    public static boolean containsEmoji(final String src) {
        Pattern emojiPattern = Pattern.compile("[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEFF]|[\uD83C\uDD00-\uD83C\uDDFF]|[\uD83C\uDE00-\uD83C\uDEFF]");

        boolean isContained = false;
        if (src != null && !TextUtils.isEmpty(src)) {
            Matcher matcher = emojiPattern.matcher(src);
            if (matcher.find()) {
                isContained = true;
            }
        }

        return isContained;

    }

    /**
     * Builds "langEnv=...&userId=...&compTel=...&mobileTel=...&country_cd=..." from the user's
     * profile, encrypts it with AesCrypto, URL-encodes the result and prefixes "?param=". The
     * values are appended without escaping. Any encryption failure is logged and gives "".
     */
    public static String getAcParam(){
        Logger2.logWarning("getAcParamData()", TAG);

        StringBuilder sb = new StringBuilder();
        // KOR only when the default locale's language is "ko"; every other language gives ENG.
        String langEnv = (Locale.getDefault().getLanguage().compareTo("ko") == 0) ? "KOR" : "ENG";
        String userId;
        String compTel;
        String mobileTel;
        String country_cd;

        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        String myEmail = buddyModule.getMyEmail();
        // The part of the email before the first "@"; an email without "@" is used whole.
        userId = myEmail.split("@")[0];
        compTel = buddyModule.getMyBizNumber();
        mobileTel = buddyModule.getMyPhoneNumber();
        country_cd = buddyModule.getMyCountryCode();
        sb.append("langEnv=").append(langEnv);
        sb.append("&userId=").append(userId);
        sb.append("&compTel=").append(compTel);
        sb.append("&mobileTel=").append(mobileTel);
        sb.append("&country_cd=").append(country_cd);

        try {
            // URL-encoding lets the cipher text travel as a single query value.
            return "?param=" + URLEncoder.encode(AesCrypto.encrypt(sb.toString(), "AC_PARAM_KEY_PLACEHOLDER"));
        } catch (NoSuchPaddingException e) {
            Logger2.logError("NoSuchPaddingException" + e, TAG);
        } catch (BadPaddingException e) {
            Logger2.logError("BadPaddingException" + e, TAG);
        } catch (Exception e) {
            Logger2.logError("Exception" + e, TAG);
        }
        return "";
    }


    /**
     * Returns the media "filename" when the media type is "audio" (any letter case) or absent. It
     * returns "" for other types, a missing "media" object, or unparsable JSON, which is logged.
     */
    public static String getAudioFileName(String msgText) {
        String fileName = "";
        try {
            org.json.JSONObject result = new org.json.JSONObject(msgText);
            if (result.has("media")) {
                org.json.JSONObject mediaObject = result.getJSONObject("media");
                if (mediaObject.has("type")) {
                    if (!mediaObject.getString("type").toLowerCase().equals("audio")) {
                        return fileName;
                    }
                }
                if (mediaObject.has("filename")) {
                    fileName = mediaObject.getString("filename");
                }
            }
        } catch (Exception e) {
            Logger2.logException(e, "StringUtil");
        }
        return fileName;
    }

    /**
     * The input is milliseconds, and the output shows zero elapsed time over the total. For
     * example, "125000" gives "0:00/2:05" and "3600000" gives "0:00/60:00". Non-numeric text comes
     * back unchanged, and so does null, since parseInt(null) throws NumberFormatException.
     */
    public static String formatDuration(String duration) {
        try {
            int totalMsecs = Integer.parseInt(duration);
            int minutes = totalMsecs / 1000 / 60;
            int seconds = totalMsecs / 1000 % 60;
            duration = String.format("%d:%02d/%d:%02d", 0, 0, minutes, seconds);
        } catch (NumberFormatException e) {
        }
        return duration;
    }
    /**
     * For text items, produces "[name] yyyy-MM-dd HH:mm", a newline, then the sanitized text; the
     * local name is used when non-empty, otherwise the global one. Other item types return the raw
     * message text.
     */
    public static String buildCopyText(ChannelChatItem data) {
        String resultText;
        if (ChatTextUtil.isTextItem(data)) {
            String name = TextUtils.isEmpty(data.getSenderLocalName()) ? data.getSenderGlobalName() : data.getSenderLocalName();
            resultText = "[" + name + "] ";
            // SimpleDateFormat uses the default locale and time zone, and a new instance per call
            // avoids sharing a non-thread-safe formatter.
            String strTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(data.getUserMessageTime());
            resultText += strTime + "\n";
            resultText += StringUtils.sanitize(data.getMessageText());
        } else {
            resultText = data.getMessageText();
        }
        return resultText;
    }

    public static String toPlainText(String messageText) {
        return MediaMessageHelper.getInfo(messageText);
    }

    /**
     * Maps a media entry's type to a short localized label; IMAGE and VIDEO use their "with text"
     * labels when the sanitized caption is non-empty. A null media or media.media gives "". If
     * getMediaType returns null, the switch throws NullPointerException, which is caught, and the
     * label stays "".
     */
    public static String getMediaEntryLabel(MediaMessageEntry media) {
        String label = "";
        boolean hasText;
        if (media != null && media.media != null) {
            try {
                ChatMessageType tType = getMediaType(media);
                hasText = !TextUtils.isEmpty(StringUtils.sanitize(getMediaCaption(media)));

                switch (tType) {
                    case IMAGE:
                        label = hasText ? CommonApplication.getAppContext().getString(R.string.media_image_text)
                                : CommonApplication.getAppContext().getString(R.string.media_photo);
                        break;
                    case VIDEO:
                        label = hasText ? CommonApplication.getAppContext().getString(R.string.media_video_text)
                                : CommonApplication.getAppContext().getString(R.string.media_video);
                        break;
                    case AUDIO:
                        label = CommonApplication.getAppContext().getString(R.string.media_voice);
                        break;
                    case DOCUMENT:
                    case FILE:
                        label = CommonApplication.getAppContext().getString(R.string.media_file);
                        break;
                    case CONTACT:
                        label = CommonApplication.getAppContext().getString(R.string.media_contact);
                        break;
                    case STICON:
                        label = CommonApplication.getAppContext().getString(R.string.media_emoticon);
                        break;
                    default:
                        label = CommonApplication.getAppContext().getString(R.string.toast_supported_format);
                        break;
                }
            } catch (Exception ex) {
                Logger2.logException(ex, TAG);
            }
        }
        return label;
    }

    /**
     * String-based counterpart of getMediaEntryLabel: the type comes from MediaMessageHelper. Null
     * or empty msg, or an unrecognized type, returns msg itself. File and document messages show
     * their extension instead of the generic label.
     */
    public static  String getMediaLabel(String msg){
        if(TextUtils.isEmpty(msg)) return msg;

        ChatMessageType tType = MediaMessageHelper.getMediaType(msg);

        if(tType == null) return msg;

        boolean hasText = !TextUtils.isEmpty(StringUtils.sanitize(getMediaText(msg)));
        String strText;

        switch (tType) {
            case IMAGE:
                strText = hasText ? CommonApplication.getAppContext().getString(R.string.media_image_text)
                        : CommonApplication.getAppContext().getString(R.string.media_photo);
                break;
            case VIDEO:
                strText = hasText ? CommonApplication.getAppContext().getString(R.string.media_video_text)
                        : CommonApplication.getAppContext().getString(R.string.media_video);
                break;
            case AUDIO:
                strText = CommonApplication.getAppContext().getString(R.string.media_voice);
                break;
            case DOCUMENT:
            case FILE:
                strText = CommonApplication.getAppContext().getString(R.string.media_file);
                String fileName = MediaMessageHelper.getFileName(msg);
                if(fileName != null) {
                    // lastIndexOf gives -1 for a name without a dot, so +1 makes the whole name
                    // the "extension". "report.pdf" gives "PDF" and "README" gives "README". A
                    // trailing dot gives an empty extension and keeps the generic file label.
                    String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                    if(!TextUtils.isEmpty(ext)) strText = ext.toUpperCase();
                }
                break;
            case CONTACT:
                strText = CommonApplication.getAppContext().getString(R.string.media_contact);
                break;
            case STICON:
                strText = CommonApplication.getAppContext().getString(R.string.media_emoticon);
                break;
            default:
                strText = CommonApplication.getAppContext().getString(R.string.toast_supported_format);
                break;
        }
        return strText;
    }

    /**
     * The caption is returned only when the entry has a non-empty url; otherwise the result is
     * null even if text is set.
     */
    public static String getMediaCaption(MediaMessageEntry media) {
        String caption = null;
        if (media != null) {
            MediaEntry mediaEntry = media.media;
            if(mediaEntry != null) {
                if (!TextUtils.isEmpty(mediaEntry.url)) caption = mediaEntry.text;
            }
        }
        return caption;
    }

    /**
     * A non-empty message with no uploaded url is its own text. Empty messages and messages with a
     * url go to MediaMessageHelper.getMessageText.
     */
    public static String getMediaText(String msg) {
        if(!MediaMessageHelper.hasUploadedUrl(msg) && !TextUtils.isEmpty(msg)) return msg;
        return MediaMessageHelper.getMessageText(msg);
    }



    /**
     * Reads the conference channel id from the SNDCL object in the first header's JSON.
     * ACPARTI_CHID is checked before WCPARTI_CHID, the opposite order from getChannelInfo. Returns
     * "" when neither key is present, the bounds check fails, or parsing throws.
     */
    public static String getConfChannelId(String msg) {
        String confId = "";
        try {
            int start = msg.indexOf("<!--");
            int end = msg.indexOf("-->");

            if (start >= 0 && end + 3 <= msg.length()) {
                // start+4 skips "<!--", and the whole inner text must be valid JSON. The "SNDCL"
                // substring check skips parsing headers that cannot hold the object.
                String realMsg = msg.substring(start + 4, end).trim();

                if(realMsg.contains("SNDCL"))
                {
                    JSONObject jsonObject = new JSONObject(realMsg);
                    if(jsonObject.has("SNDCL")) {
                        // If SNDCL is not a JSON object the cast throws ClassCastException, which
                        // the catch absorbs.
                        jsonObject = (JSONObject) jsonObject.get("SNDCL");
                        if(jsonObject.has("ACPARTI_CHID"))
                            confId = (String) jsonObject.get("ACPARTI_CHID");
                        else if(jsonObject.has("WCPARTI_CHID"))
                            confId = (String) jsonObject.get("WCPARTI_CHID");
                    }
                }
            } else if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(INDEX_ERROR_START + start + INDEX_ERROR_END + (end + 3) + LENGTH_LABEL + msg.length(), "StringUtil getConfChannelId");
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "got exception StringUtil getConfChannelId");
            }
        }

        return confId;
    }

    /**
     * Returns a map with channelType ("WC", "AC" or ""), channelId and channelStatus from the
     * header's SNDCL object; WC wins when both ids exist. For example,
     * {"SNDCL":{"ACPARTI_CHID":"c1","ACSTATUS":"ON"}} gives AC, c1, ON, and a missing status
     * becomes "". Returns null when SNDCL is absent, the bounds check fails, or parsing throws.
     */
    public static Map<String, String> getChannelInfo(String msg){
        Map<String, String> channelInfo = null;
        try {
            int start = msg.indexOf("<!--");
            int end = msg.indexOf("-->");

            if (start >= 0 && end + 3 <= msg.length()) {
                String realMsg = msg.substring(start + 4, end).trim();
                JSONObject jsonObject = new JSONObject(realMsg);
                Map<String, String> item = new HashMap<>();
                if(jsonObject.has("SNDCL")) {
                    jsonObject = (JSONObject) jsonObject.get("SNDCL");
                    String channelId;
                    String channelType;
                    String channelStatus;
                    if (jsonObject.has("WCPARTI_CHID")) {
                        channelType = "WC";
                        channelId = (String) jsonObject.get("WCPARTI_CHID");
                        channelStatus = jsonObject.has("WCSTATUS") ? (String) jsonObject.get("WCSTATUS") : "";
                    } else if(jsonObject.has("ACPARTI_CHID")){
                        channelType = "AC";
                        channelId = (String) jsonObject.get("ACPARTI_CHID");
                        channelStatus = jsonObject.has("ACSTATUS") ? (String) jsonObject.get("ACSTATUS") : "";
                    } else {
                        channelType = "";
                        channelId = "";
                        channelStatus = "";
                    }
                    item.put("channelType", channelType);
                    item.put("channelId", channelId);
                    item.put("channelStatus", channelStatus);
                    channelInfo = item;
                }
            } else if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug(INDEX_ERROR_START + start + INDEX_ERROR_END + (end + 3) + LENGTH_LABEL + msg.length(), "StringUtil getAcChannelId");
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, "got exception StringUtil getWcChannelId");
            }
        }

        return channelInfo;
    }
    /**
     * Policy 0 or 2 gives the local name, 1 gives the English name or the local one when English
     * is empty, and any other value gives "". Unlike formatLocalizedName, value 2 does not combine
     * both names.
     */
    public static String pickDisplayName(String localName, String englishName) {
        String displayName;
        Integer localEngNameType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        if (localEngNameType == 0) {
            displayName = localName;
        } else if (localEngNameType == 1) {
            displayName = TextUtils.isEmpty(englishName) ? localName : englishName;
        } else if (localEngNameType == 2) {
            displayName = localName;
        } else {
            displayName = "";
        }
        return displayName;
    }
    public static int getEmojiSize() {
        // 1.3 times the font size in pixels, rounded; 40 px gives 52.
        return Math.round(1.3f * FontSizeUtil.getFontSizePx());
    }

    /**
     * Messages of type TEXT that contain only emoticons use the bubble_anicon_size dimension,
     * truncated to int pixels; all others use AppConstants2.iconSizeLarge.
     */
    public static int getBubbleEmojiSize(String input, MessageType msgType) {
        return (msgType == MessageType.TEXT && EmoticonParser.isEmoticonOnly(input)) ?
                (int) CommonApplication.getAppContext().getResources().getDimension(com.lansabex.squaremessenger.R.dimen.bubble_anicon_size) :
                AppConstants2.iconSizeLarge;
    }
    /**
     * Returns the configured keywords that occur in msg, compared case-insensitively, in their
     * configured spelling and order. The keyword setting is a JSON array string. When keyword
     * alerts are off, the list is empty. If parsing or reading fails partway, matches found so far
     * are kept, and duplicate keywords give duplicate entries.
     */
    public static ArrayList<String> findKeywordMatches(String msg) {
        ArrayList<String> foundKeywords = new ArrayList<String>();
        if ((Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_KEYWORD_ALERT_ON)) {
            String keywords = "";
            NotificationSettingsApi notificationModule = ModuleManager.getInstance().getNotificationModule();
            if (notificationModule != null)
                keywords = notificationModule.getKeywordString();

            if (keywords != null) {
                try {
                    JSONArray keyword = new JSONArray(keywords);
                    for (int i = 0; i < keyword.length(); i++) {
                        if (msg.toLowerCase().contains(keyword.getString(i).toLowerCase())) {
                            foundKeywords.add(keyword.getString(i));
                        }
                    }
                } catch (Exception e) {
                    Logger2.logError(e.getMessage(), TAG);
                }
            }
        }
        return foundKeywords;
    }

    /**
     * Null when media or media.media is null; otherwise whatever ChatMessageType.fromLabel returns
     * for the type label.
     */
    public static ChatMessageType getMediaType(MediaMessageEntry media) {
        if(media != null) {
            MediaEntry mediaEntry = media.media;
            if(mediaEntry != null) return  ChatMessageType.fromLabel(mediaEntry.type);
        }
        return null;
    }
    /**
     * Builds a media preview from JSON. "info" is appended only when getFileType maps the
     * extension to one of the listed document types. The sanitized "text" is then appended with no
     * separator, so info "2 pages" and text "see" give "2 pagessee". On failure the error is
     * logged and whatever was appended is returned.
     */
    public static String getMediaInfo(String path){
        StringBuilder sb = new StringBuilder("");
        try {
            JSONObject jo = new JSONObject(path);
            if(jo.has("media"))
            {
                JSONObject jo2 = jo.getJSONObject("media");
                if(jo2.has("extension"))
                {
                    AttachmentUtils.FileType fileType = AttachmentUtils.getFileType(jo2.getString("extension"));
                    if(fileType == AttachmentUtils.FileType.PDF || fileType == AttachmentUtils.FileType.DOC ||
                            fileType == AttachmentUtils.FileType.PPT || fileType == AttachmentUtils.FileType.XLS
                            || fileType == AttachmentUtils.FileType.GUL || fileType == AttachmentUtils.FileType.HWP || fileType == AttachmentUtils.FileType.TXT)
                    {
                        if(jo2.has("info"))
                            sb.append(jo2.getString("info"));
                    }
                }
                if(jo2.has("text"))
                    sb.append(StringUtils.sanitize(jo2.getString("text")));
            }
        } catch (Exception e) {
            Logger2.logException(e, "StringUtil>getMediaInfo");
        }
        return sb.toString();
    }

    /**
     * Null for null or empty input; otherwise parsing is left to MediaMessageHelper.
     */
    public static MediaMessageEntry parseMediaMessage(String messageStr) {
        if(TextUtils.isEmpty(messageStr)) return null;
        return MediaMessageHelper.getMediaMessageEntry(messageStr);
    }

    /**
     * User ids in list order, duplicates kept; itemList must be non-null.
     */
    public static List<Long> getMentionMemberIds(ArrayList<MentionMemberItem> itemList) {
        List<Long> userIdList = new ArrayList<>();
        for(MentionMemberItem item : itemList) {
            userIdList.add(item.getUserId());
        }
        return userIdList;
    }

    /**
     * "chatbot" and "messaging" read ncustomdata.content; every other type, such as the list types
     * routed here by getDisplayMessage, reads ncustomdataList.mainContent. Empty content becomes
     * the generic chatbot string. A missing data entry leaves decodedMsg unchanged.
     */
    public static String getChatbotMainContent(String decodedMsg, NcustomMsgEntry ncustomMsgEntry) {
        String DisplayMsg = decodedMsg;
        if(ncustomMsgEntry.ncustomtype.equals("chatbot") || ncustomMsgEntry.ncustomtype.equals("messaging")) {
            NcustomDataEntry ncustomDataEntry = ncustomMsgEntry.ncustomdata;
            if(ncustomDataEntry != null) {
                DisplayMsg = ncustomDataEntry.content;
                if(TextUtils.isEmpty(DisplayMsg))
                {
                    DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_common_type);
                }
            }
        }
        else {

            NcustomMsgEntry.NcustomDataListEntry ncustomDataListEntry = ncustomMsgEntry.ncustomdataList;
            if(ncustomDataListEntry != null) {
                DisplayMsg = ncustomDataListEntry.mainContent;
                if(TextUtils.isEmpty(DisplayMsg))
                {
                    DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_common_type);
                }
            }
        }
        return DisplayMsg;
    }
    /**
     * Formats the status label into the poll_messagebox_title template, then appends a space and
     * the poll title. Only Delete, End and InProgress have labels; any other status leaves the
     * label empty, giving " title". A missing data entry, title or status gives the
     * format-exception string.
     */
    public static String getPollMessage(NcustomMsgEntry ncustomMsgEntry) {
        String DisplayMsg = "";

        NcustomDataEntry ncustomDataEntry = ncustomMsgEntry.ncustomdata;
        if(ncustomDataEntry != null) {
            String pollTitle = ncustomDataEntry.title;
            String status = ncustomDataEntry.status;
            if(!TextUtils.isEmpty(pollTitle) && !TextUtils.isEmpty(status)) {
                switch (status) {
                    case "Delete" :
                        DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_detail_option_remove);
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), DisplayMsg);
                        break;
                    case "End" :
                        DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_detail_option_finish);
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), DisplayMsg);
                        break;
                    case "InProgress" :
                        DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_title);
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), DisplayMsg);
                        break;
                }
                DisplayMsg = DisplayMsg + " " + pollTitle;
            }
            else DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_format_exception);
        }
        else DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_format_exception);

        return DisplayMsg;
    }
    /**
     * Previews the quoted chat message, sanitized. When the translation split yields at least
     * three parts, parts 0 and 2 are joined by a space, so "A<sep>B<sep>C" gives "A C". The result
     * then goes through htmlToPlainText and EmoticonParser. An empty chatMsg gives "". ncustomdata
     * and message must be non-null; exceptions reach getDisplayMessage's fallback.
     */
    public static String getReplyText(String decodedMsg, ReplyMsgEntry replyMsgEntry) {
        String DisplayMsg = "";
        if(!TextUtils.isEmpty(replyMsgEntry.ncustomdata.message.chatMsg)) {
            DisplayMsg = StringUtils.sanitize(replyMsgEntry.ncustomdata.message.chatMsg);
            String[] transMessages = splitTransMessages(DisplayMsg);
            DisplayMsg = (transMessages == null || transMessages.length < 3) ? DisplayMsg : transMessages[0] + " " + transMessages[2];
            DisplayMsg = htmlToPlainText(DisplayMsg);
            // Only the text of the returned spannable is kept; toString drops its spans.
            CharSequence sp = EmoticonParser.buildSpannable(CommonApplication.getAppContext(), DisplayMsg, AppConstants2.iconSizeLarge);
            DisplayMsg = sp.toString();
        }
        return DisplayMsg;
    }
    /**
     * Maps the meeting event type to a label wrapped in the poll_messagebox_title template.
     * Unknown types give the "not supported" string; missing data or an empty eventType gives the
     * format-exception string.
     */
    public static String getVchatReserveMessage(NcustomMsgEntry ncustomMsgEntry) {
        String DisplayMsg = "";

        NcustomDataEntry ncustomDataEntry = ncustomMsgEntry.ncustomdata;
        if(ncustomDataEntry != null) {
            String eventType = ncustomDataEntry.eventType;
            if(!TextUtils.isEmpty(eventType)) {
                switch (eventType) {
                    case "VCHAT_RESERVE_EVENT_TYPE_SUCCESS" :
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_schedule_meeting));
                        break;
                    case "VCHAT_RESERVE_EVENT_TYPE_MODIFY" :
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_scheduled_meeting_modify));
                        break;
                    case "VCHAT_RESERVE_EVENT_TYPE_REMINDER" :
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_scheduled_meeting_reminder));
                        break;
                    case "VCHAT_RESERVE_EVENT_TYPE_CANCEL" :
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.st_scheduled_meeting_cancel));
                        break;
                    case "VCHAT_RESERVE_EVENT_TYPE_START" :
                        DisplayMsg = String.format(CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.poll_messagebox_title), CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.st_meeting));
                        break;
                    default: DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_not_supported);
                        break;
                }
            }
            else DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_format_exception);
        }
        else DisplayMsg = CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.chatbot_message_format_exception);

        return DisplayMsg;
    }

    /**
     * Strips a known effect or forward prefix and maps .bmp and .heic endings to .jpg. For
     * example, "forward_a_photo.heic" becomes "photo.jpg". The extension checks are
     * case-sensitive, so ".BMP" is left as is.
     */
    public static String normalizeImageFileName(String imageUrl){
        boolean ret = false;
        String imgprefix[] = new String[]{"tempEffect__","forward_a_","forward_i_","forward_p_","forward_r_"};
        String afterImageUrl = "";

        for(int i = 0;i < imgprefix.length;i++) {
            if(imageUrl.startsWith(imgprefix[i])){
                // String.replace removes every occurrence of the prefix, not only the leading one.
                // At most one prefix can match, since none is a prefix of another.
                afterImageUrl = imageUrl.replace(imgprefix[i],"");
                ret = true;
            }
        }
        if (ret) {
            imageUrl = afterImageUrl;
        }

        if (imageUrl.endsWith(".bmp")) {
            // replace changes every ".bmp" in the name, so "a.bmp.bmp" becomes "a.jpg.jpg".
            afterImageUrl = imageUrl.replace(".bmp", ".jpg");
            imageUrl = afterImageUrl;
        }

        if (imageUrl.endsWith(".heic")) {
            afterImageUrl = imageUrl.replace(".heic", ".jpg");
            imageUrl = afterImageUrl;
        }

        return imageUrl;
    }
}
