/*
 * A text view that replaces the system text-selection menu with its own copy and forward items and
 * reroutes link taps, reporting both to one CopyForwardCallback listener. The constructor installs
 * SelectionCallback. When the action mode opens, it inflates the menu. Prepare shows copy and
 * forward only when the selection holds non-blank text, and a click passes the selected text to
 * the listener and closes the mode. setText rewraps URL spans so that a tap calls onOpenLink
 * instead of opening the link. actionModeActive is true from the creation of the action mode until
 * its destruction.
 */
package com.lansabex.knox.main.widget;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.lansabex.squaremessenger.R;

import unnamed.CopyForwardCallback;
import unnamed.Logger2;

public class CopyForwardTextView extends AppCompatTextView {
    /**
     * Read only when a link is tapped or a menu item is clicked, so setting it after setText still
     * takes effect.
     */
    public CopyForwardCallback listener;
    public boolean            actionModeActive;
    public static final String TAG = CopyForwardTextView.class.getSimpleName();

    public CopyForwardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSelectionCallback();
    }

    /**
     * When the view is unfocused, the whole text is returned. When it is focused, the two
     * selection ends are put in order and clamped at 0, so a backward selection from 7 to 3 yields
     * characters 3 to 7, and a missing selection of (-1, -1) yields an empty sequence.
     */
    private CharSequence getSelectedText() {
        int selStart = 0;
        int selEnd = getText().length();
        if (isFocused()) {
            int selectionStart = getSelectionStart();
            int selectionEnd = getSelectionEnd();
            selStart = Math.max(0, Math.min(selectionStart, selectionEnd));
            selEnd = Math.max(0, Math.max(selectionStart, selectionEnd));
        }
        return getText().subSequence(selStart, selEnd);
    }

    public final void initSelectionCallback() {
        setCustomSelectionActionModeCallback(new SelectionCallback());
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // An end of -1 is not passed to the superclass; for spannable text the selection is set to
        // run from selStart to 0 instead. Any exception raised here is caught and logged, so a
        // selection change never throws out of this method.
        try {
            if (selEnd == -1) {
                final CharSequence text = getText();
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, selStart, 0);
                    Logger2.logError("MET setSelection", TAG);
                }
            }else {
                super.onSelectionChanged(selStart, selEnd);
            }
        } catch (Exception e) {
            Logger2.logError("MET Exception", TAG);
        }
    }

    public void setCopyForwardTextViewListener(CopyForwardCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // Only the SPANNABLE buffer type is rewritten, and even then getText must turn out to be a
        // SpannableString before any span is touched.
        if (type == TextView.BufferType.SPANNABLE) {
            final CharSequence c = getText();
            if (c instanceof SpannableString) {
                final SpannableString spannableString = (SpannableString) c;
                final URLSpan[] urlSpans =
                        spannableString.getSpans(0, spannableString.length(), URLSpan.class);
                for (final URLSpan span : urlSpans) {
                    final int start = spannableString.getSpanStart(span);
                    final int end = spannableString.getSpanEnd(span);
                    // Each span is removed and replaced over the same start and end by an
                    // anonymous URLSpan with the same URL. Its onClick hands the URL to the
                    // listener instead of opening it, and with no listener set a tap does nothing.
                    spannableString.removeSpan(span);
                    spannableString.setSpan(new URLSpan(span.getURL()) {
                        @Override
                        public void onClick(View widget) {
                            if (listener != null) {
                                listener.onOpenLink(span.getURL());
                            }
                        }
                    }, start, end, 0);
                }
            }
        }
    }

    public static CharSequence selectedTextOf(CopyForwardTextView view) {
        return view.getSelectedText();
    }

    public class SelectionCallback implements android.view.ActionMode.Callback {

        private SelectionCallback() {}

        @Override
        public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
            actionModeActive = true;
            MenuInflater inflater = mode.getMenuInflater();
            // The items come from menu_view_all_messages, and returning true lets the action mode
            // start.
            inflater.inflate(R.menu.menu_view_all_messages, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
            final CharSequence selectedText = selectedTextOf(CopyForwardTextView.this);
            // A selection of only whitespace counts as empty, so copy and forward are hidden and
            // disabled for it.
            final boolean empty = TextUtils.isEmpty(selectedText.toString().trim());
            for (int i = 0; i < menu.size(); i++) {
                Logger2.logWarning("onPrepareActionMode id : " + menu.getItem(i).getItemId() +", title : " + menu.getItem(i).getTitle(), TAG);
                // Select all is left as the system set it, copy and forward follow the emptiness
                // test, and every other item, system items included, is hidden and disabled.
                switch (menu.getItem(i).getItemId()) {
                    case android.R.id.selectAll:
                        break;
                    case R.id.action_forward:
                    case R.id.action_text_copy:
                        menu.getItem(i).setVisible(!empty);
                        menu.getItem(i).setEnabled(!empty);
                        break;
                    default:
                        menu.getItem(i).setVisible(false);
                        menu.getItem(i).setEnabled(false);
                        break;
                }
            }
            return false;
        }

        @Override
        public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
            CharSequence selectedText = selectedTextOf(CopyForwardTextView.this);
            // Both handled items send the selection as a string and then close the action mode.
            // Any other item id falls through to return false.
            switch (item.getItemId()) {
                case R.id.action_text_copy:
                    listener.onCopyLink(CopyForwardTextView.this, selectedText.toString());
                    mode.finish();
                    return false;
                case R.id.action_forward :
                    listener.onForwardLink(CopyForwardTextView.this, selectedText.toString());
                    mode.finish();
                    return false;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(android.view.ActionMode mode) {
            actionModeActive = false;
        }

    }
}
