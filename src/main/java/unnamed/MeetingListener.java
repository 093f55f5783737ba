/*
 * Callback contract for a meeting. startMeeting delivers connection, channel, user, meeting and
 * attendee details, while updateSession, notifyError and onStatus report later changes. The other
 * methods handle stream counts and removal, records, participants, local streams and a reset.
 */
package unnamed;

import java.util.ArrayList;

public interface MeetingListener {
    void startMeeting(String participantId, String aToken, String authToken, String serverUrl, int serverPort,
                      String channelName, int channelId, String userId, String userName, String role,
                      String meetingId, String recordingToken, ArrayList<TodoAttachment> attendees, String callType);

    void updateSession(String aToken, String sessionId);

    void notifyError(String errorType, String errorCode, String errorMessage);

    void onStatus(String status);

    int getStreamCount();

    void removeStream(String streamId);

    void clearStreams();

    ArrayList<MediaItem> getRecords();

    void setRecords(ArrayList<MediaItem> records);

    ArrayList<ExpandableItem3> getParticipants();

    ArrayList<ExpandableItem3> getLocalStreams();

    void reset();
}
