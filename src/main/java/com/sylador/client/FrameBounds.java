package com.sylador.client;

/**
 * Payload bounds of one WebSocket frame in a GrowableBuffer: start inclusive, end exclusive.
 * Both are -1 while the frame is not complete.
 */
public class FrameBounds {
    private final int start;
    private final int end;

    public FrameBounds(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
