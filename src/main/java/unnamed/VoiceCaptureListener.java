/*
 * Callbacks for amplitude readings, camera errors and log text.
 */
package unnamed;

public interface VoiceCaptureListener {

    void onVoiceAmplitude(int maxAmplitude);

    void onCameraError();

    void onLog(String s);

}
