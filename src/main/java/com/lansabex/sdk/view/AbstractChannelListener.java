package com.lansabex.sdk.view;

import com.lansabex.sdk.IcActor;
import com.lansabex.sdk.Participant;
import com.lansabex.sdk.interfaces.FeedbackMessage;
import com.lansabex.sdk.listener.ChannelListener;

import java.util.ArrayList;

/**
 * Implementation of Dummy class, do not override ChannelListener interface methods not used directly by Application.
 */
public abstract class AbstractChannelListener implements ChannelListener {

    /**
     * @see ChannelListener
     */
    @Override
    public void onActorDisconnectAlarm(ArrayList<IcActor> actors) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onAudioPathChanged(int path) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onCallStateChanged(int reason, String text) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onConferenceDisconnectAlarm() {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onForceDisconnected(int reason, String text) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onLocalError(int code) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onNetworkError(int code) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onOverPerformance() {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onP2PConnectionEvent(int event) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onParticipantConnected(Participant actors) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onParticipantDisconnected(Participant actor, int code, String text) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onParticipantHandOver(String userId) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onPushBucketMessage(String bucketName, String body) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onPushFeedbackMessage(FeedbackMessage msg) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onScreenDpiChanged(int currentDpi) {

    }

    /**
     * @see ChannelListener
     */
    @Override
    public void onScreenOrientationChanged(int currentOrientation) {

    }
}
