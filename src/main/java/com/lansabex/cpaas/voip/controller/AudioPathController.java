/*
 * Keeps a call's audio route in step with the Bluetooth headset, the wired headset and the
 * phone-call state, using the platform AudioManager and the Bluetooth headset profile proxy.
 * setAudioMode(true) posts a delayed message to the main-thread handler. The handler switches to
 * communication mode, requests audio focus with up to three retries, then starts or stops
 * Bluetooth SCO and recomputes the route. Broadcast intents enter through
 * onReceiveBluetoothIntent, which stores the SCO, audio and wired-headset state before calling
 * refreshCurrentAudioPath. refreshCurrentAudioPath reads that shared state in a fixed priority
 * order, sets the speakerphone and the call engine's local-audio flag, and restarts capture when
 * the chosen path changes.
 */
package com.lansabex.cpaas.voip.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.lansabex.cpaas.common.util.Log;

import java.util.List;

import unnamed.AudioCallEngine;
import unnamed.CPaasCore;

/**
 * Handler work runs on the main looper, while the other methods run on whatever thread calls them,
 * and none of the shared public fields carry any synchronization.
 */
public class AudioPathController {

    /**
     * This is the only message the handler acts on; setAudioMode and destroy remove pending copies
     * of it before posting or tearing down.
     */
    private static final int EVENT_SET_AUDIO_MODE = 9999;
    private static final String LOG_PREFIX = "[AudioPathController] ";
    public final AudioManager audioManager;
    public final AudioManager.OnAudioFocusChangeListener audioFocusListener;
    /**
     * Starts at 0, which equals AUDIO_PATH_SPEAKER's value, so until setDefaultAudioPath runs the
     * fallback route is the speaker; any other value selects the receiver.
     */
    public int defaultAudioPath;
    /**
     * Set by profileListener once the headset proxy binds, and null before that and after the
     * service disconnects; while it is null, isBluetoothHeadsetConnected and isBluetoothAudioOn
     * return false.
     */
    public BluetoothHeadset headset;
    public boolean isBluetoothConnecting = false;
    public boolean isMute = false;
    public boolean isBTRoutingEnabled = true;
    public boolean isAudioFocusHeld = false;
    public boolean isEnabled = true;
    /**
     * The initial value is not SCO_AUDIO_STATE_CONNECTED, so refreshCurrentAudioPath skips its
     * Bluetooth branch until a SCO update reports a connection.
     */
    public int scoAudioState = -1;
    public int audioState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;
    /**
     * Recorded by the handler and by applyAudioMode before they change the mode, and printed when
     * setAudioMode turns the mode off.
     */
    public int prevAudioMode = -1;
    /**
     * Overwritten by the focus listener with each focus change; no routing decision reads it.
     */
    public int prevAudioFocusState = AudioManager.AUDIOFOCUS_NONE;
    /**
     * Holds the last wired-headset plug state passed to handleHeadsetEvent;
     * refreshCurrentAudioPath picks the wired path only when it equals 1.
     */
    public int headsetState = 0;
    /**
     * The handler re-posts itself while this is below 3, so one setAudioMode(true) makes at most
     * four focus requests: failures at counts 0, 1 and 2 retry, and the failure at count 3 resets
     * it to 0.
     */
    public int audioFocusRetryCount = 0;
    public boolean isSpeakerOn = true;
    public AudioPath audioPath = AudioPath.AUDIO_PATH_SPEAKER;
    /**
     * Receives the proxy requested in the constructor; the cast to BluetoothHeadset holds because
     * HEADSET is the only profile the constructor asks for.
     */
    public final BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            logInfo("onServiceConnected() profile : " + profile);
            headset = (BluetoothHeadset) proxy;
        }

        public void onServiceDisconnected(int profile) {
            logInfo("onServiceDisconnected()");
            headset = null;
        }
    };
    /**
     * Cleared only for one pass of refreshCurrentAudioPath after a phone call ends with a headset
     * still connected; setMute(false) and a return from a headset path set it true again.
     */
    public boolean wantAudioOn = true;
    public boolean isInCommunicationMode = true;
    /**
     * Because it is bound to the main looper, the mode change, focus request, SCO switch and
     * refresh all run on the main thread after the delay set by setAudioMode.
     */
    public final Handler eventHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_SET_AUDIO_MODE:
                    logInfo("EVENT_SET_AUDIO_MODE");
                    prevAudioMode = audioManager.getMode();
                    logInfo("conf on, audioMode : " + audioManager.getMode());
                    // setMode runs only when the mode is not already MODE_IN_COMMUNICATION; with
                    // communication mode off, the current mode is left alone.
                    if (isInCommunicationMode) {
                        if (audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                            logInfo("AudioManager - set Audio mode : MODE_IN_COMMUNICATION");
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        } else {
                            logInfo("AudioManager - current Audio mode : MODE_IN_COMMUNICATION");
                        }
                    }
                    // This is set before the focus result is known, so setAudioMode(false)
                    // abandons focus even after every request failed.
                    isAudioFocusHeld = true;
                    int audioFocusState;

                    // API 26 and above take a focus request object, and older releases use the
                    // listener-and-stream call; both ask for full gain on the voice-call stream.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        audioFocusState = audioManager.requestAudioFocus(new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(
                                        new AudioAttributes.Builder()
                                                .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                                                .build())
                                .setAcceptsDelayedFocusGain(true)
                                .setOnAudioFocusChangeListener(audioFocusListener)
                                .build());
                    } else {
                        audioFocusState = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL,
                                AudioManager.AUDIOFOCUS_GAIN);
                    }

                    // A delayed result, possible on API 26+ because delayed gain is accepted,
                    // matches neither branch, so control goes on to the Bluetooth step just as on
                    // a grant.
                    if (audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        logInfo("AUDIOFOCUS_REQUEST_GRANTED");
                        audioFocusRetryCount = 0;
                    } else if (audioFocusState == AudioManager.AUDIOFOCUS_REQUEST_FAILED) {
                        // Each retry waits 500 ms and repeats the whole message, including the
                        // mode check.
                        if (audioFocusRetryCount < 3) {
                            eventHandler.sendEmptyMessageDelayed(EVENT_SET_AUDIO_MODE, 500);
                            audioFocusRetryCount++;
                            logInfo("AUDIOFOCUS_REQUEST_FAILED, retry count : " + audioFocusRetryCount);
                        } else {
                            logInfo("AUDIOFOCUS_REQUEST_FAILED");
                            audioFocusRetryCount = 0;
                        }
                        // A failed request, the last one included, skips the SCO step and the
                        // refresh.
                        return;
                    }
                    // SCO is started or stopped only after focus was granted or delayed.
                    if (isBluetoothRoutingEnabled()) {
                        startBluetoothSco();
                    } else {
                        stopBluetoothSco();
                    }

                    if (CPaasCore.isInitialized()) {
                        refreshCurrentAudioPath("handleMessage 1 ");
                    }
                // The case has no break, so control falls into default and then reaches the base
                // handleMessage.
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Constructor.
     */
    public AudioPathController() {
        // Requires CPaasCore.getContext() to return a context, because the audio service is looked
        // up from it at construction.
        audioManager = (AudioManager) CPaasCore.getContext().getSystemService(Context.AUDIO_SERVICE);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            // The proxy arrives asynchronously through profileListener, so right after
            // construction headset is still null; without an adapter it is never requested.
            bluetoothAdapter.getProfileProxy(CPaasCore.getContext(), profileListener, BluetoothProfile.HEADSET);
        }

        // The listener only records the focus change; gaining or losing focus does not alter the
        // route.
        audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                logInfo("onAudioFocusChange() focusChange : " + focusChange + ", mPrevAudioFocusState : " + prevAudioFocusState);
                prevAudioFocusState = focusChange;
            }
        };
    }

    /**
     * Acts only when AudioManager's current speakerphone state differs from the request, and
     * mirrors the change into isSpeakerOn; when the state already matches, isSpeakerOn is left as
     * it was.
     */
    public final void applySpeakerphone(boolean isSpeakerOn) {
        if (isBluetoothConnecting) {
            logError("setAudioManagerSpeakerOn()::isBluetoothConnecting :: SKIP!!");
            return;
        }
        logInfo("setAudioManagerSpeakerOn() " + isSpeakerOn);
        if (isSpeakerOn) {
            if (!audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
                setSpeakerOn(true);
                logInfo("setAudioManagerSpeakerOn():: 오디오매니저 :: 스피커 모드로 변경합니다.");
            }
        } else {
            if (audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(false);
                setSpeakerOn(false);
                logInfo("setAudioManagerSpeakerOn():: 오디오매니저 :: 리시버 모드로 변경합니다.");
            }
        }
    }

    /**
     * Turning on is deferred 1000 ms through the handler, while turning off is immediate. Removing
     * pending messages first means repeated on calls within the delay leave one request, and an
     * off call cancels a pending on or focus retry.
     */
    public void setAudioMode(boolean isOn) {
        if (!isEnabled()) {
            return;
        }
        logInfo("setAudioMode() isOn : " + isOn);
        eventHandler.removeMessages(EVENT_SET_AUDIO_MODE);

        if (isOn == true) {
            eventHandler.sendEmptyMessageDelayed(EVENT_SET_AUDIO_MODE,
                    1000L);
        } else {
            logInfo("conf off, audioMode : " + audioManager.getMode() + ", mPrevAudioMode : " + prevAudioMode);
            logInfo("AudioManager - set Audio mode : MODE_NORMAL");
            // MODE_NORMAL is set whether or not communication mode was used.
            audioManager.setMode(AudioManager.MODE_NORMAL);

            // Focus is abandoned only when the handler has marked it held, so an off call before
            // the delayed message ran changes only the mode.
            if (!isAudioFocusHeld) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                logInfo("abandonAudioFocusRequest");
                AudioFocusRequest audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(audioFocusListener)
                        .setAcceptsDelayedFocusGain(true)
                        .build();
                audioManager.abandonAudioFocusRequest(audioFocusRequest);
            } else {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
            isAudioFocusHeld = false;

        }
    }

    public void setAudioState(int audioState) {
        this.audioState = audioState;
    }

    /**
     * Unmuting also sets wantAudioOn so the next fallback refresh can take its sound-on branch;
     * muting leaves wantAudioOn unchanged.
     */
    public void setMute(boolean isMute) {
        this.isMute = isMute;
        if (!isMute) {
            wantAudioOn = true;
        }
    }

    public void setSpeakerOn(boolean speakerOn) {
        isSpeakerOn = speakerOn;
    }

    /**
     * CONNECTED, DISCONNECTED and ERROR end the connecting phase, while CONNECTING keeps it; any
     * other value is only stored.
     */
    public void setScoAudioState(int scoAudioState) {
        this.scoAudioState = scoAudioState;
        if (AudioManager.SCO_AUDIO_STATE_CONNECTED == this.scoAudioState) {
            this.isBluetoothConnecting = false;
            logInfo("setSCOAudioState() 블루투스 연결됨!!");
        } else if (AudioManager.SCO_AUDIO_STATE_DISCONNECTED == this.scoAudioState) {
            this.isBluetoothConnecting = false;
            logInfo("setSCOAudioState() 블루투스 연결 끊어짐");
            // A disconnect report also stops SCO on the AudioManager, but it leaves
            // setBluetoothScoOn as it was.
            audioManager.stopBluetoothSco();
        } else if (AudioManager.SCO_AUDIO_STATE_ERROR == this.scoAudioState) {
            this.isBluetoothConnecting = false;
            logInfo("setSCOAudioState() 블루투스 연결 오류!!");
        } else if (AudioManager.SCO_AUDIO_STATE_CONNECTING == this.scoAudioState) {
            logInfo("setSCOAudioState() 블루투스 연결 중...........");
        }
    }

    public void setEnabled(boolean enable) {
        isEnabled = enable;
    }

    public void setInCommunicationMode(boolean inCommunicationMode) {
        this.isInCommunicationMode = inCommunicationMode;
    }

    public void setDefaultAudioPath(int audioPathValue) {
        this.defaultAudioPath = audioPathValue;
    }

    /**
     * The checks run in order (enabled, SCO supported off call, routing allowed, a headset
     * connected, SCO not already on), and the first one that fails returns without changing any
     * state.
     */
    public void startBluetoothSco() {
        if (!isEnabled()) {
            return;
        }
        if (!audioManager.isBluetoothScoAvailableOffCall()) {
            logError("startBluetoothSco : Don`t support BT!!");
            return;
        }
        if (!isBTRoutingEnabled) {
            return;
        }
        if (!isBluetoothHeadsetConnected()) {
            logInfo("startBluetoothSco : BT is not connected!!");
            return;
        }
        if (audioManager.isBluetoothScoOn() == true) {
            logInfo("startBluetoothSco()::isBluetoothScoOn() true :: SKIP!!");
            return;
        }
        // This stays true until setScoAudioState gets CONNECTED, DISCONNECTED or ERROR, or until
        // stopBluetoothSco runs. Until then applySpeakerphone does nothing.
        isBluetoothConnecting = true;
        logInfo("startBluetoothSco()::Call :: startBluetoothSco!!");
        audioManager.setBluetoothScoOn(true);
        audioManager.startBluetoothSco();
    }

    /**
     * Unlike startBluetoothSco it has no guards, so it runs even when the controller is disabled
     * or no headset is connected.
     */
    public void stopBluetoothSco() {
        isBluetoothConnecting = false;
        // Any value other than SCO_AUDIO_STATE_CONNECTED keeps refreshCurrentAudioPath out of its
        // Bluetooth branch until a new SCO update arrives.
        scoAudioState = 10;
        logInfo("stopBluetoothSco()::Call :: stopBluetoothSco!!");
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    /**
     * refreshCurrentAudioPath does not read isSpeakerOn, so the refresh chooses the speaker by
     * defaultAudioPath, not by the flag stored here.
     */
    public void setSpeakerOnWithRefresh(boolean isSpeakerOn, boolean needRefresh) {
        setSpeakerOn(isSpeakerOn);
        if (needRefresh) {
            refreshCurrentAudioPath("setSpeakerOn");
        }
    }

    /**
     * The speaker reset and SCO stop run only when no phone call is active; the profile proxy is
     * closed in every case, and any exception from that is logged.
     */
    public void destroy() {
        logInfo("destroy()");
        eventHandler.removeMessages(EVENT_SET_AUDIO_MODE);

        if (CPaasCore.getChannelSession().getCallState() == TelephonyManager.CALL_STATE_IDLE) {

            if (isBTRoutingEnabled && isEnabled() == true) {
                stopBluetoothSco();
            }

            // If SCO was not stopped above and a connection is still being set up,
            // applySpeakerphone returns without changing the speaker.
            applySpeakerphone(false);
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (bluetoothAdapter != null) {
            try {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headset);
            } catch (Exception e) {
                Log.e(Log.getStackTraceString(e));
            }
        }
    }

    public int getAudioPathValue() {
        return audioPath.getValue();
    }

    public int getDefaultAudioPath() {
        return defaultAudioPath;
    }

    /**
     * The state is stored even before a conference is active, so a later refresh still sees it;
     * the refresh is skipped while the current path is the Bluetooth headset.
     */
    public final void handleHeadsetEvent(int state, String name, int microphone) {
        logInfo("handleHeadSetEvent() state : " + state + ", name : "
                + name + ", micPhone : " + microphone);
        this.headsetState = state;

        if (CPaasCore.getCallService().isConferenceActive() == false) {
            logInfo("Not joined video cpaas yet!!");
            return;
        }
        if (AudioPath.AUDIO_PATH_BT_HEADSET.getValue() == audioPath.getValue()) {
            logInfo("BT connted.");
            return;
        }

        refreshCurrentAudioPath("handleHeadSetEvent");
    }

    public boolean isBluetoothRoutingEnabled() {
        return isBTRoutingEnabled;
    }

    /**
     * True only when three sources agree: the stored SCO state is CONNECTED, the stored headset
     * audio state is STATE_AUDIO_CONNECTED, and the proxy reports audio on at least one device.
     * The loop visits every device for logging instead of stopping at the first match.
     */
    public boolean isBluetoothAudioOn() {

        logDebug("isBTAudioOn() mSCOAudioState : " + scoAudioState + ", mAudioState : " + audioState);
        if (!isBluetoothHeadsetConnected()) {
            return false;
        }
        boolean isAudioConnected = false;
        if (headset != null) {
            List<BluetoothDevice> deviceConnectList = headset.getConnectedDevices();
            for (BluetoothDevice device : deviceConnectList) {
                logDebug("name : " + device.getName() + ", boundstate : "
                        + device.getBondState() + ", isAudioConnected : "
                        + headset.isAudioConnected(device));
                if (headset.isAudioConnected(device)) {
                    isAudioConnected = true;
                }
            }
        }
        return (scoAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTED)
                && (audioState == BluetoothHeadset.STATE_AUDIO_CONNECTED)
                && isAudioConnected;
    }

    /**
     * True when the bound proxy lists at least one connected device, and false while the proxy is
     * unbound.
     */
    public boolean isBluetoothHeadsetConnected() {
        if (headset != null) {
            List<BluetoothDevice> deviceConnectList = headset.getConnectedDevices();
            for (BluetoothDevice device : deviceConnectList) {
                logDebug("name : " + device.getName() + ", boundstate : " + device.getBondState());
            }

            if (!deviceConnectList.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public boolean isSpeakerOn() {
        return isSpeakerOn;
    }

    public final void logDebug(String message) {
        Log.d(LOG_PREFIX + message);
    }

    public final void logError(String message) {
        Log.e(LOG_PREFIX + message);
    }

    public final void logInfo(String message) {
        Log.i(LOG_PREFIX + message);
    }

    /**
     * Both extras are read up front with -1 as the default, then the action picks one branch; the
     * Bluetooth state is logged before and after for comparison.
     */
    public void onReceiveBluetoothIntent(Intent intent, boolean isConnected, int profile) {

        if (!isEnabled()) {
            return;
        }
        if (intent == null) {
            logInfo("onReceiveBlueToothIntent :: Error!! intent is null");
            return;
        }
        final String action = intent.getAction();
        logInfo("onReceiveBlueToothIntent() action : " + action);
        boolean isBTHeadset = isBluetoothHeadsetConnected();
        boolean isBTAudio = isBluetoothAudioOn();
        logInfo(String.format("onReceiveBlueToothIntent-START-btHeadset : %b, btAudio : %b", isBTHeadset, isBTAudio));

        int scoAudioState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        // The same EXTRA_STATE value serves as the headset audio state in one branch and as the
        // profile connection state in another.
        int audioState = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

        if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
            logInfo("EXTRA_SCO_AUDIO_STATE : " + scoAudioState);
            setScoAudioState(scoAudioState);
            // A CONNECTING update only stores the state; the route waits for the final outcome.
            if (AudioManager.SCO_AUDIO_STATE_CONNECTING != scoAudioState) {

                refreshCurrentAudioPath("ACTION_SCO_AUDIO_STATE_UPDATED");
            }

        } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {

            logInfo("onReceiveBlueToothIntent :: EXTRA_STATE : " + audioState);

            // Only connected and disconnected trigger a refresh, and any other value, including -1
            // for a missing extra, is just stored.
            switch (audioState) {
                case BluetoothHeadset.STATE_AUDIO_CONNECTED:
                    refreshCurrentAudioPath("ACTION_AUDIO_STATE_CHANGED");
                    break;
                case BluetoothHeadset.STATE_AUDIO_DISCONNECTED:
                    refreshCurrentAudioPath("ACTION_AUDIO_STATE_CHANGED");
                    break;
                default:
                    break;
            }
            // The new audio state is stored after the refresh. refreshCurrentAudioPath does not
            // read audioState, so the order does not change its result.
            setAudioState(audioState);
        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
            // Acts only when the caller passes isConnected true and profile 0; otherwise it
            // returns before the closing log line.
            if (!isConnected || profile != 0) {
                return;
            }

            // The refresh runs right after the SCO request, before any SCO update arrives, so it
            // uses the SCO state stored earlier; the later SCO update intent triggers another
            // refresh.
            if (audioState == BluetoothProfile.STATE_CONNECTED) {
                startBluetoothSco();
                refreshCurrentAudioPath("ACTION_CONNECTION_STATE_CHANGED :: BluetoothProfile.STATE_CONNECTED");
            } else if (audioState == BluetoothProfile.STATE_DISCONNECTED) {
                refreshCurrentAudioPath("ACTION_CONNECTION_STATE_CHANGED :: BluetoothProfile.STATE_DISCONNECTED");
            }

        } else if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // state defaults to -1 when the extra is missing. Only 1 selects the wired headset
            // path in refreshCurrentAudioPath.
            handleHeadsetEvent(intent.getIntExtra("state", -1), intent.getStringExtra("name"),
                    intent.getIntExtra("microphone", -1));
        }

        isBTHeadset = isBluetoothHeadsetConnected();
        isBTAudio = isBluetoothAudioOn();
        logInfo(String.format("onReceiveBlueToothIntent-END-btHeadset : %b, btAudio : %b", isBTHeadset, isBTAudio));
    }

    /**
     * 상태에 따른 오디오 재생 장치제어
     * !!! 상태순서 잘지키세요 신중하게 수정하기 !!!
     */
    public void refreshCurrentAudioPath(String caller) {
        if (!isEnabled()) {
            return;
        }
        if (CPaasCore.getCallService().isConferenceActive() == false) {
            logInfo("refreshCurrentAudioPath()::Not joined video cpaas yet!!");
            return;
        }
        // This snapshot drives the wired-branch SCO retry, the fallback's wantAudioOn choice and
        // the final change check.
        AudioPath lastAudioPath = audioPath;
        logInfo("refreshCurrentAudioPath() last : " + lastAudioPath);
        AudioCallEngine audioCallEngine = CPaasCore.getChannelSession();
        int callState = audioCallEngine.getCallState();
        final int defaultPath = defaultAudioPath;
        logInfo("refreshCurrentAudioPath() :: caller :: " + caller + ", default : " + defaultPath + ", " +
                " Current : " + audioPath + ", callState : " + callState);
        // case : 1 일반전화 중
        if (callState != TelephonyManager.CALL_STATE_IDLE) {
            // During a phone call the speaker is not touched; the engine flag is set to false and
            // the path is marked CALL_STATE, which the fallback branch later uses to detect that
            // the call ended.
            logInfo("refreshCurrentAudioPath()::일반전화 중 동작 SKIP!!");
            // 1. 오디오 마이크를 킵니다.
            audioCallEngine.muteLocalAudio(false);
            // 2. 일반전화 상태로 표시합니다.(변경안함)
            audioPath = AudioPath.AUDIO_PATH_CALL_STATE;

        } else if (scoAudioState == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
            // The engine receives the negation of isMute here and in the wired branch, and
            // applySpeakerphone is not called, so routing is left to SCO.
            logInfo("refreshCurrentAudioPath()::블루투스 연결됨");
            // 1. 오디오 마이크를 킵니다.
            audioCallEngine.muteLocalAudio(!isMute);
            // 2. 현재사용중인 재생장치를 표시합니다.
            audioPath = AudioPath.AUDIO_PATH_BT_HEADSET;
        } else if (this.headsetState == 1) {
            logInfo("refreshCurrentAudioPath()::이어폰이 연결됨");
            // 1. 오디오 마이크를 킵니다.
            audioCallEngine.muteLocalAudio(!isMute);
            // 2. 리시버 모드로 변경합니다.
            applySpeakerphone(false);
            // 3. 사운드 장치를 표시합니다.
            audioPath = AudioPath.AUDIO_PATH_HEADSET;

            // 4. 블루투스 연결상태에서 USB-C 이어폰이 연결됨 BT의 startSco를 한 번 시도한다.
            if (isBTRoutingEnabled && lastAudioPath == AudioPath.AUDIO_PATH_BT_HEADSET) {
                // Example: the path was BT_HEADSET, SCO has just dropped and headsetState is 1, so
                // this branch runs and asks for SCO once; if that succeeds, the next SCO update
                // routes back to Bluetooth.
                logInfo("refreshCurrentAudioPath()::블루투스 연결 상태에서 USB-C 이어폰이 연결됨 BT의 startSco를 한 번 시도한다.");
                startBluetoothSco();
            }
        } else {
            boolean needWantOnReset = false;
            // Example: last path HEADSET after an unplug, isMute false, defaultPath 0, so
            // wantAudioOn becomes true, the speaker turns on and the path becomes SPEAKER.
            if (lastAudioPath == AudioPath.AUDIO_PATH_BT_HEADSET || lastAudioPath == AudioPath.AUDIO_PATH_HEADSET) {
                logInfo("refreshCurrentAudioPath()::마지막 상태가 " + lastAudioPath + "였기 때문에 음성을 켭니다.!");
                wantAudioOn = true;
            } else if (lastAudioPath == AudioPath.AUDIO_PATH_CALL_STATE) {
                // When a call ends with a headset still connected, wantAudioOn is cleared for this
                // pass only, so the sound-off branch runs and the speaker stays off until SCO
                // reconnects.
                if (isBluetoothHeadsetConnected()) {
                    logInfo("refreshCurrentAudioPath()::블루투스 연결 상태에서 전화가 끊어지고 다시 블루투스가 연결되는 사이에 스피커모드로 변경되지 않도록 방어 처리");
                    wantAudioOn = false;
                    needWantOnReset = true;
                }
            }
            logInfo(String.format("refreshCurrentAudioPath()::wantOn : %b, mute : %b", wantAudioOn, isMute));

            // Both branches call applySpeakerphone and set audioPath from defaultPath, but only
            // this one turns the speaker on, and only when defaultPath is 0.
            if (wantAudioOn && !isMute) {
                logInfo("refreshCurrentAudioPath()::사운드 켜짐");
                audioCallEngine.muteLocalAudio(true);
                // 2. 스피커모드로 설정합니다.
                // 3. 사운드 장치를 표시합니다.
                if (defaultPath == AudioPath.AUDIO_PATH_SPEAKER.getValue()) {
                    applySpeakerphone(true);
                    audioPath = AudioPath.AUDIO_PATH_SPEAKER;
                } else {
                    applySpeakerphone(false);
                    audioPath = AudioPath.AUDIO_PATH_RECEIVER;

                }
            } else {
                logInfo("refreshCurrentAudioPath()::사운드 꺼짐");
                // 1. 오디오 마이크를 킵니다.
                audioCallEngine.muteLocalAudio(false);
                // 2. 리시버 모드로 변경합니다.
                applySpeakerphone(false);
                // Here the path can be recorded as SPEAKER while the speakerphone has just been
                // turned off.
                if (defaultPath == AudioPath.AUDIO_PATH_SPEAKER.getValue()) {
                    audioPath = AudioPath.AUDIO_PATH_SPEAKER;
                } else {
                    audioPath = AudioPath.AUDIO_PATH_RECEIVER;
                }
            }
            if (needWantOnReset)
                wantAudioOn = true; // 다시원복
        }
        // Two refreshes in a row that both choose RECEIVER call startCapture at most once, on the
        // first change.
        if (lastAudioPath != audioPath)
            audioCallEngine.startCapture();

        logInfo("refreshCurrentAudioPath() changed curr : " + audioPath + "(" + audioPath.getValue() + ")");
    }

    /**
     * Sets the mode synchronously without focus, SCO or refresh; unlike the handler it always
     * calls setMode, and it switches to MODE_NORMAL when communication mode is off.
     */
    public void applyAudioMode() {
        if (!isEnabled()) {
            return;
        }
        logInfo("EVENT_SET_AUDIO_MODE");
        prevAudioMode = audioManager.getMode();
        logInfo("conf on, audioMode : " + audioManager.getMode());
        if (isInCommunicationMode) {
            // 음성 모드로 변경합니다.
            logInfo("AudioManager - set Audio mode : MODE_IN_COMMUNICATION");
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * The flag gates startBluetoothSco, the handler's start-or-stop choice, destroy's stop and the
     * wired-branch retry; an SCO link that is already up is not stopped here.
     */
    public void setBluetoothRoutingEnabled(boolean enable) {
        isBTRoutingEnabled = enable;

    }

    /**
     * getAudioPathValue returns these numbers, and defaultAudioPath is compared against them; this
     * class never assigns UNKNOWN.
     */
    public enum AudioPath {
        UNKNOWN(-1)
        , AUDIO_PATH_SPEAKER(0)
        , AUDIO_PATH_RECEIVER(1)
        , AUDIO_PATH_HEADSET(2)
        , AUDIO_PATH_BT_HEADSET(3)
        , AUDIO_PATH_CALL_STATE(4);

        public int value;

        AudioPath(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
