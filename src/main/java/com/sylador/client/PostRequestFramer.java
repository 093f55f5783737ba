package com.sylador.client;

public class PostRequestFramer implements HttpFramer {

    /**
     * The request head carries a five-digit Content-Length placeholder that fixContentLength fills
     * in later.
     */
    private final static byte[] requestLine = "POST / HTTP/1.1\r\n".getBytes();
    private final static byte[] hostHeader = "Host: ".getBytes();

    private final static byte[] contentLengthHeader = "Content-Length: ".getBytes();
    private final static byte[] contentLengthDigits = "00000".getBytes();

    private final static byte[] nlrn = new byte[]{'\r', '\n'};

    private final static GrowableBuffer EMPTY = new GrowableBuffer(0);

    private final static PostRequestFramer INSTANCE = new PostRequestFramer();


    private PostRequestFramer() {
    }

    public static PostRequestFramer getInstance() {
        return INSTANCE;
    }

    @Override
    public GrowableBuffer createFrame(final String channel, final boolean webSocketMarks) {
        // Always returns the same shared empty buffer. Both arguments are ignored, and callers
        // must not write into it.
        return EMPTY;
    }


    @Override
    public void fixContentLength(GrowableBuffer growableBuffer) {

        // the actual position when the method is called
        int limit = growableBuffer.position();

        // create the number of bytes to fill for content length header
        byte[] contentLengthDigits = Integer.toString(limit - growableBuffer.getMark(FrameMarker.PAYLOAD)).getBytes();

        // Lengths up to 99999 fit in place, and the placeholder's unused leading zeros stay.
        if (contentLengthDigits.length <= PostRequestFramer.contentLengthDigits.length) {
            //set the position at the start of reserved digits and put the number of bytes

            // calculate the position to obtain 00002 when converting int value 2 for example
            int contentLengthStartIndex = growableBuffer.getMark(FrameMarker.CONTENT_LENGTH_PLACEHOLDER) +
                    (PostRequestFramer.contentLengthDigits.length - contentLengthDigits.length);

            growableBuffer.position(contentLengthStartIndex);
            growableBuffer.put(contentLengthDigits);
            growableBuffer.position(limit);
        } else {
            // we need to make room for the place holder: get the bytes from the content length placeholder
            // to the actual position or limit
            byte[] replacement = new byte[limit - growableBuffer.getMark(FrameMarker.CONTENT_LENGTH_PLACEHOLDER) - PostRequestFramer.contentLengthDigits.length];

            growableBuffer.readAt(growableBuffer.getMark(FrameMarker.CONTENT_LENGTH_PLACEHOLDER) + PostRequestFramer.contentLengthDigits.length, replacement);

            growableBuffer.position(growableBuffer.getMark(FrameMarker.CONTENT_LENGTH_PLACEHOLDER));

            growableBuffer.put(contentLengthDigits);

            growableBuffer.put(replacement);
        }

        growableBuffer.flip();
    }

    @Override
    public GrowableBuffer buildRequest(final byte[] payload) {

        final GrowableBuffer growableBuffer = new GrowableBuffer();

        growableBuffer.put(PostRequestFramer.requestLine);
        growableBuffer.put(PostRequestFramer.hostHeader);
        // The payload argument becomes the Host header value, not the body.
        growableBuffer.put(payload);
        growableBuffer.put(PostRequestFramer.nlrn);

        growableBuffer.put(PostRequestFramer.contentLengthHeader);
        growableBuffer.mark(FrameMarker.CONTENT_LENGTH_PLACEHOLDER);
        growableBuffer.put(PostRequestFramer.contentLengthDigits);
        growableBuffer.put(PostRequestFramer.nlrn);

        growableBuffer.put(PostRequestFramer.nlrn);

        // The body length is measured from here to the position at the time fixContentLength runs.
        growableBuffer.mark(FrameMarker.PAYLOAD);

        return growableBuffer;
    }


}
