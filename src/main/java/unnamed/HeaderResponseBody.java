/*
 * A response body whose content type and length come from the stored headers and whose data comes
 * from the stored source.
 */
package unnamed;

public final class HeaderResponseBody extends af5 {

    public final mk2 headers;
    public final py source;

    public HeaderResponseBody(mk2 headers, py source) {
        this.headers = headers;
        this.source = source;
    }

    @Override
    public rx3 r() {
        // A missing Content-Type header yields null instead of being parsed.
        String s = headers.a("Content-Type");
        return s != null ? rx3.c(s) : null;
    }

    @Override
    public long p() {
        return HeaderUtils.contentLength(headers);
    }

    @Override
    public py D() {
        return source;
    }
}
