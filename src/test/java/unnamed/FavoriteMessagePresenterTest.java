/*
 * Plain JUnit tests, with no Robolectric, for two static FavoriteMessagePresenter helpers.
 * applyMessageBodies copies a file-detail answer's body into the saved item whose id matches it.
 * hasContent decides whether that item is listed.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.lansabex.common.entry.workspace.ConstraintDetailFileMessageResponseTeamsEntry;
import com.lansabex.knox.main.savedmsg.model.ImportantMessageItem;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The saved-messages list: a saved file message gets its body from the file-detail answer that
 * names its message id, and rows without a workspace are not listed.
 */
public class FavoriteMessagePresenterTest {

    /**
     * Builds a file-detail answer with only the message id and body set; every other field keeps
     * its default.
     */
    private static ConstraintDetailFileMessageResponseTeamsEntry answer(long msgId, String body) {
        ConstraintDetailFileMessageResponseTeamsEntry entry = new ConstraintDetailFileMessageResponseTeamsEntry();
        entry.msgId = msgId;
        entry.msgBody = body;
        return entry;
    }

    @Test
    public void aSavedMessageTakesTheBodyAnsweredForItsOwnId() {
        ImportantMessageItem saved = new ImportantMessageItem(7L);
        ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> answers = new ArrayList<>();
        // An answer for another id comes first, so matching must scan past it instead of taking
        // the first entry.
        answers.add(answer(3L, "someone else's file"));
        answers.add(answer(7L, "{\"media\":\"report.pdf\"}"));

        FavoriteMessagePresenter.applyMessageBodies(answers, saved);

        assertEquals("{\"media\":\"report.pdf\"}", saved.getBody());
    }

    @Test
    public void answersForOtherMessagesLeaveTheBodyAloneAndRowsWithoutWorkspaceAreDropped() {
        ImportantMessageItem saved = new ImportantMessageItem(7L);
        ArrayList<ConstraintDetailFileMessageResponseTeamsEntry> answers = new ArrayList<>();
        answers.add(answer(8L, "not mine"));

        FavoriteMessagePresenter.applyMessageBodies(answers, saved);

        // With no answer for id 7 the body stays the empty string. hasContent is false for this
        // item, which never had a workspace set.
        assertEquals("", saved.getBody());
        assertFalse(FavoriteMessagePresenter.hasContent(saved));
    }
}
