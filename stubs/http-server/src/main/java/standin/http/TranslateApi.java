/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code, and not a translator.
 * The translation server (TRANSADDR, which the app takes from its app proxy setting, so this same
 * stand-in): POST /utrans/translate with a ChatTranslateMessageEntry (id, query, context, profile,
 * type, source, target), answered as ChatTranslateTask and TranslateRequestPresenter read it, a
 * ChatTranslateMessageListEntry: "error" "0", "seq" a number of its own, "result" the request's own
 * text marked with its two languages, "[source>target] query". A request without text or with one
 * language for both is refused with "error" "1" and no result.
 */
package standin.http;

import standin.http.HttpStandIn.Reply;
import standin.http.HttpStandIn.Request;

import java.util.Map;

final class TranslateApi {

    private final HttpStandIn s;

    TranslateApi(HttpStandIn s) {
        this.s = s;
    }

    void register() {
        s.route("POST", "/utrans/translate", false, this::translate);
    }

    private Reply translate(Request r) {
        Map<String, Object> asked = r.json();
        Object query = asked.get("query"), source = asked.get("source"), target = asked.get("target");
        String seq = String.valueOf(s.store.nextId());
        if (query == null || String.valueOf(query).isEmpty() || target == null || String.valueOf(target).equals(String.valueOf(source))) {
            return Reply.json(Json.obj("error", "1", "seq", seq, "result", ""));
        }
        return Reply.json(Json.obj("error", "0", "seq", seq, "result", "[" + source + ">" + target + "] " + query));
    }
}
