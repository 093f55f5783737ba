/*
 * Declares callbacks for HTTP/2 server pushes on a stream id, along with a default observer that
 * accepts every push, consumes pushed data and ignores resets.
 */
package unnamed;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.net.ProtocolException;
import java.util.List;

import okhttp3.internal.http2.StreamResetException;

public interface PushObserver {
    boolean onPushRequest(int streamId, List<Header> requestHeaders);

    boolean onPushHeaders(int streamId, List<Header> responseHeaders, boolean last);

    boolean onPushData(int streamId, BufferedByteSource source, int byteCount, boolean last)
            throws EOFException, InterruptedIOException, ProtocolException, StreamResetException;

    void onStreamReset(int streamId, okhttp3.internal.http2.a_2 errorCode);

    /** 모든 콜백에서 true를 반환하는 기본 구현 */
    PushObserver DEFAULT_OBSERVER = new PushObserver() {
        @Override
        public boolean onPushRequest(int streamId, List<Header> requestHeaders) {
            return true;
        }

        @Override
        public boolean onPushHeaders(int streamId, List<Header> responseHeaders, boolean last) {
            return true;
        }

        @Override
        public boolean onPushData(int streamId,
                                  BufferedByteSource source, int byteCount, boolean last)
                throws EOFException, InterruptedIOException, ProtocolException, StreamResetException {
            // The source must buffer byteCount bytes before this returns. The data is then left
            // unread, and no other work is done with it.
            source.require(byteCount);
            return true;
        }

        @Override
        public void onStreamReset(int streamId, okhttp3.internal.http2.a_2 errorCode) {
        }
    };
}
