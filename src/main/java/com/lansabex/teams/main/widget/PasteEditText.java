/*
 * An edit text that tells an optional listener about cut, copy and paste chosen from its text
 * context menu, after the normal clipboard action has already run.
 */
package com.lansabex.teams.main.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PasteEditText extends AppCompatEditText {

	public OnCutCopyPasteListener cutCopyPasteListener;

	public PasteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each of these forwards is a no-op while no listener is set.
	 */
	public void copySelection() {
		if (cutCopyPasteListener != null) {
			cutCopyPasteListener.onCopy();
		}
	}

	public void cutSelection() {
		if (cutCopyPasteListener != null) {
			cutCopyPasteListener.onCut();
		}
	}

	public void pasteText() {
		if (cutCopyPasteListener != null) {
			cutCopyPasteListener.onPaste();
		}
	}

	@Override
	public boolean onTextContextMenuItem(int id) {

		// The superclass runs first, so the listener sees the text after the clipboard action.
		boolean consumed = super.onTextContextMenuItem(id);

		// Other menu ids pass through without any notification.
		switch (id) {
			case android.R.id.cut:
				cutSelection();
				break;
			case android.R.id.copy:
				copySelection();
				break;
			case android.R.id.paste:
				pasteText();
				break;
		}

		// Returning the superclass result keeps the notification from changing how the menu item
		// is handled.
		return consumed;
	}

	public void setOnCutCopyPasteListener(OnCutCopyPasteListener cutCopyPasteListener) {
		this.cutCopyPasteListener = cutCopyPasteListener;
	}

	public interface OnCutCopyPasteListener {
		void onCut();

		void onCopy();

		void onPaste();
	}

}
