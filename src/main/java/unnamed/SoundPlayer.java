/*
 * Plays short tagged sounds through a SoundPool that allows one stream at a time. The load methods
 * register a file or resource under a string tag, and playSound looks that tag up and plays it
 * scaled to the current stream volume. The listener given to the constructor is told when
 * SoundPool finishes a load, since load only starts the work and returns an id.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lansabex.common.CommonApplication;

import java.util.HashMap;

public class SoundPlayer {

    public SoundPool soundPool;
    public HashMap<String, Integer> soundIds;
    public int streamType = AudioManager.STREAM_NOTIFICATION;

    public SoundPlayer(SoundPool.OnLoadCompleteListener listener) {
        // maxStreams is 1, so at most one sound plays at a time; srcQuality 0 is the default.
        soundPool = new SoundPool(1, streamType, 0);
        soundPool.setOnLoadCompleteListener(listener);
        soundIds = new HashMap<String, Integer>();
    }

    /**
     * Sound 재생하는 메서드 호출 전에 먼저 loadSoundResource 함수로 load에 성공해야 한다.
     */
    public void playSound(String soundTag) {

        float streamVolumeCurrent;
        float streamVolumeMax;
        float streamVolumeRatio;

        AudioManager audioManager = (AudioManager) CommonApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        // Playback is skipped entirely while the notification stream volume is 0, whatever
        // streamType holds.
        if (soundPool == null || audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) <= 0) {
            return;
        }

        if (soundIds != null && soundIds.containsKey(soundTag)) {
            // autoPause pauses whatever the pool is already playing. Volume is current over max
            // for streamType, so 5 of 15 gives about 0.33 on both channels; priority is 0, there
            // is no loop, and the rate is normal.
            soundPool.autoPause();
            streamVolumeCurrent = audioManager.getStreamVolume(streamType);
            streamVolumeMax = audioManager.getStreamMaxVolume(streamType);
            streamVolumeRatio = streamVolumeCurrent / streamVolumeMax;

            soundPool.play(soundIds.get(soundTag), streamVolumeRatio, streamVolumeRatio, 0, 0, 1f);
        }
    }

    public boolean loadSoundResource(int soundResId, String soundTag) {
        // An already-registered tag returns false and keeps its first sound id; otherwise the
        // result reports that the tag was new, not whether loading succeeded.
        if (soundIds != null && !soundIds.containsKey(soundTag)) {
            try {
                soundIds.put(soundTag, soundPool.load(CommonApplication.getAppContext(), soundResId, 1));
            } catch (Resources.NotFoundException e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, SoundPlayer.class.getSimpleName());
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Follows the same rules as loadSoundResource, but loads from a file path and catches any
     * exception.
     */
    public boolean loadSoundFile(String filePath, String soundTag) {
        if (soundIds != null && !soundIds.containsKey(soundTag)) {
            try {
                soundIds.put(soundTag, soundPool.load(filePath, 1));
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, SoundPlayer.class.getSimpleName());
                }
            }
            return true;
        }
        return false;
    }
}
