package unnamed;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Add/edit dialog of one reject message (QuickReplyUtils' add/edit dialog). The saved text goes out
 * as a MessagingEvents.ActionCodeEvent: MAKE with the text, or EDIT with the position and the text.
 */
public class MessageEditor {

    public static final MessageEditor INSTANCE = new MessageEditor();

    public enum RequestType {
        REQUEST_TYPE_MAKE_MSG,
        REQUEST_TYPE_EDIT_MSG
    }

    public static MessageEditor getInstance() {
        return INSTANCE;
    }

    public void showEditor(Context context, FragmentManager fragmentManager, RequestType requestType, int position, String message, ArrayList<String> messages) {
        boolean edit = requestType == RequestType.REQUEST_TYPE_EDIT_MSG;
        QuickReplyUtils.showAddEditDialog(edit ? 1 : 0, message, position, fragmentManager, context, (text, mode, index) ->
                MessagingEvents.getSharedHelper().post(edit
                        ? new MessagingEvents.ActionCodeEvent(MessagingEvents.ActionCodeEvent.MemberEditAction.EDIT, index, text)
                        : new MessagingEvents.ActionCodeEvent(MessagingEvents.ActionCodeEvent.MemberEditAction.MAKE, text)));
    }
}
