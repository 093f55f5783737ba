/*
 * Turns a channel's conference request into VChat API calls and answers to the attached view.
 * onChannelChanged only queues a task on getExecutor(); the task then checks the view, refreshes
 * the membership state through requestAuth and calls back. requestAuth writes isMember,
 * hasAcAuthority and privacyAgreementUrl, and both tasks read them, so the auth step has to come
 * before those checks.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.CreateMeetingWCEntry;
import com.lansabex.common.entry.lifecycle.VChatAuthResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatMeetingResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatV2ChannelStatusResultEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.docviewer.R;
import com.lansabex.teams.main.models.ChannelInfoModel;

/**
 * Conferences started from a channel's input: a Knox meeting (web conference) or an audio
 * conference for the channel's members. The channel's server id stands where the chat room's
 * would, and the answers reach the input through the same callbacks as the chat room's
 * conferences: setMuted (no meeting membership), onSizeChanged (a message), onReset (no audio
 * conference yet, one may be created).
 */
public class AttachmentControllerImpl extends ConferenceActionTask implements ChannelActionCallback {

    public static final String TAG = AttachmentControllerImpl.class.getSimpleName();

    public AttachmentControllerImpl(MediaControlCallback view) {
        super(view);
    }

    /**
     * @param isWebConference true for a Knox meeting, false for an audio conference
     */
    @Override
    public void onChannelChanged(@NonNull ChannelInfoModel channel, boolean isWebConference) {
        // The flag only picks the task; both go to the executor, so the network calls never run on
        // the caller's thread.
        if (isWebConference) {
            getExecutor().execute(() -> webConferenceTask(channel));
        } else {
            getExecutor().execute(() -> audioConferenceTask(channel));
        }
    }

    @Override
    public void onError(String msg) {
        // Every error is logged, but only a non-empty message reaches the user as a toast.
        Logger2.logError("onError : " + msg, TAG);
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToastIfNotDuplicate(CommonApplication.getAppContext(), msg);
        }
    }

    public final void requestAuth() {
        // The fields change only on a SUCCESS reply that has a body; on any failure they keep
        // their previous values.
        WebResponse<VChatAuthResponseEntry> authResponse = vchatApi.authVChat();
        if (authResponse.getHttpResultCode() == HttpResultCode.SUCCESS) {
            VChatAuthResponseEntry auth = authResponse.getResponseBody();
            if (auth != null) {
                isMember = auth.membership;
                hasAcAuthority = auth.acAuthority;
                privacyAgreementUrl = auth.privacyAgreementUrl;
                callManager.setMeetingMemberWithToken(auth.membership, auth.privacyAgreementUrl);
            }
        }
    }

    public final void webConferenceTask(ChannelInfoModel channel) {
        MediaControlCallback view = getAttachedView();
        // With no view attached the task stops before any request, auth included.
        if (view == null) {
            return;
        }
        // An empty URL means no auth reply has stored one yet; once one has, later web conferences
        // reuse the cached membership without a new request.
        if (TextUtils.isEmpty(privacyAgreementUrl)) {
            requestAuth();
        }
        if (!isMember) {
            // The web task passes true here and the audio task passes false, the same value as
            // isWebConference.
            view.setMuted(true);
            return;
        }
        CreateMeetingWCEntry entry = buildCreateMeetingEntry(true, channel.getServerChannelId());
        // Without a title or guest email language the meeting is not requested and the view gets
        // no callback.
        if (TextUtils.isEmpty(entry.title) || TextUtils.isEmpty(entry.guestEmailLang)) {
            Logger2.logError("webConferenceTask :: invalid values", TAG);
            return;
        }
        WebResponse<VChatMeetingResponseEntry> response = vchatApi.createMeetingWC(entry);
        handleWebConferenceResponse(response);
    }

    public final void audioConferenceTask(ChannelInfoModel channel) {
        MediaControlCallback view = getAttachedView();
        if (view == null) {
            return;
        }
        // Unlike the web task, the audio task asks for auth on every run, so a changed authority
        // takes effect at once.
        requestAuth();
        if (!isMember) {
            view.setMuted(false);
        } else if (!hasAcAuthority) {
            view.onSizeChanged(R.string.dialog_select_audioconference, com.lansabex.squaremessenger.R.string.st_audio_conference_no_authority);
        } else {
            WebResponse<VChatV2ChannelStatusResultEntry> status = vchatApi.getVChatV2ChannelStatus(channel.getServerChannelId());
            // SUCCESS shows the conference's status text, NO_CONTENT means none exists yet, and
            // any other code gives the view no callback.
            if (status.getHttpResultCode() == HttpResultCode.SUCCESS) {
                view.onSizeChanged(R.string.dialog_select_audioconference, getConferenceStatusText(status.getResponseBody()));
            } else if (status.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
                view.onReset();
            }
        }
    }
}
