/*
 * Holds a list of BlueNoti messages together with a cached JSON array string. addMessage clears
 * the cache and toJson rebuilds it lazily from the list, while fromJson parses a string into the
 * list and keeps that string as the cache.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lansabex.teams.core.module.messaging.BlueNoti;

public class MessageList {
    public String json;
    public List<BlueNoti> messages;

    public MessageList() {
        this.messages = new ArrayList<>();
    }

    public MessageList(String json) {
        this.messages = new ArrayList<>();
        // If json is null or fails to parse, messages stays the empty list set above.
        fromJson(json);
    }

    public MessageList(BlueNoti message) {
        this.messages = new ArrayList<>();
        messages.add(message);
    }

    public void addMessage(BlueNoti message) {
        json = null;
        this.messages.add(message);
    }

    public List<BlueNoti> getMessages() {
        return messages;
    }

    public JSONArray toJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (BlueNoti message : messages) jsonArray.put(message.toJson());
        return jsonArray;
    }

    public String toJson() {
        // isEmpty treats null and an empty string alike, so either one triggers a rebuild; an
        // empty list gives "[]".
        if (TextUtils.isEmpty(json)) json = toJsonArray().toString();
        return json;
    }

    public List<BlueNoti> fromJson(String json) {
        this.json = json;
        // Null input clears the cache and keeps the current messages.
        if (json == null) return null;
        List<BlueNoti> messages = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0, length = jsonArray.length(); i < length; i++) {
                JSONObject msgObj = jsonArray.getJSONObject(i);
                BlueNoti message = BlueNoti.createFrom(msgObj);
                // Entries that createFrom turns into null are skipped, so an array of 3 objects
                // with one rejected gives 2 messages.
                if (message != null) messages.add(message);
            }
            // The list is replaced only once every entry has parsed; a JSONException, such as an
            // element that is not an object, keeps the old list and clears the cache.
            this.messages = messages;
        } catch (JSONException e) {
            this.json = null;
            Logger2.logException(e, MessageList.class.getSimpleName());
            return null;
        }

        return messages;
    }
}
