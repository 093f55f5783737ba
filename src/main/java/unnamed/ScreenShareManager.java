/*
 * Sends screen-share and drawing requests and handles their notifications. getInstance returns one
 * instance, created on first use by InstanceHolder, and the state checks go through getInstance()
 * rather than this. Each request method first checks the shared ScreenShareState and returns a
 * negative code when the state forbids the call; otherwise it builds a ReqScreenShare or
 * SendDrawDataReq and returns the task's request() result. Callbacks update that state, the mouse
 * source or the drawing commands, then forward a code or object through UiEventBus. start()
 * registers this object with CPaasCore's business logic, which has to happen before any
 * notification arrives.
 */
package unnamed;

import android.os.Message;
import android.text.TextUtils;

import com.synono.doc.vcmsg.model.DrawData;
import com.synono.doc.vcmsg.model.MouseInfo;
import com.synono.doc.vcmsg.model.MsgBody;
import com.synono.doc.vcmsg.model.NotifyChangeMediaPath;
import com.synono.doc.vcmsg.model.ReqScreenShare;
import com.synono.doc.vcmsg.model.ResScreenShare;
import com.synono.doc.vcmsg.model.ResVoip;
import com.synono.doc.vcmsg.model.ScreenShareData;
import com.synono.doc.vcmsg.model.SendDrawDataReq;
import com.lansabex.cpaas.common.util.Log;

import java.util.ArrayList;

public class ScreenShareManager implements ScreenShareApi, MessageCallback3, VcMessageHandler {

  /**
   * Shared status record: the request guards read it, and the notification callbacks write it.
   */
  public final ScreenShareState screenShareState = new ScreenShareState2();
  public final CanvasInfo drawCommands = new CanvasInfo();
  public final MouseEventSource mouseEventSource = new DrawDataBufferImpl();
  public final ScreenShareViewState viewState = new ScreenShareViewState();
  /**
   * Cleared by a successful addDrawItem and by pauseShare; set by a successful setUserName.
   */
  public boolean isSharing = false;
  /**
   * Frame rate last passed to drawShape; it starts at 15 and is what getMemberCount returns.
   */
  public int screenShareCount = 15;

  public ScreenShareManager() {
  }

  /**
   * Reading InstanceHolder.INSTANCE triggers class initialization, which the JVM runs once, so
   * every call returns the same object.
   */
  public static ScreenShareApi getInstance() {
    return InstanceHolder.INSTANCE;
  }

  @Override
  public ScreenShareViewState getViewState() {
    return this.viewState;
  }

  @Override
  public MouseEventSource getSession() {
    return this.mouseEventSource;
  }

  @Override
  public void start() {
    CPaasCore.getBizLogic().setScreenShareNotifyCallback(this);
  }

  @Override
  public int setDrawingMode(int shareType, boolean isStop) {
    Log.d("[ScreenShareManager] requestStopARShare() reason : " + shareType + ", isNoti : " + isStop);
    // Returns -10000 only when status is 0 and isStop is true. With status 0 and isStop false, the
    // request is still sent.
    if (getInstance().getDrawSettings().getStatus() == 0 && isStop) {
      Log.e("[ScreenShareManager] Invalid ScreenShareInfo!!!");
      return -10000;
    }

    ReqScreenShare req = new ReqScreenShare();
    // shareType is stored as the request's network status, and isStop as its notify flag.
    req.setNetworkStatus(shareType);
    req.setNotifyServer(isStop);
    StopARShareRequest task = new StopARShareRequest(req, this, isStop);

    return task.request();
  }

  @Override
  public int setBrushSize(int width, int height, boolean isNotify) {
    Log.i("[ScreenShareManager] requestStartScreenShare() width : " + width + ", height : " + height + ", isNoti : " + isNotify);
    // Returns -10007 when status is non-zero and isNotify is true. Otherwise the request is sent
    // with origin 0,0 and at most 30 fps.
    if (getInstance().getDrawSettings().getStatus() != 0 && isNotify) {
      Log.e("[ScreenShareManager] requestStartScreenShare() Invalid ScreenShareInfo!!! --> " + getInstance().getDrawSettings()
          .getSharerId());
      return -10007;
    }

    ReqScreenShare req = new ReqScreenShare();
    req.setX(0);
    req.setY(0);
    req.setWidth(width);
    req.setHeight(height);
    req.setNotifyServer(isNotify);
    req.setMaxFps(30);
    MessageSendTask task = new MessageSendTask(req, this, isNotify);

    return task.request();
  }

  @Override
  public int addDrawItem(long surfaceId, String actorId) {
    Log.i("[ScreenShareManager] requestNotifyScreenShareResume() surface : " + surfaceId);
    // Only logs when isSharing is false; the request still goes ahead.
    if (!this.isSharing) {
      Log.e("[ScreenShareManager] requestNotifyScreenShareResume() Not paused!!!!!!");
    }

    ConferenceParticipant participant = CPaasCore.getCallService().findMember(actorId);
    ScreenShareState state = getInstance().getDrawSettings();
    // Needs both a known participant and a non-zero status; otherwise it returns -10002 without
    // sending.
    if (participant != null && state.getStatus() != 0) {
      ReqScreenShare req = new ReqScreenShare();
      req.setWindowId(surfaceId);
      req.setUserId(actorId);
      req.setSsrc(participant.getScreenShareSsrc());
      ScreenShareMessage2 task = new ScreenShareMessage2(req);
      int result = task.request();
      // A result of 0 clears isSharing; any other code is logged and returned as it is.
      if (result == 0) {
        this.isSharing = false;
      } else {
        Log.e("[ScreenShareManager] requestNotifyScreenShareResume() fail!!!! res : " + result);
      }

      return result;
    } else {
      Log.e("[ScreenShareManager] Invalid ScreenShareInfo!!!");
      return -10002;
    }
  }

  @Override
  public int getStrokeCount() {
    Log.i("[ScreenShareManager] requestNotifyScreenShareEnd()");
    // Share mode becomes 1 before the end request is sent, whatever that request returns.
    getInstance().getDrawSettings().setShareMode(1);
    EndNotifyRequest task = new EndNotifyRequest(null);

    return task.request();
  }

  @Override
  public int drawShape(int width, int height, boolean isNotify, int fps) {
    Log.i("[ScreenShareManager] requestStartARShare() width : " + width + ", height : " + height + ", isNoti : " + isNotify);
    if (getInstance().getDrawSettings().getStatus() != 0 && isNotify) {
      Log.e("[ScreenShareManager] requestStartARShare() Invalid ScreenShareInfo!!! --> " + getInstance().getDrawSettings()
          .getSharerId());
      return -10007;
    }

    ReqScreenShare req = new ReqScreenShare();
    req.setX(0);
    req.setY(0);
    req.setWidth(width);
    req.setHeight(height);
    req.setNotifyServer(isNotify);
    // Stores the fps before sending. For example, fps 10 makes getMemberCount return 10 even if
    // the request then fails.
    this.screenShareCount = fps;
    req.setMaxFps(fps);
    VcMessageRequest task = new VcMessageRequest(req, this, isNotify);

    return task.request();
  }

  @Override
  public void pauseShare() {
    // Clears the drawing commands, the flag and the shared state, in that order, without sending
    // anything.
    clearDrawing();
    this.isSharing = false;
    screenShareState.clear();
  }

  @Override
  public int requestEraseAll() {
    Log.i("[ScreenShareManager] requestEraseAll()");
    // Returns 0 without sending when CPaasCore isn't initialized.
    if (!CPaasCore.isInitialized()) {
      return 0;
    } else {
      SendDrawDataReq req = new SendDrawDataReq();
      ArrayList list = new ArrayList();
      DrawData data = new DrawData();

      // The list holds a reference to data, so the data type set below still reaches the request.
      list.add(data);

      req.setDrawDataList(list);

      String sharerId = screenShareState.getSharerId();
      // Uses type 7 when the logged-in actor is the sharer; otherwise uses type 17 and names the
      // sharer as host.
      if ( TextUtils.equals(sharerId, CPaasCore.getCallService().getLoginMember().getActorId())) {
        data.setDataType(7);
      } else {
        data.setDataType(17);
        req.setHostId(sharerId);
      }

      DrawDataSendRequest task = new DrawDataSendRequest(req, this);

      return task.request();
    }
  }

  @Override
  public int requestAddDrawData(SendDrawDataReq req) {
    Log.i("[ScreenShareManager] requestAddDrawData()");
    DrawDataSendRequest task = new DrawDataSendRequest(req, this);

    return task.request();
  }

  @Override
  public ScreenShareState getDrawSettings() {
    return this.screenShareState;
  }

  @Override
  public void onVoipResult(int resCode, ResVoip voip) {
    Log.i("[ScreenShareManager] onNotifyChangeScreenShareRequesterMessageSended() called");
    UiEventBus.sendEventWithObject(resCode, voip);
  }

  @Override
  public int removeDrawItem(long surfaceId, String actorId) {
    Log.d("[ScreenShareManager] requestNotifyScreenShareStart() surfaceId : " + surfaceId + ", actorId : " + actorId);
    ConferenceParticipant participant = CPaasCore.getCallService().findMember(actorId);
    if (participant == null) {
      Log.e("[ScreenShareManager] member is null!!!");
      return -1;
    } else {
      ReqScreenShare req = new ReqScreenShare();
      req.setWindowId(surfaceId);
      req.setUserId(actorId);
      req.setSsrc(participant.getScreenShareSsrc());
      ScreenShareRequest task = new ScreenShareRequest(req);

      return task.request();
    }

  }

  @Override
  public void onScreenShareResponse(int resCode, ResScreenShare response) {
    Log.i("[ScreenShareManager] onNotifyScreenShareResolutionChanged() called");
    UiEventBus.sendEventWithObject(resCode, response);
  }

  @Override
  public void undoDraw() {
    screenShareState.clear();
    drawCommands.clear();
  }

  @Override
  public ConferenceParticipant getShareSession() {
    // Looks up the participant by the state's sharer id.
    return CPaasCore.getCallService().findMember(this.screenShareState.getSharerId());
  }

  @Override
  public void onSendDrawData(int what, SendDrawDataReq request) {
    Log.i("[ScreenShareManager] onPushDrawData() HostId() : " + request.getHostId());
    // With no logged-in member, nothing is forwarded.
    if (CPaasCore.getCallService().getLoginMember() == null) {
      return;
    }

    // Only the first DrawData entry decides how the request is handled.
    DrawData drawData = request.getDrawDataList().get(0);

    // Types 99, 7 and 17 each send a fixed UiEventBus event and return, before the host check.
    if (drawData.getDataType() == 99) {
      UiEventBus.sendEvent(70090);
      return;
    }

    if (drawData.getDataType() == 7) {
      UiEventBus.sendEvent(70089);
      return;
    }

    if(drawData.getDataType() == 17) {
      UiEventBus.sendEvent(70091);
      return;
    }

    // All other types are posted only when the logged-in actor is the request's host.
    if(TextUtils.equals(CPaasCore.getCallService().getLoginMember().getActorId(), request.getHostId()) == false) {
      Log.i("[ScreenShareManager] onPushDrawData() not Host!");
      return;
    }

    // arg1 starts at 0 and becomes 1 for undo, redo and rotation data (types 11, 12 and 15).
    Message msg = Message.obtain();
    msg.what = what;
    msg.obj = request;
    msg.arg1 = 0;

    if(drawData.getDataType() == 11) {
      Log.i("[ScreenShareManager] onPushDrawData() ==> reqUndo / UndoID => " + drawData.getUndoId());
      Log.d("[ScreenShareManager] onPushDrawData() ==> reqUndo / UserID => " + drawData.getUserId());
      //Skip : no undo information
      if(drawData.getUndoId() <= 0) {
        return;
      }

      msg.arg1 = 1;

    } else if(drawData.getDataType() == 12) {
      Log.i("[ScreenShareManager] onPushDrawData() ==> reqRedo / RedoID => " + drawData.getRedoId());
      Log.d("[ScreenShareManager] onPushDrawData() ==> reqRedo / UserID => " + drawData.getUserId());
      //Skip : No redo information
      if(drawData.getRedoId() <= 0) {
        return;
      }

      msg.arg1 = 1;
    } else if(drawData.getDataType() == 15) { // DRAW_ROTATION
      Log.i("[ScreenShareManager] drawData.getDataType() ==> DRAW_ROTATION");
      msg.arg1 = 1;
    } else {
      Log.i("[ScreenShareManager] drawData.getDataType() ==> NORMAL DRAW TYPE");
    }

    UiEventBus.post(msg);
  }

  @Override
  public int getShareState() {
    Log.i("[ScreenShareManager] requestChangeScreenShareRequester()");
    ChatListRequest task = new ChatListRequest(this);

    return task.request();
  }

  @Override
  public CanvasInfo getCanvasInfo() {
    return this.drawCommands;
  }

  @Override
  public int setUserName(String actorId) {
    Log.i("[ScreenShareManager] requestNotifyScreenSharePause()");
    ConferenceParticipant participant = CPaasCore.getCallService().findMember(actorId);
    ScreenShareState state = getInstance().getDrawSettings();
    state.setShareMode(1);
    if (participant != null && state.getStatus() != 0) {
      ReqScreenShare req = new ReqScreenShare();
      req.setUserId(actorId);
      req.setSsrc(participant.getScreenShareSsrc());
      ScreenShareMessage task = new ScreenShareMessage(req);
      int result = task.request();
      if (result == 0) {
        this.isSharing = true;
      } else {
        Log.e("[ScreenShareManager] requestNotifyScreenSharePause() fail!!!! res : " + result);
      }

      return result;
    } else {
      Log.e("[ScreenShareManager] Invalid ScreenShareInfo!!!");
      return -10002;
    }
  }

  @Override
  public int getPageCount() {
    Log.d("[ScreenShareManager] requestPauseScreenShare()");
    // Returns -10008 while status is 0; isPause appears only in the log.
    if (getInstance().getDrawSettings().getStatus() == 0) {
      Log.e("[ScreenShareManager] requestPauseScreenShare() invalid status : " + getInstance().getDrawSettings().getStatus() + ", isPause : " + getInstance().getDrawSettings().isPause());
      return -10008;
    } else {
      ChatRequestTask task = new ChatRequestTask(this);

      return task.request();
    }
  }

  @Override
  public int requestResumeScreenShare() {
    Log.d("[ScreenShareManager] requestResumeScreenShare()");
    if (getInstance().getDrawSettings().getStatus() == 0) {
      Log.e("[ScreenShareManager] requestResumeScreenShare() invalid status : " + getInstance().getDrawSettings().getStatus() + ", isPause : " + getInstance().getDrawSettings().isPause());
      return -10008;
    } else {
      CodedRequestTask task = new CodedRequestTask(this);

      return task.request();
    }
  }

  @Override
  public int getDrawCount() {
    ScreenShareState state = getInstance().getDrawSettings();
    Log.d("[ScreenShareManager] requestScreenShareStalled() screenshare network status : " + state.getShareType());
    // Sends only when share type is 2; any other value returns -10000.
    if (state.getShareType() != 2) {
      Log.e("[ScreenShareManager] requestScreenShareStalled() Invalid status!! " + state.getShareType());
      return -10000;
    } else {
      ChatMessageNoop task = new ChatMessageNoop();

      return task.request();
    }
  }

  @Override
  public void stopShare() {
    getCanvasInfo().clear();
  }

  @Override
  public int getMemberCount() {
    return this.screenShareCount;
  }

  public int requestSendKeyFrame() {
    Log.d("[ScreenShareManager] requestSendKeyFrame()");
    DisabledResponseMessage task = new DisabledResponseMessage();

    return task.request();
  }

  @Override
  public void onScreenShareStop() {
    Log.d("[ScreenShareManager] onNotifyRequestKeyFrame()");
    // Requests a key frame only while screen capture is active and status is non-zero; otherwise
    // it just logs both values.
    if (CPaasCore.getScreenCaptureController().isScreenSharing() && getInstance().getDrawSettings().getStatus() != 0) {
      requestSendKeyFrame();
    } else {
      Log.e("[ScreenShareManager] onNotifyRequestKeyFrame() Invalid state!! isScreenSharing() : " + CPaasCore.getScreenCaptureController()
          .isScreenSharing() + ", status : " + getInstance().getDrawSettings().getStatus());
    }

  }

  @Override
  public void onMessageBody(MessageTask task, int resCode, MsgBody body) {
    Log.i("[ScreenShareManager] handleResMessage(), EventType : " + task.getMessageId());
    // 600 only logs, 708 and 784 apply share data, and 709 and 710 copy the pause flag to both the
    // state and the capture controller. Every id, unknown ones included, ends with
    // sendEvent(resCode).
    switch (task.getMessageId()) {
      case 600:
        handleSendDrawDataRes();
        break;
      case 708:
      case 784:
        // The cast has no check, so these ids have to carry ScreenShareData.
        ScreenShareData data = (ScreenShareData) body;

        onScreenShareData(data);
        break;
      case 709:
      case 710:
        boolean bool = ((ScreenShareData) body).getIsPause();
        if (bool) {
          bool = true;
        } else {
          bool = false;
        }
        getInstance().getDrawSettings().setPause(bool);

        CPaasCore.getScreenCaptureController().setPause(bool);
        break;

      default:
        break;
    }

    UiEventBus.sendEvent(resCode);
  }

  public final void handleSendDrawDataRes() {
    Log.i("[ScreenShareManager] handleSendDrawDataRes");
  }

  @Override
  public void onScreenShareData(ScreenShareData data) {
    // Media sharing stops when an active status turns to 0. The check runs before setShareData, so
    // it compares against the old status.
    if (getDrawSettings().getStatus() != 0 && data.getStatus() == 0) {
      CPaasCore.getMediaManager().stopShare();
    }

    getDrawSettings().setShareData(data);
  }

  @Override
  public void clearDrawing() {
    drawCommands.clear();
  }

  @Override
  public void onChangeMediaPath(int resultCode, NotifyChangeMediaPath mediaPath) {
    Log.i("[ScreenShareManager] onNotifyChangeVideoPath() called");
    ConferenceParticipant participant = CPaasCore.getCallService().findMember(mediaPath.getActorId());
    // Forwarded only for a known participant whose status is 1.
    if (participant != null && participant.getStatus() == 1) {
      UiEventBus.sendEventWithObject(resultCode, mediaPath);
    } else {
      Log.i("[ScreenShareManager] INVALID_MEMBER_INFO");
    }
  }

  @Override
  public void onMouseInfo(int resCode, MouseInfo info) {
    Log.i("[ScreenShareManager] onNotifyScreenMouseInfo() x : " + info.getX() + ", y : " + info.getY() + ", type : " + info.getCursorType());

    // Mouse info is stored before the event is sent.
    mouseEventSource.setMouseInfo(info);

    UiEventBus.sendEvent(resCode);
  }

  @Override
  public void onScreenSharePreview(int resCode, ScreenShareData data) {
    Log.i("[ScreenShareManager] onNotifyScreenShareStatus() resCode : " + resCode);
    ScreenShareState state = getInstance().getDrawSettings();
    // Returns without sending any event when either the state or the data is null.
    if (state == null || data == null) {
      Log.e("[ScreenShareManager] ScreenShare info is null!!!");
      return;
    }

    // resCode picks the field to change. Unlisted codes change nothing but still send the event
    // below.
    switch (resCode) {
      case 501:
      case 505:
        state.setSharerName(data.getRemoteControllerId());
        break;
      case 507:
      case 509:
        state.setAudioShare(data.getRemoteControlHold());
        break;
      case 727:
        if (state.getStatus() != 0 && data.getStatus() == 0) {
          CPaasCore.getMediaManager().stopShare();
        }
        state.setShareData(data);
        break;
      case 729:
        // 729 always sets pause to true and 731 always sets it to false; a mismatching flag in the
        // data is only logged.
        if (!data.getIsPause()) {
          Log.e("[ScreenShareManager] Invaild value!!!");
        }
        state.setPause(true);
        break;
      case 731:
        if (data.getIsPause()) {
          Log.e("[ScreenShareManager] Invaild value!!!");
        }
        state.setPause(false);
        break;
      case 733:
      case 735:
        state.setControllable(data.getShareSoundOn());
        break;
      case 724:
      case 725:
        // When the status drops to 0, stopShare() clears the canvas commands. Then the new status
        // is stored, along with the share id as remote controller id.
        if (state.getStatus() != 0 && data.getStatus() == 0) {
          getInstance().stopShare();
        }
        state.setStatus(data.getStatus());
        state.setRemoteControllerId(data.getScreenShareId());
        break;
      default:
        break;
    }

    UiEventBus.sendEvent(resCode);
  }

  @Override
  public void onScreenShareUpdate(int resCode, ScreenShareData data) {
    Log.d("[ScreenShareManager] onNotifyScreenShareStalled() resCode : " + resCode + ", status : " + data.getNetworkStatus());
    // Accepts only network status 2 and stores it as the share mode; any other value is logged,
    // and no event is sent.
    if (data.getNetworkStatus() != 2) {
      Log.e("[ScreenShareManager] onNotifyScreenShareStalled() invalid status!!! " + data.getNetworkStatus());
    } else {
      getInstance().getDrawSettings().setShareMode(data.getNetworkStatus());
      UiEventBus.sendEvent(resCode);
    }
  }

  @Override
  public int setShapeMode(int resultCode, boolean isStop) {
    Log.d("[ScreenShareManager] requestStopScreenShare() reason : " + resultCode + ", isNoti : " + isStop);
    // Same guard as setDrawingMode: -10000 only when status is 0 and isStop is true.
    if (getInstance().getDrawSettings().getStatus() == 0 && isStop) {
      Log.e("[ScreenShareManager] Invalid ScreenShareInfo!!!");
      return -10000;
    }

    ReqScreenShare req = new ReqScreenShare();
    req.setNetworkStatus(resultCode);
    req.setNotifyServer(isStop);
    StopScreenShareRequest task = new StopScreenShareRequest(req, this, isStop);

    return task.request();
  }

  @Override
  public int getToolState() {
    ScreenShareState state = getInstance().getDrawSettings();
    Log.d("[ScreenShareManager] requestScreenShareUnStalled() screenshare network status : " + state.getShareType());
    // Sends only when share type is 1; any other value returns -10000.
    if (state.getShareType() != 1) {
      Log.e("[ScreenShareManager] requestScreenShareUnStalled() Invalid status!! " + state.getShareType());
      return -10000;
    } else {
      VcMessage748 task = new VcMessage748();

      return task.request();
    }
  }

  @Override
  public void onScreenShareStart(int resCode, ScreenShareData data) {
    Log.d("[ScreenShareManager] onNotifyScreenShareUnStalled() resCode : " + resCode + ", status : " + data.getNetworkStatus());
    // Counterpart of onScreenShareUpdate for network status 1.
    if (data.getNetworkStatus() != 1) {
      Log.e("[ScreenShareManager] onNotifyScreenShareUnStalled() invalid status!!! " + data.getNetworkStatus());
      return;
    }
    getInstance().getDrawSettings().setShareMode(data.getNetworkStatus());
    UiEventBus.sendEvent(resCode);
  }

  public static class InstanceHolder {
    public static final ScreenShareManager INSTANCE = new ScreenShareManager();
  }
}
