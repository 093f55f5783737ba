package com.lansabex.mysinglesquare.core.module.messaging;

import com.lansabex.mysinglesquare.core.network.tcp.gpb.SSMGPB;

/**
 * 대화방 유형과 {@link SSMGPB.ChatType} 코드의 매핑
 */
public enum ChatroomType
{
    /**
     * Codes must stay unique, because fromCode returns the first match.
     */
    UNKNOWN(-1),           // 알 수 없는 chat type
    MEMO(22),              // 나와의 채팅, 메모
    MEMO_LIST(23),         // 나와의 채팅, 메모리스트
    ONETOONE(0),           // 1vs1 채팅
    GROUPCHAT(1),          // group 채팅
    BROADCAST(2),          // 1:n 채팅
    /**
     * Receiving-side rooms use the negated code of their sending type: -2 for 2, -5 for 5.
     */
    BROADCAST_R(-2),       // 1:n 수신방
    SECURE(3),             // 보안 채팅
    MONOLOGUE(4),          // 혼잣말
    BROADCAST_SINGLE(5),   // 1:1 broadcast 채팅
    BROADCAST_SINGLE_R(-5),// 1:1 broadcast 채팅 수신방
    PA_CHATROOM(6),
    CPAAS_SINGLE(7),       // CPaaS 1:1 채팅
    CPAAS_GROUP(8),        // CPaaS 그룹 채팅
    OPEN(9);               // open chatroom : 공개방

    public final int code;

    private ChatroomType(int code)
    {
        this.code = code;
    }

    /**
     * Linear scan over all constants. Any unmatched code, as well as -1, yields UNKNOWN.
     */
    public static ChatroomType fromCode(int code)
    {
        for (ChatroomType type : ChatroomType.values())
        {
            if (type.code == code)
            {
                return type;
            }
        }

        return UNKNOWN;
    }

    /**
     * The result depends only on this type. GROUPCHAT, BROADCAST and SECURE never combine; every
     * other type, UNKNOWN included, does.
     */
    public boolean canCombineWith(ChatroomType other)
    {
        switch (this)
        {
            case GROUPCHAT:
            case BROADCAST:
            case SECURE:
                return false;
            default:
                return true;
        }
    }

    /**
     * Passes the raw code through, including negative receiving-side codes, so ChatType must
     * recognise the same numbers.
     */
    public SSMGPB.ChatType toChatType()
    {
        return SSMGPB.ChatType.valueOf(code);
    }

    public int getCode()
    {
        return code;
    }

    public boolean isBroadcast()
    {
        // Counts both CPaaS types and BROADCAST_SINGLE_R as broadcast, but not BROADCAST_R.
        return this == BROADCAST || this == BROADCAST_SINGLE || this == BROADCAST_SINGLE_R
                || this == CPAAS_SINGLE || this == CPAAS_GROUP;
    }
}
