package unnamed;

/**
 * A chat-room helper that follows the member events of the open room while its screen is shown.
 */
public interface ChatroomMemberContract {

    void onAttach();

    void onDetach();
}
