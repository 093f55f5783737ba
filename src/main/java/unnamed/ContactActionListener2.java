/*
 * Callback that receives an action with chat room info and text.
 */
package unnamed;

public interface ContactActionListener2 {
    void onContactAction(PollPurpose action, ChatRoomInfo chatRoomInfo, String text);
}
