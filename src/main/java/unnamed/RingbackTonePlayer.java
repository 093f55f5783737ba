/*
 * Plays a raw resource through a single static MediaPlayer and stops it on request. play first
 * tears down any existing player, then builds, configures and synchronously prepares a new one.
 * Both play and stop swap currentPlayer while holding the monitor of CallUtils.class. The error
 * and completion listeners release their own player and clear the shared field through
 * setCurrentPlayer.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.lansabex.common.CommonApplication;

public class RingbackTonePlayer {

    public static final String logTag = "q21";
    /**
     * The only player this class keeps. It is null when nothing has been set up, or after stop, an
     * error or completion.
     */
    public static MediaPlayer currentPlayer = null;
    public static String getLogTag() {
        return logTag;
    }
    /**
     * Listeners use this to clear the shared player from inside an anonymous class. It returns the
     * value just stored.
     */
    public static MediaPlayer setCurrentPlayer(MediaPlayer currentPlayer) {
        RingbackTonePlayer.currentPlayer = currentPlayer;
        return RingbackTonePlayer.currentPlayer;
    }

    public static void play(int resId, boolean loop, int streamType) {

        TestLog.logDebug("playRingbacktone() resId  : " + resId, logTag);

        AssetFileDescriptor afd = null;
        try {

            // The descriptor is opened before the lock is taken. openRawResourceFd gives a
            // descriptor into the packaged file, with a start offset and length for this resource.
            // A resource id that cannot be opened as a raw descriptor throws here and is logged by
            // the catch.
            afd = CommonApplication.getAppContext().getResources().openRawResourceFd(resId);
            synchronized (CallUtils.class) {

                // Any previous player is stopped if it is playing, then released, so at most one
                // player exists after this block.
                if (currentPlayer != null) {
                    if (currentPlayer.isPlaying()) {
                        currentPlayer.stop();
                    }

                    currentPlayer.release();
                    currentPlayer = null;
                }

                currentPlayer = new MediaPlayer();

                // Offset and length limit playback to this resource's bytes rather than the whole
                // file behind the descriptor.
                currentPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());

                currentPlayer.setLooping(loop);
                currentPlayer.setAudioStreamType(streamType);

                currentPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {

                        mp.release();

                        TestLog.logInfo("playRingbacktone() player:" + mp.hashCode() + " onError  what : " + what, getLogTag());
                        setCurrentPlayer(null);

                        // Returning false reports to MediaPlayer that this listener did not handle
                        // the error.
                        return false;
                    }
                });

                currentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {

                        mp.stop();
                        mp.release();

                        TestLog.logDebug("playRingbacktone() player:" + mp.hashCode() + " onCompletion", getLogTag());
                        setCurrentPlayer(null);
                    }
                });

                currentPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {

                        TestLog.logDebug("playRingbacktone() player:" + player.hashCode() + " onPrepared", getLogTag());

                        // Playback begins only once the player reports it is prepared.
                        player.start();
                    }
                });

                // prepare blocks the calling thread until the player is ready or fails. If any
                // step in the block throws, currentPlayer may be left holding the new, unprepared
                // player until stop releases it.
                currentPlayer.prepare();
            }

        } catch (Exception e) {
            TestLog.logError(e, logTag);
        } finally {

            try {
                if (afd != null) {
                    // The descriptor is closed whether or not setup succeeded. A failure to close
                    // is logged through Log.e rather than TestLog.
                    afd.close();
                }
            } catch (Exception e) {
                Log.e(logTag, "afd close error", e);
            }
        }
    }

    public static void stop() {

        TestLog.logDebug("stopRingbacktone()", logTag);

        try {
            synchronized (CallUtils.class) {

                // With no current player, stop only logs and returns.
                if (currentPlayer !=  null) {

                    TestLog.logDebug("stopRingbacktone() currentPlayer:" + currentPlayer.hashCode(), logTag);

                    // stop is called only while the player is playing. release then runs in either
                    // case, and the field is cleared so later calls see no player.
                    if (currentPlayer.isPlaying()) {
                        currentPlayer.stop();
                    }

                    currentPlayer.release();
                    currentPlayer = null;
                }

            }

        } catch (Exception e){
            TestLog.logError(e, logTag);
        }
    }
}
