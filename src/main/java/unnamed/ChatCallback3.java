/*
 * Callback for a chatroom request's success or failure.
 */
package unnamed;

public interface ChatCallback3 {
    void onSuccess(String chatroomId, String requestId, String chatroomName);
    /**
     * Argument order is requestId then chatroomId, unlike onSuccess.
     */
    void onFailure(String requestId, String chatroomId, String reason);
}
