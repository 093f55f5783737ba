package unnamed;

import javax.annotation.Nullable;

public interface ResponseHandler2 {
    /**
     * Shared no-op handler that always returns null, which handle permits.
     */
    public static final ResponseHandler2 NONE = new ResponseHandler2() {
        @Override
        public MessageEntity handle(RequestInfo2 request, ChatItem chat) {
            return null;
        }
    };

    @Nullable
    MessageEntity handle(RequestInfo2 info, ChatItem response);
}
