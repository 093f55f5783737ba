/*
 * Re-delivers every screen share, AR share, audio share, remote control and drawing event to a set
 * of registered listeners, always on the Android main thread. Each interface callback posts a
 * Runnable to a main-looper Handler. When it runs, that Runnable logs the event, reads the
 * listener list, converts any user id argument through PaasManager.getDec, and calls the same
 * method on each listener in registration order. The list is read when the Runnable runs, not when
 * the event arrives, so add, remove and clear calls made in between change who is notified. The
 * two start events and the screen share stop event also reset PaasManager drawing state before
 * listeners are told.
 */
package com.lansabex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lansabex.sdk.listener.ScreenShareServiceListener;
import com.lansabex.sdk.util.PaaSLog;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.DrawObject;

/**
 * Callers register listeners with addListener and detach them with removeListener or
 * clearListener. The event source calls the interface methods of this proxy, from any thread.
 */
public class ScreenShareServiceListenerProxy implements ScreenShareServiceListener {
    private static final String TAG = "[PaasChannel][ScreenShareService]";
    /**
     * Stays null until the first addListener and becomes null again after clearListener, so every
     * reader checks for null first. Because it is a CopyOnWriteArrayList, each dispatch loop walks
     * a snapshot. A listener that adds or removes listeners from inside a callback causes no
     * ConcurrentModificationException, and the change does not affect the loop already running.
     */
    private CopyOnWriteArrayList<ScreenShareServiceListener> mScreenShareServiceListener;
    /**
     * Bound to the main Looper, so every listener callback runs on the UI thread in the order the
     * events were posted, whatever thread the event came from. Dispatch is asynchronous: each
     * interface method returns before any listener has been called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Creates the list lazily on first use. On later calls a listener that is already present,
     * judged by equals through indexOf, is ignored without logging. This keeps each listener in
     * the list at most once, so no listener is notified twice for the same event.
     */
    public void addListener(ScreenShareServiceListener ScreenShareServiceListener) {
        if (this.mScreenShareServiceListener == null) {
            this.mScreenShareServiceListener = new CopyOnWriteArrayList<>();
        } else if (this.mScreenShareServiceListener.indexOf(ScreenShareServiceListener) >= 0) {
            return;
        }
        this.mScreenShareServiceListener.add(ScreenShareServiceListener);
        // Logs the size after the add. For example, the second distinct listener logs "addListener
        // count : 2".
        logE("[PaasChannel][ScreenShareService]addListener count : " + this.mScreenShareServiceListener.size());
    }

    /**
     * Removes only the first entry equal to the argument. If the list exists but the listener is
     * absent, the unchanged count is still logged. If the list is null, because it was never
     * created or was cleared, nothing happens and nothing is logged.
     */
    public void removeListener(ScreenShareServiceListener ScreenShareServiceListener) {
        if (this.mScreenShareServiceListener != null) {
            int idx = this.mScreenShareServiceListener.indexOf(ScreenShareServiceListener);
            if (idx >= 0) {
                this.mScreenShareServiceListener.remove(idx);
            }
            logE("[PaasChannel][ScreenShareService]removeListener count : " + this.mScreenShareServiceListener.size());
        }
    }

    /**
     * Sets the field back to null after emptying the list, so the next addListener starts a new
     * list. Runnables that are already posted see null and skip listener dispatch. Their side
     * effects, such as clearing the diagram list or the draw settings, still run.
     */
    public void clearListener() {
        if (this.mScreenShareServiceListener != null) {
            this.mScreenShareServiceListener.clear();
            this.mScreenShareServiceListener = null;
        }
        logE("[PaasChannel][ScreenShareService]clearListener");
    }

    /**
     * Returns 0 both before any listener is added and after clearListener. Otherwise it returns
     * the current list size.
     */
    public int getListenerCount() {
        if (this.mScreenShareServiceListener == null) {
            return 0;
        }
        return this.mScreenShareServiceListener.size();
    }

    /**
     * The actor id is decoded on the main thread inside the Runnable, and only when the list is
     * non-null. With no listeners, getDec is never called.
     */
    @Override
    public void onParticipantARShareEnabled(final String actorId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantARShareEnabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    // getDec runs once per event, and the same decoded id goes to every listener
                    // rather than the raw actor id.
                    String userId = PaasManager.getDec(actorId);
                    // If a listener throws, the exception leaves the loop and the Runnable on the
                    // main thread, and listeners later in the list do not receive this event.
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantARShareEnabled(userId);
                    }
                }
            }
        });
    }

    /**
     * The reason code is passed to listeners unchanged, with no decoding.
     */
    @Override
    public void onParticipantARShareDisabled(final int reason) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantARShareDisabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantARShareDisabled(reason);
                    }
                }
            }
        });
    }

    /**
     * Host id is decoded like the participant ids. The diagram list is cleared first, outside the
     * null check.
     */
    @Override
    public void onARShareStarted(final String hostId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Runs before the listener null check, so the diagram list is cleared even when no
                // listener is registered. Listeners called below already see the emptied list.
                PaasManager.clearDiagramList();
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onARShareStarted()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(hostId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onARShareStarted(userId);
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onARShareStartFailed() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onARShareStartFailed()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onARShareStartFailed();
                    }
                }
            }
        });
    }

    /**
     * Unlike onScreenShareStopped, this does not touch the draw settings.
     */
    @Override
    public void onARShareStopped() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onARShareStopped()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onARShareStopped();
                    }
                }
            }
        });
    }

    /**
     * Mirrors onARShareStarted: the diagram list is cleared before the null check, and the host id
     * is decoded once for all listeners.
     */
    @Override
    public void onScreenShareStarted(final String hostId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing here, before listeners run, means a listener that reads diagrams on
                // start sees an empty list.
                PaasManager.clearDiagramList();
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareStarted()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(hostId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareStarted(userId);
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onScreenShareResumed() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareResumed()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareResumed();
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onScreenSharePaused() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenSharePaused()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenSharePaused();
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onParticipantScreenSharePause() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantScreenSharePause()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantScreenSharePause();
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onParticipantScreenShareResume() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantScreenShareResume()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantScreenShareResume();
                    }
                }
            }
        });
    }

    /**
     * The only callback that checks session state before notifying listeners. It compares the draw
     * settings' sharer id with the logged-in member's actor id, and both values are compared as
     * stored, without getDec.
     */
    @Override
    public void onScreenShareStopped() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The sharer comparison below runs regardless of whether any listener is
                // registered.
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareStopped()");
                // Reset the share state when the local participant was the one sharing
                if (TextUtils.equals(PaasManager.getScreenShareManager().getDrawSettings().getSharerId(), PaasManager.getConferenceManager().getLoginMember().getActorId())) {
                    // Clearing before the listener loop means listeners see reset draw settings.
                    // TextUtils.equals treats two null ids as equal, so the clear also runs when
                    // both the sharer id and the login actor id are null.
                    PaasManager.getScreenShareManager().getDrawSettings().clear();
                }
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareStopped();
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onScreenShareStartFailed() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareStartFailed()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareStartFailed();
                    }
                }
            }
        });
    }

    /**
     * The actor id is decoded once through getDec, and the result goes to every listener.
     */
    @Override
    public void onParticipantScreenShareEnabled(final String actorId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantScreenShareEnabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(actorId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantScreenShareEnabled(userId);
                    }
                }
            }
        });
    }

    /**
     * Only the requester id is decoded. The reason code is passed through unchanged, in the same
     * argument order.
     */
    @Override
    public void onParticipantScreenShareDisabled(final int reason, final String screenShareRequesterId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantScreenShareDisabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    // When the list is null, neither getDec nor any listener is called.
                    String userId = PaasManager.getDec(screenShareRequesterId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantScreenShareDisabled(reason, userId);
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onChangeScreenShareRequestSended() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onChangeScreenShareRequestSended()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onChangeScreenShareRequestSended();
                    }
                }
            }
        });
    }

    /**
     * The requester id is decoded through getDec before it reaches listeners.
     */
    @Override
    public void onParticipantChangeScreenShareRequested(final String ReqUserId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantChangeScreenShareRequested()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(ReqUserId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantChangeScreenShareRequested(userId);
                    }
                }
            }
        });
    }

    /**
     * The only callback whose log line includes its arguments. It logs the raw actor id and the
     * p2p flag, while listeners get the decoded id.
     */
    @Override
    public void onParticipantScreenSharePathChanged(final String actorId, final boolean p2p) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The logged id is the value before getDec, so it can differ from what listeners
                // receive.
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantScreenSharePathChanged() - actorId : " + actorId + ", " + p2p);
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(actorId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantScreenSharePathChanged(userId, p2p);
                    }
                }
            }
        });
    }

    /**
     * Despite the parameter name, this is handled like the other participant ids: decoded once and
     * shared by all listeners.
     */
    @Override
    public void onParticipantAudioShareEnabled(final String hostId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantAudioShareEnabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(hostId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantAudioShareEnabled(userId);
                    }
                }
            }
        });
    }

    /**
     * The requester id is decoded through getDec before dispatch.
     */
    @Override
    public void onParticipantAudioShareDisabled(final String requesterShareAudioId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantAudioShareDisabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(requesterShareAudioId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantAudioShareDisabled(userId);
                    }
                }
            }
        });
    }

    /**
     * The actor id is decoded through getDec before dispatch.
     */
    @Override
    public void onParticipantRemoteControlEnabled(final String actorId) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantRemoteControlEnabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(actorId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantRemoteControlEnabled(userId);
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onParticipantRemoteControlDisabled() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantRemoteControlDisabled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantRemoteControlDisabled();
                    }
                }
            }
        });
    }

    /**
     * The list is not copied. The same list reference is handed to every listener in turn, so
     * changes made by one listener are visible to the listeners after it. No id decoding applies
     * here.
     */
    @Override
    public void onParticipantDrawData(final List<DrawObject> drawDataList) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantDrawData()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantDrawData(drawDataList);
                    }
                }
            }
        });
    }

    /**
     * Only the controller id is decoded. The pause flag reaches listeners as given.
     */
    @Override
    public void onParticipantRemoteControlPause(final String remoteControllerId, final boolean pause) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onParticipantRemoteControlPause()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    String userId = PaasManager.getDec(remoteControllerId);
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onParticipantRemoteControlPause(userId, pause);
                    }
                }
            }
        });
    }

    /**
     * Width and height are passed through unchanged. They are captured as final locals so the
     * posted Runnable can use them later.
     */
    @Override
    public void onScreenShareResolutionChanged(final int width, final int height) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareResolutionChanged()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareResolutionChanged(width, height);
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onScreenShareStalled() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareStalled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareStalled();
                    }
                }
            }
        });
    }

    /**
     * A notification with no arguments, passed straight through.
     */
    @Override
    public void onScreenShareUnstalled() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onScreenShareUnstalled()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onScreenShareUnstalled();
                    }
                }
            }
        });
    }

    /**
     * Carries no cursor data. Listeners only learn that the event happened.
     */
    @Override
    public void onMouseCursorInfo() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ScreenShareServiceListenerProxy.this.logE("[PaasChannel][ScreenShareService]onMouseCursorInfo()");
                if (ScreenShareServiceListenerProxy.this.mScreenShareServiceListener != null) {
                    Iterator it = ScreenShareServiceListenerProxy.this.mScreenShareServiceListener.iterator();
                    while (it.hasNext()) {
                        ((ScreenShareServiceListener) it.next()).onMouseCursorInfo();
                    }
                }
            }
        });
    }

    /**
     * Despite the parameter name, this receives the full message with its prefix already included.
     * Every event in this class is logged through PaaSLog.e.
     */
    public void logE(String tag) {
        PaaSLog.e(tag);
    }
}
