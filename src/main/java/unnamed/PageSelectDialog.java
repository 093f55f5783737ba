/*
 * Shows one dialog for choosing a page of a document view. It has a number field, previous and
 * next buttons, and OK and Cancel. The static fields dialog and positiveButton carry state between
 * calls: while a dialog exists, showPageDialog returns it, and dismissal clears both fields and
 * reports onCancelled. Each text change and each previous or next tap reruns updateButtons, which
 * compares the parsed number with container.getNumPages(). OK passes an in-range page to
 * callback.onProgress.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.lansabex.docviewer.apis.view.IDocViewContainer;

public class PageSelectDialog {
    /**
     * Stays null until dialog.show() has run, and updateButtons skips OK while it is null.
     */
    public static Button positiveButton;
    /**
     * Non-null while a dialog is open; showPageDialog uses it to keep only one.
     */
    public static AlertDialog dialog;

    /**
     * Returns its argument so it can be used inline; the dismiss listener passes null.
     */
    public static AlertDialog setDialog(AlertDialog alertDialog) {
        dialog = alertDialog;
        return alertDialog;
    }

    public static Button setPositiveButton(Button button) {
        positiveButton = button;
        return button;
    }

    public static void refreshButtons(IDocViewContainer container, Button prevBtn, Button nextBtn, EditText pageInput) {
        updateButtons(container, prevBtn, nextBtn, pageInput);
    }

    /**
     * An empty field disables every button, and so does unparseable text. Example with 10 pages:
     * "5" enables all three buttons, while "12" disables next and
     * OK.
     */
    public static void updateButtons(IDocViewContainer container, Button prevBtn, Button nextBtn, EditText pageInput) {
        int page;
        // An empty field fails the parse too.
        try {
            page = Integer.parseInt(pageInput.getText().toString());
        } catch (Exception e) {
            prevBtn.setEnabled(false);
            nextBtn.setEnabled(false);
            if (positiveButton != null) {
                positiveButton.setEnabled(false);
            }
            return;
        }

        // With 10 pages, "1" disables previous, and "0" or "-3" disables previous and OK but
        // leaves next enabled because 0 < 10.
        prevBtn.setEnabled(page > 1);
        nextBtn.setEnabled(page < container.getNumPages());
        if (positiveButton != null) {
            positiveButton.setEnabled(page >= 1 && page <= container.getNumPages() ? true : false);
        }
    }

    public static void bindPageInput(IDocViewContainer container, Button prevBtn, Button nextBtn, EditText pageInput) {
        // Seeds the field with the current page and selects it all, so the first keystroke
        // replaces it.
        int currentPage = container.getCurrentPageNum();
        pageInput.setText(String.valueOf(currentPage));
        pageInput.selectAll();
        prevBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous is enabled only when updateButtons last parsed a number above 1. For
                // example, 5 becomes 4, and 1 would stay 1.
                int page = Integer.parseInt(pageInput.getText().toString());
                if (page > 1) {
                    page--;
                }
                pageInput.setText(Integer.toString(page));
                refreshButtons(container, prevBtn, nextBtn, pageInput);
                pageInput.selectAll();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int page = Integer.parseInt(pageInput.getText().toString());
                // Clamps at the last page: with 10 pages, 10 stays 10.
                if (page < container.getNumPages()) {
                    page++;
                }
                pageInput.setText(Integer.toString(page));
                refreshButtons(container, prevBtn, nextBtn, pageInput);
                pageInput.selectAll();
            }
        });
        pageInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String originalStr = s.toString();
                // strip any '.' typed into the page number
                if (s.toString().indexOf(46) > -1) {
                    // setText here fires this watcher again. The second pass finds no '.', so the
                    // nesting stops after one level, and the caret is then moved to the end.
                    pageInput.setText(originalStr.replace(".", ""));
                    Selection.setSelection(pageInput.getText(), pageInput.getText().length());
                }
                refreshButtons(container, prevBtn, nextBtn, pageInput);
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    public static synchronized Dialog showPageDialog(final Context context, final IDocViewContainer container, final DownloadCallback callback) {
        // Only one dialog exists at a time; synchronized keeps two callers from both passing this
        // check.
        if (dialog != null) {
            return dialog;
        }

        final AlertDialog.Builder builder = ThemedAlertDialogBuilder.newInstance(context);
        builder.setTitle(StringResIds.dvp1_title_search_page);
        builder.setCancelable(true);
        View dialogView = View.inflate(context, LayoutResIds.dvp1_dialog_frame_select_page, null);
        builder.setView(dialogView);
        Button prevBtn = dialogView.findViewById(ResourceIds2.btn_prev);
        Button nextBtn = dialogView.findViewById(ResourceIds2.btn_next);
        EditText pageInput = dialogView.findViewById(ResourceIds2.edt_page);
        bindPageInput(container, prevBtn, nextBtn, pageInput);
        builder.setPositiveButton(StringResIds.dvp1_caption_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    int entered = Integer.parseInt(pageInput.getText().toString());
                    // A page outside 1..getNumPages() is ignored without a message, yet the dialog
                    // still closes.
                    if (entered >= 1 && entered <= container.getNumPages()) {
                        entered = Integer.parseInt(pageInput.getText().toString());
                        callback.onProgress(entered);
                    }
                } catch (Exception exception) {
                    Log.e("SelectPageDialogBuilder", "e :" + exception);
                }
            }
        });
        builder.setNegativeButton(StringResIds.dvp1_caption_cancel, null);
        // Runs before show, so positiveButton is still null and only previous and next are set
        // here.
        updateButtons(container, prevBtn, nextBtn, pageInput);
        dialog = builder.create();
        // Touches outside do not close the dialog, but back still cancels it because
        // setCancelable(true) was set.
        dialog.setCanceledOnTouchOutside(false);
        // Dismissal follows OK as well as Cancel and back, so onCancelled runs even after
        // onProgress.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                setDialog(null);
                setPositiveButton(null);
                callback.onCancelled();
            }
        });
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        // -1 is DialogInterface.BUTTON_POSITIVE; getButton returns the button only after show().
        positiveButton = dialog.getButton(-1);
        return dialog;
    }
}
