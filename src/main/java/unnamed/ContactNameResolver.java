/*
 * Looks up one contact row by id through the app's content resolver and formats its local and
 * global names into a display name. A single shared instance is created when getInstance is first
 * called.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.util.Log;

import com.lansabex.common.CommonApplication;

/**
 * Resolves the display name of a contact by its id.
 */
public class ContactNameResolver implements NameFormatter {

    public static class InstanceHolder {
        public static final ContactNameResolver INSTANCE = new ContactNameResolver();
    }

    public static NameFormatter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public String getDisplayName(int firstLanguageOrder, long contactId) {
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        String resolvedName = null;

        String[] projection = {UserProfileField2.LOCAL_NAME.getValue(), UserProfileField2.GLOBAL_NAME.getValue()};
        String selection = UserProfileField2.ID + "= ?";
        String[] selectionArgs = {String.valueOf(contactId)};

        // Only the first matching row is used. Try-with-resources closes the cursor, and a null
        // cursor or an empty result leaves the name null.
        try (Cursor cursor = resolver.query(ContactUriProvider.getContentUri(), projection, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Columns follow the projection order, so index 0 is the local name and index 1
                // the global name.
                resolvedName = MessageConverter.formatName(cursor.getString(0), cursor.getString(1), firstLanguageOrder);
            }
        } catch (Exception any) {
            // Any query failure is logged and returns null instead of throwing.
            Log.e("ContactNameResolver", "Failed to query contact name for id " + contactId, any);
        }
        return resolvedName;
    }
}
