/*
 * Parses a JSON reply into a raw map and returns one named field from it, but only when the map
 * has a "Result" key. If that key holds anything other than "Success" or null, it throws the
 * library exception with that code, plus the message when "ErrorMessage" is present. The static
 * listener is set through setListener and shared by every subclass.
 */
package unnamed;

import com.google.gson.Gson;
import com.lansabex.emm.emmagent.lib.exception.EMMAgentLibException;

import java.util.Map;

import lombok.SneakyThrows;

abstract public class EmmResultParser {

    public static final Gson gson = new Gson();
    public static EmmAgentApi listener = null;

    public static void setListener(final EmmAgentApi listener) {
        EmmResultParser.listener = listener;
    }

    @SneakyThrows
    public final Object parseResult(String jsonResult, String fieldName) {
        if (jsonResult == null) {
            return null;
        }
        // Gson gives a raw Map here, so nested objects become maps and numbers become Double;
        // reply text that parses to nothing returns null.
        Map result = gson.fromJson(jsonResult, Map.class);
        if (result == null) {
            return null;
        }
        if (result.containsKey("Result")) {
            // The cast assumes the code is a JSON string, so a numeric "Result" would fail with
            // ClassCastException.
            String errorCode = (String) result.get("Result");
            if (errorCode != null && !"Success".equals(errorCode)) {
                if (result.containsKey("ErrorMessage")) {
                    throw new EMMAgentLibException(errorCode, (String) result.get("ErrorMessage"));
                } else {
                    throw new EMMAgentLibException(errorCode);
                }
            }
            // A field is only returned inside the "Result" branch, so a reply with no "Result" key
            // yields null even if it holds fieldName.
            if (fieldName != null && result.containsKey(fieldName)) {
                return result.get(fieldName);
            }
        }
        return null;
    }
}
