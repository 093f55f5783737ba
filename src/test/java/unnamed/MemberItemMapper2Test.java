/*
 * Fills the static application context before each test. The test then maps two channel members
 * built by member(), an external one (type 4) with no e-mail and an internal one (type 1) with
 * one, and checks the items in input order. The expected values show the mapping rules: the local
 * name gets a trailing U+FEFF character, division becomes department, and a missing e-mail is
 * replaced by the phone number with the fallback flag set.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A channel's members as the member list shows them: the stored member rows become list items,
 * and an external member without an e-mail address is reached by phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MemberItemMapper2Test {

    @Before
    public void setUp() {
        // The static context field is set from Robolectric's application before any mapping runs.
        CommonApplication.applicationContext = ApplicationProvider.getApplicationContext();
    }

    /**
     * The external flag is derived from memberType == 4, so the two always agree in these
     * fixtures. The global name is the name plus " G".
     */
    private static ChannelMember2 member(long id, String name, String email, String phone, int memberType) {
        return new ChannelMember2().setUserId(id).setLocalName(name).setGlobalName(name + " G")
                .setPosition("Manager").setDivision("Sales").setCompany("ACME")
                .setEmail(email).setPhoneNumber(phone).setMemberType(memberType).setExternal(memberType == 4);
    }

    @Test
    public void externalMemberWithoutEmailIsReachedByPhone() {
        List<MemberItem> items = MemberItemMapper2.getInstance().createMembers(Arrays.asList(
                member(7L, "Kim", null, "+82-1012345678", 4),
                member(8L, "Lee", "lee@example.com", "+82-1099998888", 1)));

        MemberItem external = items.get(0);
        assertEquals(Long.valueOf(7L), external.getUserId());
        // The mapped local name is "Kim" followed by U+FEFF, the zero-width no-break space.
        assertEquals("Kim\ufeff", external.getLocalName());
        assertEquals("Sales", external.getDepartment());
        assertTrue(external.getEmailFallback());
        assertEquals("+82-1012345678", external.getEmail());

        MemberItem internal = items.get(1);
        // The internal member has an e-mail, so the flag stays false and the e-mail is passed
        // through unchanged.
        assertFalse(internal.getEmailFallback());
        assertEquals("lee@example.com", internal.getEmail());
    }
}
