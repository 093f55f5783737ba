/*
 * Fills a ChatMessageData card and checks the six ContentValues rows that
 * ContactPresenter.buildContentValues returns from it. The rows come in a fixed order:
 * organization, mobile, two work phones, e-mail, then postal address. The values come from the
 * constructor and from the setters, and the test reads each one back by its CommonDataKinds
 * column.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.provider.ContactsContract.CommonDataKinds;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A member's profile saved to the device's contacts: the rows handed to the contacts app carry
 * the company, department and position, the mobile and office numbers, the e-mail address and the
 * company address, each under its own kind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactPresenterTest {

    @Test
    public void aSavedProfileCarriesEachFieldUnderItsKind() {
        CommonApplication.applicationContext = ApplicationProvider.getApplicationContext();
        // Of these arguments, the e-mail, the mobile, the office number and the address reach rows
        // 4, 1, 3 and 5. The postal code "06000" is asserted nowhere.
        ChatMessageData card = new ChatMessageData("", "Minsu", "kim@example.com", "", "010-1234-5678",
                "", "02-555-0100", "Teheran-ro 1, Seoul", "06000", "", 0);
        // The company, department and title asserted on row 0 come from these three setters, in
        // this order.
        card.setSenderName("ACME");
        card.setLinkUrl("Sales");
        card.setQuoteId("Manager");
        // The same mobile number goes both here and to the constructor, yet the result holds a
        // single mobile row.
        card.setMentionList(new ArrayList<>(Arrays.asList("010-1234-5678")));
        // This number becomes the first work row (index 2), ahead of the constructor's office
        // number at index 3.
        card.setReaderList(new ArrayList<>(Arrays.asList("02-555-0101")));

        ArrayList<ContentValues> rows = new ContactPresenter(null, null).buildContentValues(card);

        // Six rows: one organization, three phones, one e-mail and one postal address.
        assertEquals(6, rows.size());
        assertEquals(CommonDataKinds.Organization.CONTENT_ITEM_TYPE, rows.get(0).getAsString(CommonDataKinds.Organization.MIMETYPE));
        assertEquals("ACME", rows.get(0).getAsString(CommonDataKinds.Organization.COMPANY));
        assertEquals("Sales", rows.get(0).getAsString(CommonDataKinds.Organization.DEPARTMENT));
        assertEquals("Manager", rows.get(0).getAsString(CommonDataKinds.Organization.TITLE));
        assertPhone(rows.get(1), CommonDataKinds.Phone.TYPE_MOBILE, "010-1234-5678");
        assertPhone(rows.get(2), CommonDataKinds.Phone.TYPE_WORK, "02-555-0101");
        assertPhone(rows.get(3), CommonDataKinds.Phone.TYPE_WORK, "02-555-0100");
        assertEquals(CommonDataKinds.Email.CONTENT_ITEM_TYPE, rows.get(4).getAsString(CommonDataKinds.Email.MIMETYPE));
        assertEquals("kim@example.com", rows.get(4).getAsString(CommonDataKinds.Email.DATA));
        assertEquals(CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, rows.get(5).getAsString(CommonDataKinds.StructuredPostal.MIMETYPE));
        assertEquals("Teheran-ro 1, Seoul", rows.get(5).getAsString(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
    }

    private static void assertPhone(ContentValues row, int type, String number) {
        assertEquals(CommonDataKinds.Phone.CONTENT_ITEM_TYPE, row.getAsString(CommonDataKinds.Phone.MIMETYPE));
        // getAsInteger returns a boxed Integer, so the expected type is boxed too for assertEquals
        // to compare them as objects.
        assertEquals(Integer.valueOf(type), row.getAsInteger(CommonDataKinds.Phone.TYPE));
        assertEquals(number, row.getAsString(CommonDataKinds.Phone.NUMBER));
    }
}
