/*
 * View contract for a video chat screen: sending an invite, showing messages or errors, and
 * looking up rooms.
 */
package unnamed;

import java.util.List;

public interface VChatView {
    void sendInvite(
            String title,
            long roomId, String userId,
            String roomName, int roomType, List<Integer> participantIds,
            String eventId, String eventName, String eventType, String eventInfo
    );

    void showMessage(String message);

    void showErrorMessage(String message);

    ContactItem2 getRoom(long roomId);
}
