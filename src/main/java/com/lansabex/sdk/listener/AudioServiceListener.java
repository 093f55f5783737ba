/*
 * Every callback except onBTHeadsetEndCall, onHowlingDetected and onNotifyVoiceAmplitude names
 * participants by strings, either singly or in lists.
 */
package com.lansabex.sdk.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for audio events of the channel: talkers, participants' audio on/off and mute results, voice amplitude, howling.
 */
public interface AudioServiceListener {

    void onActiveTalkerChanged(ArrayList<String> speakers);

    void onBTHeadsetEndCall();

    void onHowlingDetected();

    void onLoudestParticipantChanged(String actorId);

    void onNotifyVoiceAmplitude(int amplitude);

    void onParticipantAudioDisabled(String actorId);

    void onParticipantAudioEnabled(String actorId);

    void onParticipantAudioForcedDisabled(String actorId, List<String> targetList);

    void onParticipantAudioForcedEnabled(String actorId, boolean bucket, String t);

    /**
     * Mute and unmute results share the same three parameters, so one handler can serve both.
     */
    void onReceivedMuteResult(List<String> success, List<String> fail, boolean targetAll);

    void onReceivedUnmuteResult(List<String> success, List<String> fail, boolean targetAll);
}
