/*
 * An HTTP text task that adds a chat to favorites or removes it. After the response, a usable
 * reply makes the task ask FavoriteChatManager to add or remove chatId, and a successful change
 * posts a FavoriteEvent carrying sequenceId. Each path then picks a toast message from string
 * resources: success, the add limit being reached, no network, or a generic failure. The message
 * is shown through ToastUtil, or an error is logged if it is empty.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class SetFavoriteChatTask extends AbstractBlueHttpTextTask {
    /**
     * Used as the log tag when the toast message turns out empty.
     */
    public static final String TAG = "ry5";
    /**
     * Passed to FavoriteChatManager to add or remove the chat.
     */
    public final long chatId;
    /**
     * Set on the posted FavoriteEvent as its favorite id.
     */
    public final long sequenceId;
    /**
     * Chooses the add or remove path throughout afterRequest.
     */
    public final boolean addFavorite;

public SetFavoriteChatTask(BlueHttpTextRequestEntry textRequestEntry, long chatId, long sequenceId, boolean addFavorite) {
        super(textRequestEntry);
        this.chatId = chatId;
        this.sequenceId = sequenceId;
        this.addFavorite = addFavorite;

    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/set/favorite [Request Time = ", "ApiTimeTest");
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry entry) {
        Logger2.logVerbose("API = /chat/set/favorite [Response Time = ", "ApiTimeTest");
        String toastMessage = "";
        // A reply is usable only if the entry is non-null, the connection succeeded, and the
        // result code is not ERROR.
        if (entry != null && entry.isConnectionSuccess() && entry.getHttpResultCode() != HttpResultCode.ERROR) {
            boolean success;
            if (this.addFavorite) {
                success = FavoriteChatManager.getInstance().requestAdd2(this.chatId);
            } else {
                success = FavoriteChatManager.getInstance().requestRemove2(this.chatId);
            }

            // The event is posted only when the manager reports success, and its action matches
            // addFavorite.
            if (success) {
                MessagingEvents.getSharedHelper().post(
                        (new MessagingEvents.FavoriteEvent(this.addFavorite ?
                                MessagingEvents.FavoriteEvent.FavoriteAction.ADD_FAVORITE :
                                MessagingEvents.FavoriteEvent.FavoriteAction.REMOVE_FAVORITE)).setFavoriteId(this.sequenceId)
                );
            }


            if (this.addFavorite) {
                if (success) {
                    toastMessage = CommonApplication.getAppContext().getString(StringResourceIds.toast_added_favorite_chat_v2);
                } else {
                    // A failed add is reported as exceeding the limit, with 5 passed as the
                    // message's format argument.
                    toastMessage = CommonApplication.getAppContext().getString(StringResourceIds.popup_error_add_favorite_chat_exceed, Integer.valueOf(5));
                }
            } else {
                // Removal shows the removed toast whether or not requestRemove2 returned true.
                toastMessage = CommonApplication.getAppContext().getString(StringResourceIds.toast_removed_favorite_chat_v2);
            }
        } else {
            // The no-network message needs a non-null entry whose connection failed. A null entry,
            // or a connected reply with an ERROR code, gets the generic failure message.
            if (entry != null && !entry.isConnectionSuccess()) {
                toastMessage = CommonApplication.getAppContext().getString(StringResourceIds.popup_no_network_connection);
            } else {
                toastMessage = CommonApplication.getAppContext().getString(this.addFavorite ? StringResourceIds.contact_add_favorites_toast_failed : StringResourceIds.contact_remove_favorites_toast_failed);
            }
        }

        // Every branch above assigns a message from resources, so the error is logged only when
        // that resource text is empty.
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtil.showToast(CommonApplication.getAppContext(), toastMessage, 77);
        } else {
            Logger2.logError("Toast Message is EMpty", TAG);
        }

    }
}
