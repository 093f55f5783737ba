/*
 * A lazily created singleton that extracts link substrings from message text. When the text
 * contains the translation separator, only the part before it is scanned.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class TransSplitter {
    public static TransSplitter instance;

    public static TransSplitter getInstance(){
        if(instance == null){
            instance = new TransSplitter();
        }
        return instance;
    }

    public ArrayList<String> extractLinks(String textMsg) {
        // only the part before the translation separator is scanned
        if (textMsg.contains("<!-- TRANS SEPERATOR -->")){
            String[] splits = splitByTransSeparator(textMsg);
            // With fewer than two parts the whole text is scanned. For example, a separator only
            // at the very end yields one part, because split drops trailing empty strings.
            if (splits != null && splits.length >= 2){
                textMsg = splits[0];
            }
        }

        ArrayList<String> links = new ArrayList<>();
        Matcher m = StringUtils.LINK_PATTERN.matcher(textMsg);
        while (m.find()) {
            // Each match is copied out of whichever text was scanned, so no link is taken from the
            // translated part.
            links.add(textMsg.substring(m.start(0), m.end(0)));
        }

        return links;
    }

    /**
     * Returns null for null or empty content, so callers must check for null before indexing.
     */
    public final String[] splitByTransSeparator(String content) {
        return TextUtils.isEmpty(content) ? null : content.split("<!-- TRANS SEPERATOR -->");
    }
}
