/*
 * Holds the drawing state for a shared screen and passes draw events on to registered listeners.
 * The presenter and the participant each keep their own pen type, color and thickness, and each
 * has a flag for whether it is in drawing mode. Events come in through the proxy from
 * getDrawListenerProxy, or through the enter/exit methods and onDrawLengthExceed. The proxy posts
 * each event to a main-looper handler, so listeners are called on the main thread in the order
 * they were registered. Undo and redo build a draw object, send it through the current channel's
 * screen-share service and return that call's status.
 */
package com.lansabex.sdk;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.sdk.data.shape.Redo;
import com.lansabex.sdk.data.shape.Undo;
import com.lansabex.sdk.listener.DrawListener;
import com.lansabex.sdk.util.PaaSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.DrawObject;
import unnamed.UiEventBus;

public class DrawManager {

  /**
   * Thickness presets; THICK_PEN_THICK is the starting thickness for both the presenter and the
   * participant.
   */
  public static final int STRAIGHT_LINE_THICK = 3;
  public static final int HIGHLIGHTER_PEN_THICK = 15;
  public static final int THIN_PEN_THICK = 3;
  public static final int MIDDLE_PEN_THICK = 5;
  public static final int THICK_PEN_THICK = 9;

  private static final String TAG = "[DrawManager]";
  /**
   * Created on the first getInstance call and reused after that; the constructor is public, so a
   * separately constructed instance shares none of this state.
   */
  private static DrawManager mInstance;
  private final Handler mHandler;
  /**
   * addListener keeps this list free of duplicates by equals. Each delivery iterates over a copy,
   * so a listener can add or remove listeners while it is being notified.
   */
  private ArrayList<DrawListener> mDrawListeners = new ArrayList<>();
  private boolean mIsPresenterDrawingMode = false;
  private boolean mIsParticipantDrawingMode;
  /**
   * Both sides start with draw type 1 and red; the setters store whatever value they are given,
   * with no range check.
   */
  private int mPresenterDrawType = 1;
  private int mPresenterDrawColor = Color.RED;
  private int mParticipantDrawType = 1;
  private int mParticipantDrawColor = Color.RED;
  private int mParticipantDrawThickness = THICK_PEN_THICK;
  private int mPresenterDrawThickness = THICK_PEN_THICK;
  private int mParticipantStickerType = 0;

  public static DrawManager getInstance() {
    if (mInstance == null) {
      mInstance = new DrawManager();
    }
    return mInstance;
  }

  private static void logD(String s) {
    PaaSLog.d(s);
  }

  /**
   * Returns the service's status code unchanged; undo and redo pass it on to their callers.
   */
  private int sendDrawData(DrawObject data) {
    return PaasManager.getChannel().getScreenShareService().sendDrawData(data);
  }

  /**
   * Handed to the lower layer through getDrawListenerProxy. It keeps no state of its own and only
   * re-sends each event to the registered listeners on the main thread.
   */
  private DrawListener mDrawListenerProxy = new DrawListener() {
    // Called directly rather than by reflection because this callback carries arguments; they are
    // final so the posted runnable can capture them.
    public void onDrawCountChanged(final int totalCount, final int currentCount) {
      mHandler.post(new Runnable() {
        public void run() {
          if (mDrawListeners == null) {
            return;
          }

          // The copy is taken on the main thread at delivery time, so a listener registered
          // between the event and its delivery still receives it.
          ArrayList drawListeners = new ArrayList<>(mDrawListeners);
          int size = drawListeners.size();
          for (int i = 0; i < size; i++) {
            DrawListener listener = (DrawListener) drawListeners.get(i);
            listener.onDrawCountChanged(totalCount, currentCount);
          }
        }
      });
    }

    public void onDrawLengthExceed() {
      // The anonymous object's enclosing method is this callback, so its name picks the listener
      // method of the same name to invoke.
      callFromProxy(new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    public void onDrawRequestFailed() {
      // Same dispatch as the other callbacks, but with the method name written as a literal.
      callFromProxy("onDrawRequestFailed");
    }

    public void onParticipantEnterDraw() {
      callFromProxy(new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    public void onParticipantExitDraw() {
      callFromProxy(new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    public void onPresenterEnterDraw() {
      callFromProxy(new Object() {
      }.getClass().getEnclosingMethod().getName());
    }

    public void onPresenterExitDraw() {
      callFromProxy(new Object() {
      }.getClass().getEnclosingMethod().getName());
    }
  };

  public DrawManager() {
    // Using the main looper means listeners run on the UI thread whichever thread raised the
    // event.
    mHandler = new Handler(Looper.getMainLooper());
  }

  /**
   * A null list is recreated before the add. Otherwise, a listener that is already present by
   * equals is ignored, so it is notified once per event.
   */
  public void addListener(DrawListener listener) {
    if (mDrawListeners == null) {
      mDrawListeners = new ArrayList<>();
    } else {
      int index = mDrawListeners.indexOf(listener);
      if (index >= 0) {
        return;
      }
    }
    mDrawListeners.add(listener);
  }

  /**
   * Runs later on the main thread. For each listener in a copy of the list, it looks up a
   * no-argument method with this name declared on the listener's own runtime class and invokes it.
   * getDeclaredMethod does not find inherited methods. A lookup or invocation failure is logged
   * and the loop goes on to the next listener.
   */
  public void callFromProxy(final String funcName) {
    mHandler.post(new Runnable() {
      public void run() {
        if (mDrawListeners == null) {
          return;
        }
        for (DrawListener listener : new ArrayList<>(mDrawListeners)) {
          try {
            Method method = listener.getClass().getDeclaredMethod(funcName);
            method.invoke(listener);
          } catch (IllegalAccessException e) {
            PaaSLog.e("callfromProxy - IllegalAccessException");
          } catch (InvocationTargetException e) {
            PaaSLog.e("callfromProxy - InvocationTargetException");
          } catch (NoSuchMethodException e) {
            PaaSLog.e("callfromProxy - NoSuchMethodException");
          }
        }
      }
    });
  }

  public void clearListener() {
    mDrawListeners.clear();
  }

  /**
   * Unlike the presenter version, this has no guard: it sets the flag, posts the bus event and
   * notifies listeners on every call, even when the participant is already in drawing mode.
   */
  public void enterParticipantDrawingMode() {
    mIsParticipantDrawingMode = true;
    UiEventBus.sendEvent(70014);
    mDrawListenerProxy.onParticipantEnterDraw();
  }

  /**
   * The flag guard means only the change from off to on notifies listeners; repeated calls do
   * nothing.
   */
  public void enterPresenterDrawingMode() {
    if (!mIsPresenterDrawingMode) {
      mIsPresenterDrawingMode = true;
      mDrawListenerProxy.onPresenterEnterDraw();
    }
  }

  public void exitParticipantDrawingMode() {
    mIsParticipantDrawingMode = false;
    UiEventBus.sendEvent(70015);
    mDrawListenerProxy.onParticipantExitDraw();
  }

  /**
   * The exit is guarded the same way, so listeners hear of it only when the presenter was actually
   * in drawing mode.
   */
  public void exitPresenterDrawingMode() {
    if (mIsPresenterDrawingMode) {
      mIsPresenterDrawingMode = false;
      mDrawListenerProxy.onPresenterExitDraw();
    }
  }

  /**
   * Both dimensions are read from the screen capturer at call time rather than stored here.
   */
  public int getDisplayHeight() {
    return PaasManager.getScreenCapturer().getHeight();
  }

  public int getDisplayWidth() {
    return PaasManager.getScreenCapturer().getWidth();
  }

  public DrawListener getDrawListenerProxy() {
    return mDrawListenerProxy;
  }

  public int getParticipantDrawColor() {
    return mParticipantDrawColor;
  }

  public int getParticipantDrawThickness() {
    return mParticipantDrawThickness;
  }

  public int getParticipantDrawType() {
    return mParticipantDrawType;
  }

  public int getParticipantStickerType() {
    return mParticipantStickerType;
  }

  public int getPresenterDrawColor() {
    return mPresenterDrawColor;
  }

  public int getPresenterDrawThickness() {
    return mPresenterDrawThickness;
  }

  public int getPresenterDrawType() {
    return mPresenterDrawType;
  }

  public boolean isParticipantDrawingMode() {
    return mIsParticipantDrawingMode;
  }

  public boolean isPresenterDrawingMode() {
    return mIsPresenterDrawingMode;
  }

  /**
   * Routes the event through the proxy so listeners receive it on the main thread.
   */
  public void onDrawLengthExceed() {
    mDrawListenerProxy.onDrawLengthExceed();
  }

  /**
   * When the local raw id is empty, returns -20017 without sending anything. Otherwise it sends a
   * redo object with uid 0, user type 12 and count 1, and returns the send status.
   */
  public int redo() {
    logD(TAG + "sendRedo");
    String id = Channel.getMyRawId();
    if (TextUtils.isEmpty(id)) {
      return -20017;
    }

    long uid = 0L;
    int userType = 12;
    return sendDrawData(Redo.create(id, uid, userType, 1L));
  }

  /**
   * Drops every listener and clears both drawing-mode flags without sending any exit events. Pen
   * type, color, thickness and sticker settings keep their values.
   */
  public void release() {
    mDrawListeners.clear();
    mIsPresenterDrawingMode = false;
    mIsParticipantDrawingMode = false;
  }

  /**
   * Removes the first entry equal to the listener; a listener that is absent, or a null list,
   * leaves everything unchanged.
   */
  public void removeLister(DrawListener listener) {
    if (mDrawListeners != null) {
      int index = mDrawListeners.indexOf(listener);
      if (index >= 0) {
        mDrawListeners.remove(index);
      }
    }
  }

  public void setParticipantDrawColor(int participantDrawColor) {
    mParticipantDrawColor = participantDrawColor;
  }

  public void setParticipantDrawThickness(int participantDrawThickness) {
    mParticipantDrawThickness = participantDrawThickness;
  }

  public void setParticipantDrawType(int participantDrawType) {
    mParticipantDrawType = participantDrawType;
  }

  public void setParticipantStickerType(int participantStickerType) {
    mParticipantStickerType = participantStickerType;
  }

  public void setPresenterDrawColor(int presenterDrawColor) {
    mPresenterDrawColor = presenterDrawColor;
  }

  public void setPresenterDrawThickness(int presenterDrawThickness) {
    mPresenterDrawThickness = presenterDrawThickness;
  }

  public void setPresenterDrawType(int presenterDrawType) {
    mPresenterDrawType = presenterDrawType;
  }

  /**
   * Works like redo but with user type 11: the same -20017 early return on an empty id and the
   * same send path.
   */
  public int undo() {
    logD(TAG + "sendUndo");
    String id = Channel.getMyRawId();
    if (TextUtils.isEmpty(id)) {
      return -20017;
    }

    long uid = 0L;
    int userType = 11;
    return sendDrawData(Undo.create(id, uid, userType, 1L));
  }
}
