package com.lansabex.sdk.listener;

import java.util.List;

import unnamed.DrawObject;

/**
 * Listener for application receives screen share related events.
 */
public interface ScreenShareServiceListener {

    /**
     * Notify this method when a screen sharing has started.
     *
     * @param shareId Own share id
     */
    void onScreenShareStarted(String shareId);

    /**
     * Notify this method when screen share start failed.
     */
    void onScreenShareStartFailed();

    /**
     * Notify this method when a screen sharing has stopped.
     */
    void onScreenShareStopped();

    /**
     * Notify this method when a screen sharing has stalled. A screen share stall can occur due to network problems or if the screen share publisher experiences high CPU load.
     */
    void onScreenShareStalled();

    /**
     * Notify this method when a screen sharing has unstalled.
     */
    void onScreenShareUnstalled();

    /**
     * Notify this method when screen share is paused.
     */
    void onScreenSharePaused();

    /**
     * Notify this method when screen share is resumed.
     */
    void onScreenShareResumed();

    /**
     * Notify this method when mouse cursor information is received.
     */
    void onMouseCursorInfo();

    /**
     * Notify this method when the screen share resolution is changed.
     *
     * @param width  Width
     * @param height Height
     */
    void onScreenShareResolutionChanged(int width, int height);

    /**
     * Notify this method when a participant's screen share has started.
     *
     * @param participantId Participant will do the screen share.
     */
    void onParticipantScreenShareEnabled(String participantId);

    /**
     * Notify this method when a participant's screen share has stopped.
     *
     * @param errorCode       Reason code。
     * @param participantId
     */
    void onParticipantScreenShareDisabled(int errorCode, String participantId);

    /**
     * Notify this method when a participant's screen share is paused.
     */
    void onParticipantScreenSharePause();

    /**
     * Notify this method when a participant's screen share is resumed.
     */
    void onParticipantScreenShareResume();

    /**
     * Notify this method when screen share request is sent.
     */
    void onChangeScreenShareRequestSended();

    /**
     * Notify this method when a participant's screen share request is received.
     *
     * @param participantId participantId
     */
    void onParticipantChangeScreenShareRequested(String participantId);

    /**
     * Callback notification when receive draw data from others.
     *
     * @param obj List of draw object.
     */
    void onParticipantDrawData(List<DrawObject> obj);

    /**
     * Callback notification when a AR share has started.
     */
    void onARShareStarted(String shareId);

    /**
     * Callback notification when a AR share start failed.
     */
    void onARShareStartFailed();

    /**
     * Callback notification when a AR share has ended.
     */
    void onARShareStopped();

    /**
     * Callback notification when a participant AR share is enabled.
     */
    void onParticipantARShareEnabled(String participantId);

    /**
     * Callback notification when a participant AR share is disabled.
     */
    void onParticipantARShareDisabled(int reason);

    /**
     * Callback notification when screen share switching path.
     */
    void onParticipantScreenSharePathChanged(String participantId, boolean relay);

    /**
     * Callback notification when audio share is enabled.
     */
    void onParticipantAudioShareEnabled(String participantId);

    /**
     * Callback notification when audio share is disabled.
     */
    void onParticipantAudioShareDisabled(String participantId);

    /**
     * Callback notification when a participant remote control is enabled.
     */
    void onParticipantRemoteControlEnabled(String participantId);

    /**
     * Callback notification when a participant remote control is paused.
     */
    void onParticipantRemoteControlPause(String participantId, boolean screenView);

    /**
     * Callback notification when a participant remote control is disabled.
     */
    void onParticipantRemoteControlDisabled();
}
