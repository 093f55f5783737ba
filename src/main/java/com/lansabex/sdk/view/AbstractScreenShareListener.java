package com.lansabex.sdk.view;

import com.lansabex.sdk.listener.ScreenShareServiceListener;

import java.util.List;

import unnamed.DrawObject;

/**
 * Implementation of Dummy class, do not override ScreenShareServiceListener interface methods not used directly by Application.
 */
public abstract class AbstractScreenShareListener implements ScreenShareServiceListener {

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onARShareStarted(String surfaceId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onARShareStartFailed() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onARShareStopped() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onChangeScreenShareRequestSended() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onMouseCursorInfo() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantARShareDisabled(int errorCode) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantARShareEnabled(String participantId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantAudioShareDisabled(String surfaceId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantAudioShareEnabled(String surfaceId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantChangeScreenShareRequested(String shareId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantDrawData(List<DrawObject> drawObject) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantRemoteControlDisabled() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantRemoteControlEnabled(String surfaceId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantRemoteControlPause(String surfaceId, boolean pause) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantScreenShareDisabled(int errorCode, String reason) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantScreenShareEnabled(String participantId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantScreenSharePathChanged(String surfaceId, boolean relay) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantScreenSharePause() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onParticipantScreenShareResume() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenSharePaused() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareResolutionChanged(int width, int height) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareResumed() {
    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareStalled() {
    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareStartFailed() {
    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareStarted(String completeId) {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareStopped() {

    }

    /**
     * @see ScreenShareServiceListener
     */
    @Override
    public void onScreenShareUnstalled() {

    }
}
