/*
 * Presenter for a call view that handles VcCallListener events. Three of the four events are
 * wrapped in Runnables and run on the inherited background executor. Each of those makes a
 * VChatApi web call and logs or reports the outcome. Removing a member reports a message to the
 * view, then requeries chat info through the shared ChatMemberManager. When the call ends, the
 * stored presence of every member and of the local member is reloaded from the contact provider,
 * and the view is dismissed. The view is held weakly and read only through getView, which yields
 * null once the view is gone or detached.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.Collection;

public class VcPresenter extends BackgroundExecutorBase implements VcCallListener {
    public static final String TAG = "bu6";

    public final ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
    public final ChatMemberManager roomManager;
    public final VChatApi webApi;
    /**
     * Held weakly so that a queued task does not keep a closed view alive.
     */
    public final WeakReference<ChatViewCallback2> viewRef;

    public VcPresenter(ChatViewCallback2 aPopupViewCallback) {
        this.viewRef = new WeakReference<ChatViewCallback2>(aPopupViewCallback);
        this.webApi = (VChatApi) VChatApi.getInstance();
        this.roomManager = ChatMemberManager.getInstance();
    }
    @Override
    public void onJoinVc(long aSessionId, String faceSessionId, String aUserId, ConfMember member, VcDevice videoConferenceDevice) {
        // removeActorVChat returns its response directly, so the work is queued on the executor
        // instead of running on the caller's thread.
        getExecutor().execute(createRemoveTask(aSessionId, faceSessionId, aUserId, member, videoConferenceDevice));
    }

    @Override
    public void onParticipantsChanged(final String[] senderIds) {
        getExecutor().execute(createFetchTask(senderIds));
    }

    @Override
    public void onCallInfoUpdated(final long aSessionId, final String aFaceSessionId, final String aSenderId, final String aMessage) {
        getExecutor().execute(createStatusTask(aSessionId, aFaceSessionId, aSenderId, aMessage));
    }
    @Override
    public void onCallEnded(){
        // Unlike the other callbacks, this runs on the caller's thread. Both provider queries
        // finish before the view is dismissed.
        refreshMemberPresence();
        refreshMyPresence();

        if(getView() != null){
            getView().onDismiss();
        }
    }

    public Runnable createRemoveTask(final long aSessionId, final String faceSessionId, final String aUserId, final ConfMember member, final VcDevice videoConferenceDevice) {
        // The arguments are captured as finals so the lambda can run later on the executor thread.
        return () -> removeMember(member, videoConferenceDevice, aSessionId, faceSessionId, aUserId);
    }

    public Runnable createFetchTask(final String[] senderIds){
        return () -> fetchPresenceList(senderIds);
    }
    public Runnable createStatusTask(final long aSessionId, final String aFaceSessionId, final String aSenderId, final String aMessage){
        return () -> updateVChatStatus(aSessionId, aFaceSessionId, aSenderId, aMessage);
    }

    private void removeMember(ConfMember member, VcDevice videoConferenceDevice, long aSessionId, String faceSessionId, String aUserId) {
        // A null member or device sends null ids to the web call rather than failing here.
        final String roomId = member == null ? null : member.getUserId();
        final String faceRoomId = videoConferenceDevice == null ? null : videoConferenceDevice.getDeviceId();
        // Disconnect type is 1 only when a device is given and containsActor is true, otherwise 2.
        // For example, a null device gives 2.
        final int disconnectType = videoConferenceDevice == null || !videoConferenceDevice.containsActor() ? 2 : 1;

        final WebResponse response = webApi.removeActorVChat(aSessionId, faceSessionId, aUserId, roomId, faceRoomId, disconnectType);
        // With no live view, the outcome is neither shown nor logged, but chat info is still
        // requeried below.
        if (getView() != null) {
            if (!response.isNetworkError()) {
                if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {
                    // A user id equal to "AC" gets a message naming the member, so member must be
                    // non-null on that path. Any other id gets the room-left text. Both are
                    // delivered through onError, as failures are. aUserId must be non-null.
                    String leaveMsg = aUserId.equals("AC") ? CommonApplication.getAppContext().getString(R.string.st_member_leaved, getMemberName(member)) :
                            CommonApplication.getAppContext().getString(R.string.st_conference_room_leaved);
                    getView().onError(leaveMsg);
                } else {
                    // Any non-success HTTP code is logged and shown as no network connection.
                    TestLog.logDebug("MemberRemove getHttpResultCode: " + response.getHttpResultCode(), TAG);
                    TestLog.logDebug("MemberRemove getHttpResponseErrorObject: " + response.getErrorResponseBody(), TAG);
                    getView().onError(CommonApplication.getAppContext().getString(R.string.popup_no_network_connection));
                }
            } else {
                getView().onError(CommonApplication.getAppContext().getString(R.string.popup_no_network_connection));
                TestLog.logDebug("MemberRemove getHttpResponseError message: " + CommonApplication.getAppContext().getString(R.string.popup_no_network_connection), TAG);
            }
        }
        // Runs whatever the outcome, so the member data is refreshed even after a failure or with
        // no view.
        roomManager.queryChatInfo();
    }

    private void fetchPresenceList(String[] aSenderIds){
        // The response is only logged. Nothing is stored or shown to the view.
        final WebResponse response = webApi.getPresenceList(aSenderIds);
        TestLog.logDebug("getPresenceListByUserIdTask", TAG);
        if (!response.isNetworkError()) {
            TestLog.logDebug("getPresenceListByUserIdTask getHttpResultCode: " + response.getHttpResultCode(), TAG);
            TestLog.logDebug("getPresenceListByUserIdTask getHttpResponseErrorObject: " + response.getErrorResponseBody(), TAG);
        } else {
            TestLog.logDebug("getPresenceListByUserIdTask getHttpResponseError message: " + CommonApplication.getAppContext().getString(R.string.popup_no_network_connection), TAG);
        }
    }
    private void updateVChatStatus(long aSessionId, String aFaceSessionId, String aSenderId, String aMessage) {
        // As with the presence fetch, the result only reaches the debug log.
        final WebResponse response = webApi.updateVcStatus(aSessionId, aFaceSessionId, aSenderId, aMessage);
        TestLog.logDebug("vcStatusUpdateVChatTask", TAG);
        if (!response.isNetworkError()) {
            TestLog.logDebug("VcRemove getHttpResultCode: " + response.getHttpResultCode(), TAG);
            TestLog.logDebug("VcRemove getHttpResponseErrorObject: " + response.getErrorResponseBody(), TAG);
        } else {
            TestLog.logDebug("VcRemove getHttpResponseError message: " + CommonApplication.getAppContext().getString(R.string.popup_no_network_connection), TAG);
        }
    }
    public final void refreshMemberPresence(){
        TestLog.logWarning("updateMemberPresence()",TAG);
        // Iterates the live values of the shared member map, reading each member's presence from
        // the contact provider by user id.
        Collection<ConfMember> memberCollection = roomManager.getMemberMap().values();
        for(ConfMember member : memberCollection){
            final ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
            // Only the presence JSON column is requested, so column 0 holds that value.
            final Cursor userCursor = buddyModule.queryUser(CommonApplication.getAppContext().getContentResolver(), member.getUserId(),
                    new String[] { UserProfileField.PRESENCE_JSON.getValue() }, null);
            if (userCursor != null) {
                try{
                    // An empty cursor leaves the member's previous presence in place.
                    if (userCursor.moveToFirst()) {
                        final String presence = userCursor.getString(0);
                        member.setPresenceJson(presence);
                    }
                }catch (Throwable t){
                    if(userCursor != null){
                        try{
                            userCursor.close();
                        }catch (Throwable t2){
                            t.addSuppressed(t2);
                        }
                    }
                    throw t;
                }
            }
            if(userCursor != null){
                userCursor.close();
            }
        }
    }
    public final void refreshMyPresence(){
        TestLog.logWarning("updateMyPresence()",TAG);
        final ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();
        // getMyMember is called twice here and must be non-null both times.
        final Cursor userCursor = buddyModule.queryUser(CommonApplication.getAppContext().getContentResolver(),
                roomManager.getMyMember().getUserId(),
                new String[] { UserProfileField.PRESENCE_JSON.getValue() }, null);
        if(userCursor != null){
            try{
                if (userCursor.moveToFirst()) {
                    final String presence = userCursor.getString(0);
                    roomManager.getMyMember().setPresenceJson(presence);
                }
            }catch (Throwable t){
                if(userCursor != null){
                    try{
                        userCursor.close();
                    }catch (Throwable t2){
                        t.addSuppressed(t2);
                    }
                }
                throw t;
            }
        }
        if(userCursor != null){
            userCursor.close();
        }
    }

    public final String getMemberName(ConfMember member){
        final PolicyManager policyManager = PolicyManager.getInstance();
        // The policy value must be a non-null Integer, since unboxing null throws. 0 selects the
        // local name, 1 the global name, and any other value the display name. For example, 2
        // gives getDisplayName.
        final Integer nameDisplayType = (Integer)policyManager.getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);
        String name;
        if(nameDisplayType == 0) {
            name = member.getLocalName();
        }  else if(nameDisplayType == 1) {
            name = member.getGlobalName();
        } else{
            name = member.getDisplayName();
        }

        return name;
    }

    public final ChatViewCallback2 getView() {
        Object view = viewRef.get();
        // Returns null when the view was collected or is no longer attached. Callers must check.
        if ((view == null) || (!((ChatViewCallback2)view).isAttached())) {
            return null;
        }
        // The cast is repeated because viewRef is read into an Object.
        return (ChatViewCallback2)view;
    }
}
