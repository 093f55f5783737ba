/*
 * Declares the callbacks a chatroom member list uses to report a selected member with its action,
 * loading, attachment, dismissal and name changes.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;

/**
 * Callback interface for chatroom member list
 */
public interface ChatMemberCallback {

    void onMemberSelected(ChatMemberItem chatMemberItem, ContactAction listAction);

    void setLoading(boolean loading);

    boolean isAttached();

    void onDismiss();

    void onNameChanged(String name);
}
