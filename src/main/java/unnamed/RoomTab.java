/*
 * Six tab constants; their declaration order fixes each ordinal value.
 */
package unnamed;

public enum RoomTab {
    ChannelChat, MessageDetails, NoticeBoard, Files, Links, ImportantMessage
}
