/*
 * Binds a contact row like the base holder, then hides the presence image and shows one action
 * button. Editable items get the edit button and all others get the add button.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.HashMap;

public class ActionItemHolder extends ContactViewHolder {

    public ActionItemHolder(Context context, View parent, ChatPurpose callback) {
        super(context, parent, callback);
    }

    @Override
    public void bind(ContactItem2 item, UserActionListener info, String searchKeyword, HashMap<String, ContactItem2> selectedItems, String accountId) {
        super.bind(item, info, searchKeyword, selectedItems, accountId);

        // All three views are hidden first, so a reused holder does not keep a button still
        // showing from an earlier item.
        presenceImage.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        editButton.setVisibility(View.GONE);

        if (item.isEditable()) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
        }
    }
}
