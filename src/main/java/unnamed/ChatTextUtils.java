/*
 * Pulls pattern matches out of chat message text, using StringUtils patterns and the ChatTextUtil
 * splitter, and reads one chat display policy flag.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class ChatTextUtils {

    public static ArrayList<String> extractMatches(String text){
        ArrayList<String> matches=new ArrayList<String>();

        if(TextUtils.isEmpty(text))return matches;

        // When the text holds the separator marker and splits into at least two parts, only the
        // first part is scanned; otherwise the whole text is scanned.
        if(text.contains("<!-- TRANS SEPERATOR -->")){
            String[] messages = ChatTextUtil.splitTransMessages(text);
            if(messages!=null&&messages.length>=2)
            text = messages[0];
        }

        Matcher matcher = StringUtils.extractPattern.matcher(text);
        // Matches are added in the order they appear in the text.
        while (matcher.find()) {
            String href = matcher.group();
            matches.add(href);
        }
        return matches;
    }

    public static boolean containsMatch(String text){
        if(TextUtils.isEmpty(text))return false;

        if(text.contains("<!-- TRANS SEPERATOR -->")){
            String[] messages = ChatTextUtil.splitTransMessages(text);
            if(messages!=null&&messages.length>=2)
                text = messages[0];
        }

        Matcher matcher = StringUtils.containsPattern.matcher(text);
        // Returns on the first hit.
        while (matcher.find()) {
            return true;
        }
        return false;
    }

    public static boolean isProfileImageEnabled(){
        // The cast unboxes, so the policy value must be a non-null Boolean or this throws.
        return (boolean)PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
    }

}
