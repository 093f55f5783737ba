/*
 * Connects the SDK's video calls to the call engine and the conference manager, both reached
 * through PaasManager, and passes engine video events on to registered listeners on the main
 * thread. Most public methods first check that the manager is alive and the channel is CONNECTED,
 * and return negative codes if not. They then look up a Participant and hand its raw actor id, or
 * PaasManager.getEnc of the id, to the engine. Local video state lives in this object (surface id,
 * TextureView, display rotation, requested resolution and an enabled flag), and release() resets
 * it. Starting local video runs camera selection once per session and then applies the camera
 * rotation.
 */
package com.lansabex.sdk;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.TextureView;

import com.synono.doc.vcmsg.model.NotifyChangeVideoStatus;
import com.lansabex.sdk.interfaces.VideoViewInterface;
import com.lansabex.sdk.listener.VideoServiceListener;
import com.lansabex.sdk.util.PaaSLog;

import java.util.LinkedHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AudioCallEngine;
import unnamed.CallService;
import unnamed.ConferenceParticipant;

public class VideoServiceImpl implements VideoService {
    private static final String TAG = "[PaasChannel][VideoService]";

    /**
     * Last value passed to setCameraOrientation. requestSetCameraRotation reads it as a display
     * rotation of 0 to 3 and treats any other value as 0 degrees.
     */
    private int mCurrentDisplayRotation;
    private long mLocalSurfaceId;
    private TextureView mTvLocalSurface;
    /**
     * Created lazily by addListener and set back to null by clearListener, so every reader checks
     * for null. Because it is a copy-on-write list, each loop iterates a snapshot and listeners
     * may be added or removed during a dispatch.
     */
    private CopyOnWriteArrayList<VideoServiceListener> mVideoServiceListener;
    private boolean videoEnabled;

    /**
     * True until the first startLocalVideo that passes its checks, which clears it and runs camera
     * selection; release() sets it back to true.
     */
    private boolean mCallRequired = true;
    /**
     * Defaults to 180 and release() restores that. setVideoResolution stores the requested value
     * here even when it cannot send the request.
     */
    private int mVideoResolution = 180;

    // Re-dispatches engine callbacks on the main thread, decoding actor ids for the listeners.
    public VideoServiceListener mVideoServiceListenerProxy = new VideoServiceListener() {
        @Override
        public void onLocalVideoStalled() {
            // Each callback posts to mHandler, so listeners run on the main thread whatever thread
            // the engine calls from. The null check runs at post time because clearListener may
            // have run in between.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onLocalVideoStalled()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    for (VideoServiceListener listener : mVideoServiceListener) {
                        listener.onLocalVideoStalled();
                    }
                }
            });
        }

        @Override
        public void onParticipantResolutionChanged(final String actorId, final int resolution) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onParticipantResolutionChanged()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    // getDec is called once per event, and every listener gets the same result.
                    String dec = PaasManager.getDec(actorId);
                    for (VideoServiceListener listener : mVideoServiceListener) {
                        listener.onParticipantResolutionChanged(dec, resolution);
                    }
                }
            });
        }

        @Override
        public void onParticipantVideoDisabled(final String actorId, final int reason) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onParticipantVideoDisabled()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    // The field is read into a local after the null check, so the loop keeps that
                    // list even if clearListener nulls the field first.
                    CopyOnWriteArrayList<VideoServiceListener> list = mVideoServiceListener;
                    String dec = PaasManager.getDec(actorId);
                    for (VideoServiceListener listener : list) {
                        listener.onParticipantVideoDisabled(dec, reason);
                    }
                }
            });
        }

        @Override
        public void onParticipantVideoEnabled(final String actorId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onParticipantVideoEnabled()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    String dec = PaasManager.getDec(actorId);
                    for (VideoServiceListener listener : mVideoServiceListener) {
                        listener.onParticipantVideoEnabled(dec);
                    }
                }
            });
        }

        @Override
        public void onParticipantVideoPathChanged(final String userId, final boolean p2pConnected) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onParticipantVideoPathChanged()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    CopyOnWriteArrayList<VideoServiceListener> list = mVideoServiceListener;
                    String dec = PaasManager.getDec(userId);
                    for (VideoServiceListener listener : list) {
                        listener.onParticipantVideoPathChanged(dec, p2pConnected);
                    }
                }
            });
        }

        @Override
        public void onRemoteVideoStalled(final String actorId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onRemoteVideoStalled()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    String dec = PaasManager.getDec(actorId);
                    for (VideoServiceListener listener : mVideoServiceListener) {
                        listener.onRemoteVideoStalled(dec);
                    }
                }
            });
        }

        @Override
        public void onRemoteVideoUnstalled(final String actorId) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onRemoteVideoUnstalled()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    String dec = PaasManager.getDec(actorId);
                    for (VideoServiceListener listener : mVideoServiceListener) {
                        listener.onRemoteVideoUnstalled(dec);
                    }
                }
            });
        }

        // The byte array goes to each listener as is, with no copy.
        @Override
        public void onSnapshotCreated(final byte[] data, final int snapshotSize) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    logE(TAG + "onSnapshotCreated()");
                    if (mVideoServiceListener == null) {
                        return;
                    }
                    for (VideoServiceListener listener : mVideoServiceListener) {
                        listener.onSnapshotCreated(data, snapshotSize);
                    }
                }
            });
        }
    };

    /**
     * Bound to the main Looper. The proxy above reads this field only when a callback fires, so
     * declaring it after the proxy does not affect callbacks that arrive after construction.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private CallService getConferenceManager() {
        return PaasManager.getConferenceManager();
    }

    private AudioCallEngine getVoipManager() {
        return PaasManager.getVoipManager();
    }

    // Prefers the front-facing camera; falls back to the only camera if there is just one.
    private void initCameraId() {
        if (!PaasManager.isManagerAlive()) {
            return;
        }
        logE(TAG + "initCameraId");
        int cameraId = -1;
        // Maps camera facing to camera id. A later camera with the same facing overwrites the
        // earlier entry, so each facing keeps its highest id.
        LinkedHashMap<Integer, Integer> facingToId = new LinkedHashMap<Integer, Integer>();
        Camera.CameraInfo info = new Camera.CameraInfo();
        int lastFacing = 0;
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            logE(TAG + "CamInfo facing : " + info.facing + ", orientation : " + info.orientation);
            facingToId.put(info.facing, id);
            lastFacing = info.facing;
        }
        // Facing 1 is Camera.CameraInfo.CAMERA_FACING_FRONT. Cameras 0 (facing 0) and 1 (facing 1)
        // give id 1. A single camera 0 with facing 0 gives id 0. Cameras with facings 0 and 2, or
        // no cameras at all, leave -1.
        if (facingToId.containsKey(1)) {
            cameraId = facingToId.get(1);
        } else if (facingToId.size() == 1) {
            cameraId = facingToId.get(lastFacing);
        }
        logE(TAG + "initCameraId - set camera ID to " + cameraId);
        // The chosen id, which may be -1, goes to the engine through setRole.
        getVoipManager().setRole(cameraId);
    }

    // Combines the display rotation with the camera's mounting orientation.
    private int requestSetCameraRotation() {
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        int degrees = 0;
        // Display rotations 1, 2 and 3 become 90, 180 and 270 degrees; 0 and any other value stay
        // at 0.
        switch (mCurrentDisplayRotation) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
            default:
                break;
        }
        logE("setCameraOrientation() facing : " + getVoipManager().getStatus()
                + ", camOrientation : " + getVoipManager().getVersion());
        int rotation;
        // When getStatus() is 1 the degrees are added to getVersion(); otherwise they are
        // subtracted, and the +360 keeps the remainder non-negative. For example, rotation 1 (90
        // degrees) with getVersion() 270 gives (270+90)%360 = 0 in the first case and
        // (270-90+360)%360 = 180 in the second.
        if (getVoipManager().getStatus() == 1) {
            rotation = (getVoipManager().getVersion() + degrees) % 360;
        } else {
            rotation = (getVoipManager().getVersion() - degrees + 360) % 360;
        }
        logE(TAG + "setCameraOrientation - result : " + rotation);
        // Returns the engine's setVideoProfile code, which setCameraOrientation passes back to its
        // caller.
        return getVoipManager().setVideoProfile(rotation);
    }

    @Override
    public void addListener(VideoServiceListener listener) {
        if(mVideoServiceListener == null) {
            mVideoServiceListener = new CopyOnWriteArrayList<VideoServiceListener>();
        } else {
            // indexOf compares with equals, so a listener already registered is not added a second
            // time.
            if(mVideoServiceListener.indexOf(listener) >= 0) {
                return;
            }
        }
        mVideoServiceListener.add(listener);
        logE(TAG + "addListener count : " + mVideoServiceListener.size());
    }

    @Override
    public void clearListener() {
        logE(TAG + "clearListener");
        if(mVideoServiceListener != null) {
            mVideoServiceListener.clear();
            // With the field null, the next addListener builds a new list, and callbacks already
            // posted find null and return.
            mVideoServiceListener = null;
        }
    }

    @Override
    public int getCameraId() {
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        return getVoipManager().getCameraId();
    }

    @Override
    public int getListenerCount() {
        return mVideoServiceListener == null ? 0 : mVideoServiceListener.size();
    }

    @Override
    public long getLocalSurfaceId() {
        return mLocalSurfaceId;
    }

    @Override
    public int getVideoResolution() {
        return mVideoResolution;
    }

    /**
     * msg.obj must be a NotifyChangeVideoStatus, or the cast throws ClassCastException. An actor
     * id that findMember does not know is ignored.
     */
    public void handleResponsePushChangeVideoStatus(Message msg) {
        NotifyChangeVideoStatus noti = (NotifyChangeVideoStatus) msg.obj;
        final ConferenceParticipant cp;
        cp = getConferenceManager().findMember(noti.getActorId());
        if(cp == null) {
            return;
        }
        // The member gets the new status, and the channel's updateParticipant runs, before any
        // listener event is posted.
        cp.setStatus(noti.getStatus());
        ((Channel)Channel.getInstance()).updateParticipant(cp);
        // A video status of 1 is reported as enabled. Any other value is reported as disabled,
        // with the notification's off reason.
        if(cp.getVideoStatus() == 1) {
            mVideoServiceListenerProxy.onParticipantVideoEnabled(noti.getActorId());
        } 
        else {
            mVideoServiceListenerProxy.onParticipantVideoDisabled(noti.getActorId(), noti.getOffReason());
        }
    }

    @Override
    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void logE(String message) {
        PaaSLog.e(message);
    }

    /**
     * Resets local-video state to its defaults. Resetting mCallRequired makes camera selection run
     * again on the next start. Registered listeners are kept.
     */
    public void release() { 
        mLocalSurfaceId = 0;
        mTvLocalSurface = null;

        mCurrentDisplayRotation = 0;

        mCallRequired = true;
        mVideoResolution = 180;
        videoEnabled = false;
    }

    @Override
    public void removeListener(VideoServiceListener listener) {
        if(mVideoServiceListener != null) {
            int idx = mVideoServiceListener.indexOf(listener);
            // Removes only the first equal entry. An unknown listener is ignored, but the count is
            // still logged.
            if(idx >= 0) {
                mVideoServiceListener.remove(idx);
            }
            logE(TAG + "removeListener count : " + mVideoServiceListener.size());
        }
    }

    @Override
    public int restoreRemoteVideo(String userId) {
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        // Does no connection check or participant lookup, unlike startRemoteVideo: getEnc(userId)
        // goes straight to the engine.
        return getVoipManager().restoreRemoteVideo(PaasManager.getEnc(userId));
    }

    @Override
    public int setCameraOrientation(int displayRotation) {
        // The rotation is stored before the request, so even when -20001 comes back, the next
        // successful startLocalVideo applies this value.
        mCurrentDisplayRotation = displayRotation;
        logE("setCameraOrientation() mCurrentDisplayRotation : " + mCurrentDisplayRotation);
        return requestSetCameraRotation();
    }

    @Override
    public void setLocalSurfaceId(long id) {
        logE(TAG + "setLocalSurfaceId" + id);
        this.mLocalSurfaceId = id;
    }

    @Override
    public void setLocalSurfaceTexture(TextureView tv) {
        this.mTvLocalSurface = tv;
    }

    @Override
    public int setRemoteVideoResolution(String id, int resolution) {
        logE(TAG + "setRemoteVideoResolution()");
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        final Participant p = Channel.getInstance().getParticipant(id);
        if (p == null) {
            return -20017;
        }
        // resolutionToLayer turns the resolution into the profile that setParameter receives. The
        // participant's max resolution is stored before the engine call, whatever that call
        // returns.
        int videoProfile = getConferenceManager().resolutionToLayer(resolution);
        p.setMaxVideoResolution(resolution);
        return getVoipManager().setParameter(p.getRawActorId(), videoProfile);
    }

    public void setVideoEnabled(boolean enabled) {
        videoEnabled = enabled;
        // The flag is always set. The own Participant (Channel.getMyId()) is updated only while
        // the channel is connected and the participant is found.
        if (Channel.getInstance().getConnectedState() == ChannelInterface.ConnectState.CONNECTED) {
            Participant p = Channel
                                  .getInstance()
                                  .getParticipant(Channel.getMyId());
            if (p != null) {
                p.setVideoEnabled(enabled);
            }
        }
    }

    @Override
    public int setVideoResolution(int resolution) {
        logE(TAG + "setVideoResolution()");
        // Stored first, so when the manager is down or the channel is not connected the value is
        // kept and 0 is returned without a request.
        mVideoResolution = resolution;
        if (!PaasManager.isManagerAlive()) {
            return 0;
        }
        if (Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return 0;
        }
        logE(TAG + "setVideoResolution-" + resolution);
        int result = getConferenceManager().requestChangeResolution2(resolution);
        // Only a 0 result updates the own participant's max resolution.
        if (result == 0) {
            Participant p;
            p = Channel.getChannelInstance()
                        .getParticipant(Channel.getMyId());
            if (p != null) {
                p.setMaxVideoResolution(resolution);
            }
        }
        return result;
    }

    @Override
    public int startCapturePreview() {
        logE(TAG + "startCapturePreview()");
        // When video is enabled, returns the engine's getLastError value; otherwise returns
        // -20006.
        if (isVideoEnabled()) {
            int error = getVoipManager().getLastError();
            return error;
        }
        return -20006;
    }

    @Override
    public int startLocalVideo(boolean record) {
        // Delegates with isHD true, which requires an available local TextureView.
        return startLocalVideo(record, true);
    }

    @Override
    public int startRemoteVideo(VideoViewInterface vv, String id) {
        // A null view returns -20006 before any other check. Otherwise its surface id goes to
        // startRemoteVideo(long, String).
        if (vv == null) {
            return -20006;
        }
        return startRemoteVideo(vv.getSurfaceId(), id);
    }

    @Override
    public int stopAllRemoteVideo() {
        logE(TAG + "stopAllRemoteVideo");
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if (Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }

        AudioCallEngine voipManager = getVoipManager();

        return voipManager.stopAllRemoteVideo();
    }

    @Override
    public int stopLocalVideo(boolean forceStop) {
        // Delegates with an offReason of 0.
        return this.stopLocalVideo(forceStop, 0);
    }

    @Override
    public int stopRemoteVideo(String id) {
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if (Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        Participant p = Channel.getInstance().getParticipant(id);
        if (p == null) {
            logE(TAG + "stopRemoteVideo - USER_NOT_FOUND");
            return -20017;
        }
        logE(TAG + "stopRemoteVideo - " + p.getRawActorId());

        AudioCallEngine voipManager = this.getVoipManager();
        // Passes the participant's raw actor id to joinGroup with false and true, and returns that
        // result.
        return voipManager.joinGroup(p.getRawActorId(), false, true);
    }

    @Override
    public int suspendRemoteVideo(String userId) {
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        return getVoipManager().suspendRemoteVideo(PaasManager.getEnc(userId));
    }

    @Override
    public void switchCameraSide(int cameraId) {
        logE(TAG + "switchCameraSide" + cameraId);
        // Calls getSampleRate and ignores its result, then passes cameraId to
        // setCameraOrientation, which stores it as the display rotation.
        this.getVoipManager().getSampleRate();
        setCameraOrientation(cameraId);
    }

    @Override
    public int startLocalVideo(boolean forceStart, boolean isHD) {
        logE(TAG + "startLocalVideo()");

        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }

        if (Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }

        // In HD mode the local TextureView must be set and available because its surface id is
        // sent. Otherwise surface id 0 is sent.
        if (isHD) {
            if (mTvLocalSurface == null || !mTvLocalSurface.isAvailable()) {
                return -20006;
            }
        }
        // When the engine does not use the connectivity service, a non-zero call state blocks the
        // start with -20007.
        if (!getVoipManager().useConnectivityService()
                && Channel.getInstance().getCallState() != 0) {
            return -20007;
        }

        // The first start in a conference checks the engine's connection state. A negative value
        // is returned as the error and the started flag stays false, so the check runs again next
        // time.
        if (!getConferenceManager().isStarted()) {
            int connection;
            connection = getVoipManager().getConnectionState();
            if (connection < 0) {
                return connection;
            }
            getConferenceManager().setStarted(true);
        }
        // The flag is cleared before initCameraId, so camera selection runs once per session even
        // if the send below fails.
        if (mCallRequired) {
            mCallRequired = false;
            initCameraId();

        }
        long surfaceId = isHD ? getLocalSurfaceId() : 0;
        int result = getVoipManager()
                .sendMetadata(false, true, surfaceId, forceStart);
        // Only a send that returns 0 marks video enabled and applies the rotation from the last
        // setCameraOrientation. The rotation call's result is not returned.
        if (result == 0) {
            setVideoEnabled(true);
            requestSetCameraRotation();
        }
        return result;
    }

    @Override
    public int startRemoteVideo(long surfaceid, String userId) {
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        // A null or empty id returns -20017, the same code as an unknown participant.
        if(TextUtils.isEmpty(userId)) {
            return -20017;
        }
        final Participant p;
        p = Channel.getInstance().getParticipant(userId);
        if(p == null) {
            return -20017;
        }
        logE(TAG + "startRemoteVideo() - " + p.getRawActorId() + " : " + surfaceid);
        int result;
        result = getVoipManager().startRecording(p.getRawActorId(), false, true, surfaceid);
        if(result == 0) {
            getConferenceManager().resolutionToLayer(getVideoResolution());
        }
        return result;
    }

    @Override
    public int stopLocalVideo(boolean forceStop, int offReason) {
        logE(TAG + "stopLocalVideo()");
        // The enabled flag is cleared before any check, so it is false even when -20001 or -20016
        // is returned.
        setVideoEnabled(false);

        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }

        if (Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }

        AudioCallEngine voipManager = getVoipManager();

        // enableAudioRoute receives false, true, the off reason and forceStop, and its result is
        // returned.
        return voipManager.enableAudioRoute(false, true, offReason, forceStop);
    }

    @Override
    public int stopRemoteVideo(Participant p) {
        // Goes through the id-based overload, so the participant is looked up again by actor id. A
        // null participant throws NullPointerException.
        return this.stopRemoteVideo(p.getActorId());
    }

    @Override
    public int startRemoteVideo(VideoViewInterface vv, Participant p) {
        // Looks the participant up again by its actor id, and vv is still null-checked in the id
        // overload.
        return this.startRemoteVideo(vv, p.getActorId());
    }
}
