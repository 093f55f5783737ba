/*
 * Callback contract for handing back a chosen member list together with the message and event
 * details it belongs to.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;

import java.util.ArrayList;

public interface MemberSelectionListener {
    /**
     * Receives the selected members with the requesting message id and its sender; itemList
     * carries the attached to-do items.
     */
    void onMembersSelected(
            final String title,
            final String vchatChatroomId,
            final String userId,
            final String senderName,
            final int requestMessageId,
            final String messageText,
            final int messageType,
            final String adaptiveCard,
            final String eventId,
            final String eventName,
            final String eventInfo,
            final String eventType,
            ArrayList<TodoAttachment> itemList,
            final ArrayList<BottomSheetMemberItem> invitedMemberList
    );

    /**
     * Same message and event details as onMembersSelected but without user or sender, taking a
     * message id and the reserved member list.
     */
    void onMembersReserved(
            final String title,
            final String vchatChatroomId,
            final int messageId,
            final String messageText,
            final int messageType,
            final String adaptiveCard,
            final String eventId,
            final String eventName,
            final String eventInfo,
            final String eventType,
            ArrayList<TodoAttachment> itemList,
            final ArrayList<BottomSheetMemberItem> memberList
    );
}
