/*
 * Maps each protocol-buffer message class to an integer type number and an ActionType role tag, so
 * raw frames can be decoded and typed. A caller can look up a constant by its number with
 * getGpbTypeValue, then turn the payload bytes into a message with parseFrom. extractRequestId and
 * getResult read common fields from a message through reflection, because the generated classes
 * share no interface that exposes them. Every reflective step logs its failure via Logger2 under
 * TAG and returns a sentinel: -1 for the request id, or null for the result and the parsed
 * message.
 */
package com.lansabex.mysinglesquare.core.network.tcp.gpb;

import com.google.protobuf.GeneratedMessageLite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.Logger2;

public enum GpbTypeValue {

    /**
     * Each constant binds a type number to a message class and a role; a request and its reply
     * usually take consecutive numbers, e.g. ChatRequest 10 and ChatReply 11.
     */
    ChannelAuthRequest(0, SSMGPB.ChannelAuthRequest.class, ActionType.CLIENT_REQUEST),
    ChannelAuthReply(1, SSMGPB.ChannelAuthReply.class, ActionType.CLIENT_REQUEST_REPLY),

    ClientEcho(2, SSMGPB.ClientEcho.class, ActionType.SERVER_REQUEST),
    ClientEchoReply(3, SSMGPB.ClientEchoReply.class, ActionType.SERVER_REQUEST_REPLY),
    ServerEcho(4, SSMGPB.ServerEcho.class, ActionType.CLIENT_REQUEST),
    ServerEchoReply(5, SSMGPB.ServerEchoReply.class, ActionType.CLIENT_REQUEST_REPLY),

    CurrentTimeRequest(6, SSMGPB.CurrentTimeRequest.class, ActionType.CLIENT_REQUEST),
    CurrentTimeReply(7, SSMGPB.CurrentTimeReply.class, ActionType.CLIENT_REQUEST_REPLY),
    CreateChatroomRequest(8, SSMGPB.CreateChatroomRequest.class, ActionType.CLIENT_REQUEST),
    CreateChatroomReply(9, SSMGPB.CreateChatroomReply.class, ActionType.CLIENT_REQUEST_REPLY),
    ChatRequest(10, SSMGPB.ChatRequest.class, ActionType.CLIENT_REQUEST),
    ChatReply(11, SSMGPB.ChatReply.class, ActionType.CLIENT_REQUEST_REPLY),
    AllowChatRequest(12, SSMGPB.AllowChatRequest.class, ActionType.CLIENT_REQUEST),
    AllowChatReply(13, SSMGPB.AllowChatReply.class, ActionType.CLIENT_REQUEST_REPLY),

    GetAllUnreadMessageRequest(14, SSMGPB.GetAllUnreadMessageRequest.class, ActionType.CLIENT_REQUEST),
    GetAllUnreadMessageReply(15, SSMGPB.GetAllUnreadMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),

    ForwardOnlineMessage(16, SSMGPB.ForwardOnlineMessage.class, ActionType.SERVER_REQUEST),
    ForwardOnlineMessageReply(17, SSMGPB.ForwardOnlineMessageReply.class, ActionType.SERVER_REQUEST_REPLY),
    ForwardUnreadMessage(18, SSMGPB.ForwardUnreadMessage.class, ActionType.SERVER_REQUEST),
    ForwardUnreadMessageReply(19, SSMGPB.ForwardUnreadMessageReply.class, ActionType.SERVER_REQUEST_REPLY),
    ReadMessageRequest(20, SSMGPB.ReadMessageRequest.class, ActionType.CLIENT_REQUEST),
    ReadMessageReply(21, SSMGPB.ReadMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),
    EndChatRequest(22, SSMGPB.EndChatRequest.class, ActionType.CLIENT_REQUEST),
    EndChatReply(23, SSMGPB.EndChatReply.class, ActionType.CLIENT_REQUEST_REPLY),
    InviteRequest(24, SSMGPB.InviteRequest.class, ActionType.CLIENT_REQUEST),
    InviteReply(25, SSMGPB.InviteReply.class, ActionType.CLIENT_REQUEST_REPLY),
    RemoveMemberRequest(26, SSMGPB.RemoveMemberRequest.class, ActionType.CLIENT_REQUEST),
    RemoveMemberReply(27, SSMGPB.RemoveMemberReply.class, ActionType.CLIENT_REQUEST_REPLY),
    ChangeOwnerRequest(28, SSMGPB.ChangeOwnerRequest.class, ActionType.CLIENT_REQUEST),
    ChangeOwnerReply(29, SSMGPB.ChangeOwnerReply.class, ActionType.CLIENT_REQUEST_REPLY),
    ChangeChatroomMetaRequest(30, SSMGPB.ChangeChatroomMetaRequest.class, ActionType.CLIENT_REQUEST),
    ChangeChatroomMetaReply(31, SSMGPB.ChangeChatroomMetaReply.class, ActionType.CLIENT_REQUEST_REPLY),
    SubscribeTypingStatus(32, SSMGPB.SubscribeTypingStatus.class, ActionType.CLIENT_REQUEST),
    SubscribeTypingStatusReply(33, SSMGPB.SubscribeTypingStatusReply.class, ActionType.CLIENT_REQUEST_REPLY),
    UnsubscribeTypingStatus(34, SSMGPB.UnsubscribeTypingStatus.class, ActionType.CLIENT_REQUEST),
    UnsubscribeTypingStatusReply(35, SSMGPB.UnsubscribeTypingStatusReply.class, ActionType.CLIENT_REQUEST_REPLY),
    IsTyping(36, SSMGPB.IsTyping.class, ActionType.CLIENT_REQUEST),
    /**
     * TypingUpdated takes 37 as a SERVER_REQUEST and has no reply constant, unlike the pairs
     * around it.
     */
    TypingUpdated(37, SSMGPB.TypingUpdated.class, ActionType.SERVER_REQUEST),

    RecallMessageRequest(38, SSMGPB.RecallMessageRequest.class, ActionType.CLIENT_REQUEST),
    RecallMessageReply(39, SSMGPB.RecallMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),
    DestroyChatroomRequest(40, SSMGPB.DestroyChatroomRequest.class, ActionType.CLIENT_REQUEST),
    DestroyChatroomReply(41, SSMGPB.DestroyChatroomReply.class, ActionType.CLIENT_REQUEST_REPLY),

    AcceptInvitation(42, SSMGPB.AcceptInvitation.class, ActionType.CLIENT_REQUEST),
    AcceptInvitationReply(43, SSMGPB.AcceptInvitationReply.class, ActionType.CLIENT_REQUEST_REPLY),
    RefreshGroupKeyRequest(44, SSMGPB.RefreshGroupKeyRequest.class, ActionType.CLIENT_REQUEST),
    RefreshGroupKeyReply(45, SSMGPB.RefreshGroupKeyReply.class, ActionType.CLIENT_REQUEST_REPLY),

    GetAllReadAckRequest(48, SSMGPB.GetAllReadAckRequest.class, ActionType.CLIENT_REQUEST),
    GetAllReadAckReply(49, SSMGPB.GetAllReadAckReply.class, ActionType.CLIENT_REQUEST_REPLY),

    ImportantMessageRequest(57, SSMGPB.ImportantMessageRequest.class, ActionType.CLIENT_REQUEST),
    ImportantMessageReply(58, SSMGPB.ImportantMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),

    WelcomeRequest(61, SSMGPB.WelcomeRequest.class, ActionType.CLIENT_REQUEST),
    WelcomeReply(62, SSMGPB.WelcomeReply.class, ActionType.CLIENT_REQUEST_REPLY),

    UpdateMessageRequest(63, SSMGPB.UpdateMessageRequest.class, ActionType.CLIENT_REQUEST),
    UpdateMessageReply(64, SSMGPB.UpdateMessageReply.class, ActionType.CLIENT_REQUEST_REPLY),


    AlternativePushRequest(90, SSMGPB.AlternativePushRequest.class, ActionType.SERVER_REQUEST),
    AlternativePushReply(91, SSMGPB.AlternativePushReply.class, ActionType.SERVER_REQUEST_REPLY),

    NotificationRequest(95, SSMGPB.NotificationRequest.class, ActionType.SERVER_REQUEST),
    NotificationReply(96, SSMGPB.NotificationReply.class, ActionType.SERVER_REQUEST_REPLY),
    ConnectionReset(110, SSMGPB.ConnectionReset.class, ActionType.SERVER_REQUEST),

    ChangeActiveConnectionRequest(111, SSMGPB.ChangeActiveConnectionRequest.class, ActionType.CLIENT_REQUEST),
    ChangeActiveConnectionReply(112, SSMGPB.ChangeActiveConnectionReply.class, ActionType.CLIENT_REQUEST_REPLY),

    GetAllConnectionStatusRequest(115, SSMGPB.GetAllConnectionStatusRequest.class, ActionType.CLIENT_REQUEST),
    GetAllConnectionStatusReply(116, SSMGPB.GetAllConnectionStatusReply.class, ActionType.CLIENT_REQUEST_REPLY),

    ShutdownConnectionRequest(117, SSMGPB.ShutdownConnectionRequest.class, ActionType.CLIENT_REQUEST),
    ShutdownConnectionReply(118, SSMGPB.ShutdownConnectionReply.class, ActionType.CLIENT_REQUEST_REPLY),


    /**
     * DeleteFileRequest and DeleteFileReply are declared after ResultFail but numbered 67 and 68,
     * so values() order is not numeric order and ordinal() cannot stand in for the type number.
     */
    ResultFail(119, SSMGPB.ResultFail.class, ActionType.SERVER_REQUEST),
    DeleteFileRequest(67, SSMGPB.DeleteFileRequest.class, ActionType.CLIENT_REQUEST),
    DeleteFileReply(68, SSMGPB.DeleteFileReply.class, ActionType.CLIENT_REQUEST_REPLY);


    /**
     * Role of a message type; NONE is the default given by the two-argument constructor.
     */
    public enum ActionType {
        NONE,
        CLIENT_REQUEST,
        CLIENT_REQUEST_REPLY,
        SERVER_REQUEST,
        SERVER_REQUEST_REPLY,;

        /**
         * Only SERVER_REQUEST answers true; SERVER_REQUEST_REPLY and the client roles all answer
         * false.
         */
        public boolean isServerRequest() {
            switch (this) {
                case SERVER_REQUEST:
                    return true;
                default:
                    return false;
            }
        }
    }

    /**
     * Tag string passed to Logger2.logException by every reflective helper below.
     */
    public static final String TAG = GpbTypeValue.class.getSimpleName();

    /**
     * Type number carried with the message; the numbers have gaps (46, 47, 50 to 56 and others are
     * absent) and must stay distinct, because the lookup returns the first match.
     */
    public int mValue;

    public ActionType mActionType;

    /**
     * Generated message class whose static parseFrom(byte[]) decodes this type's payload.
     */
    public Class<? extends GeneratedMessageLite> mClazz;

    /**
     * Delegates to the three-argument constructor with ActionType.NONE.
     */
    GpbTypeValue(int value, Class<? extends GeneratedMessageLite> clazz) {
        this(value, clazz, ActionType.NONE);
    }

    GpbTypeValue(int value, Class<? extends GeneratedMessageLite> clazz, ActionType actionType) {
        mValue = value;
        mActionType = actionType;
        mClazz = clazz;
    }

    public int getValue() {
        return mValue;
    }

    public String getTypeName(int value) {
        return mClazz.getSimpleName();
    }

    /**
     * Linear scan over all constants, which copes with the gaps and the unordered declarations;
     * e.g. 67 finds DeleteFileRequest, while 46 matches nothing and yields null, so callers must
     * handle null.
     */
    public static GpbTypeValue getGpbTypeValue(int intValue) {
        for (GpbTypeValue value : GpbTypeValue.values()) {
            if (value.mValue == intValue) {
                return value;
            }
        }

        return null;
    }

    /**
     * Reads the message's request id by calling its getRequestId() reflectively; a null message
     * yields -1 at once, and so does any reflective failure after it is logged.
     */
    public long extractRequestId(GeneratedMessageLite pb) {
        if (pb == null) {
            return -1;
        }

        try {
            // getMethod finds only public methods, so a message class without a public
            // getRequestId lands in the NoSuchMethodException branch.
            Method getRequestIdMethod = pb.getClass().getMethod("getRequestId");
            Object retVal;
            try {
                retVal = getRequestIdMethod.invoke(pb);
                // invoke boxes a primitive long return into a Long, which this cast unboxes.
                return (Long) retVal;

            } catch (IllegalAccessException e) {
                Logger2.logException(e, TAG);
            } catch (IllegalArgumentException e) {
                Logger2.logException(e, TAG);
            } catch (InvocationTargetException e) {
                Logger2.logException(e, TAG);
            }
        } catch (NoSuchMethodException e) {
            Logger2.logException(e, TAG);
        }

        // Reached only after one of the exceptions above has been logged.
        return -1;
    }

    public ActionType getActionType() {
        return mActionType;
    }

    /**
     * Reads the message's Result field by calling getResult() reflectively; there is no null check
     * here, so pb must be non-null, and a message type without getResult logs and returns null.
     */
    public SSMGPB.Result getResult(GeneratedMessageLite pb) {
        try {
            // The lookup is on the runtime class of pb, not on mClazz, so it works for any message
            // passed in.
            Method method = pb.getClass().getMethod("getResult");
            Object retVal;
            try {
                retVal = method.invoke(pb);
                return (SSMGPB.Result) retVal;

            } catch (IllegalAccessException e) {
                Logger2.logException(e, TAG);
            } catch (IllegalArgumentException e) {
                Logger2.logException(e, TAG);
            } catch (InvocationTargetException e) {
                Logger2.logException(e, TAG);
            }
        } catch (NoSuchMethodException e) {
            Logger2.logException(e, TAG);
        }
        return null;
    }

    /**
     * Builds the constant name followed by its number in parentheses, e.g. ChatRequest(10).
     */
    public String getDebugNameAndValue() {
        StringBuffer sb = new StringBuffer();
        sb.append(this);
        sb.append("(" + getValue() + ")");
        return sb.toString();
    }

    /**
     * Prefixes the name and number with a comma separator and hands the buffer to
     * GpbTypeValueDebugHelper for a non-null message.
     */
    public String getDebugInfo(GeneratedMessageLite pb) {
        StringBuffer sb = new StringBuffer();
        sb.append(getDebugNameAndValue());
        sb.append(", ");

        if (pb == null) {
            // The separator already ends in a space, so a null message gives "ChatRequest(10),
            // (empty)" with two spaces.
            return sb.toString() + " (empty)";
        } else {
            return new GpbTypeValueDebugHelper(this).getDebugInfo(sb, pb);
        }
    }

    /**
     * Decodes bytes by reflectively calling the static parseFrom(byte[]) of mClazz; any failure is
     * logged and turns into null, so callers cannot tell a lookup failure from a decoding failure.
     */
    public GeneratedMessageLite parseFrom(byte[] encodedMessage) {
        GeneratedMessageLite pb;

        try {
            Method parseFromMethod = mClazz.getMethod("parseFrom",
                    new Class[]{byte[].class});
            Object retVal;
            try {
                // The receiver is null because parseFrom is static; wrapping the array in an
                // Object[] keeps it a single argument, and an exception thrown by the decode
                // itself arrives wrapped in InvocationTargetException.
                retVal = parseFromMethod.invoke(null,
                        new Object[]{encodedMessage});

                pb = (GeneratedMessageLite) retVal;
            } catch (IllegalAccessException e) {
                Logger2.logException(e, TAG);
                return null;
            } catch (IllegalArgumentException e) {
                Logger2.logException(e, TAG);
                return null;
            } catch (InvocationTargetException e) {
                Logger2.logException(e, TAG);
                return null;
            }
        } catch (NoSuchMethodException e) {
            Logger2.logException(e, TAG);
            return null;
        }
        // Only reached when invoke succeeded and its result was cast to GeneratedMessageLite.
        return pb;
    }
}
