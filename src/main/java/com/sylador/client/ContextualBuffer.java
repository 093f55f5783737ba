/*
 * Pairs a GrowableBuffer with a context object; toString prints just the buffer, so the context
 * never appears in that text.
 */
package com.sylador.client;

public class ContextualBuffer {
    private final GrowableBuffer buffer;
    private final Object context;

    public ContextualBuffer(GrowableBuffer bufferArg, Object contextArg) {
        buffer = bufferArg;
        context = contextArg;
    }

    public Object getContext() {
        return context;
    }

    public GrowableBuffer getBuffer() {
        return buffer;
    }

    @Override
    public String toString() {
        return buffer.toString();
    }
}
