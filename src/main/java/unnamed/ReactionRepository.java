/*
 * Singleton repository for quick reactions on a chat message: removing one, adding one and
 * fetching the list. Each method gets a Future from the messaging module in ModuleRegistry and
 * blocks on it, then turns the HTTP result into a boolean or a WebResponse. Failures are logged or
 * printed, not thrown.
 */
package unnamed;

import com.lansabex.common.entry.messaging.ChannelChatMessageUserInfoQuickReactionEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

public class ReactionRepository implements QuickReactionApi {

    public static final String TAG = "x95";

    public static class InstanceHolder {
        public static final ReactionRepository INSTANCE = new ReactionRepository();
    }

    public static ReactionRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public boolean isReactionAllowed(long roomId, long messageId, int frequency) {
        try {
            Future<BlueHttpTextResponseEntry> deleteFuture = ModuleRegistry.getInstance()
                    .getMessagingModule().removeQuickReaction(roomId, messageId, frequency);
            BlueHttpTextResponseEntry response = deleteFuture.get();
            if (response != null) {
                if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
                    Logger2.logError("removeReaction : "
                            + response.getHttpResultCode() + " " + response.getHttpResponseErrorObject(), TAG);
                }
                return (response.getHttpResultCode() == HttpResultCode.SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public boolean updateQuickReaction(long roomId, long messageId, long userId, int emojiType) {
        try {
            Future<BlueHttpTextResponseEntry> addFuture = ModuleRegistry.getInstance()
                    .getMessagingModule().addQuickReaction(roomId, messageId, userId, emojiType);
            BlueHttpTextResponseEntry response = addFuture.get();
            if (response != null) {
                if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
                    Logger2.logError("addReaction : "
                            + response.getHttpResultCode() + " " + response.getHttpResponseErrorObject(), TAG);
                }
                return (response.getHttpResultCode() == HttpResultCode.SUCCESS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public WebResponse<ChannelChatMessageUserInfoQuickReactionEntry> fetchQuickReactions(long roomId, long messageId) {
        WebResponse<ChannelChatMessageUserInfoQuickReactionEntry> webResponse;
        webResponse = new WebResponse<>();
        try {
            Future<BlueHttpTextResponseEntry> getFuture = ModuleRegistry.getInstance()
                    .getMessagingModule().getQuickReaction(roomId, messageId);
            BlueHttpTextResponseEntry response = getFuture.get();

            // A reply with a response object, or one with NO_CONTENT, is stored in the
            // WebResponse. Any other reply leaves it without that entry and without
            // setNetworkError, so only the exception path records an error message.
            if ((response != null && response.getHttpResponseObject() != null)
                    || response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                webResponse.setBlueHttpTextResponseEntry(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
