/*
 * Handles the favorite-chat response by replacing the locally held favorites with the server's
 * list. For each server chatroom id in the response, it looks up the matching chatroom row through
 * the content resolver. It then adds that row's client chatroom id to FavoriteChatManager. Whether
 * or not the request succeeded, it finally posts an UPDATE_FAVORITE event so listeners can
 * refresh.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.messaging.GetFavoriteChatEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

import java.util.ArrayList;

public class GetFavoriteChatTask extends AbstractBlueHttpTextTask {
    public static final String TAG = "ye2";


    public GetFavoriteChatTask(BlueHttpTextRequestEntry entity) {
        super(entity);
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry response) {

        Logger2.logVerbose("API = /chat/get/favorite [Response Time = " , "ApiTimeTest");
        // Failure here means no connection or an ERROR result code; the stored favorites are then
        // left as they are and only the event below is posted.
        if (response.isConnectionSuccess() && response.getHttpResultCode() != HttpResultCode.ERROR) {

            GetFavoriteChatEntry entry = (GetFavoriteChatEntry) response.getHttpResponseObject();

            // A null entry or null list skips the replacement entirely, while an empty list still
            // clears all favorites and then logs that there are none.
            if (entry != null && entry.fchatrooms != null) {

                // Replace all favorite talk
                FavoriteChatManager.getInstance().requestRemoveAll2();

                ArrayList favoriteTalkList = entry.fchatrooms;
                if (favoriteTalkList != null && favoriteTalkList.size() > 0) {

                    if (Logger2.isErrorEnabled()) {
                        // The list and its size are passed through AesCipherUtil.encrypt before
                        // logging, and only when error logging is enabled.
                        String fav = "FL - " + favoriteTalkList;
                        String favSize = " , FLS=" + favoriteTalkList.size();
                        Logger2.logError("favorite[[[[[[[[[" + AesCipherUtil.encrypt(fav + favSize) + "]]]]]]]]]", TAG);
                    }

                    // The selection matches on the server chatroom id; each id is bound as a
                    // string argument rather than joined into the query text.
                    String columnName = ChatroomField.SERVER_CHATROOM_ID.getValue()+ " =? ";
                    for (int i = 0; i < favoriteTalkList.size(); i++) {
                        Cursor cursor = null;
                        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
                        if (contentResolver != null) {
                            cursor = contentResolver.query(
                                    ChatroomTable.CONTENT_URI, null,
                                    columnName,
                                    new String[]{String.valueOf(favoriteTalkList.get(i))},
                                    null
                            );

                            // Ids with no local chatroom row are skipped silently, only the first
                            // matching row is used, and a failed add is logged without stopping
                            // the loop.
                            if (cursor != null && cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                long chatroomId = cursor.getLong(cursor.getColumnIndex(ChatroomField.CLIENT_CHATROOM_ID.getValue()));
                                if (!FavoriteChatManager.getInstance().requestAdd2(chatroomId)) {
                                    if (Logger2.isErrorEnabled()) {
                                        Logger2.logError("Failed add to favoriteChat, clientId = " + chatroomId, TAG);
                                    }
                                }
                            }
                        }

                        // The cursor opened in this iteration is closed before the next query.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }


                } else {
                    if (Logger2.isErrorEnabled()) {
                        Logger2.logError("FAV is nothing...", TAG);
                    }
                }

            }
        } else {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("isConnection: " + response.isConnectionSuccess() + ", resultCode: " + response.getHttpResultCode(), TAG);
            }
        }

        // Posted on both the success and failure paths, so the favorite view refreshes even when
        // nothing changed.
        MessagingEvents.getSharedHelper().post(new MessagingEvents.FavoriteEvent(MessagingEvents.FavoriteEvent.FavoriteAction.UPDATE_FAVORITE));
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /chat/get/favorite [Request Time = " , "ApiTimeTest");
        return null;
    }
}
