/*
 * Builds a list of two mention members and runs one received string through
 * MentionSpanUtils.parseMentions. The result is an array whose element 0 is the displayed Spanned
 * text and whose element 1 is the list of members actually mentioned. Only ids found in the member
 * list get a MentionDataSpan. Id 9 is not in the list, so "Park" keeps its text but has no span
 * and is left out of the returned list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.autocomplete.mention.MentionDataSpan;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class MentionSpanUtilsTest {

    /**
     * name is a public field, set directly after the item is constructed with its id.
     */
    private static MentionMemberItem member(long id, String name) {
        MentionMemberItem item = new MentionMemberItem(id);
        item.name = name;
        return item;
    }

    @Test
    public void aReceivedMentionBecomesASpanNamingTheMember() {
        // The server marks a mention as {ment:ID}name{/ment}; the markers go and the name keeps a
        // span that says whom it names. An unknown id stays plain text.
        ArrayList<MentionMemberItem> members = new ArrayList<>(Arrays.asList(member(7L, "Kim"), member(42L, "Lee")));

        Object[] parsed = MentionSpanUtils.parseMentions("hi {ment:42}Lee{/ment} and {ment:9}Park{/ment}", members);

        Spanned text = (Spanned) parsed[0];
        assertEquals("hi Lee and Park", text.toString());
        MentionDataSpan[] spans = text.getSpans(0, text.length(), MentionDataSpan.class);
        assertEquals(1, spans.length);
        assertEquals("42", spans[0].getMemberId());
        // The span covers exactly "Lee", from 3 to 6 in "hi Lee and Park".
        assertEquals("Lee", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // The returned list holds the member object for id 42 itself, as its only element.
        assertEquals(Arrays.asList(members.get(1)), (List<?>) parsed[1]);
    }
}
