/*
 * Declares the operations a mention suggestion popup exposes: binding to an EditText and divider,
 * holding a member list, filtering and showing matches for a query, handling key events, and
 * hiding or clearing.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;

import java.util.ArrayList;
import java.util.List;

public interface MentionPopupController {
    boolean shouldInterceptKeyEvent(final KeyEvent event);

    void attachInput(final EditText input, final View divider);

    void showMentions(final List<MentionMemberItem> items, final boolean isOriginal);

    void setMembers(final ArrayList<MentionMemberItem> members);

    void updateQuery(final CharSequence query, final boolean isOriginal);

    void clear();

    void hide();

    ArrayList<MentionMemberItem> filterMembers(final CharSequence query);

    boolean isShowing();
}
