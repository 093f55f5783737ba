/*
 * Singleton ContactDataSource4 built on the app's ContentResolver and on module network calls.
 * Local reads query a content provider for presence JSON, a person by email or id, ids linked to a
 * person and stored reaction JSON, and they read only the first row or the parsed JSON. Network
 * reads start a Future call on the messaging or buddy module, block on get(), and wrap either the
 * entry or the exception message in a WebResponse. A missing row gives "" or null, and absent or
 * unparsable reaction data gives an empty list.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.GsonUtil;
import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.messaging.UserInfoQuickReactionEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.model.BubbleReaction;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class ContactDataSource2 implements ContactDataSource4 {

    /**
     * Resolved once, when the singleton is constructed, from the application context.
     */
    public final ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();

    /**
     * The holder class creates INSTANCE the first time InstanceHolder is initialised, and JVM
     * class initialisation makes that happen only once even across threads.
     */
    public static ContactDataSource4 getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public static class InstanceHolder {
        public static final ContactDataSource2 INSTANCE = new ContactDataSource2();
    }

    @Override
    public String getPresenceJson(String personId) {
        String presenceJson = "";
        // try-with-resources skips close() on a null cursor and closes a non-null one even if
        // reading throws.
        try (Cursor cursor = queryPresenceCursor(personId)) {
            // With no rows the method returns the initial "" rather than null.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(UserProfileField2.PRESENCE_JSON.getValue());
                presenceJson = cursor.getString(columnIndex);
            }
        }
        return presenceJson;
    }

    public final Cursor queryPresenceCursor(String personId) {
        // The id is bound through the "?" placeholder and is not pasted into the selection string.
        String selection = UserProfileField2.ID.getValue() + "= ?";
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        return resolver.query(
                ContactUriProvider.getContentUri(),
                null,
                selection,
                new String[]{personId},
                null
        );
    }

    @Override
    public WebResponse<UserInfoQuickReactionEntry> getQuickReactionUserInfo3(long reactionDisplay, long maxScale, long reactionErrorIcon, long playChatCancel) {
        WebResponse<UserInfoQuickReactionEntry> response = new WebResponse<>();
        // The four longs are passed through unchanged after a null first argument and 0.
        Future<BlueHttpTextResponseEntry> call = ModuleManager.getInstance().getMessagingModule().getQuickReactionUserInfo(null, 0,
                reactionDisplay, maxScale, reactionErrorIcon, playChatCancel);
        try {
            // get() blocks until the call finishes; any exception, interruption included, becomes
            // a network error carrying its message.
            response.setBlueHttpTextResponseEntry(call.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public UserProfileRecord findPersonByEmail(String email) {
        // The email goes into the same argument slot that findPerson uses for ids.
        Cursor rs = ModuleRegistry.getInstance().getBuddyModule()
                .queryPerson(contentResolver, null, new String[]{email}, null);
        UserProfileRecord personClass = null;

        try {
            if (rs != null && rs.getCount() > 0) {
                // Only the first matching row is used; this path builds the record with the
                // two-argument constructor and 0.
                rs.moveToFirst();
                personClass = new UserProfileRecord(rs, 0);
            }
        } finally {
            // The cursor is closed in finally, so a failure while building the record still
            // releases it.
            if (rs != null) {
                rs.close();
            }
        }

        return personClass;
    }

    @Override
    public WebResponse getPresenceList(String[] userIds) {
        WebResponse response = new WebResponse();
        // Same wrapping as the quick reaction call, but this call passes -1 rather than 0.
        Future<BlueHttpTextResponseEntry> call = ModuleRegistry.getInstance().getBuddyModule().getPresenceListByUserId(null, -1, userIds);
        try {
            response.setBlueHttpTextResponseEntry(call.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public List<Long> getLinkedUserIds(long personId) {
        // Delegates to the chatroom-member query with the given id as its key.
        return ChatroomMemberQueries.getPersonIdsByChatroom(contentResolver, personId);
    }

    @Override
    public WebResponse<MultiProfileInfoEntry> getMultipleProfileInfo2(String[] userIds) {
        WebResponse<MultiProfileInfoEntry> response = new WebResponse<>();
        Future<BlueHttpTextResponseEntry> call = ModuleManager.getInstance().getBuddyModule().getMultipleProfileInfo(null, 0, userIds);
        try {
            response.setBlueHttpTextResponseEntry(call.get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    @Override
    public UserProfileRecord findPerson(String uid) {
        String[] uids = {uid};
        Cursor cursor = ModuleManager.getInstance().getBuddyModule().queryPerson(contentResolver, null, uids, null);
        UserProfileRecord userClass = null;

        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                userClass = new UserProfileRecord(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return userClass;
    }

    @Override
    public List<BubbleReaction> getBubbleReactions(long messageId) {
        String json = ChatMessageQueries.getReactionData(CommonApplication.getAppContext().getContentResolver(), messageId);
        List<BubbleReaction> result = new ArrayList<>();
        try {
            // Null or empty stored JSON skips parsing and returns the empty list.
            if (!TextUtils.isEmpty(json)) {
                List<BubbleReaction> reactions = GsonUtil.JSON_PARSER.fromJson(json, new TypeToken<List<BubbleReaction>>() {
                }.getType());
                // Gson can yield null, for example for a JSON null; the empty list is kept then,
                // and any parse exception also leaves it in place.
                if (reactions != null) {
                    result = reactions;
                }
            }
        } catch (Exception e) {
            // Ignore
        }
        return result;
    }
}
