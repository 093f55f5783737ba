/*
 * Part of the HTTP API stand-in (stubs/http-server): not app code.
 * Writes the GLD replies as XML for the app's BlueXmlParser: one element per public field of the
 * entry, named after the field; a list field is one element per list item, each holding the
 * item's fields.
 */
package standin.http;

import java.util.List;
import java.util.Map;

final class Xml {

    private Xml() {
    }

    static String document(String root, Map<String, Object> fields) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        b.append('<').append(root).append('>');
        fields(b, fields);
        b.append("</").append(root).append('>');
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    private static void fields(StringBuilder b, Map<String, Object> fields) {
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            Object v = e.getValue();
            if (v == null) {
                continue;
            }
            if (v instanceof List) {
                for (Object item : (List<Object>) v) {
                    element(b, e.getKey(), item);
                }
            } else {
                element(b, e.getKey(), v);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void element(StringBuilder b, String name, Object v) {
        b.append('<').append(name).append('>');
        if (v instanceof Map) {
            fields(b, (Map<String, Object>) v);
        } else {
            escape(b, String.valueOf(v));
        }
        b.append("</").append(name).append('>');
    }

    private static void escape(StringBuilder b, String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': b.append("&lt;"); break;
                case '>': b.append("&gt;"); break;
                case '&': b.append("&amp;"); break;
                case '"': b.append("&quot;"); break;
                default: b.append(c);
            }
        }
    }
}
