package unnamed;

/**
 * The main screen as DeviceLogoutPresenter reports to it. isPlaying tells whether the screen still
 * takes callbacks; the others carry the results of the presenter's device and session requests.
 */
public interface PlaybackListener {

    boolean isPlaying();

    void dismissProgress();

    void onPrepared();

    void onCompleted();

    void onError(String message);

    void onBuffersReceived(long[] range);

    void onTrackChanged(int position, long[] ids);

    void onShuffleChanged(boolean isShuffle);
}
