/*
 * Pairs an Operation with a raw map of headers and renders both as text in toString. Byte-array
 * header values are shown as strings.
 */
package com.sylador.client;

import java.util.Iterator;
import java.util.Map;

public class OperationMessage {

    private final Operation operation;
    /**
     * Stored as given, not copied, and getHeaders returns the same map. A null map prints as {}.
     */
    private final Map headers;

    public OperationMessage(Operation operation, Map headers) {
        this.operation = operation;
        this.headers = headers;
    }


    private String formatHeaders() {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        if (headers != null) {
            Iterator it = headers.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry e = (Map.Entry) it.next();
                sb.append(e.getKey()).append("=");
                if (e.getValue() instanceof byte[]) {
                    // Decoded with the platform default charset, so bytes outside ASCII can print
                    // differently on different machines.
                    sb.append(new String((byte[]) e.getValue()));
                } else {
                    sb.append(e.getValue());
                }
                // A separator is added only when another entry follows, giving output such as
                // {a=1, b=x}.
                if (it.hasNext()) {
                    sb.append(", ");
                }
            }
        }
        sb.append("}");

        return sb.toString();
    }

    public Operation getOperation() {
        return operation;
    }

    public Map getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return OperationMessage.class.getSimpleName() + " [" +
                "operation=" + operation + ", " +
                "headers=" + formatHeaders() + "]";
    }
}
