/*
 * Interceptors receive a Chain whose proceed turns a MessageEntity request into a ChatItem.
 */
package unnamed;

import java.io.IOException;

public interface Interceptor {

    public interface Chain {

        MessageEntity request();

        ChatItem proceed(MessageEntity request) throws IOException;

    }

    ChatItem intercept(Chain chain) throws IOException;

}
