/*
 * Opens a suggestion popup above an EditText and keeps it in step with the typing. As a
 * TextWatcher it checks every edit: the policy (for example MentionTokenizer) decides whether a
 * query ends at the cursor and supplies its text, and the adapter filters on that text. A pick
 * goes to the callback. While the callback rewrites the text, blockTextChanges stops the watcher
 * from reacting. Dismissal from any source ends in onPopupDismissed, which clears the policy's
 * spans and drops the PopupWindow, so the next show builds a new one.
 */
package unnamed;

import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * Suggestion popup over an EditText (mentions after '@', slash commands after '/'). The policy
 * decides from the text and the cursor when the popup opens and closes and what the query is; the
 * adapter shows and filters the items; the callback writes the picked item into the text.
 * The popup opens above the anchor view, as wide as the anchor.
 */
public class MentionPopup<T> implements TextWatcher {

    public final EditText input;
    public final View anchor;
    public final SpanEditor policy;
    public final MentionAdapter<T> adapter;
    public final MentionSuggestionCallback<T> callback;
    public final float elevation;
    /**
     * Null whenever the popup is closed; isShowing relies on this.
     */
    public PopupWindow popupWindow;
    /**
     * Set while the callback rewrites the text, so that rewrite does not reopen the popup.
     */
    public boolean blockTextChanges = false;

    public static <T> Builder<T> forInput(EditText input) {
        return new Builder<>(input);
    }

    /**
     * Only input, policy and adapter are required. Without an anchor the popup is placed over the
     * input itself, and without a callback a pick just closes the popup.
     */
    public static class Builder<T> {
        public final EditText input;
        public View anchor;
        public SpanEditor policy;
        public MentionAdapter<T> adapter;
        public MentionSuggestionCallback<T> callback;
        public float elevation = 0F;

        public Builder(EditText input) {
            this.input = input;
        }

        public Builder<T> elevation(float elevation) {
            this.elevation = elevation;
            return this;
        }

        public Builder<T> anchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder<T> policy(SpanEditor policy) {
            this.policy = policy;
            return this;
        }

        public Builder<T> adapter(MentionAdapter<T> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder<T> callback(MentionSuggestionCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public MentionPopup<T> build() {
            if (input == null || policy == null || adapter == null) {
                throw new IllegalStateException("input, policy and adapter are required");
            }
            return new MentionPopup<>(this);
        }
    }

    public MentionPopup(Builder<T> builder) {
        this.input = builder.input;
        // The anchor defaults to the input, so measure always has a view to sit above.
        this.anchor = builder.anchor != null ? builder.anchor : builder.input;
        this.policy = builder.policy;
        this.adapter = builder.adapter;
        this.callback = builder.callback;
        this.elevation = builder.elevation;
        // Registering here means that from construction on, every edit of the input passes through
        // afterTextChanged.
        input.addTextChangedListener(this);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Skips the edits that selectItem's callback makes, so inserting the picked item does not
        // reopen or refilter the popup.
        if (blockTextChanges) {
            return;
        }
        // getSelectionEnd is -1 when the input has no selection; the end of the text is used
        // instead.
        int cursor = input.getSelectionEnd();
        if (cursor < 0) {
            cursor = s.length();
        }
        if (isShowing()) {
            // While open, the popup closes as soon as no query ends at the cursor, for example
            // after a space is typed. Otherwise it refilters with the text under the existing
            // marker.
            if (policy.isSpanAtStart(s, cursor)) {
                dismiss();
            } else {
                adapter.filter(policy.getSpanText(s));
            }
        } else if (policy.isSpanAtEnd(s, cursor)) {
            show();
            adapter.filter(policy.getSpanText(s));
        }
    }

    public void show() {
        // A detached anchor has no window token and PopupWindow cannot be shown then; the call is
        // then a no-op, and the filter that follows only updates the adapter.
        if (isShowing() || anchor.getWindowToken() == null) {
            return;
        }
        ViewGroup contentView = adapter.createContentView();
        adapter.setItemSelectedListener(item -> selectItem(input, item));
        // Whenever the adapter's data changes, the popup is re-measured, so its height follows the
        // number of matches.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (isShowing()) {
                    updatePosition();
                }
            }
        });
        // Not focusable, so the keyboard and the cursor stay with the input while the popup is
        // open.
        popupWindow = new PopupWindow(contentView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        // INPUT_METHOD_NEEDED lets the popup work alongside an open soft keyboard.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setElevation(elevation);
        popupWindow.setOnDismissListener(this::onPopupDismissed);
        // measure reads popupWindow's content view, so it must run after the PopupWindow is
        // created.
        int[] position = measure();
        popupWindow.setWidth(position[2]);
        popupWindow.setHeight(position[3]);
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, position[0], position[1]);
        adapter.dispose();
        if (callback != null) {
            callback.onVisibilityChanged(true);
        }
    }

    /**
     * x, y, width and height of the popup: above the anchor, no taller than the room there.
     */
    public final int[] measure() {
        MentionAdapter.Params params = adapter.createLayoutParams();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // A positive width from the adapter's params wins; otherwise the popup is as wide as the
        // anchor.
        int width = params.width > 0 ? params.width : anchor.getWidth();
        // The room is the anchor's top edge in window coordinates, that is, the space above it; it
        // is clamped at 0 when the anchor starts above the window.
        int room = Math.max(location[1], 0);
        View content = popupWindow.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(room, View.MeasureSpec.AT_MOST));
        int height = content.getMeasuredHeight();
        // MATCH_PARENT fills all the room, and a positive height caps the measured height.
        // Example: the anchor top is at y=900, the content measures 400 and params.height is 300,
        // so the height is 300 and the popup goes to y=600.
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            height = room;
        } else if (params.height > 0) {
            height = Math.min(height, params.height);
        }
        height = Math.min(height, room);
        return new int[]{location[0], location[1] - height, width, height};
    }

    public final void updatePosition() {
        int[] position = measure();
        // Moves and resizes the open window in place instead of recreating it.
        popupWindow.update(position[0], position[1], position[2], position[3]);
    }

    /**
     * Hands the item to the callback as if it was picked from the list, then closes the popup.
     */
    public void selectItem(EditText editText, T item) {
        if (callback == null) {
            dismiss();
            return;
        }
        // Set before the callback runs and reset in finally, so even a throwing callback cannot
        // leave the watcher blocked.
        blockTextChanges = true;
        boolean handled;
        try {
            handled = callback.onItemClicked(editText.getText(), item);
        } finally {
            blockTextChanges = false;
        }
        // When the callback reports it did not handle the pick, the popup stays open.
        if (handled) {
            dismiss();
        }
    }

    public void dismiss() {
        // Guarded because popupWindow is null once closed.
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final void onPopupDismissed() {
        Editable text = input.getText();
        if (text != null) {
            // Removes the query markers, so a closed popup leaves no span that a later getSpanText
            // could read. The cast holds because Editable extends Spannable.
            policy.clearSpans((Spannable) text);
        }
        adapter.release();
        // Cleared last so isShowing reports false, and the next show builds a fresh window and
        // listeners.
        popupWindow = null;
        if (callback != null) {
            callback.onVisibilityChanged(false);
        }
    }
}
