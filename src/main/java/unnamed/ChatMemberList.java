/*
 * Holds a list of ChatMessage entries and converts it to and from a JSON array string, keeping the
 * last string in a cache. parseJson fills the list from text, toJsonString builds the text from
 * each entry's toJsonObject, and addMember clears the cache so the next toJsonString rebuilds it.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.mysinglesquare.core.module.messaging.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatMemberList {

    public List<ChatMessage> members;

    /**
     * Last JSON text parsed or produced; when it is null or empty, toJsonString rebuilds it from
     * members.
     */
    public String cachedJson;

    public ChatMemberList() {
        members = new ArrayList<>();
    }

    public ChatMemberList(String json) {
        members = new ArrayList<>();
        parseJson(json);
    }

    public ChatMemberList(List<ChatMessage> members) {
        this.members = new ArrayList<ChatMessage>();
        this.members = members;
    }

    public ChatMemberList(ChatMessage member) {
        members = new ArrayList<ChatMessage>();
        members.add(member);
    }

    /**
     * Adding through this method is the only path that clears the cache; changing the list
     * returned by getMembers leaves the cached string as it was.
     */
    public void addMember(ChatMessage member) {
        cachedJson = null;
        members.add(member);
    }

    public List<ChatMessage> getMembers() {
        return members;
    }

    public JSONArray toJsonArray() {
        final JSONArray ja = new JSONArray();
        for (final ChatMessage m : members) {
            ja.put(m.toJsonObject());
        }
        return ja;
    }

    public String toJsonString() {
        // Rebuilt only when the cache is null or empty, so repeated calls with no addMember in
        // between return the same string.
        if (TextUtils.isEmpty(cachedJson)) {
            cachedJson = toJsonArray().toString();
        }
        return cachedJson;
    }

    public List<ChatMessage> parseJson(String json) {
        // The cache takes the input before any parsing, so on null or malformed input it holds
        // that input while members keep their previous contents and null is returned.
        cachedJson = json;
        if (json == null) {
            return null;
        }
        List<ChatMessage> list = new ArrayList<>();
        try {
            final JSONArray jsonMembers = new JSONArray(json);
            int length = jsonMembers.length();
            for (int i = 0; i < length; i++) {
                // Entries for which createFrom returns null are skipped.
                ChatMessage m = ChatMessage.createFrom(jsonMembers.getJSONObject(i));
                if (m != null) {
                    list.add(m);
                }
            }
            // Members are replaced only after every entry has parsed, so a JSONException partway
            // through leaves the old list in place.
            members = list;
            return list;
        } catch (JSONException e) {
            Logger2.logException(e, ChatMemberList.class.getSimpleName());
        }
        return null;
    }
}
