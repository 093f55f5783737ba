package unnamed;

/**
 * Holds whether a voice recording is running in the app (set by VoiceRecordTask when its recorder
 * starts and when it stops).
 */
public class MediaSessionManager2 {

    public static final String TAG = MediaSessionManager2.class.getSimpleName();

    public static final MediaSessionManager2 instance = new MediaSessionManager2();

    public volatile boolean recording = false;

    public static MediaSessionManager2 getInstance() {
        return instance;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
        Logger2.logDebug("recording: " + recording, TAG);
    }
}
