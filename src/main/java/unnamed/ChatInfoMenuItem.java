/*
 * Menu entries for the chat info screen, each holding a label string resource and, for most, an
 * icon and optional dialog button resources. Three constructors fill progressively more fields:
 * label only (UNKNOWN), label plus icon with titleRes copied from labelRes, and label, icon and
 * positive and negative button resources. Entries built without buttons leave both button fields
 * at 0.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public enum ChatInfoMenuItem {
    CREATE_NEW_CHAT(R.string.chatinfo_start_a_new_chat, R.drawable.ic_topbar_ic_addchat_bottom_nor),

    MOVE_WORKSPACE(R.string.chatinfo_move_workspace, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_ws),

    CREATE_SHORTCUT(R.string.create_chat_room_shortcut, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_crshortcut),

    ASSIGN_HOST(R.string.chat_info_assign_a_leader_label, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_assign_leader, R.string.ok, R.string.cancel),

    REMOVE_PARTICIPANTS(R.string.chat_info_remove_members_label, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_remove_member, R.string.remove, R.string.cancel),

    CHATROOM_RENAME(R.string.chatinfo_rename_chatroom, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_edit, R.string.ok, R.string.cancel),

    CHATROOM_NICKNAME_RENAME(R.string.chatinfo_chatroom_nickname, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_nickname, R.string.ok, R.string.cancel),

    SPEECH_TO_TEXT_SETTINGS(R.string.chatinfo_stt_settings, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_voice),

    LEAVE_CHAT_ROOM(R.string.chatinfo_leave_chatroom, com.lansabex.docviewer.R.drawable.ic_icn_menu_list_leave, R.string.chat_leave, R.string.cancel),

    UNKNOWN(-1);



    /**
     * Reverse lookup against the localized label string of each entry, ignoring case, so matching
     * depends on the current app resources. UNKNOWN is skipped, so its -1 resource is never
     * resolved, and UNKNOWN is returned when nothing matches. label must be non-null.
     */
    public static ChatInfoMenuItem fromLabel(String label) {
        for(ChatInfoMenuItem item : ChatInfoMenuItem.values()) {
            if(item != UNKNOWN && label.equalsIgnoreCase(item.getLabel())) {
                return item;
            }
        }
        return UNKNOWN;
    }

    public final int labelRes;

    /**
     * These fields are not final, and each enum constant is a single shared instance, so any
     * assignment is seen by every user of that constant.
     */
    public int titleRes;
    public int iconRes;

    public int positiveButtonRes;
    public int negativeButtonRes;

    ChatInfoMenuItem(int labelRes) {
        this.labelRes = labelRes;
    }

    ChatInfoMenuItem(int labelRes, int iconRes) {
        this.labelRes = labelRes;
        this.titleRes = labelRes;
        this.iconRes = iconRes;
    }

    ChatInfoMenuItem(int labelRes, int iconRes, int positiveButtonRes, int negativeButtonRes) {
        this.labelRes = labelRes;
        this.titleRes = labelRes;
        this.iconRes = iconRes;
        this.positiveButtonRes = positiveButtonRes;
        this.negativeButtonRes = negativeButtonRes;
    }

    public String getLabel() {
        return CommonApplication.getAppContext().getString(labelRes);
    }
}
