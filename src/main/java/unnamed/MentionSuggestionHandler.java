/*
 * Drives an @-mention suggestion popup for an EditText and keeps track of which members are
 * mentioned. attachInput must come before the first showMentions, because that call builds the
 * adapter and then the popup from editText and anchorView. updateQuery scans the MentionDataSpans
 * in the text, drops any mention whose trailing U+FEFF was deleted, and shows the members not yet
 * intactly mentioned. Picking a suggestion replaces the typed token with the name and a span. The
 * mention-all title followed by U+FEFF marks a mention of everyone.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lansabex.knox.main.input.autocomplete.mention.MentionDataSpan;
import com.lansabex.knox.main.input.autocomplete.mention.MentionMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class MentionSuggestionHandler implements MentionPopupController {

    public final Context context;
    public EditText editText;
    public View anchorView;
    public MentionAdapter<MentionMemberItem> adapter;
    public MentionPopup<MentionMemberItem> popupWindow;
    public ArrayList<MentionMemberItem> allMembers;
    /**
     * Filled by filterMembers and emptied only by clear(), so entries pile up across calls;
     * callers get this same instance back.
     */
    public final ArrayList<MentionMemberItem> selectedList = new ArrayList<>();
    /**
     * The list last shown as suggestions; computeRemainingMembers replaces it with a new list.
     */
    public ArrayList<MentionMemberItem> selectedMembers = new ArrayList<>();
    public final MentionListener listener;

    public MentionSuggestionHandler(Context context,
                                    ArrayList<MentionMemberItem> allMembers,
                                    MentionListener listener) {
        this.context = context;
        this.allMembers = allMembers;
        this.listener = listener;
    }

    @Override
    public void attachInput(EditText editText, View anchorView) {
        this.editText = editText;
        this.anchorView = anchorView;
    }

    /**
     * Depends on the popup, which exists only after the first showMentions.
     */
    @Override
    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    /**
     * hideSearchIcon takes effect only when the adapter is first created; later calls just swap
     * the items.
     */
    @Override
    public void showMentions(List<MentionMemberItem> members, boolean hideSearchIcon) {
        if (adapter == null) {
            adapter = new MentionMemberAdapter(context, members, hideSearchIcon, listener);
            showMentionPopup();
        } else {
            ((MentionMemberAdapter) adapter).setItems(members);
        }
    }

    @Override
    public ArrayList<MentionMemberItem> filterMembers(CharSequence text) {
        // A span's text is taken from just after its first character, the '@', to its end; a span
        // over "@abc" named "abc" counts as an intact mention.
        Editable editable = (Editable) text;
        MentionDataSpan[] spans = editable.getSpans(0, text.length(), MentionDataSpan.class);

        for (MentionDataSpan span : spans) {
            String spanText = editable.subSequence(editable.getSpanStart(span) + 1, editable.getSpanEnd(span)).toString();
            if (span.getName().contentEquals(spanText)) {
                // An intact mention-all replaces the accumulated selection with every member.
                if (span.getName().equals(context.getResources().getString(R.string.mention_all_title) + "\uFEFF")) {
                    selectedList.clear();
                    selectedList.addAll(allMembers);
                } else {
                    selectedList.add(allMembers.get(allMembers.indexOf(new MentionMemberItem(span.getMemberId()))));
                }
            }
        }

        return this.selectedList;
    }

    @Override
    public boolean shouldInterceptKeyEvent(KeyEvent keyEvent) {
        // Requires the adapter, so it may only be called after the first showMentions.
        return adapter.onKeyEvent(keyEvent);
    }

    @Override
    public void setMembers(ArrayList<MentionMemberItem> members) {
        // The previous list is emptied in place before the switch, so any other reference to it
        // also sees it empty.
        if (allMembers != null) {
            allMembers.clear();
        }
        allMembers = members;
    }

    @Override
    public void hide() {
        // Does nothing if the popup was never built.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void clear() {
        selectedList.clear();
    }

    @Override
    public void updateQuery(CharSequence charSequence, boolean isRemove) {
        Editable editable = (Editable) charSequence;
        MentionDataSpan[] spans = editable.getSpans(0, charSequence.length(), MentionDataSpan.class);

        for (MentionDataSpan span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            String lastString = editable.subSequence(start + 1, end).toString();

            if (span.getName().contentEquals(lastString + "\uFEFF") && start >= 0 && start < end && end <= editable.length()) {
                if (span.getName().equals(context.getResources().getString(R.string.mention_all_title) + "\uFEFF")) {
                    selectedMembers = new ArrayList<>();
                    selectedMembers.addAll(allMembers);
                } else {
                    selectedMembers.add(allMembers.get(allMembers.indexOf(new MentionMemberItem(span.getMemberId()))));
                }
                editable.removeSpan(span);
                editable.replace(start, end, "");
            } else if (span.getName().contentEquals(lastString)) {
                if (span.getName().equals(context.getResources().getString(R.string.mention_all_title) + "\uFEFF")) {
                    selectedMembers.clear();
                } else {
                    selectedMembers.remove(allMembers.get(allMembers.indexOf(new MentionMemberItem(span.getMemberId()))));
                }
            }
        }

        // Spans are fetched again because the replace above can remove mentions, and the result
        // overwrites selectedMembers.
        if (spans.length > 0) {
            computeRemainingMembers(editable, editable.getSpans(0, charSequence.length(), MentionDataSpan.class));
            showMentions(selectedMembers, isRemove);
        } else {
            showMentions(allMembers, isRemove);
        }
    }

    /**
     * Starts from a shallow clone of allMembers and removes each intactly mentioned member; with
     * A, B, C and an intact span for A, B and C remain.
     */
    public final void computeRemainingMembers(Editable editable, MentionDataSpan[] spans) {
        ArrayList<MentionMemberItem> remaining = (ArrayList<MentionMemberItem>) allMembers.clone();

        for (MentionDataSpan span : spans) {
            String spanText = editable.subSequence(editable.getSpanStart(span) + 1, editable.getSpanEnd(span)).toString();
            // Scanning stops at the first mention-all span, and only an intact one empties the
            // result.
            if (span.getName().equals(context.getString(R.string.mention_all_title) + "\uFEFF")) {
                if (span.getName().contentEquals(spanText)) {
                    remaining.clear();
                }
                break;
            }
            if (span.getName().contentEquals(spanText)) {
                remaining.remove(allMembers.get(allMembers.indexOf(new MentionMemberItem(span.getMemberId()))));
            }
        }

        selectedMembers = remaining;
    }


    /**
     * Reads adapter, so showMentions assigns it before calling this.
     */
    public void showMentionPopup() {
        Context ctx = context;
        EditText inputEditText = editText;
        View anchorView = this.anchorView;
        MentionAdapter<MentionMemberItem> mentionAdapters = adapter;

        MentionSuggestionCallback<MentionMemberItem> onInsertListener = new MentionSuggestionCallback<MentionMemberItem>() {
            @Override
            public boolean onItemClicked(Editable editable, MentionMemberItem value) {
                // A null range means no mention token is at the cursor, and the click is reported
                // as not handled.
                int[] range = MentionTokenizer.findMentionRange(editable);
                if (range == null) {
                    return false;
                }

                int start = range[0];
                int end = range[1];
                String stringValue = value.getName();

                editable.delete(start, end);
                // The trailing space is inserted but left outside the spans set below.
                editable.replace(start, start, stringValue + " ");

                // When start plus the name length reaches 1000 (for example, start 995 and a name
                // of length 5), the text is inserted but no spans are attached.
                if (stringValue.length() + start >= 1000) {
                    return true;
                }

                StyleSpan charSpan = new StyleSpan(Typeface.NORMAL);
                // Spans begin at start - 1, so the '@' is taken to be the character just before
                // the token.
                editable.setSpan(charSpan, start - 1, start + stringValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (stringValue.equals(context.getResources().getString(R.string.mention_all_title) + "\uFEFF")) {
                    StringBuilder mentionedUserIds = new StringBuilder();

                    if (allMembers != null && allMembers.size() > 0) {
                        if (allMembers.size() == 1) {
                            ToastUtil.showToastIfNotDuplicate(context, context.getString(R.string.mention_only_one_subtitle));
                        } else {
                            ToastUtil.showToastIfNotDuplicate(context, String.format(context.getString(R.string.mention_all_subtitle), allMembers.size()));
                        }

                        for (MentionMemberItem memberItem : allMembers) {
                            // Each id is followed by a comma, so ids u1 and u2 give "u1,u2,".
                            mentionedUserIds.append(memberItem.getUserId()).append(",");
                        }
                    }

                    MentionDataSpan allSpan = new MentionDataSpan(
                            mentionedUserIds.toString(),
                            value.getName(),
                            ColorUtil.getColor(ctx, com.lansabex.docviewer.R.color.color_2a82f0_8bccff));
                    editable.setSpan(allSpan, start - 1, start + stringValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    MentionDataSpan span = new MentionDataSpan(
                            value,
                            ColorUtil.getColor(ctx, com.lansabex.docviewer.R.color.color_2a82f0_8bccff));
                    editable.setSpan(span, start - 1, start + stringValue.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                listener.setMentionUsed(true);
                return true;
            }

            @Override
            public void onVisibilityChanged(boolean isRemove) {
                // No implementation
            }
        };

        // The inserted mention-all text is ignored by the tokenizer, so it does not start a new
        // query.
        MentionTokenizer tokenizer = new MentionTokenizer('@')
                .setIgnoredText("@" + context.getResources().getString(R.string.mention_all_title) + "\uFEFF");

        popupWindow = MentionPopup.<MentionMemberItem>forInput(inputEditText)
                .anchor(anchorView)
                .policy(tokenizer)
                .adapter(mentionAdapters)
                .callback(onInsertListener)
                .elevation(0.0F)
                .build();
    }

    /**
     * Receives clicks on suggestions, and a flag set each time a mention is inserted.
     */
    public interface MentionListener {
        void onMentionClick(ViewCallback mentionAdapter, MentionMemberItem mentionMemberItem);

        void setMentionUsed(boolean isUsed);
    }
}
