/*
 * Builds one shared Gson instance that turns JSON into two messaging entry types through
 * hand-written deserializers. For NcustomMsgEntry, the type string is copied and the two nested
 * fields go back through the context, with any non-object value dropped to null. For
 * NcustomInputActionJsonEntry, the data value is kept as raw text rather than bound to a type.
 * Both deserializers need the top-level element to be an object.
 */
package com.lansabex.common.dataparser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lansabex.common.entry.messaging.NcustomDataEntry;
import com.lansabex.common.entry.messaging.NcustomInputActionJsonEntry;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;

import java.lang.reflect.Type;

public class GsonUtil {
    /**
     * The custom adapters apply only when callers parse through this instance; a plain new Gson()
     * would bind these classes by reflection.
     */
    public static final Gson JSON_PARSER = new GsonBuilder()
            .registerTypeAdapter(NcustomInputActionJsonEntry.class, new CustomNcustomInputActionJsonEntry())
            .registerTypeAdapter(NcustomMsgEntry.class, new CustomNcustomDataEntry())
            .create();


    public static class CustomNcustomDataEntry implements JsonDeserializer<NcustomMsgEntry> {
        @Override
        public NcustomMsgEntry deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context)
                  {
            NcustomMsgEntry ncustomDataEntry = new NcustomMsgEntry();
            // getAsJsonObject throws IllegalStateException when the root is an array or primitive.
            JsonObject jsonObject = json.getAsJsonObject();

            JsonElement nCustomType = jsonObject.get("ncustomtype");
            if (nCustomType != null) {
                // A number such as 5 is stored as "5", while an object value throws instead of
                // being skipped.
                ncustomDataEntry.ncustomtype = nCustomType.getAsString();
            }

            // a non-object value (e.g. an array) is treated as absent
            JsonElement nCustomDList = jsonObject.get("ncustomdataList");
            if (nCustomDList != null && nCustomDList.isJsonObject() == false) {
                ncustomDataEntry.ncustomdataList = null;
            } else {
                // This branch also takes a missing key; Gson's context returns null for a null
                // element, so the field stays null.
                ncustomDataEntry.ncustomdataList = (NcustomMsgEntry.NcustomDataListEntry) context.deserialize(nCustomDList, NcustomMsgEntry.NcustomDataListEntry.class);
            }

            JsonElement ncustomdata = jsonObject.get("ncustomdata");
            if (ncustomdata != null && ncustomdata.isJsonObject() == false) {
                ncustomDataEntry.ncustomdata = null;
            } else {
                // Only an object or a missing key reaches the nested deserializer; a JSON null
                // takes the branch above.
                ncustomDataEntry.ncustomdata = (NcustomDataEntry) context.deserialize(ncustomdata, NcustomDataEntry.class);
            }

            return ncustomDataEntry;
        }
    }

    public static class CustomNcustomInputActionJsonEntry implements JsonDeserializer<NcustomInputActionJsonEntry> {

        @Override
        public NcustomInputActionJsonEntry deserialize(final JsonElement json, final Type typeof, final JsonDeserializationContext context) {
            NcustomInputActionJsonEntry dpInputActionEntry = new NcustomInputActionJsonEntry();
            JsonObject jsonObject = json.getAsJsonObject();

            JsonElement data = jsonObject.get("data");
            // A JSON null is skipped like a missing key, leaving the field as the constructor set
            // it.
            if (data != null && !data.isJsonNull()) {
                if (data.isJsonObject()) {
                    // toString re-serializes the object compactly, so {"a": 1} is stored as
                    // {"a":1}, and callers must parse it again.
                    dpInputActionEntry.data = data.toString();
                } else  {
                    // A primitive yields its text, with numbers and booleans stringified. A
                    // one-element array yields that element's text, while any other
                    // array throws.
                    dpInputActionEntry.data = data.getAsString();
                }
            }

            JsonElement type = jsonObject.get("type");
            if (type != null && !type.isJsonNull()) {
                // An object value here throws, as in the primitive branch for data.
                dpInputActionEntry.type = type.getAsString();
            }

            return dpInputActionEntry;
        }
    }
}
