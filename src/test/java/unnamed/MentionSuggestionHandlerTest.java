/*
 * Sets up a real activity with a vertical layout holding a 400x300 anchor frame above an EditText.
 * A MentionSuggestionHandler is attached to the input with two members and a listener that records
 * only setMentionUsed. Typing is simulated in two steps: setText places "hi @A" with the cursor at
 * its end, then inserting "l" at the cursor makes the handler filter on the text after "@".
 * Choosing a member through the adapter replaces the typed query with the full name and a space,
 * marks it with a span, reports the mention as used and closes the suggestions.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.input.autocomplete.mention.MentionDataSpan;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class MentionSuggestionHandlerTest {

    private static MentionMemberItem member(long id, String name) {
        MentionMemberItem item = new MentionMemberItem(id);
        item.name = name;
        return item;
    }

    @Test
    public void typingAtOffersMatchingMembersAndPickingOneInsertsTheMention() {
        // setup() takes the activity through create, start and resume, so the views can be
        // attached and shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout anchor = new FrameLayout(activity);
        EditText input = new EditText(activity);
        root.addView(anchor, new LinearLayout.LayoutParams(400, 300));
        root.addView(input);
        activity.setContentView(root);

        MentionMemberItem alice = member(11L, "Alice");
        MentionMemberItem bob = member(12L, "Bob");
        // A one-element array lets the anonymous listener store a value that the test can read
        // afterwards.
        boolean[] mentionUsed = {false};
        MentionSuggestionHandler handler = new MentionSuggestionHandler(activity,
                new ArrayList<>(Arrays.asList(alice, bob)), new MentionSuggestionHandler.MentionListener() {
                    @Override
                    public void onMentionClick(ViewCallback mentionAdapter, MentionMemberItem mentionMemberItem) {
                    }

                    @Override
                    public void setMentionUsed(boolean isUsed) {
                        mentionUsed[0] = isUsed;
                    }
                });
        handler.attachInput(input, anchor);
        handler.showMentions(Arrays.asList(alice, bob), false);

        input.setText("hi @A");
        // Cursor position 5 is just after "hi @A", so the insert on the next line makes the query
        // "Al".
        input.setSelection(5);
        input.getText().insert(5, "l");

        assertTrue(handler.isShowing());
        MentionMemberAdapter offered = (MentionMemberAdapter) handler.adapter;
        // Only Alice matches "Al", so Bob is filtered out of the shown list.
        assertEquals(Arrays.asList(alice), offered.shown);

        offered.notifyItemSelected(alice);

        // "@Al" becomes "@Alice " with a trailing space, so the whole text reads "hi @Alice ".
        assertEquals("hi @Alice ", input.getText().toString());
        MentionDataSpan[] spans = input.getText().getSpans(0, input.length(), MentionDataSpan.class);
        assertEquals(1, spans.length);
        // The span starts at 3, the position of the '@', so the '@' is part of the mention.
        assertEquals(3, input.getText().getSpanStart(spans[0]));
        assertTrue(mentionUsed[0]);
        assertFalse(handler.isShowing());
    }
}
