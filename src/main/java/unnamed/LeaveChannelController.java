/*
 * Asks the user to confirm leaving a channel or workspace, through either a message dialog or a
 * bottom sheet, and then picks one of four server requests from ownership, the default flag and
 * the active member count. Each request is sent with the shared ResultHandler and a code: 1 leave
 * workspace, 2 leave channel, 3 delete channel, 4 delete workspace. The handler forwards replies
 * through dispatchMessage to handleResult, which hides progress and reports the outcome to
 * LeaveResultListener. The listener is one-shot: handleResult clears it after any reply, and
 * cancelling showLeaveDialog clears it too, so a new listener must be assigned before the next
 * flow.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lansabex.common.entry.workspace.DeleteChannelRequestTeamsEntry;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.entry.workspace.WorkspaceDeleteRequestTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class LeaveChannelController {

    /**
     * The handler holds this controller only weakly, so if the controller is collected while a
     * request is in flight, its reply is dropped silently.
     */
    public final ResultHandler resultHandler;
    public Activity activity;
    /**
     * Set to null after the first reply and on cancel in showLeaveDialog; all callers check it for
     * null first.
     */
    public LeaveResultListener listener;

    /**
     * In onResult, what is the request code (1 to 4) and serverMessage is the error text, or an
     * empty string.
     */
    public interface LeaveResultListener {

        /**
         * 퇴장/삭제 결과
         * */
        void onResult(boolean isSuccess, int what, String serverMessage);

        /**
         * Progressbar 노출.
         * */
        void showProgress(String title);

        /**
         * Progressbar 닫기
         * */
        void hideProgress();
    }

    public LeaveChannelController(Activity activity, LeaveResultListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.resultHandler = new ResultHandler(this);
    }

    /**
     * The click handler chooses a request like this. If the current user owns the channel and it
     * has a server id above zero, a default channel deletes or leaves the workspace, and any other
     * channel deletes or leaves the channel; delete is chosen when at most one member is active.
     * For example, an owner of a default channel with 1 active member gets delete workspace (code
     * 4). A non-owner always leaves, never deletes.
     */
    public void showLeaveDialog(final ChannelInfoModel model) {
        try {
            final boolean is_default = model.isIs_default();
            // Any exception while building or showing the dialog is caught and printed, so the
            // user sees no dialog and the listener is not told.
            final MessageBottomSheetDialog f = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            f.setTitle(is_default ? activity.getResources().getString(com.lansabex.squaremessenger.R.string.leave_workspace) : activity.getResources().getString(com.lansabex.squaremessenger.R.string.leave_channel));
            f.setFooterText(is_default ? activity.getResources().getString(com.lansabex.squaremessenger.R.string.leave_workspace_msg) : activity.getResources().getString(com.lansabex.squaremessenger.R.string.leave_channel_msg));
            f.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
            f.setScrollable(false);
            f.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
            //워크스페이스 퇴장
            f.setOkButton(activity.getResources().getString(com.lansabex.squaremessenger.R.string.leave), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    AppUtil.logAnalytics("t_leave_workspace", String.valueOf(model.getServerWorkspaceId()));
                    if(MemberUtils.getCurrentUserId() == model.getChannelOwnerId()){
                        if(model.getServerChannelId() > 0){
                            int channelActiveMemberCount = model.getChannelActiveMemberCount();
                            if(is_default){
                                if(channelActiveMemberCount <= 1){
                                    invokeDeleteWorkspace(LeaveChannelController.this, model);
                                }else{
                                    invokeLeaveWorkspace(LeaveChannelController.this, model);
                                }
                            }else{
                                if(channelActiveMemberCount <= 1){
                                    invokeDeleteChannel(LeaveChannelController.this, model);
                                }else{
                                    invokeLeaveChannel(LeaveChannelController.this, model);
                                }
                            }
                        }else{
                            // An owner whose channel has no positive server id always deletes the
                            // workspace, whatever the default flag says.
                            invokeDeleteWorkspace(LeaveChannelController.this, model);
                        }
                    }
                    else
                    {
                        if(is_default){
                            invokeLeaveWorkspace(LeaveChannelController.this, model);
                        }else{
                            invokeLeaveChannel(LeaveChannelController.this, model);
                        }
                    }
                }
            });
            f.setNegativeButton(activity.getResources().getString(com.lansabex.squaremessenger.R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel clears the listener, so a reply that arrives later still hides
                    // nothing and reports nothing.
                    assignListener(LeaveChannelController.this, null);
                    dialog.dismiss();
                }
            });
            // The activity must be a FragmentActivity; otherwise the cast throws, and the catch
            // below swallows it.
            f.show(((FragmentActivity)activity).getSupportFragmentManager(), "showLeaveDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same request choice as showLeaveDialog but with an inflated layout; cancelling here
     * only dismisses and leaves the listener in place.
     */
    public void showLeaveBottomSheet(final ChannelInfoModel model) {
        final View contentView = LayoutInflater.from(this.activity).inflate(com.lansabex.squaremessenger.R.layout.bottom_sheet_leave_channel, null);
        final BottomSheetDialog dialog = new BottomSheetDialog(activity,  com.lansabex.squaremessenger.R.style.BottomSheetDialog);
        // The rounded background is applied only on API 27 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {
            DialogHelper.applyRoundedBackground(dialog);
        }
        dialog.setContentView(contentView);

        final boolean is_default = model.isIs_default();
        final String title = this.activity.getResources().getString(is_default ? com.lansabex.squaremessenger.R.string.leave_workspace : com.lansabex.squaremessenger.R.string.leave_channel);
        // The sheet behavior is taken from the content view's parent, which exists only after
        // setContentView above, so these two steps cannot be swapped.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View)contentView.getParent());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            public void onShow(DialogInterface dialog)
            {
                // The peek height is set once the dialog is shown, when the content has a measured
                // height, so the whole sheet opens without dragging.
                behavior.setPeekHeight(contentView.getHeight());
            }
        });
        final Button cancel_button  = (Button) contentView.findViewById(com.lansabex.squaremessenger.R.id.cancel);
        final Button leave_button  = (Button) contentView.findViewById(com.lansabex.squaremessenger.R.id.leave);

        final TextView title_textview  = (TextView) contentView.findViewById(com.lansabex.squaremessenger.R.id.textview_title );
        final TextView leave_textview  = (TextView) contentView.findViewById(com.lansabex.squaremessenger.R.id.textview_leave_text);

        title_textview.setText(title);
        if(is_default)
        {
            leave_textview.setText(this.activity.getResources().getString(com.lansabex.squaremessenger.R.string.leave_workspace_msg));
        }
        else
        {
            // A non-default channel gets leave_alert filled with the channel title and workspace
            // name, and the text is rendered as HTML.
            String string =  this.activity.getString(com.lansabex.squaremessenger.R.string.leave_alert, model.getChannelTitleName(), model.getWorkspaceName());
            leave_textview.setText(Html.fromHtml(string));
        }

        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        leave_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                v.setTag(1);
                AppUtil.logAnalytics("t_leave_workspace", String.valueOf(model.getServerWorkspaceId()));
                // Same branch table as showLeaveDialog: owner with a positive channel id deletes
                // when at most 1 member is active and otherwise leaves; owner without one deletes
                // the workspace; non-owner leaves.
                if(MemberUtils.getCurrentUserId() == model.getChannelOwnerId()){
                    if(model.getServerChannelId() > 0){
                        int channelActiveMemberCount = model.getChannelActiveMemberCount();
                        if(is_default){
                            if(channelActiveMemberCount <= 1){
                                invokeDeleteWorkspace(LeaveChannelController.this, model);
                            }else{
                                invokeLeaveWorkspace(LeaveChannelController.this, model);
                            }
                        }else{
                            if(channelActiveMemberCount <= 1){
                                invokeDeleteChannel(LeaveChannelController.this, model);
                            }else{
                                invokeLeaveChannel(LeaveChannelController.this, model);
                            }
                        }
                    }else{
                        invokeDeleteWorkspace(LeaveChannelController.this, model);
                    }
                } else {
                    if(is_default){
                        invokeLeaveWorkspace(LeaveChannelController.this, model);
                    }else{
                        invokeLeaveChannel(LeaveChannelController.this, model);
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends code 1 with the server workspace id, the current user id and the client workspace id.
     * Without a network only a toast appears; no progress is shown and the listener is never
     * called.
     */
    public final void requestLeaveWorkspace2(ChannelInfoModel model) {
        if (DeviceUtils.isNetworkAvailable()) {
            ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            //워크스페이스 나가기.
            LeaveChannelWorkspaceRequestEntry leaveWorkspaceEntry = new LeaveChannelWorkspaceRequestEntry();
            leaveWorkspaceEntry.workspaceId = model.getServerWorkspaceId();
            leaveWorkspaceEntry.ownerUserId = lifecycleModule.getUserId();
            leaveWorkspaceEntry.clientWorkspaceId = model.getClientWorkspaceId();
            if(listener != null){
                listener.showProgress(activity.getResources().getString(R.string.progress_please_wait));
            }
            ModuleRegistry.getInstance().getWorkspaceModule().requestLeaveWorkspace(resultHandler,1,leaveWorkspaceEntry);
        } else {
            ToastUtil.showResFilledToast(activity, com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    /**
     * Sends code 2 with the current user id, the server workspace and channel ids and the client
     * channel id; with no network it shows a toast only.
     */
    public final void requestLeaveChannel2(ChannelInfoModel model) {
        if (DeviceUtils.isNetworkAvailable()) {
            ITeamsLifeCycleModule lifecycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            //채널관리 나가기.
            LeaveChannelWorkspaceRequestEntry requestEntry = new LeaveChannelWorkspaceRequestEntry();
            requestEntry.ownerUserId = lifecycleModule.getUserId();
            requestEntry.workspaceId = model.getServerWorkspaceId();
            requestEntry.channelId = model.getServerChannelId();
            requestEntry.clientChannelId = model.getClientChannelId();
            if(listener != null){
                listener.showProgress(activity.getResources().getString(R.string.progress_please_wait));
            }
            ModuleRegistry.getInstance().getWorkspaceModule().requestLeaveChannel(resultHandler,2,requestEntry);
        } else {
            ToastUtil.showResFilledToast(activity, com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    /**
     * Sends code 4 with the client and server workspace ids; any exception while building or
     * sending is caught and printed, and progress may already be showing by then.
     */
    public final void requestDeleteWorkspace2(ChannelInfoModel model)
    {
        try
        {
            if (DeviceUtils.isNetworkAvailable())
            {
                WorkspaceDeleteRequestTeamsEntry entry = new WorkspaceDeleteRequestTeamsEntry();
                entry.workspaceClintId = model.getClientWorkspaceId();
                entry.workspaceId = model.getServerWorkspaceId();
                if(listener != null){
                    listener.showProgress(activity.getResources().getString(R.string.progress_please_wait));
                }
                ModuleRegistry.getInstance().getWorkspaceModule().requestDeleteWorkspace(resultHandler,4,entry);
            }
            else
            {
                ToastUtil.showResFilledToast(activity, com.lansabex.squaremessenger.R.string.popup_no_network_connection);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends code 3. The owner id comes from the model's channel owner, not from the current user,
     * and the client channel id and default flag travel as separate arguments. If the workspace
     * module is null, nothing is sent, no progress is shown and the listener gets no reply.
     */
    public final void requestDeleteChannel(ChannelInfoModel model) {
        if (DeviceUtils.isNetworkAvailable()) {
            WorkspaceChannelService service = ModuleRegistry.getInstance().getWorkspaceModule();
            //선택채널 업무 삭제 요청.
            if (service != null) {
                if(listener != null){
                    listener.showProgress(activity.getResources().getString(R.string.progress_please_wait));
                }
                DeleteChannelRequestTeamsEntry entry = new DeleteChannelRequestTeamsEntry();
                entry.channelId = model.getServerChannelId();
                entry.ownerUserId = model.getChannelOwnerId();
                entry.workspaceId = model.getServerWorkspaceId();
                service.requestDeleteChannel(
                        resultHandler, 3,
                        entry,
                        model.getClientChannelId(),
                        model.isIs_default()
                );
            }
        } else {
            ToastUtil.showResFilledToast(activity, com.lansabex.squaremessenger.R.string.popup_no_network_connection);
        }
    }

    /**
     * Returns an empty string when the response or its error object is null; a non-String error
     * object would throw ClassCastException here.
     */
    public final String getErrorMessage(BlueHttpTextResponseEntry response){
        String errorString = "";
        if(response != null && response.getHttpResponseErrorObject() != null){
            errorString = (String)response.getHttpResponseErrorObject();
        }
        return errorString;
    }

    /**
     * A null response counts as a failure.
     */
    public final boolean isSuccess(BlueHttpTextResponseEntry response) {
        return response != null && response.getHttpResultCode() == HttpResultCode.SUCCESS;
    }

    /**
     * Progress is hidden for every message. Codes 1 to 4 reach onResult with the success flag and
     * error text, and any other code drops the listener without a callback; either way the
     * listener is null afterward. message.obj must be a BlueHttpTextResponseEntry or null, or the
     * cast throws.
     */
    public final void handleResult(Message message){
        if(listener != null){
            listener.hideProgress();
        }
        // These are exactly the codes used by the four request methods.
        List<Integer> targetValues = Arrays.asList(1, 2,3,4);
        BlueHttpTextResponseEntry response = (BlueHttpTextResponseEntry)message.obj;
        if(targetValues.contains(message.what)){
            if(this.listener != null){
                this.listener.onResult(isSuccess(response),message.what,getErrorMessage(response));
            }
            this.listener = null;
        }else{
            this.listener  = null;
        }
    }

    /**
     * Built with Handler's no-argument constructor, so it runs on the Looper of the thread that
     * creates the controller.
     */
    public static class ResultHandler extends Handler {
        public final WeakReference<LeaveChannelController> owner;

        public ResultHandler(LeaveChannelController owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(final Message message) {
            LeaveChannelController controller = owner.get();
            if (controller != null) {
                LeaveChannelController.dispatchMessage(controller, message);
            }
        }
    }

    /**
     * These static forwarders let the anonymous click listeners reach the instance request
     * methods; each one just delegates.
     */
    public static void invokeDeleteWorkspace(LeaveChannelController controller, ChannelInfoModel model){
        controller.requestDeleteWorkspace2(model);
    }

    public static void invokeLeaveWorkspace(LeaveChannelController controller, ChannelInfoModel model){
        controller.requestLeaveWorkspace2(model);
    }

    public static void invokeDeleteChannel(LeaveChannelController controller, ChannelInfoModel model){
        controller.requestDeleteChannel(model);
    }

    public static void invokeLeaveChannel(LeaveChannelController controller, ChannelInfoModel model){
        controller.requestLeaveChannel2(model);
    }

    /**
     * Returns the listener it was given so that callers can chain the call; passing null detaches
     * the current listener.
     */
    public static LeaveResultListener assignListener(LeaveChannelController controller, LeaveResultListener listener){
        controller.listener  = listener;
        return listener;
    }

    public static void dispatchMessage(LeaveChannelController controller, Message message){
        controller.handleResult(message);
    }
}
