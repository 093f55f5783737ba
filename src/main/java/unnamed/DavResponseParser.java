/*
 * Walks the XML once with a namespace-aware pull parser. It keeps the response being built, the
 * name of the element opened last and the text read since then. A value is stored only when an end
 * tag closes that last-opened element, so only leaf elements give values and text of elements with
 * children is dropped. parse() reshapes the result of getItems().
 */
package unnamed;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a WebDAV multistatus answer: one MeetingInfo per D:response, with the href and the
 * properties the memo sync asks for (getetag, displayname, getctag, isdefault, category-list,
 * calendar-data). Properties are matched by local name; missing ones stay empty.
 */
public class DavResponseParser {
    private final String xml;

    public DavResponseParser(String xml) {
        this.xml = xml;
    }

    /**
     * Every response with all of its properties.
     */
    public List<MeetingInfo> getItems() {
        List<MeetingInfo> items = new ArrayList<>();
        if (xml == null || xml.isEmpty()) {
            return items;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            // With namespaces on, getName() returns the local name, so "D:response" and "response"
            // both match "response" whatever the prefix.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
            parser.setInput(new StringReader(xml));
            MeetingInfo current = null;
            String element = null;
            StringBuilder text = new StringBuilder();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    if ("response".equals(parser.getName())) {
                        current = new MeetingInfo();
                    }
                    element = parser.getName();
                    // Text restarts at every start tag, so only the innermost element's text is
                    // kept.
                    text.setLength(0);
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    // Elements outside any response, such as a top-level sync token, are skipped.
                    if (current != null) {
                        String value = text.toString().trim();
                        // For D:prop holding D:getetag, closing getetag matches and stores the
                        // value; closing prop then finds element null and stores nothing. For
                        // example, D:href holding "/a.ics" gives href "/a.ics", with surrounding
                        // whitespace trimmed.
                        if (name.equals(element)) {
                            setProperty(current, name, value);
                        }
                        if ("response".equals(name)) {
                            items.add(current);
                            current = null;
                        }
                    }
                    // Cleared after every end tag so that an enclosing end tag never matches.
                    element = null;
                    text.setLength(0);
                }
            }
        } catch (Exception e) {
            // A malformed document stops the walk; the responses completed before the error are
            // still returned.
            Logger2.logError("DavResponseParser " + e.toString(), "DA");
        }
        return items;
    }

    /**
     * Href and etag of each response, as the memo upload compares them: the href in email and
     * the etag in displayName.
     */
    public List<MeetingInfo> parse() {
        List<MeetingInfo> list = new ArrayList<>();
        for (MeetingInfo item : getItems()) {
            MeetingInfo entry = new MeetingInfo();
            entry.setEmail(item.getHref());
            entry.setDisplayName(item.getEtag());
            list.add(entry);
        }
        return list;
    }

    /**
     * Names not listed here are ignored; a repeated property keeps the value read last.
     */
    private static void setProperty(MeetingInfo item, String name, String value) {
        switch (name) {
            case "href":
                item.href = value;
                break;
            case "getetag":
                item.etag = value;
                break;
            case "displayname":
                item.setDisplayName(value);
                break;
            case "getctag":
                item.tag = value;
                break;
            case "isdefault":
                item.isDefault = value;
                break;
            case "category-list":
                item.categoryList = value;
                break;
            case "calendar-data":
                item.calendarData = value;
                break;
            default:
                break;
        }
    }
}
