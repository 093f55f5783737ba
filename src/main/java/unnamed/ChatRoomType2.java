/*
 * Fixed set of five chat room kinds, declared as enum constants.
 */
package unnamed;

public enum ChatRoomType2 {
    TYPE_NORMAL,
    TYPE_INVITED,
    TYPE_ME,
    TYPE_CHATBOT,
    TYPE_PORTAL_GROUP;
}
