package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The device's phone book, read for inviting external users: one entry per name and number, the
 * number in international form, the name as the entry's title.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsSourceTest {

    /** The device's contacts provider, answering every query with the given rows. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so it is shared by every test in the class; each test assigns it before reading,
         * and the cursor is built from whatever it holds at query time.
         */
        static Object[][] rows = new Object[0][];

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Projection, selection and sort order are ignored: every query gets all rows in the
            // columns number, lookup key, display name and photo URI, which is the order of each
            // row's values.
            MatrixCursor cursor = new MatrixCursor(new String[]{"data1", "lookup", "display_name", "photo_uri"});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private Locale savedLocale;

    @Before
    public void setUp() {
        savedLocale = Locale.getDefault();
        // The default locale sets the region the numbers are read in; tearDown restores the saved
        // one so later tests don't run under it.
        Locale.setDefault(Locale.KOREA);
        CommonApplication.applicationContext = ApplicationProvider.getApplicationContext();
        // Registered under the contacts authority, so resolver queries for contacts URIs reach
        // PhoneBook.
        Robolectric.buildContentProvider(PhoneBook.class).create(ContactsContract.AUTHORITY);
    }

    @After
    public void tearDown() {
        Locale.setDefault(savedLocale);
    }

    @Test
    public void readsEachNameAndNumberOnceInInternationalForm() {
        PhoneBook.rows = new Object[][]{
                {"010-1234-5678", "lk-kim", "Kim", "content://photos/1"},
                {"010-1234-5678", "lk-kim", "Kim", "content://photos/1"},
                {"02-555-0100", "lk-lee", "Lee", null},
        };

        List<ExternalUserItem> users = ContactsSource.getInstance().getExternalUsers();

        // The two identical Kim rows give one entry, so three rows give two users, kept in row
        // order.
        assertEquals(2, users.size());
        ExternalUserItem kim = users.get(0);
        assertEquals(ExternalUserItem.ContactType.TYPE_PHONE_BOOK_NUMBER, kim.getType());
        // With region KR, "010-1234-5678" loses its dashes and leading zero and takes the country
        // code, giving "+82-1012345678"; the display name puts it in brackets after the name.
        assertEquals("+82-1012345678", kim.getNumber());
        assertEquals("KR", kim.getRegionCode());
        assertEquals("lk-kim", kim.getIdentifier());
        assertEquals("Kim(+82-1012345678)", kim.buildDisplayName());
        assertEquals("+82-25550100", users.get(1).getNumber());
    }

    @Test
    public void anEmptyPhoneBookGivesNoList() {
        PhoneBook.rows = new Object[0][];

        // An empty phone book yields null rather than an empty list.
        assertNull(ContactsSource.getInstance().getExternalUsers());
    }
}
