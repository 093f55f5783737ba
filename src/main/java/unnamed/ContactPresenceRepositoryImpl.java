/*
 * Connects presence features to two sources: the buddy module's ContactService for remote presence
 * calls, and the Android content resolver for the contacts provider and the app's user table. The
 * three network methods take the service result with get() and put either that result or the
 * exception message into a new WebResponse, so failures come back as data rather than as thrown
 * exceptions. The contact lookups build parameterized selections, read only the rows they need,
 * and close the cursor in a finally block. splitIds first calls normalizeNumber to turn an email
 * address into a raw contact id, then queries raw contacts with that id. One shared instance is
 * reached through getInstance.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.entry.contact.PhoneBook;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.util.ArrayList;

public class ContactPresenceRepositoryImpl implements PresenceApi {
    /**
     * Holder-class idiom: INSTANCE is created when the holder class is first initialized, on the
     * first getInstance call, and JVM class-initialization locking means every thread sees that
     * same single instance.
     */
    public static class PresenceRepositoryHolder {
        public static final ContactPresenceRepositoryImpl INSTANCE = new ContactPresenceRepositoryImpl();
    }

    public static PresenceApi getInstance() {
        return PresenceRepositoryHolder.INSTANCE;
    }

    @Override // unnamed.PresenceApi
    public WebResponse<PresenceListEntry> getPresenceList(ContactService contactService, ArrayList<String> arrayList) {
        // A fresh response is always returned; on failure only the network error is filled, with
        // the exception message.
        WebResponse<PresenceListEntry> webResponse = new WebResponse<>();
        // The id list is copied into a String array sized to the list before it is passed to the
        // service.
        try {
            // Any failure, including a null list, is printed and kept as the network error of the
            // response.
            webResponse.setBlueHttpTextResponseEntry(contactService.getPresenceListByUserId(null, -1, arrayList.toArray(new String[arrayList.size()])).get());
        } catch (Exception e) {
            e.printStackTrace();
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    @Override
    public void savePresence(PresenceJsonEntity presenceJsonEntity) {

        // Stores the serialized presence JSON in the PRESENCE_JSON column of the user-table row
        // for the current user; the updated-row count is not checked, so when no row matches,
        // nothing changes.
        ContentValues contentValues = new ContentValues();
        contentValues.put(UserProfileField.PRESENCE_JSON.getValue(),presenceJsonEntity.makeJsonString());
        String[] selectionArgs = new String[1];
        // The current user's id from the buddy module is the only selection argument, converted to
        // a string for the " =? " placeholder.
        selectionArgs[0] = String.valueOf(ModuleManager.getInstance().getBuddyModule().getMyUserId());
        CommonApplication.getAppContext().getContentResolver().update(UserTable.getContentUri(), contentValues, UserProfileField.ID + " =? ", selectionArgs);

    }

    @Override // unnamed.PresenceApi
    public ArrayList<PhoneBook> getPhoneBooks(String query) {
        Cursor cursor = null;
        // arrayList stays null when the query matches nothing or fails before the first row, so
        // the caller gets null rather than an empty list.
        ArrayList<PhoneBook> arrayList = null;
        ContentResolver contentResolver;
        String replace;
        String[] projection;
        contentResolver = CommonApplication.getAppContext().getContentResolver();
        try {
            // Dots are dropped from the query; spaces are ignored in the stored display name
            if (query.contains(".")) {
                replace = query.replace(".", "");
                projection = new String[]{"_id", "contact_id", "display_name", "data1"};
                // Example: query "j.doe" becomes "jdoe", giving the pattern "%jdoe%", which
                // matches the stored name "J Doe" once its spaces are removed and it is
                // lowercased; rows without a number in data1 are excluded and results are sorted
                // by display_name.
                cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, "LOWER(REPLACE(display_name, ' ', ''))  LIKE ? AND data1 IS NOT NULL ", new String[] { "%" + replace + "%" }, "display_name");

            }else {
                projection = new String[]{"_id", "contact_id", "display_name", "data1"};
                cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, "LOWER(REPLACE(display_name, ' ', ''))  LIKE ? AND data1 IS NOT NULL ", new String[] { "%" + query + "%" }, "display_name");
            }

            // moveToFirst returns false on an empty cursor, so the list is created only when at
            // least one row exists.
            if (cursor != null && cursor.moveToFirst()) {
                arrayList = new ArrayList<>();
                do {
                    String displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                    String phoneNumber = cursor.getString(cursor.getColumnIndex("data1"));
                    arrayList.add(new PhoneBook(displayName, phoneNumber));
                } while (cursor.moveToNext());
            }

        } catch (Exception e) {
            // Any exception ends the scan; rows already added stay in the list, which is still
            // returned after the cursor is closed.
            Logger2.logError(e.getMessage(), "TAG");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return arrayList;
    }


    @Override // unnamed.PresenceApi
    public boolean containsEntry(String rawContactId, String number, int phoneType) {

            // Tests whether a data row exists for the raw contact, with the second argument bound
            // to the mimetype placeholder and, optionally, a data2 type.
            Uri uri = ContactsContract.Data.CONTENT_URI;
            String[] projection = new String[]{"_id"};

            StringBuilder selection = new StringBuilder();
            ArrayList<String> selectionArgList = new ArrayList<>();
            selection.append("raw_contact_id");
            selection.append("=?");
            selectionArgList.add(rawContactId);
            selection.append(" AND ");
            selection.append("mimetype");
            selection.append("=?");
            selectionArgList.add(number);
            // -1 means any type
            if (phoneType != -1) {
                selection.append(" AND ");
                selection.append("data2");
                selection.append("=?");
                selectionArgList.add(String.valueOf(phoneType));
            }

            // Example: ("12", m, -1) gives "raw_contact_id=? AND mimetype=?" with args {"12", m};
            // phoneType 2 appends " AND data2=?" and the arg "2".
            String[] selectionArgs = selectionArgList.toArray(new String[selectionArgList.size()]);
            Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(uri, projection, selection.toString(), selectionArgs, null);
            boolean isSelect;
            try {
                // Only the row count matters; a null cursor counts as no entry.
                isSelect = cursor != null && cursor.getCount() > 0;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return isSelect;

    }


    @Override // unnamed.PresenceApi
    public String joinIds(ArrayList<String> arrayList) {
        Context appContext = CommonApplication.getAppContext();
        // Without an application context there is no resolver to query, so null is returned.
        if (appContext == null) {
            return null;
        }
        if (arrayList != null && arrayList.size() > 0) {
            // Only the first number is looked up
            Cursor cursor = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"contact_id", "data1"}, "data1=?", new String[]{arrayList.get(0)}, null);
            // Returns the contact_id of the first matching phone row; a null or empty list, a null
            // cursor, or no match all give null, and the finally block closes the cursor even on
            // the early return.
            if (cursor != null) {
                try {
                    if (cursor.getCount() != 0) {
                        cursor.moveToFirst();
                        return cursor.getString(cursor.getColumnIndex("contact_id"));
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }


    @Override // unnamed.PresenceApi
    public String[] splitIds(String id) {
        Context context = CommonApplication.getAppContext();
        // The array stays {null, null} when the raw contact row is missing, unlike the null
        // returned when no email row matches.
        String[] account = new String[2];
        String rawContactId = normalizeNumber(id);
        // An empty id from normalizeNumber means no email row matched, so there is nothing to look
        // up.
        if (rawContactId.length() == 0) {
            return null;
        }
        StringBuffer appendEqualTo = new StringBuffer()
                .append("_id").append(" = ? ");
        String[] selectionArgs = {rawContactId};
        // Account type and account name of the raw contact
        Cursor cursor = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, new String[]{"account_type", "account_name"}, appendEqualTo.toString(), selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                account[0] = cursor.getString(cursor.getColumnIndex("account_type"));
                account[1] = cursor.getString(cursor.getColumnIndex("account_name"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return account;
    }


    @Override // unnamed.PresenceApi
    public String normalizeNumber(String email) {
        Cursor cursor = null;
        // Starting from "" makes an unmatched address return an empty string, which splitIds
        // treats as not found.
        String rawContactId = "";

        try {
            StringBuffer session = new StringBuffer();
            String mimetype = "vnd.android.cursor.item/email_v2";

                    // Raw contact id of an email row of type 2, 1 or 3 whose address is the given one
                    session.append("mimetype").append(" = ? AND (");
                    session.append("data2").append(" = ? OR ").append("data2").append(" = ? OR ").append("data2").append(" = ?) AND ");
                    session.append("data1").append(" = ? ");
                    int emailTypeWork = 2;
            // Arguments follow the placeholder order: mimetype first, then the three data2 types
            // as strings, then the address for data1.
            String[] selectionArgs = {mimetype, String.valueOf(emailTypeWork),String.valueOf(1),String.valueOf(3), email};
                    cursor = CommonApplication.getAppContext().getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"raw_contact_id", "contact_id", "data1"}, session.toString(), selectionArgs, null);
                    if (cursor != null) {
                        // The loop breaks after one row, so only the first match is used; the sort
                        // order is null, so which row comes first is not fixed.
                        while (cursor.moveToNext()) {
                            rawContactId = cursor.getString(cursor.getColumnIndex("raw_contact_id"));
                            break;
                        }
                    }
                    return rawContactId;
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
        }


    @Override // unnamed.PresenceApi
    public WebResponse<BlueHttpTextResponseEntry> downloadSettings(int presenceType, boolean presenceStatus, String imageName) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        // Unlike getPresenceList, the exception is not printed; only its message is kept as the
        // network error.
        try {
            webResponse.setBlueHttpTextResponseEntry(buddyModule.modifyPresenceStatus(null, 0, presenceType, presenceStatus, imageName).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }


    @Override // unnamed.PresenceApi
    public WebResponse<BlueHttpTextResponseEntry> uploadSettings(int presenceType) {
        WebResponse<BlueHttpTextResponseEntry> webResponse = new WebResponse<>();
        ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        try {
            // Sends only the presence type, wrapping the result or the exception message the same
            // way as downloadSettings.
            webResponse.setBlueHttpTextResponseEntry(buddyModule.modifyPresenceRemote(null, 0, presenceType).get());
        } catch (Exception e) {
            webResponse.setNetworkError(e.getMessage());
        }
        return webResponse;
    }
}
