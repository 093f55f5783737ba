/*
 * Contract for sharing the local screen, an app or AR, and for viewing a remote share. It also
 * covers listener registration, draw data and draw counts, and remote-control state. Actions
 * report results as int status codes rather than by throwing. The constants name the stop reasons
 * and the share states.
 */
package com.lansabex.sdk;

import android.app.Activity;
import android.content.Intent;

import com.lansabex.sdk.interfaces.ScreenShareViewInterface;
import com.lansabex.sdk.listener.ScreenShareServiceListener;

import unnamed.DrawObject;
import unnamed.MouseEventSource;

public interface ScreenShareService {
  /**
   * Stop-reason codes, numbered from 1.
   */
  public static final int SCREEN_SHARE_OFF_NORMAL                   = 1;
  public static final int SCREEN_SHARE_OFF_BY_NETWORK               = 2;
  public static final int SCREENSHARE_STOP_REASON_FORCED_DISCONNECT = 3;

  /**
   * Share states: 0 is the end state, and each positive value names one kind of share.
   */
  public static final int STATUS_END         = 0;
  public static final int STATUS_SCREENSHARE = 1;
  public static final int STATUS_APPSHARE    = 2;
  public static final int STATUS_ARSHARE     = 3;

  public abstract void addListener(ScreenShareServiceListener paramScreenShareServiceListener);

  public abstract void clearListener();

  int changeScreenShareRequester();

  public abstract int getCurrentDrawCount();

  public abstract int getListenerCount();

  public abstract MouseEventSource getMouseInfo();

  public abstract boolean getRemoteControlHoldState();

  public abstract String getRemoteControllerId();

  public abstract String getScreenShareHostId();

  public abstract int getScreenShareStatus();

  public abstract int getTotalDrawCount();

  public abstract void initDrawCount();

  public abstract boolean isAudioShare();

  public abstract boolean isPause();

  public abstract boolean isScreenSharePause();

  /**
   * Unlike the int-returning actions, this reports its outcome as a boolean.
   */
  public abstract boolean onScreenShareIntentResult(Activity activity, int requestCode, int resultCode, Intent data);

  public abstract int pauseLocalScreenShare();

  public abstract void removeListener(ScreenShareServiceListener paramScreenShareServiceListener);

  public abstract int requestEraseAll();

  public abstract int restartArshare(int paramInt1, int paramInt2);

  /**
   * 원격 화면 공유를 복원합니다.
   */
  public abstract int restoreRemoteScreenShare();

  /**
   * 중단된 화면 공유를 재개합니다.
   */
  public abstract int resumeLocalScreenShare();

  /**
   * DrawManager's undo and redo send through this method and return its status unchanged.
   */
  public abstract int sendDrawData(DrawObject drawObject);

  public abstract int startLocalARShare(int left, int top);

  public abstract int startLocalARShare(int width, int x, int height);

  /**
   * @param activity Intent의 결과를 수신하기 위한 Activity. SDK에서 'onScreenShareIntentResult()'를 호출합니다.
   * @return erroInfo에 정의된 값을 반환합니다.
   */
  public abstract int startLocalScreenShare(Activity activity);

  public abstract int startRemoteScreenShare(ScreenShareViewInterface screenShareView);

  /**
   * This overload names the actor whose share to show; the one-argument form takes no actor.
   */
  public abstract int startRemoteScreenShare(ScreenShareViewInterface screenShareViewInterface, String actorId);

  public abstract int stopLocalARShare(int paramInt);

  public abstract int stopLocalScreenShare(int reason);

  public abstract int stopRemoteScreenShare(ScreenShareViewInterface screenShareView);

  /**
   * 원격 화면 공유를 중단합니다.
   */
  public abstract int suspendRemoteScreenShare();
  
  /**
   * Together with initDrawCount, this feeds the count values behind the current and total getters.
   */
  public abstract void updateDrawCount(int count);
}
