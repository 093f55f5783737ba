/*
 * Reads the device contacts provider through the application context's ContentResolver, and is
 * exposed as a lazily created singleton. setExternalUsers queries email data rows and hands the
 * cursor to PhoneNumberHelper, which fills the caller's list. getExternalUsers queries contactable
 * rows filtered to the phone MIME type and returns the helper's list. Try-with-resources closes
 * each cursor, and a missing contacts permission surfaces as the provider's SecurityException.
 */
package unnamed;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.List;

public class ContactsSource implements ExternalUserStore {

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and class
     * initialisation makes that construction happen once across threads.
     */
    public static class SingletonHolder {
        public static final ContactsSource INSTANCE = new ContactsSource();
    }

    public static ExternalUserStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public void setExternalUsers(List<ExternalUserItem> list) {

        final String filter = "mimetype =?";
        final String[] a_filterParams = new String[]{ ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE };

        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, filter, a_filterParams, null, null)) {

            // query may return null, and try-with-resources skips close for a null resource, so
            // this check is the only guard needed.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    PhoneNumberHelper.loadPhoneBookEmails(cursor, list);
                }
            }
        }
    }

    @Override
    public List<ExternalUserItem> getExternalUsers() {
        // Stays null rather than empty when the query gives no cursor or zero rows, so callers
        // must check for null.
        List<ExternalUserItem> list = null;

        final String number_filter = "mimetype =?";
        final String[] number_filterParams = new String[]{ ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE };

        try (Cursor cursor = CommonApplication.getAppContext().getContentResolver().query(ContactsContract.CommonDataKinds.Contactables.CONTENT_URI, null, number_filter, number_filterParams, null, null)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    list = PhoneNumberHelper.loadPhoneBookNumbers(cursor);
                }
            }
        }

        return list;
    }
}
