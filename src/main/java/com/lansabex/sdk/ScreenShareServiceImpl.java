/*
 * Adapts the screen-share and drawing layer to the SDK's public service interface. Incoming
 * drawing requests are turned into shape objects by parseReqDrawData and makeDiagram, and outgoing
 * shapes are turned back into request data by parseReqDiagram inside sendDrawData. Most entry
 * points first check that the manager is alive and the channel is connected, then delegate to
 * PaasManager's screen-share manager or capturer and return its integer result or a negative error
 * code. The listener proxy carries share-state changes from handlePushScreenShare to registered
 * listeners. Two shared counters follow the undo/redo position of accepted strokes and are
 * reported through DrawManager after every change.
 */
package com.lansabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.DrawData;
import com.synono.doc.vcmsg.model.DrawPoint;
import com.synono.doc.vcmsg.model.SendDrawDataReq;
import com.lansabex.sdk.data.shape.AlphaPen;
import com.lansabex.sdk.data.shape.Ellipse;
import com.lansabex.sdk.data.shape.Erase;
import com.lansabex.sdk.data.shape.Pen;
import com.lansabex.sdk.data.shape.Rectangle;
import com.lansabex.sdk.data.shape.Redo;
import com.lansabex.sdk.data.shape.RemoteSticker;
import com.lansabex.sdk.data.shape.StraightLine;
import com.lansabex.sdk.data.shape.TextData;
import com.lansabex.sdk.data.shape.ThickPen;
import com.lansabex.sdk.data.shape.Undo;
import com.lansabex.sdk.interfaces.ScreenShareViewInterface;
import com.lansabex.sdk.listener.ScreenShareServiceListener;
import com.lansabex.sdk.util.PaaSLog;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import unnamed.MouseEventSource;
import unnamed.DrawObject;
import unnamed.ScreenShareState;
import unnamed.ConferenceParticipant;
import unnamed.ScreenShareCaptureUtil;

/**
 * Stateful service object: the draw counters and the listener proxy live on the instance, so
 * callers must keep using the same instance for the counts to stay meaningful.
 */
public class ScreenShareServiceImpl implements ScreenShareService{
    
    /**
     * Prefix put in front of every log message this class writes, so its lines can be filtered out
     * of the shared log.
     */
    private static final String TAG = "[PaasChannel][ScreenShareService]";
    
    /**
     * Thin wrappers over PaaSLog; many entry-point traces are written at error level through logE,
     * not only real failures.
     */
    public static void logD(String message) { PaaSLog.d(message); }
    public static void logE(String message) { PaaSLog.e(message); }
    
    /**
     * Number of strokes in the undo/redo history. updateDrawCount keeps it non-negative and sets
     * it equal to mCurrentDrawCount whenever a new stroke is counted, which drops any redo
     * history.
     */
    public int mTotalDrawCount = 0;
    /**
     * Number of strokes currently applied. Undo lowers it but never below 0, redo raises it but
     * never above mTotalDrawCount, and the gap between the two is how many redos remain.
     */
    public int mCurrentDrawCount = 0;
    
    /**
     * Fans each share-state callback out to every listener added through addListener and removed
     * through removeListener or clearListener.
     */
    public ScreenShareServiceListenerProxy mScreenShareServiceListenerProxy = new ScreenShareServiceListenerProxy();
    /**
     * Bound to the main looper, so work posted by startLocalARShare runs on the UI thread whatever
     * thread the caller used.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
        
    /**
     * Maps a wire type code to the matching shape factory. Codes 6 and 7 both produce an Erase,
     * and 21 to 24 all produce a RemoteSticker. An unknown code is logged and yields null, which
     * parseReqDrawData skips. The log text names parseReqDrawData because that is the only caller
     * shown.
     */
    private static DrawObject makeDiagram(DrawData drawData) {
        DrawObject diagram;
        switch (drawData.getDataType()) {
        case 1:
            diagram = Pen.create(drawData);
            break;
        case 2:
            diagram = ThickPen.create(drawData);
            break;
        case 16:
            diagram = AlphaPen.create(drawData);
            break;
        case 4:
            diagram = Rectangle.create(drawData);
            break;
        case 5:
            diagram = Ellipse.create(drawData);
            break;
        case 8:
            diagram = StraightLine.create(drawData);
            break;
        case 3:
            diagram = TextData.create(drawData);
            break;
        case 6:
            diagram = Erase.create(drawData);
            break;
        case 7:
            diagram = Erase.create(drawData);
            break;
        // Undo and redo entries log the id they refer to, since they carry no geometry of their
        // own.
        case 11:
            diagram = Undo.create(drawData);
            logD(TAG+" undoId : " + drawData.getUndoId());
            break;
        case 12:
            diagram = Redo.create(drawData);
            logD(TAG+" redoId : " + drawData.getRedoId());
            break;
        case 21:
        case 22:
        case 23:
        case 24:
            diagram = RemoteSticker.create(drawData);
            break;
        default:
            logE(TAG+"parseReqDrawData() - undefined draw type : " + drawData.getDataType());
            return null;
        }
        return diagram;
    }
    
    /**
     * Builds the outgoing DrawData for one local shape. Pen-like types 1, 2, 16 and 8 take their
     * size from DrawManager's participant thickness rather than from the shape. Sticker moves (22,
     * 23) carry only user and type, scaling (24) adds the scale factor, and undo/redo carry their
     * target ids. Any other type, such as rectangle, ellipse, text or erase, gets only user and
     * type here. A null diagram returns a new DrawData with nothing set.
     */
    private static DrawData parseReqDiagram(DrawObject diagram) {
        logE(TAG+"parseReqDiagram()");
        DrawData drawData = new DrawData();
        if (diagram != null) {
            String actorId = diagram.getRawActorId();
            logD(TAG+"---diagramData objectId : " + diagram.getObjId() + " , actorId : " + actorId + " , type : " + diagram.getDrawType());
            // Each case casts to the concrete class that makeDiagram pairs with the same code, so
            // a diagram whose type code disagrees with its class would fail the cast.
            switch (diagram.getDrawType()) {
            case 1:
                Pen pen = (Pen) diagram;
                drawData.setUserId( actorId );
                drawData.setSize(DrawManager.getInstance().getParticipantDrawThickness());
                drawData.setObjectId( pen.getObjId() );
                drawData.setDataType( pen.getDrawType() );
                drawData.setColor( pen.getDrawColor() );
                break;
            case 2:
                ThickPen thickPen = (ThickPen) diagram;
                drawData.setUserId( actorId );
                drawData.setSize(DrawManager.getInstance().getParticipantDrawThickness());
                drawData.setObjectId( thickPen.getObjId() );
                drawData.setDataType( thickPen.getDrawType() );
                drawData.setColor( thickPen.getDrawColor() );
                break;
            case 16:
                AlphaPen alphaPen = (AlphaPen) diagram;
                drawData.setUserId( actorId );
                drawData.setSize(DrawManager.getInstance().getParticipantDrawThickness());
                drawData.setObjectId( alphaPen.getObjId() );
                drawData.setDataType( alphaPen.getDrawType() );
                drawData.setColor( alphaPen.getDrawColor() );
                break;
            case 21:
                RemoteSticker newSticker = (RemoteSticker) diagram;
                drawData.setUserId( actorId );
                drawData.setObjectId( newSticker.getObjId() );
                drawData.setDataType( newSticker.getDrawType() );
                drawData.setColor( newSticker.getDrawColor() );
                drawData.setSubType( newSticker.getSubType() );
                break;
            case 22:
            case 23:
                RemoteSticker moveSticker = (RemoteSticker) diagram;
                drawData.setUserId( actorId );
                drawData.setDataType( moveSticker.getDrawType() );
                break;
            case 24:
                RemoteSticker scaleSticker = (RemoteSticker) diagram;
                drawData.setUserId( actorId );
                drawData.setDataType( scaleSticker.getDrawType() );
                drawData.setScaleFactor( scaleSticker.getScaleXY() );
                break;
            case 11:
                Undo undo = (Undo) diagram;
                drawData.setUserId( actorId );
                drawData.setUndoId( undo.getUndoId() );
                drawData.setObjectId( undo.getObjId() );
                drawData.setDataType( undo.getDrawType() );
                break;
            case 12:
                Redo redo = (Redo) diagram;
                drawData.setUserId( actorId );
                drawData.setRedoId( redo.getRedoId() );
                drawData.setObjectId( redo.getObjId() );
                drawData.setDataType( redo.getDrawType() );
                break;
            case 8:
                StraightLine straightLine = (StraightLine) diagram;
                drawData.setUserId( actorId );
                drawData.setSize(DrawManager.getInstance().getParticipantDrawThickness());
                drawData.setObjectId( straightLine.getObjId() );
                drawData.setDataType( straightLine.getDrawType() );
                drawData.setColor( straightLine.getDrawColor() );
                break;
            default:
                drawData.setUserId( actorId );
                drawData.setDataType( diagram.getDrawType() );
                break;
            }
            
            // Undo and redo send no geometry. Every other type attaches the sender's screen size
            // together with the point list, so the points are always paired with the dimensions
            // they were drawn against.
            if (diagram.getDrawType() != 11 && diagram.getDrawType() != 12) {
                drawData.setScreenWidth( diagram.getScreenWidth() );
                drawData.setScreenHeight( diagram.getScreenHeight() );
                drawData.setDrawPointList( diagram.getDrawPointList() );
            }
        }
        
        return drawData;
    }
    
    /**
     * Converts an incoming request into shapes in list order. A null request or a null list gives
     * an empty list, and unknown types are dropped. An erase-all entry (7) clears what came before
     * it and then is itself added as an Erase. For example, the types [1, 4, 7, 1] give [Erase,
     * Pen].
     */
    public static List<DrawObject> parseReqDrawData(SendDrawDataReq sendDrawDataReq) {
        logE(TAG+"parseReqDrawData()");
        List<DrawObject> diagrams = new LinkedList<DrawObject>();
        if ((sendDrawDataReq != null) && (sendDrawDataReq.getDrawDataList() != null)) {
            // A ListIterator is used so that nextIndex supplies the position for the log line
            // before next advances.
            for (ListIterator<DrawData> itor = sendDrawDataReq.getDrawDataList().listIterator(); itor.hasNext();) {
                int index = itor.nextIndex();
                DrawData drawData = itor.next();
                logD(TAG+"---drawDataList.get("+index+") / objectId : " + drawData.getObjectId() + " , actorId : " + drawData.getUserId() + " , type : " + drawData.getDataType()
                + ", screenWidth : " + drawData.getScreenWidth() + ", screenHeight : " + drawData.getScreenHeight());
                
                
                if(drawData.getDataType() == 7){
                    // erase-all discards the diagrams collected so far
                    diagrams.clear();
                }
                
                DrawObject drawObj = makeDiagram(drawData);
                if(drawObj == null){
                    continue;
                }
                // The point list is copied only when present; a null list leaves whatever the new
                // object was created with.
                List<DrawPoint> list = drawData.getDrawPointList();
                
                if(list != null){
                    drawObj.setDrawPointList(list);
                }
                
                // Screen size is copied for every accepted entry, including undo and redo, unlike
                // the outgoing path.
                drawObj.setScreenWidth(drawData.getScreenWidth());
                drawObj.setScreenHeight(drawData.getScreenHeight());
                diagrams.add(drawObj);
                
                // Only the point logging below depends on the list, so entries without points are
                // still added before this skip.
                if (drawData.getDrawPointList()==null) {
                    continue;
                }
                
                for (DrawPoint p : drawData.getDrawPointList()) {
                    logD(TAG + "  " + p.getX() + "/" + p.getY());
                }
            }
            
        }
        return diagrams;
    }
    
    /**
     * Returns -20001 if the manager is down, -20011 if there is no share session, and -20030 if
     * the sharer's actor id equals this user's raw id. Otherwise it returns the share manager's
     * getShareState value.
     */
    @Override
    public int changeScreenShareRequester() {
        logE(TAG+"changeScreenShareRequester()");
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        
        ConferenceParticipant screenSharedParticipant = PaasManager.getScreenShareManager().getShareSession();
        if(screenSharedParticipant == null){
            return -20011;
        }
        if(TextUtils.equals(screenSharedParticipant.getActorId(), Channel.getMyRawId())){
            return -20030;
        }
        return PaasManager.getScreenShareManager().getShareState();
    } 
    
    /**
     * Translates the current share session into an enabled or disabled callback. The share counts
     * as disabled when there is no sharer, the sharer id is empty, or the sharer is the logged-in
     * member, so this user's own share is reported to listeners as disabled. A status of 3 picks
     * the AR variant of each callback.
     */
    public void handlePushScreenShare() {
        ConferenceParticipant screenSharedParticipant = PaasManager.getScreenShareManager().getShareSession();
        ConferenceParticipant myParticipant = PaasManager.getConferenceManager().getLoginMember();
        ScreenShareState status = PaasManager.getScreenShareManager().getDrawSettings();
                
        if ((screenSharedParticipant == null)
                || TextUtils.isEmpty(screenSharedParticipant.getActorId())
                || TextUtils.equals(myParticipant.getActorId(),screenSharedParticipant.getActorId())) {
            // Defaults used in the disabled callback when no draw settings exist: mode 1 and an
            // empty sharer name.
            int shareType = 1;
            String sharerName = "";
            if(status != null){
                shareType = status.getMode();
                sharerName = status.getSharerName();
            }
            
            // status 3 is an AR share
            if(status != null && status.getStatus()==3){
                mScreenShareServiceListenerProxy.onParticipantARShareDisabled(shareType);
            } else {
                mScreenShareServiceListenerProxy.onParticipantScreenShareDisabled(shareType, sharerName);
            }
        } else {
            if (status != null
                    && status.getStatus() == 3) {
                mScreenShareServiceListenerProxy
                        .onParticipantARShareEnabled(screenSharedParticipant
                                .getActorId());
            } else {
                // A newly enabled remote screen share starts with fresh undo/redo counters, while
                // an AR share does not reset them.
                initDrawCount();
                mScreenShareServiceListenerProxy
                        .onParticipantScreenShareEnabled(screenSharedParticipant
                                .getActorId());
            }
        }
    }

    /**
     * Zeroes both counters. It is called on remote share enable, on a successful local stop, and
     * on erase-all (type 7) in updateDrawCount.
     */
    @Override
    public void initDrawCount() {
        mTotalDrawCount = 0;
        mCurrentDrawCount = 0;
    }
    
    /**
     * False when the manager is down or no sharer id is set; otherwise returns the audio flag from
     * the draw settings.
     */
    @Override
    public boolean isAudioShare(){
        if (!PaasManager.isManagerAlive()) {
            return false;
        }
        String sharingId = PaasManager.getScreenShareManager().getDrawSettings().getSharerId();
        if (TextUtils.isEmpty(sharingId)) {
            return false;
        }
        return PaasManager.getScreenShareManager().getDrawSettings().isAudioShare();
    }
        
    /**
     * Reads the pause flag directly, without the manager and sharer-id checks that
     * isScreenSharePause applies.
     */
    @Override
    public boolean isPause() {
        return PaasManager.getScreenShareManager().getDrawSettings().isPause();
    }
    
    @Override
    public boolean isScreenSharePause() {
        if (!PaasManager.isManagerAlive()) {
            return false;
        }
        
        String sharingId = PaasManager.getScreenShareManager().getDrawSettings().getSharerId();
        if (TextUtils.isEmpty(sharingId)) {
            return false;
        }
        
        return PaasManager.getScreenShareManager().getDrawSettings().isPause();
    }
    
    /**
     * Handles the result of the capture request. If any sharer host id is already set, including
     * this user's own, listeners get onScreenShareStartFailed and false is returned. Otherwise the
     * capture utility processes the result and its boolean is returned.
     */
    @Override
    public boolean onScreenShareIntentResult(Activity activity, int requestCode, int resultCode, Intent data) {
        String shareHostId = getScreenShareHostId();
        if(!TextUtils.isEmpty(shareHostId)){
            logE(TAG+"onScreenShareIntentResult() cannot Start : screenshare is running");
            mScreenShareServiceListenerProxy.onScreenShareStartFailed();
            return false;
        }
        
        logE(TAG+"onScreenShareIntentResult()");
        return ScreenShareCaptureUtil.handleActivityResult(activity, requestCode, resultCode, data);
    }
    
    /**
     * Returns -20001 if the manager is down, -20016 if the channel is not connected, and -20013 if
     * the share is already paused. Otherwise it returns the manager's getPageCount value.
     */
    @Override
    public int pauseLocalScreenShare() {
        logE(TAG+"pauseLocalScreenShare()");
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        if (PaasManager.getScreenShareManager().getDrawSettings().isPause()) {
            logE(TAG+"pauseLocalScreenShare() invalid status : "  + PaasManager.getScreenShareManager().getDrawSettings().getStatus()
                    + ", isPause : " + PaasManager.getScreenShareManager().getDrawSettings().isPause());
            return -20013;
        }
                
        return PaasManager.getScreenShareManager().getPageCount();
    }

    @Override
    public void addListener(ScreenShareServiceListener listener) {
        mScreenShareServiceListenerProxy.addListener(listener);        
    }

    @Override
    public void clearListener() {
        mScreenShareServiceListenerProxy.clearListener();        
    }

    @Override
    public int getCurrentDrawCount() {
        return mCurrentDrawCount;
    }

    @Override
    public int getListenerCount() {
        return mScreenShareServiceListenerProxy.getListenerCount();
    }

    /**
     * Returns null instead of session data when the manager is down.
     */
    @Override
    public MouseEventSource getMouseInfo() {
        if (!PaasManager.isManagerAlive()) {
            return null;
        }
        return PaasManager.getScreenShareManager().getSession();
    }

    /**
     * Reports the draw settings' sharing flag, or false when the manager is down.
     */
    @Override
    public boolean getRemoteControlHoldState() {
        if (!PaasManager.isManagerAlive()) {
            return false;
        }
        return PaasManager.getScreenShareManager().getDrawSettings().isSharing();
    }

    /**
     * The stored controller id is passed through PaasManager.getDec before it is returned; null
     * when the manager is down.
     */
    @Override
    public String getRemoteControllerId() {
        if(!PaasManager.isManagerAlive()) {
            return null;
        }
        String id = PaasManager.getScreenShareManager().getDrawSettings().getRemoteControllerId();
        return PaasManager.getDec(id);
    }

    /**
     * Returns an empty string rather than null, both when the manager is down and when no sharer
     * id is stored, so callers can test it with TextUtils.isEmpty. A stored id is passed through
     * getDec, which puts it in the form compared with Channel.getMyId in startLocalScreenShare and
     * stopLocalScreenShare.
     */
    @Override
    public String getScreenShareHostId() {
        if(!PaasManager.isManagerAlive()) {
            return "";
        }
        String id = PaasManager.getScreenShareManager().getDrawSettings().getSharerId();
        if(TextUtils.isEmpty(id)) {
            return "";
        }
        return PaasManager.getDec(id);
    }
    
    /**
     * Returns 0 only when the screen-share manager itself is null; it does not consult
     * isManagerAlive.
     */
    @Override
    public int getScreenShareStatus() {
        if(PaasManager.getScreenShareManager() == null) {
            return 0;
        }
        return PaasManager.getScreenShareManager().getDrawSettings().getStatus();
    }

    @Override
    public int getTotalDrawCount() {
        return mTotalDrawCount;
    }

    @Override
    public void removeListener(ScreenShareServiceListener listener) {
        mScreenShareServiceListenerProxy.removeListener(listener);        
    }

    /**
     * Passes straight through to the share manager with no liveness or connection checks.
     */
    @Override
    public int requestEraseAll() {
        return PaasManager.getScreenShareManager().requestEraseAll();
    }

    /**
     * Forwards the new AR frame size to the capturer and returns its result unchanged.
     */
    @Override
    public int restartArshare(int width, int height) {
        return PaasManager.getScreenCapturer().onARResize(width, height);
    }

    /**
     * Returns -20030 when the stored sharer id equals the logged-in member's actor id. The raw
     * stored id is compared here, not the getDec form. Otherwise it returns the manager's
     * getToolState value.
     */
    @Override
    public int restoreRemoteScreenShare() {
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        
        ScreenShareState status = PaasManager.getScreenShareManager().getDrawSettings();
        if(TextUtils.equals(status.getSharerId(), PaasManager.getConferenceManager().getLoginMember().getActorId())){
            return -20030;
        }
        return PaasManager.getScreenShareManager().getToolState();
    }

    /**
     * Mirror of pauseLocalScreenShare: it returns -20013 when the share is not paused, and
     * otherwise returns the result of requestResumeScreenShare.
     */
    @Override
    public int resumeLocalScreenShare() {
        logE(TAG+"resumeLocalScreenShare()");
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        if (!PaasManager.getScreenShareManager().getDrawSettings().isPause()) {
            logE(TAG+"resumeLocalScreenShare() invalid status : "  + PaasManager.getScreenShareManager().getDrawSettings().getStatus()
                    + ", isPause : " + PaasManager.getScreenShareManager().getDrawSettings().isPause());
            return -20013;
        }
        return PaasManager.getScreenShareManager().requestResumeScreenShare();
    }

    /**
     * Sends one local shape to the current sharer. The diagram and its point list must be
     * non-null, because both are read for logging before any other use. It returns -20017 when no
     * sharer id is stored. The counters change only when the manager returns 0, so strokes it
     * rejects never enter the undo/redo history.
     */
    @Override
    public int sendDrawData(DrawObject diagram) {
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        
        logE(TAG+"sendDrawData()");
        logD(TAG+"sendDrawData() pageNo : 1");
        logD(TAG+"sendDrawData() getDrawPointList.size() : " + diagram.getDrawPointList().size());
        logD(TAG+"sendDrawData() diagram.getDrawType() : " + diagram.getDrawType());
        logD(TAG+"sendDrawData() width : " + diagram.getScreenWidth());
        logD(TAG+"sendDrawData() height : " + diagram.getScreenHeight());
        
        for (DrawPoint p : diagram.getDrawPointList()) {
            logD(TAG+"sendDrawData() point : "+p.getX()+"/"+p.getY());
        }
        
        SendDrawDataReq sendDrawDataReq = new SendDrawDataReq();
        String hostId = PaasManager.getScreenShareManager().getDrawSettings().getSharerId();
        if(TextUtils.isEmpty(hostId)){
            return -20017;
        }
        
        sendDrawDataReq.setHostId(hostId);
        // Each request carries exactly one DrawData, wrapped in an immutable single-element list;
        // the host id is sent in its raw stored form.
        sendDrawDataReq.setDrawDataList(Collections.singletonList(parseReqDiagram(diagram)));
        
        int ret = PaasManager.getScreenShareManager().requestAddDrawData(sendDrawDataReq);
        
        if(ret == 0){
            updateDrawCount(diagram.getDrawType());
        }
        
        return ret;
    }

    /**
     * Uses a default of 30 frames per second.
     */
    @Override
    public int startLocalARShare(int width, int height) {
        return startLocalARShare(width, height, 30);
    }

    /**
     * Checks liveness and connection, then posts the work to the main thread and returns 0 at
     * once. A failure from drawShape is only logged on the main thread and never reaches the
     * caller.
     */
    @Override
    public int startLocalARShare(int width, int height, int fps) {
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        
        // Copies the arguments into final locals so the anonymous Runnable can capture them.
        final int desWidth = width;
        final int desHegith = height;
        final int desFps = fps;
        
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The AR capture is started before drawShape is asked to begin sending at the
                // given size and frame rate.
                ScreenShareCaptureUtil.startArCapture(desWidth, desHegith);
                int ret = PaasManager.getScreenShareManager().drawShape(desWidth, desHegith, true, desFps);
                if (ret != 0)
                    logE(TAG+"Fail to StartScreenShare!! ret :" + ret);
            }
        });
        return 0;
    }

    /**
     * Returns -20009 below Lollipop (API 21); this check runs before the manager and connection
     * checks. It returns -20030 only when someone else is sharing, so a host id that already
     * matches this user passes.
     */
    @Override
    public int startLocalScreenShare(Activity activity) {
        logE(TAG+"startLocalScreenShare()");
        
        final int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentapiVersion < android.os.Build.VERSION_CODES.LOLLIPOP){ 
            logE(TAG+"startLocalScreenShare() - OS version not supported : "  + currentapiVersion);
            return -20009;
        }

        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        String shareHostId = getScreenShareHostId();
        if(!TextUtils.isEmpty(shareHostId) && !shareHostId.equals(Channel.getMyId())){
            return -20030;
        }
        
        // Screen capture is requested only once the overlay permission request returns true.
        // Either way the method returns 0, which only means the request path was entered.
        if(ScreenShareCaptureUtil.requestOverlayPermission(activity))
            ScreenShareCaptureUtil.requestScreenCapture(activity);

        return 0;
    }

    /**
     * Looks up the current sharer, returns -20017 if there is none, and passes the getDec form of
     * its actor id to the two-argument overload.
     */
    @Override
    public int startRemoteScreenShare(ScreenShareViewInterface screenSharedView) {
        ConferenceParticipant sharedParticipant = PaasManager.getScreenShareManager().getShareSession();
        
        if((sharedParticipant == null)||TextUtils.isEmpty(sharedParticipant.getActorId())){
            logE(TAG+"startRemoteScreenShare() - USER NOT FOUND");
            return -20017;
        }
        String sharingId = sharedParticipant.getActorId();
        String sharingAccountId = PaasManager.getDec(sharingId);
        return startRemoteScreenShare(screenSharedView, sharingAccountId);
    }

    /**
     * Checks run in this order: a null view gives -20002, then the manager check, the connection
     * check, a missing sharer gives -20017, and a sharingId whose getEnc form differs from the
     * sharer's actor id gives -20018. Existing drawing is cleared and the view is bound to the
     * caller's sharingId before removeDrawItem runs with the view's surface id. The result of
     * removeDrawItem is returned.
     */
    @Override
    public int startRemoteScreenShare(ScreenShareViewInterface screenSharedView, String sharingId) {
        if(screenSharedView == null){
            return -20002;
        }
        
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        
        ConferenceParticipant sharedParticipant = PaasManager.getScreenShareManager().getShareSession();
        if((sharedParticipant == null)||TextUtils.isEmpty(sharedParticipant.getActorId())){
            logE(TAG+"startRemoteScreenShare() - USER NOT FOUND");
            return -20017;
        }
        String sharingAccountId = PaasManager.getEnc(sharingId);
        if(!sharedParticipant.getActorId().equals(sharingAccountId)){
            logE(TAG+"startRemoteScreenShare() - INVALID PARAMETER");
            return -20018;
        }
        
        logE(TAG+"startRemoteScreenShare() - "+sharingAccountId);
        
        PaasManager.getScreenShareManager().clearDrawing();
        screenSharedView.setActorId(sharingId);
        
        int ret = PaasManager.getScreenShareManager().removeDrawItem(screenSharedView.getSurfaceId(),sharingAccountId);
        
        // Remote audio is started only when the audio service is in auto control and the share
        // carries audio. The cast assumes the channel's audio service is an AudioServiceImpl.
        if(((AudioServiceImpl)Channel.getInstance().getAudioService()).isAutoControl() && PaasManager.getScreenShareManager().getDrawSettings().isAudioShare()){
            PaasManager.getVoipManager().startRemoteAudioShare(sharingAccountId);
        }
        return ret;
    }

    /**
     * Returns -20011 when the capturer reports that the AR capture did not stop; the counters are
     * reset only after a successful stop. Unlike stopLocalScreenShare, it does not check who is
     * hosting.
     */
    @Override
    public int stopLocalARShare(int focus) {
        logE(TAG+"stopLocalARShare()");
        if (!PaasManager.isManagerAlive()) {
            return -20001;            
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        boolean result = PaasManager.getScreenCapturer().stopARCapture(focus);
        if(!result) {
            return -20011;
        }
        
        initDrawCount();
        return 0;
    }

    /**
     * Returns -20030 when another participant is the host. A false result from stopCapture gives
     * -20011; only a successful stop resets the counters and returns 0.
     */
    @Override
    public int stopLocalScreenShare(int focus) {
        logE(TAG+"stopLocalScreenShare()");
        if (!PaasManager.isManagerAlive()) {
            return -20001;            
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        String shareHostId = getScreenShareHostId();
        if(!TextUtils.isEmpty(shareHostId) && !shareHostId.equals(Channel.getMyId())){
            return -20030;
        }
        boolean result = PaasManager.getScreenCapturer().stopCapture(focus);
        if(!result) {
            return -20011;
        }
        
        initDrawCount();
        return 0;
    }

    /**
     * Detaches the view by clearing its actor id; a null view is allowed. It returns the manager's
     * getStrokeCount value.
     */
    @Override
    public int stopRemoteScreenShare(ScreenShareViewInterface screenSharedView) {
        logE(TAG+"stopRemoteScreenShare()");
        if (!PaasManager.isManagerAlive()) {
            return -20001;
        }
        if(Channel.getInstance().getConnectedState() != ChannelInterface.ConnectState.CONNECTED) {
            return -20016;
        }
        
        if(screenSharedView != null){
            screenSharedView.setActorId(null);
        }
        return PaasManager.getScreenShareManager().getStrokeCount();
    }

    /**
     * Same sharer check as restoreRemoteScreenShare, but it returns the manager's getDrawCount
     * value.
     */
    @Override
    public int suspendRemoteScreenShare() {
        if(!PaasManager.isManagerAlive()) {
            return -20001;
        }
        
        ScreenShareState status = PaasManager.getScreenShareManager().getDrawSettings();
        if(TextUtils.equals(status.getSharerId(), PaasManager.getConferenceManager().getLoginMember().getActorId())){
            return -20030;
        }
        
        return PaasManager.getScreenShareManager().getDrawCount();
    }
    
    /**
     * Moves the undo/redo counters for one accepted stroke type. Example: three pens give
     * current=total=3; undo (11) gives 2/3 and redo (12) gives back 3/3. After two undos (1/3) a
     * new pen gives current=2 and total=2, dropping the redo history. Type 7 zeroes both, and 99
     * lowers both by one, each clamped at 0. Sticker creation (21) takes the default branch and
     * counts as a stroke.
     */
    @Override
    public void updateDrawCount(int drawType) {
        switch (drawType) {
        case 11:
            if (mCurrentDrawCount > 0) {
                --mCurrentDrawCount;
            }
            break;
        case 12:
            if (mCurrentDrawCount < mTotalDrawCount) {
                ++mCurrentDrawCount;
            }
            break;
        case 7:
            initDrawCount();
            break;
        // Early return: these types skip the notification at the end, so listeners hear nothing
        // for them.
        case 22:
        case 23:
        case 24:
            // sticker updates leave the counts untouched and are not reported
            return;
        case 99:
            --mCurrentDrawCount;
            --mTotalDrawCount;

            if (mCurrentDrawCount < 0 ){
                mCurrentDrawCount = 0;
            } 
            
            if (mTotalDrawCount < 0 ){
                mTotalDrawCount = 0;
            } 
            break;
        default:
            ++mCurrentDrawCount;
            mTotalDrawCount = mCurrentDrawCount;
            break;
        }

        // Every branch except the sticker updates reaches this call, which reports the new total
        // and current counts to DrawManager's listeners.
        DrawManager.getInstance().getDrawListenerProxy().onDrawCountChanged(mTotalDrawCount, mCurrentDrawCount);
    }
    
}
