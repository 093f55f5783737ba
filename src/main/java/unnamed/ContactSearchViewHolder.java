/*
 * A list row for entering text, with a cancel button that clears the field and an add button that
 * hands the typed text to the given remover's openAssigneeSearch. The cancel button starts hidden,
 * and the watcher shows it only while the field holds non-blank text. bind must run before either
 * button or the watcher has any effect.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import io.adaptivecards.R;

public class ContactSearchViewHolder extends RecyclerView.ViewHolder {

    public ImageView addButton;
    public ImageView cancelButton;
    public EditText titleInput;

    public ContactSearchViewHolder(View itemView) {
        super(itemView);
        titleInput = (EditText) itemView.findViewById(R.id.title);
        cancelButton = (ImageView) itemView.findViewById(com.lansabex.squaremessenger.R.id.cancel_action);
        addButton = (ImageView) itemView.findViewById(com.lansabex.squaremessenger.R.id.add_action);
        // Hidden at first because the field starts empty; from then on the watcher controls it.
        cancelButton.setVisibility(View.GONE);
    }

    private void clearTitle(View view) {
        // Setting empty text fires afterTextChanged, which hides the cancel button again.
        titleInput.setText("");
    }

    private void submitTitle(WorkerListAdapter.ItemRemover itemRemover, View v) {
        // The text is passed untrimmed, so leading or trailing spaces reach the search.
        itemRemover.openAssigneeSearch(titleInput.getText().toString());
    }

    public void bind(final WorkerListAdapter.ItemRemover itemRemover) {
        titleInput.addTextChangedListener(textWatcher);
        cancelButton.setOnClickListener(this::clearTitle);
        addButton.setOnClickListener((view) -> {
            submitTitle(itemRemover,view);
        });
    }

    public TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Whitespace-only text counts as empty: "  " hides the button, and " a " shows it.
            if (String.valueOf(s).trim().length() > 0) {
                cancelButton.setVisibility(View.VISIBLE);
            } else {
                cancelButton.setVisibility(View.GONE);
            }

        }
    };
}
