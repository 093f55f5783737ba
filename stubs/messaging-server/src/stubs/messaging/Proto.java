package stubs.messaging;

/**
 * Field numbers of the messages in src/main/proto/com/lansabex/{mysinglesquare,teams}/core/network/tcp/gpb/ssmgpb.proto
 * (both files use the same numbers), and the enum values that the stand-in sends.
 */
final class Proto {

    private Proto() {
    }
    static final class WrongReceiverDetail {
        static final int invalidReceivers = 1, disabledReceivers = 2, secureNotSupported = 3, groupKeyUnavailable = 4, blockedGroup = 5, existing = 6, notExisting = 7, interruptedReceivers = 8, organizationViolated = 9;
    }

    static final class Result {
        static final int code = 1, subCode = 2, msg = 3, wrongReceiverDetail = 4;
    }

    static final class ChannelAuthRequest {
        static final int requestId = 1, userId = 2, deviceId = 3, appId = 4, accessToken = 5;
    }

    static final class ServerEchoReply {
        static final int requestId = 1;
    }

    static final class CurrentTimeReply {
        static final int requestId = 1, result = 2, currentTime = 3;
    }

    static final class CreateChatroomRequest {
        static final int requestId = 1, chatType = 2, receivers = 3, chatroomTitle = 4, chatroomProfileUrl = 5, vchatChannelId = 6, profileColor = 7, profileText = 8, profileIcon = 9, botUserIds = 10, chatroomNickname = 11, isProfileShareAll = 12;
    }

    static final class CreateChatroomReply {
        static final int requestId = 1, result = 2, chatroomId = 3, createTimeMillis = 4, ownerUserId = 5;
    }

    static final class ChatMessageParam {
        static final int msgId = 1, msgType = 2, chatMsg = 3, secureChatMsg = 4, reservedTime = 5, msgKey = 6, mentionedUserIds = 7, onlyVisibleUserId = 8, originSenderId = 9, sentTime = 10, linkUrls = 11, multiMessageParams = 12, fileId = 13, parentMsgId = 14;
    }

    static final class ChatRequest {
        static final int requestId = 1, chatroomId = 2, chatMessageParams = 3, botUserId = 4;
    }

    static final class ProcessedMessageEntry {
        static final int msgId = 1, sentTime = 2, msgKey = 3;
    }

    static final class ChatReply {
        static final int requestId = 1, result = 2, chatroomId = 3, processedMessageEntries = 4;
    }

    static final class WaterMarkEntry {
        static final int userId = 1, msgId = 2, timestamp = 3, chatroomId = 4;
    }

    static final class ChatroomMemberStatus {
        static final int userId = 1, available = 2, name = 3;
    }

    static final class AllowChatRequest {
        static final int requestId = 1, chatroomId = 2, isAutoAllow = 3, maxCount = 4, needReadAck = 5, lastReadAckTimestamp = 6, needOrderedChatroomMemberList = 7, needChatroomMeta = 8;
    }

    static final class AllowChatReply {
        static final int requestId = 1, result = 2, chatroomId = 3, ownerUserId = 4, title = 5, profileUrl = 6, profileColor = 7, profileText = 8, profileIcon = 9, readAckEntries = 10, orderedChatroomMemberList = 11, lastReadAckTimestamp = 12;
    }

    static final class GetAllUnreadMessageRequest {
        static final int requestId = 1, maxCount = 2;
    }

    static final class InboxEntry {
        static final int chatroomId = 1, chatType = 2, sender = 3, receiver = 4, msgId = 5, msgType = 6, sentTime = 7, chatMsg = 8, msgKey = 9, secureChatMsg = 10, cpaasMsgType = 11, mentionedUserIds = 12, onlyVisibleUserId = 13, originSenderId = 14, reservedTime = 15, updatedTime = 16, reserved = 17, appMsgRequesterId = 18, multiMessageParams = 19, parentMsgId = 20;
    }

    static final class ForwardOnlineMessage {
        static final int requestId = 1, chatroomId = 2, chatType = 3, isActiveForward = 4, skipReply = 5, inboxEntry = 6;
    }

    static final class ForwardOnlineMessageReply {
        static final int requestId = 1, chatroomId = 2, markAsRead = 3;
    }

    static final class ForwardUnreadMessage {
        static final int requestId = 1, isActiveForward = 2, inboxEntries = 3, nextPaginationKey = 4;
    }

    static final class ForwardUnreadMessageReply {
        static final int requestId = 1, nextPaginationKey = 2, maxCount = 3;
    }

    static final class ReadMessageRequest {
        static final int requestId = 1, chatroomId = 2, inboxEntry = 3;
    }

    static final class ReadMessageReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    static final class EndChatEntry {
        static final int chatroomId = 1, secureKeyLost = 2;
    }

    static final class EndChatRequest {
        static final int requestId = 1, endChatEntries = 2;
    }

    static final class InviteRequest {
        static final int requestId = 1, chatroomId = 2, invitingMembers = 3, groupKeyEntries = 4, commonKey = 5, msgBeforeInviteCode = 6, vchatChannelId = 7, botUserIds = 8;
    }

    static final class InviteReply {
        static final int requestId = 1, result = 2, chatroomId = 3, sentTime = 4;
    }

    static final class RemoveMemberRequest {
        static final int requestId = 1, chatroomId = 2, removingMembers = 3;
    }

    static final class RemoveMemberReply {
        static final int requestId = 1, result = 2, chatroomId = 3, sentTime = 4;
    }

    static final class ChangeOwnerRequest {
        static final int requestId = 1, chatroomId = 2, newOwner = 3;
    }

    static final class ChangeOwnerReply {
        static final int requestId = 1, result = 2, chatroomId = 3, sentTime = 4;
    }

    static final class ChangeChatroomMetaRequest {
        static final int requestId = 1, chatroomId = 2, title = 3, nickname = 4, profileUrl = 5, profileColor = 6, profileText = 7, profileIcon = 8, isProfileShareAll = 9;
    }

    static final class ChangeChatroomMetaReply {
        static final int requestId = 1, result = 2, chatroomId = 3, changeTimeMillis = 4;
    }

    static final class SubscribeTypingStatus {
        static final int requestId = 1, chatroomId = 2;
    }

    static final class SubscribeTypingStatusReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    static final class IsTyping {
        static final int requestId = 1, chatroomId = 2, state = 3, contentType = 4, refresh = 5;
    }

    static final class TypingUpdated {
        static final int requestId = 1, chatroomId = 2, sender = 3, state = 4, contentType = 5, refresh = 6;
    }

    static final class RecallMessageRequest {
        static final int requestId = 1, chatroomId = 2, msgId = 3, sentTime = 4, mediaInfo = 5, reserved = 6, parentMsgId = 7;
    }

    static final class RecallMessageReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    static final class DestroyChatroomRequest {
        static final int requestId = 1, chatroomId = 2;
    }

    static final class DestroyChatroomReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    static final class AcceptInvitation {
        static final int requestId = 1, chatroomId = 2;
    }

    static final class AcceptInvitationReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    static final class RefreshGroupKeyRequest {
        static final int requestId = 1, chatroomId = 2, commonKey = 3, groupKeyEntries = 4;
    }

    static final class RefreshGroupKeyReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    static final class GetAllReadAckRequest {
        static final int requestId = 1, lastReadAckTimestamp = 2;
    }

    static final class GetAllReadAckReply {
        static final int requestId = 1, result = 2, lastReadAckTimestamp = 3, myReadAckEntries = 4;
    }

    static final class ImportantMessageRequest {
        static final int requestId = 1, requestType = 2, chatroomId = 3, msgId = 4;
    }

    static final class ImportantMessageReply {
        static final int requestId = 1, result = 2, chatroomId = 3, msgId = 4;
    }

    static final class WelcomeRequest {
        static final int requestId = 1, userId = 2, botUserId = 3, deviceId = 4, chatroomId = 5, sentTime = 6;
    }

    static final class WelcomeReply {
        static final int requestId = 1, result = 2, userId = 3, botUserId = 4, deviceId = 5, chatroomId = 6, sentTime = 7;
    }

    static final class UpdateMessageRequest {
        static final int requestId = 1, chatroomId = 2, chatMessageParams = 3;
    }

    static final class UpdateMessageReply {
        static final int requestId = 1, result = 2, userId = 3, deviceId = 4, chatroomId = 5, processedMessageEntries = 6;
    }

    static final class ChangeActiveConnectionRequest {
        static final int requestId = 1, isActive = 2;
    }

    static final class ConnectionStatus {
        static final int deviceId = 1, connected = 2, recentAccessTimestamp = 3;
    }

    static final class GetAllConnectionStatusReply {
        static final int requestId = 1, result = 2, connectionStatusList = 3;
    }

    static final class ShutdownConnectionRequest {
        static final int requestId = 1, resetDeviceIds = 2;
    }

    static final class ResultFail {
        static final int requestId = 1, result = 2;
    }

    static final class DeleteFileRequest {
        static final int requestId = 1, chatroomId = 2, msgId = 3, sentTime = 4, fileIds = 5, parentMsgId = 6, parentMsgKey = 7;
    }

    static final class DeleteFileReply {
        static final int requestId = 1, result = 2, chatroomId = 3;
    }

    /** SSMGPB.MsgType values used here. */
    static final int MSG_NOTI = 0, MSG_TEXT = 1, MSG_READ_ACK = 300, MSG_RECALL = 500, MSG_UPDATED_TEXT = 1401;

    /** SSMGPB.ChatType values used here. */
    static final int CHAT_ONETOONE = 0, CHAT_GROUP = 1, CHAT_SECURE = 3;
}
