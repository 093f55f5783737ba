package unnamed;

/**
 * Class to manage device state.
 *
 */
public class CallDeviceState {
    /**
     * All three devices start disabled. The fields are public, so callers can bypass the setters.
     */
    public boolean speakerEnabled = false;
    public boolean micEnabled = false;
    public boolean cameraEnabled = false;

    public static String toYesNo(boolean bool) {
        return bool ? "Y" : "N";
    }

    /**
     * Is camera enabled.
     *
     * @return {@code true} if the camera is enabled, {@code false} otherwise
     */
    public boolean getCameraEnabled() {
        return this.cameraEnabled;
    }

    /**
     * Is microphone enabled.
     *
     * @return {@code true} if the mic is enabled, {@code false} otherwise
     */
    public boolean getMicEnabled() {
        return this.micEnabled;
    }

    /**
     * Is speaker enabled.
     *
     * @return {@code true} if the speaker is enabled, {@code false} otherwise
     */
    public boolean getSpeakerEnabled() {
        return this.speakerEnabled;
    }

    /**
     * Set camera state.
     *
     * @param on New state; if true, the camera will be enabled
     */
    public void setCameraEnabled(boolean on) {
        this.cameraEnabled = on;
    }

    /**
     * Set microphone state.
     *
     * @param on New state; if true, the mic will be enabled
     */
    public void setMicEnabled(boolean on) {
        this.micEnabled = on;
    }

    /**
     * Set speaker state.
     *
     * @param on New state; if true, the speaker will be enabled
     */
    public void setSpeakerEnabled(boolean on) {
        this.speakerEnabled = on;
    }

    @Override
    public String toString() {
        // Prints camera, speaker, then microphone, which is not the field order. With only the
        // camera on, the result is "CAM=Y SPK=N MIC=N". %S upper-cases its argument, which leaves
        // Y and N unchanged.
        return String.format("CAM=%S SPK=%S MIC=%S",
                toYesNo(this.cameraEnabled), toYesNo(this.speakerEnabled), toYesNo(this.micEnabled));
    }
}
