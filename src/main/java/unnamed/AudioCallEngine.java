/*
 * Declares the contract for a call engine: audio-path queries and selection, lifecycle calls,
 * group and channel joins, per-user remote media toggles, and device and media flags. Most
 * operations return an int. Audio-path changes are reported through the nested single-method
 * listener that setAudioPathListener registers. The interface fixes no call order and no meaning
 * for the returned int codes; each implementation defines both.
 */
package unnamed;

import android.content.Intent;

import java.util.List;

public interface AudioCallEngine {
    int getVersion();

    int getAudioPath();

    int getDefaultAudioPath();

    void setDefaultAudioPath(int audioPath);

    void selectAudioPath(int audioPath);

    void refreshAudioPath();

    void setAudioPathListener(AudioPathListener listener);

    void initialize();

    void destroy();

    void release();

    int joinGroup(String groupId, boolean isAudioCall, boolean isMainServer);

    int getConnectionState();

    boolean isConnected();

    int getUserCount();

    int updateMembers(List<String> groupId, List<String> groupId2, List<String> groupId3);

    int getStatus();

    String getSessionId();

    int setVideoProfile(int cameraId);

    int getSampleRate();

    int joinChannel(List<String> types, List<String> userId, String sessionKey);

    int getLastError();

    int muteLocalAudio(boolean mode);

    int sendMetadata(boolean presenter, boolean presenting, long userId, boolean moderator);

    int enableAudioRoute(boolean audiocall, boolean presenter, int presenting, boolean userId);

    int enableVideo(boolean moderator);

    int getCameraId();

    int restoreRemoteVideo(String moderator);

    int suspendRemoteVideo(String presenting);

    int stopAllRemoteVideo();

    int startRemoteAudioShare(String presenting);

    int stopRemoteAudioShare(String presenting);

    int startRecording(String enabled, boolean isTeacher, boolean presenting, long userId);

    int setParameter(String presenting, int userId);

    int startAllRemoteAudio();

    int stopAllRemoteAudio();

    void sendIntent(Intent data);

    void setEventHandler(ConferenceParticipant conferenceParticipant);

    void stopPlayback();

    void startCapture();

    int getCallState();

    void setRole(int role);

    void setLogLevel(int logLevel);

    void setUseCallVolume(boolean host);

    void setSpeakerPhone(boolean audioCall);

    void setAllowBTDevice(boolean isSpeaker);

    void setVideoEnabled(boolean preview);

    void setAudioEnabled(boolean isMicOn);

    void muteLocalVideo(boolean isMuted);

    boolean useAudioManager();

    boolean useConnectivityService();

    /**
     * Marked as a functional interface, so a lambda or method reference that takes the new path
     * int can be passed straight to setAudioPathListener.
     */
    @FunctionalInterface
    interface AudioPathListener {
        void onAudioPathChange(int audioPath);
    }
}
