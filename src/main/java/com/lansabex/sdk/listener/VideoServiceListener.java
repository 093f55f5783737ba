package com.lansabex.sdk.listener;

/**
 * Listener for video events of the channel: participants' video on/off, resolution and path changes, stalls, snapshots.
 */
public interface VideoServiceListener {

    void onLocalVideoStalled();

    void onParticipantResolutionChanged(String actorId, int resolution);

    void onParticipantVideoDisabled(String actorId, int reason);

    void onParticipantVideoEnabled(String actorId);

    void onParticipantVideoPathChanged(String userId, boolean p2pConnected);

    void onRemoteVideoStalled(String actorId);

    void onRemoteVideoUnstalled(String actorId);

    void onSnapshotCreated(byte[] data, int snapshotSize);
}
