/*
 * Controls for a media player: start, stop, reset, mute, source, size, activity state.
 */
package unnamed;

public interface MediaControlCallback {
    void onStart();

    void onStop();

    void onReset();

    void setMuted(boolean muted);

    void setSource(String path);

    void onSizeChanged(int displayX, int displayY);

    boolean isActive();

}
