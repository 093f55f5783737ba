/*
 * Declares what callers need from chat rooms without tying them to an implementation: poll action
 * lists, notifying and updating rooms, creating and sending messages or items, looking up a
 * ChannelEntity or ChatroomEntity by chatroom id, message id and list type, and building and
 * submitting poll responses. Most operations take a PollPurpose as their first argument.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.ResponsePollEntry;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.teams.workspace.message.ChannelEntity;

import java.util.ArrayList;

/**
 * Bridge to chat room services
 */
public interface ChatroomService {
        PollDialogHelper.PollAction[] getChatroomItems(PollPurpose pollPurpose, boolean checkInvitation, boolean checkPromoted, boolean sort);
        void notifyChatroom(PollPurpose pollPurpose, String description, String description2);
        void createChatroomMessage(PollPurpose pollPurpose, long chatroomId,
                long messageId, int whisperTypeWhisper, boolean chatMessageTypeWhisper, String whisperId,
                                          String lastMessageTime, ArrayList<String> whisperMemberIds);
        ChannelEntity getChannelEntity(long chatroomId, long messageId, int chatListType);
        /**
         * Returns the same ResponsePollEntry type that submitPollResponse takes as its last
         * argument.
         */
        ResponsePollEntry getResponsePoll(ArrayList<ChatMember> pollResponsePollMembers, String pollId);
        void updateChatroom(PollPurpose pollPurpose, String description, String description2,
                                  int whisperTypeWhisper, boolean chatMessageTypeWhisper, String whisperId,
                                  String lastMessageTime);
        void submitPollResponse(PollPurpose pollPurpose, String description, String notModifiedEtag, ResponsePollEntry pollResponse);
        void sendChatroomItem(PollPurpose pollPurpose, String description, String descriptionMessageText,
                                    int increment, String datetime, String whisperId);
        /**
         * Takes the same lookup arguments as getChannelEntity but returns the chat room entity
         * type.
         */
        ChatroomEntity getChatroomEntity(long chatroomId, long messageId, int chatListType);
}
