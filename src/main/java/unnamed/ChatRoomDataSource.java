/*
 * Supplies one chat room's id, name, participants, attachments and message search results for a
 * given long id.
 */
package unnamed;

import java.util.List;

public interface ChatRoomDataSource {
    String getRoomId();

    List<? extends BaseItem> getParticipants(long id);

    List<? extends BaseItem> getAttachments(long id);

    List<FileItem2> searchMessages(String query, long id);

    String getRoomName();
}
