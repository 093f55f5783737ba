/*
 * Tracks the device cameras for a VoIP call and sends camera and video requests for it.
 * loadCameraInfo has to run before the getters, because they read facing and orientation from
 * cameraInfoMap using the current cameraId. Each request method builds a request object, calls its
 * request() and returns the result code, treating 0 as success. Local state, such as cameraId or
 * the participant's video fields, changes only after a 0. startCameraThread keeps at most one
 * running CpuUsageThread in this field.
 */
package unnamed;

import android.hardware.Camera;
import android.os.Handler;

import com.synono.doc.vcmsg.model.ChangeCameraRotationReq;
import com.synono.doc.vcmsg.model.ChangeVideoStatusReq;
import com.synono.doc.vcmsg.model.MediaData;
import com.lansabex.cpaas.common.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class VoipCameraManager {
    public int cameraId;
    /**
     * loadCameraInfo fills this with keys 0 to count-1 in insertion order, so a cameraId outside
     * that range finds no entry.
     */
    public Map<Integer, Camera.CameraInfo> cameraInfoMap = new LinkedHashMap<>();
    public CpuUsageThread cameraThread = null;

    public int getCameraFacing2() {
        // With no info loaded, the method returns -10000, which is neither CameraInfo facing
        // constant (0 back, 1 front).
        Camera.CameraInfo app5Info = cameraInfoMap.get(cameraId);
        if(app5Info == null) {
            Log.e("[VoipManager] getCameraFacing() caminfo is null!!! Should check!!!");
            return -10000;
        } else {
            return app5Info.facing;
        }
    }

    public int getCameraId() {
        return this.cameraId;
    }

    public int getCameraOrientation2() {
        Log.i("[VoipManager] getCameraOrientation() id : " + cameraId);
        Camera.CameraInfo app5Info = cameraInfoMap.get(cameraId);
        if(app5Info == null) {
            Log.e("[VoipManager] getCameraOrientation() caminfo is null!!! Should check!!!");
            // Falls back to 0 degrees when no info is loaded for cameraId.
            return 0;
        } else {
            return app5Info.orientation;
        }

    }

    public void loadCameraInfo() {
        // Clearing first drops entries for cameras that are no longer reported.
        cameraInfoMap.clear();

        for(int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, camInfo);
            Log.i("[VoipManager] CamInfo id : " + i + ", facing : " + camInfo.facing + ", orientation : " + camInfo.orientation);
            cameraInfoMap.put(i, camInfo);
        }

    }

    public int requestSetCameraRotation2(int rotation) {
        Log.i("requestSetCameraRotation() degree : " + rotation);
        ChangeCameraRotationReq changeCameraRotReq = new ChangeCameraRotationReq();
        changeCameraRotReq.setRotation(rotation);
        ChangeCameraRotationRequest requestCamrotRequest = new ChangeCameraRotationRequest(changeCameraRotReq);
        int resultCode = requestCamrotRequest.request();
        return resultCode;
    }

    public int requestSwitchCamera2(VoipManager mVoipManager) {
        Log.i("[VoipManager] requestSwitchCamera()");

        SwitchCameraRequest request = new SwitchCameraRequest(mVoipManager);
        int resultCode = request.request();
        // The id flips only on success and only between 0 and 1: 0 becomes 1, while 1 or any other
        // id, such as 2, becomes 0.
        if(resultCode == 0) {
            if(cameraId == 0) {
                setCameraId(1);
            } else {
                setCameraId(0);
            }
        }

        return resultCode;
    }

    public int requestUpdateVideoStatus(ConferenceParticipant me, boolean isOn, long layerIndex, int reason, boolean isNotifyRemote, MessageCallback3 callback) {
        ChangeVideoStatusReq changeVideoStatusReq = new ChangeVideoStatusReq();
        // isOn maps to status 1 or 0. The resolution comes from CPaasCore, and the camera id is
        // read through getCameraId at call time.
        changeVideoStatusReq.setStatus(isOn ? 1 : 0);
        int resolutionWidth = CPaasCore.getVideoResolution();
        changeVideoStatusReq.setOffReason(reason);
        changeVideoStatusReq.setResolution(resolutionWidth);
        changeVideoStatusReq.setCameraId(getCameraId());
        changeVideoStatusReq.setLayoutId(layerIndex);
        changeVideoStatusReq.setNotifyRemote(isNotifyRemote);
        ChangeVideoStatusHandler changeVideoStatusHandler = new ChangeVideoStatusHandler(changeVideoStatusReq, callback);
        int result = changeVideoStatusHandler.request();
        // The participant is updated only when the request returns 0; on failure it keeps its
        // previous status, layout and off reason.
        if(result == 0) {
            me.setVideoStatus(isOn ? 1 : 0);
            me.setLayoutId(layerIndex);
            me.setVideoOffReason(reason);
        }

        return result;
    }

    public int requestUpdateLocalLayout(ConferenceParticipant me, MessageCallback3 callback) {
        // A null participant returns -1 without sending anything.
        if(me == null) {
            Log.e("[VoipManager] ERROR!!! My information is NULL!!!");
            return -1;
        }

        Log.i("[VoipManager] reqeustUpdateLocalLayout layer : " + me.getMediaLayer());
        MediaData data = new MediaData();
        // Copies the participant's current layer, layout, audio state (1 on, 0 off), video status
        // and off reason into the request.
        data.setMediaLayer(me.getMediaLayer());
        data.setLayoutId(me.getLayoutId());
        data.setAudioStatus(me.isAudioOn() ? 1 : 0);
        data.setVideoStatus(me.getVideoStatus());
        data.setVideoOffReason(me.getVideoOffReason());

        UpdateLocalLayoutRequest mUpdateLocalLayout = new UpdateLocalLayoutRequest(data, callback);
        int resultCode = mUpdateLocalLayout.request();
        return resultCode;
    }

    public void setCameraId(int id) {
        this.cameraId = id;
    }

    public void startCameraThread(int pid, Handler mHandler) {
        // A new thread starts only when none exists or the previous one has finished. A live
        // thread is kept even if pid or mHandler differ.
        if(cameraThread == null) {
            cameraThread = new CpuUsageThread(pid, mHandler);
            cameraThread.start();
        } else if(!cameraThread.isAlive()){
            cameraThread = null;
            cameraThread = new CpuUsageThread(pid, mHandler);
            cameraThread.start();
        }
    }
}
