/*
 * Names the kinds of screen a value can stand for, with UNKNOWN for none of the listed kinds.
 */
package unnamed;

public enum ScreenType {
    UNKNOWN,
    CHATLIST,
    CHATROOM,
    GET_OR_MAKE_CHATROOM,
    VCHAT,
    FORWARD,
    CHANNEL,
    MYPROFILE,
}
