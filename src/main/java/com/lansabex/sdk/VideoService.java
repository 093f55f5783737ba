/*
 * Declares the video control operations: listener registration, local capture and camera settings,
 * and starting, stopping, suspending and restoring remote video for a given user. Most operations
 * return an int whose meaning is set by the implementation.
 */
package com.lansabex.sdk;

import android.view.TextureView;

import com.lansabex.sdk.interfaces.VideoViewInterface;
import com.lansabex.sdk.listener.VideoServiceListener;

public interface VideoService {
    void addListener(VideoServiceListener videoServiceListener);

    void clearListener();

    int getCameraId();

    int getListenerCount();

    long getLocalSurfaceId();

    int getVideoResolution();

    boolean isVideoEnabled();

    void removeListener(VideoServiceListener videoServiceListener);

    int restoreRemoteVideo(String userId);

    int setCameraOrientation(int orientation);

    void setLocalSurfaceId(long surfaceId);

    void setLocalSurfaceTexture(TextureView textureView);

    int setRemoteVideoResolution(String userId, int resolution);

    int setVideoResolution(int resolution);

    int startCapturePreview();

    int startLocalVideo(boolean notify);

    int startLocalVideo(boolean notify, boolean force);

    /**
     * The three startRemoteVideo overloads identify the target by a native surface id, or by a
     * view with either a Participant or a user id string.
     */
    int startRemoteVideo(long surfaceId, String userId);

    int startRemoteVideo(VideoViewInterface videoView, Participant participant);

    int startRemoteVideo(VideoViewInterface videoView, String userId);

    int stopAllRemoteVideo();

    int stopLocalVideo(boolean notify);

    int stopLocalVideo(boolean notify, int reason);

    int stopRemoteVideo(Participant participant);

    int stopRemoteVideo(String userId);

    int suspendRemoteVideo(String userId);

    void switchCameraSide(int cameraSide);
}
