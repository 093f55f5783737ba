package com.lansabex.sdk;

import com.lansabex.sdk.listener.AudioServiceListener;

import java.util.List;

/**
 * <ko>
 * 오디오(마이크, 스피커) 처리
 * </ko>
 *
 * <en>
 * Processes audio (microphone and speaker).
 * </en>
 */
public interface AudioService {
    /**
     * <ko> 스피커 모드. </ko>
     * <en> Speaker mode.</en>
     */
    int AUDIO_PATH_SPEAKER = 0;

    /**
     * <ko> 리시버 모드. </ko>
     * <en> Receiver mode.</en>
     */
    int AUDIO_PATH_RECEIVER = 1;

    /**
     * <ko> 헤드셋 모드. </ko>
     * <en> Headset mode.</en>
     */
    int AUDIO_PATH_HEADSET = 2;

    /**
     * <ko> 블루투스 헤드셋 모드. </ko>
     * <en> Bluetooth headset mode.</en>
     */
    int AUDIO_PATH_BT_HEADSET = 3;

    /**
     * <ko> 일반 타겟 </ko>
     * <en> Normal target</en>
     */
    String TARGET_TYPE_NORMAL = "normal";

    /**
     * <ko> AC 타겟 </ko>
     * <en> AC target</en>
     */
    String TARGET_TYPE_AC = "ac";

    /**
     * <ko>
     * 로컬 음성 스트림을 전송한다.
     *
     * @see #stopLocalAudio()
     * </ko>
     *
     * <en>
     * Starts sending the local audio stream.
     *
     * @see #stopLocalAudio()
     * </en>
     */
    int startLocalAudio();

    /**
     * <ko>
     * 로컬 음성 스트림 전송을 중지한다.
     *
     * @see #startLocalAudio()
     * </ko>
     *
     * <en>
     * Stops sending the local audio stream.
     *
     * @see #startLocalAudio()
     * </en>
     */
    int stopLocalAudio();

    /**
     * <ko>
     * 원격 음성 스트림을 음소거한다.
     *
     * @param peerId 음소거할 음성 스트림의 사용자 ID
     *
     * @see #startRemoteAudio(String)
     * </ko>
     *
     * <en>
     * Mutes the remote audio stream.
     *
     * @param peerId ID of the participant whose audio stream is to be muted
     *
     * @see #startRemoteAudio(String)
     * </en>
     */
    int muteRemoteAudio(String peerId);

    /**
     * List form of muteRemoteAudio(String); like every call here, it reports its outcome as an
     * int.
     */
    int muteRemoteAudio(List<String> firstIds);

    /**
     * Both parameters are List<String>, so swapped arguments still compile; keep the declared
     * order.
     */
    int muteRemoteAudio(List<String> firstIds, List<String> secondIds);

    /**
     * Three lists of the same type; the compiler cannot catch arguments given in the wrong order.
     */
    int muteRemoteAudio(List<String> firstIds, List<String> secondIds, List<String> thirdIds);

    /**
     * Both IDs are Strings, so swapping them compiles unnoticed; keep the order the method
     * declares.
     */
    int unmuteRemoteAudio(String firstId, String secondId);

    /**
     * This interface declares no unmuteRemoteAudio taking a single ID or a single list.
     */
    int unmuteRemoteAudio(List<String> firstIds, List<String> secondIds, String id);

    /**
     * <ko>
     * 원격 음성 스트림을 재생한다.
     *
     * @param peerId 음성 스트림의 사용자 ID
     *
     * @see #stopRemoteAudio(String)
     * </ko>
     *
     * <en>
     * Starts the remote audio stream.
     *
     * @param peerId ID of the participant whose audio stream is to be started
     *
     * @see #stopRemoteAudio(String)
     * </en>
     */
    int startRemoteAudio(String peerId);

    /**
     * <ko>
     * 원격 음성 스트림을 중지한다.
     *
     * @param peerId 음성 스트림의 사용자 ID
     *
     * @see #startRemoteAudio(String)
     * </ko>
     *
     * <en>
     * Stops the remote audio stream.
     *
     * @param peerId ID of the participant whose audio stream is to be stopped
     *
     * @see #startRemoteAudio(String)
     * </en>
     */
    int stopRemoteAudio(String peerId);

    /**
     * <ko>
     * 모든 원격 음성 스트림을 음소거한다.
     *
     * @param peerIds 사용자 ID 리스트
     *
     * @see #muteAllRemoteAudio()
     * </ko>
     *
     * <en>
     * Mutes all remote audio streams.
     *
     * @param peerIds List of participant IDs
     *
     * @see #muteAllRemoteAudio()
     * </en>
     */
    int muteAllRemoteAudio(List<String> peerIds);

    /**
     * <ko>
     * 모든 원격 음성 스트림의 음소거를 해제한다.
     *
     * @param peerIds 사용자 ID 리스트
     *
     * @see #muteAllRemoteAudio(List)
     * </ko>
     *
     * <en>
     * Unmutes all remote audio streams.
     *
     * @param peerIds List of participant IDs
     *
     * @see #muteAllRemoteAudio(List)
     * </en>
     */
    int unmuteAllRemoteAudio(List<String> peerIds);

    /**
     * <ko>
     * 모든 원격 음성 스트림을 음소거한다.
     *
     * @see #startAllRemoteAudio()
     * </ko>
     *
     * <en>
     * Mutes all remote audio streams.
     *
     * @see #startAllRemoteAudio()
     * </en>
     */
    int muteAllRemoteAudio();

    /**
     * <ko>
     * 모든 원격 음성 스트림을 재생한다.
     *
     * @see #stopAllRemoteAudio()
     * </ko>
     *
     * <en>
     * Starts all remote audio streams.
     *
     * @see #stopAllRemoteAudio()
     * </en>
     */
    int startAllRemoteAudio();

    /**
     * <ko>
     * 사용자의 음성 연결 상태(연결/연결 끊김)를 가져온다.
     *
     *
     * @return <code>true</code>: 음성 연결 상태
     * <code>false</code>: 음성 연결 끊김 상태
     *
     * @see #startLocalAudio()
     * @see #stopLocalAudio()
     * </ko>
     *
     * <en>
     * Retrieves the audio connection status of the user.
     *
     *
     * @return <code>true</code>: Audio-connected state
     * <code>false</code>: Audio-disconnected state
     *
     * @see #startLocalAudio()
     * @see #stopLocalAudio()
     * </en>
     */
    boolean isAudioEnabled();

    /**
     * <ko>
     * 현재 설정된 오디오 패스를 가져온다.
     *
     *
     * @return 현재 오디오 패스 {@link #AUDIO_PATH_SPEAKER}, {@link #AUDIO_PATH_RECEIVER},
     * {@link #AUDIO_PATH_HEADSET}, {@link #AUDIO_PATH_BT_HEADSET}
     *
     * @see #setDefaultAudioPath(int)
     * </ko>
     *
     * <en>
     * Retrieves the currently configured audio path.
     *
     *
     * @return Current audio path: {@link #AUDIO_PATH_SPEAKER}, {@link #AUDIO_PATH_RECEIVER},
     * {@link #AUDIO_PATH_HEADSET}, or {@link #AUDIO_PATH_BT_HEADSET}.
     *
     * @see #setDefaultAudioPath(int)
     * </en>
     */
    int getAudioPath();

    /**
     * <ko>
     * 초기 설정된 오디오 패스를 가져온다.
     *
     *
     * @return 초기 설정된 오디오 패스: {@link #AUDIO_PATH_SPEAKER}, {@link #AUDIO_PATH_RECEIVER},
     * {@link #AUDIO_PATH_HEADSET}, {@link #AUDIO_PATH_BT_HEADSET}
     *
     * @see #setDefaultAudioPath(int)
     * </ko>
     *
     * <en>
     * Returns the default audio path.
     *
     * @return Default audio path: {@link #AUDIO_PATH_SPEAKER}, {@link #AUDIO_PATH_RECEIVER}, {@link #AUDIO_PATH_HEADSET}, or {@link #AUDIO_PATH_BT_HEADSET}
     *
     * @see #setDefaultAudioPath(int)
     * </en>
     */
    int getDefaultAudioPath();

    /**
     * <ko>
     * 초기 오디오 패스를 설정한다.
     *
     * @param audioPath 설정할 오디오 패스 {@link #AUDIO_PATH_SPEAKER}, {@link #AUDIO_PATH_RECEIVER},
     * {@link #AUDIO_PATH_HEADSET}, {@link #AUDIO_PATH_BT_HEADSET}
     *
     * @see #getDefaultAudioPath()
     * </ko>
     *
     * <en>
     * Sets the default audio path.
     *
     * @param audioPath Audio path to be configured: {@link #AUDIO_PATH_SPEAKER }, {@link #AUDIO_PATH_RECEIVER}, {@link #AUDIO_PATH_HEADSET}, or {@link #AUDIO_PATH_BT_HEADSET}
     *
     * @see #getDefaultAudioPath()
     * </en>
     */
    int setDefaultAudioPath(int audioPath);

    /**
     * <ko>
     * 블루투스 헤드셋 사용 여부를 설정한다.
     *
     * @param isAllow 블루투스 헤드셋의 사용 허용 여부<br>
     * <code>true</code>: 블루투스 헤드셋을 비롯한 오디오 장치 전환 허용<br>
     * <code>false</code>: 오디오 장치 전환 중 블루투스 헤드셋 제외
     * </ko>
     *
     * <en>
     * Sets whether to enable the use of a Bluetooth headset.
     *
     * @param isAllow Whether to enable the use of a Bluetooth headset<br>
     * <code>true</code>: Allows audio device switching, including Bluetooth headsets.<br>
     * <code>false</code>: Disables Bluetooth headsets during audio device switching.
     * </en>
     */
    void setAllowBTDevice(boolean isAllow);

    /**
     * <ko>
     * 스피커 사용 여부를 확인한다.
     *
     *
     * @return <code>true</code>: 스피커 사용 중<br>
     * <code>false</code>: 스피커를 사용하지 않는 중
     *
     * @see #setSpeakerPhone(boolean)
     * </ko>
     *
     * <en>
     * Checks whether the speaker is enabled.
     *
     *
     * @return <code>true</code>: Speaker in use<br>
     * <code>false</code>: Speaker not in use
     *
     * @see #setSpeakerPhone(boolean)
     * </en>
     */
    boolean isEnableSpeaker();

    /**
     * <ko>
     * 스피커를 사용하도록 설정한다.
     *
     * @param enable 스피커 사용 여부<br>
     * <code>true</code>: 스피커를 오디오로 설정<br>
     * <code>false</code>: 스피커 해제
     *
     * @see #refreshAudioPath()
     * </ko>
     *
     * <en>
     * Configures a speaker to be used.
     *
     * @param enable Whether to enable<br>
     * <code>true</code>: Configures the speaker as audio output.<br>
     * <code>false</code>: Disables speaker.
     *
     * @see #refreshAudioPath()
     * </en>
     */
    int setSpeakerPhone(boolean enable);

    /**
     * <ko>
     * 스피커를 음소거하도록 설정한다.
     *
     * @param isMute 스피커의 음소거 사용 여부<br>
     * <code>true</code>: 스피커의 소리를 음소거<br>
     * <code>false</code>: 스피커의 음소거 해제
     * </ko>
     *
     * <en>
     * Sets to mute the speaker.
     *
     * @param isMute Whether to enable mute the speaker<br>
     * <code>true</code>: Mutes the speaker.<br>
     * <code>false</code>: Unmutes the speaker.
     * </en>
     */
    int speakerMute(boolean isMute);

    /**
     * <ko>
     * 오디오 Path를 리프레시한다.<br>
     * 이 함수를 호출하면 현재 설정되어 있는 오디오 Path 값으로 재설정된다.
     *
     * @see #setSpeakerPhone(boolean)
     * </ko>
     *
     * <en>
     * Refreshes the audio path.<br>
     * Calling this method resets the audio path to the currently configured value.
     *
     * @see #setSpeakerPhone(boolean)
     * </en>
     */
    void refreshAudioPath();

    /**
     * <ko>
     * AudioServiceListener 등록한다.
     *
     * @param listener 등록할 리스너
     *
     * @see #removeListener(AudioServiceListener)
     * @see #clearListener()
     * @see AudioServiceListener
     * </ko>
     *
     * <en>
     * Registers AudioServiceListener.
     *
     * @param listener Listener to be registered
     *
     * @see #removeListener(AudioServiceListener)
     * @see #clearListener()
     * @see AudioServiceListener
     * </en>
     */
    void addListener(AudioServiceListener listener);

    /**
     * <ko>
     * AudioServiceListener 등록 해제한다.
     *
     * @param listener 해제할 리스너
     *
     * @see #addListener(AudioServiceListener)
     * @see #clearListener()
     * @see AudioServiceListener
     * </ko>
     *
     * <en>
     * Unregisters AudioServiceListener.
     *
     * @param listener Listener to unregister
     *
     * @see #addListener(AudioServiceListener)
     * @see #clearListener()
     * @see AudioServiceListener
     * </en>
     */
    void removeListener(AudioServiceListener listener);

    /**
     * <ko>
     * 등록된 모든 AudioServiceListener 제거한다.
     *
     * @see #addListener(AudioServiceListener)
     * @see #removeListener(AudioServiceListener)
     * @see AudioServiceListener
     * </ko>
     *
     * <en>
     * Deletes all registered AudioServiceListeners.
     *
     * @see #addListener(AudioServiceListener)
     * @see #removeListener(AudioServiceListener)
     * @see AudioServiceListener
     * </en>
     */
    void clearListener();

    /**
     * <ko>
     * 리스너의 등록 개수를 가져온다.
     *
     *
     * @return Audio Service 리스너의 개수
     *
     * @see #addListener(AudioServiceListener)
     * @see AudioServiceListener
     * </ko>
     *
     * <en>
     * Returns the number of registered listeners.
     *
     *
     * @return Audio Service Number of Listeners
     *
     * @see #addListener(AudioServiceListener)
     * @see AudioServiceListener
     * </en>
     */
    int getListenerCount();

    /**
     * <ko>
     * 외부 요인(음성 인식, 블루투스 통화 등) 발생시 자동으로 오디오 스트림 조정 기능을 설정한다.
     *
     * @param enable 자동 조정 기능의 사용 여부<br>
     * <code>true</code>: 사용<br>
     * <code>false</code>: 사용하지 않음
     * </ko>
     *
     * <en>
     * Configures the function to automatically adjust audio stream when an external factor (voice recognition, Bluetooth call, etc.) occurs.
     *
     * @param enable Whether to enable the auto-adjustment function<br>
     * <code>true</code>: Enables.<br>
     * <code>false</code>: Disables.
     * </en>
     */
    void setAutoControl(boolean enable);

    /**
     * <ko>
     * 오디오 스트림이 음성 통화로 전송될지 미디어 볼륨으로 전송될지를 설정한다.
     *
     * @param useCall <code>true</code>: 음성 통화를 사용하여 오디오 스트림을 전송<br>
     * <code>false</code>: 미디어 볼륨으로 오디오 스트림을 전송
     *
     * @see #useCallVolume()
     * </ko>
     *
     * <en>
     * Sets to send the audio stream with a voice call or media volume.
     *
     * @param useCall <code>true</code>: Sends the audio stream using a voice call.<br>
     * <code>false</code>: Sends the audio stream using a media volume.
     *
     * @see #useCallVolume()
     * </en>
     */
    void setUseCallVolume(boolean useCall);

    /**
     * <ko>
     * 오디오 스트림이 음성 통화인지 미디어 볼륨으로 전송되는지의 여부를 확인한다.
     *
     *
     * @return <code>true</code>: 음성 통화를 사용하여 오디오 스트림을 전송<br>
     * <code>false</code>: 미디어 볼륨으로 오디오 스트림을 전송
     *
     * @see #setUseCallVolume(boolean)
     * </ko>
     *
     * <en>
     * Checks whether the audio stream is sent with a voice call or media volume.
     *
     *
     * @return <code>true</code>: Sends the audio stream using a voice call.<br>
     * <code>false</code>: Sends the audio stream using a media volume.
     *
     * @see #setUseCallVolume(boolean)
     * </en>
     */
    boolean useCallVolume();

    /**
     * <ko>
     * 원격 참가자의 음성 스트림을 재생한다.
     *
     * @param participant 음성 스트림 조작의 대상이 되는 원격 참가자
     *
     * @see #stopRemoteAudio(Participant)
     * @see Participant
     * </ko>
     *
     * <en>
     * Starts the audio stream of the remote participant.
     *
     * @param participant Remote participant whose audio stream is to be played
     *
     * @see #stopRemoteAudio(Participant)
     * @see Participant
     * </en>
     */
    int startRemoteAudio(Participant participant);

    /**
     * <ko>
     * 원격 참가자의 음성 스트림을 중지한다.
     *
     * @param participant 음성 스트림 조작의 대상이 되는 원격 참가자
     *
     * @see #startRemoteAudio(Participant)
     * @see Participant
     * </ko>
     *
     * <en>
     * Stops the audio stream of the remote participant.
     *
     * @param participant Remote participant whose audio stream is to be stopped
     *
     * @see #startRemoteAudio(Participant)
     * @see Participant
     * </en>
     */
    int stopRemoteAudio(Participant participant);

    /**
     * <ko>
     * 모든 원격 음성 스트림을 중지한다.
     *
     * @see #startAllRemoteAudio()
     * </ko>
     *
     * <en>
     * Stops all remote audio streams.
     *
     * @see #startAllRemoteAudio()
     * </en>
     */
    int stopAllRemoteAudio();

    /**
     * Start/stop pair for one peer's audio share, declared apart from startRemoteAudio(String) and
     * stopRemoteAudio(String).
     */
    int startRemoteAudioShare(String peerId);

    int stopRemoteAudioShare(String peerId);
}
