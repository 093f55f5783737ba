/*
 * One row of a chat list, holding a header, a progress holder or a message. Each constructor fills
 * exactly one payload field and fixes the matching type. getTimestamp reads a number from
 * whichever of the header or message is present.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.model;

import unnamed.ContinuousState;
import unnamed.BooleanHolder;
import unnamed.ChatroomItem;

public class ChatListItem2
{
    public enum ItemType
    {
        HEADER, // ChatroomItem
        PROGRESS, // BooleanHolder
        MESSAGE; // BubbleItem
    }

    public ChatroomItem header;
    public BubbleItem message;
    public BooleanHolder progress;

    /**
     * Final and set only by the constructor used, so it always names the single non-null payload
     * field.
     */
    public final ItemType type;

    public ChatListItem2(ChatroomItem header)
    {
        super();
        ContinuousState continuous = ContinuousState.NOT_CONTINUOUS;
        this.header = header;
        this.type = ItemType.HEADER;
    }

    public ChatListItem2(BubbleItem message)
    {
        super();
        ContinuousState continuous = ContinuousState.NOT_CONTINUOUS;
        this.message = message;
        this.type = ItemType.MESSAGE;
    }

    public ChatListItem2(BooleanHolder progress)
    {
        super();
        ContinuousState continuous = ContinuousState.NOT_CONTINUOUS;
        this.progress = progress;
        this.type = ItemType.PROGRESS;
    }

    public BubbleItem getMessage()
    {
        return this.message;
    }

    /**
     * Checks the header first, then the message. For example, a header row returns
     * header.getOwnerId(), a message row returns message.getNumericId(), and a progress row
     * returns -1.
     */
    public long getTimestamp()
    {
        if (this.header != null)
        {
            return this.header.getOwnerId();
        }
        if (this.message != null)
        {
            return this.message.getNumericId();
        }
        return -1;
    }
}
