/*
 * Applies member access periods from the server response to the local channel member table and
 * announces the changes on the message event bus. afterRequest stops silently on a failed
 * connection or an ERROR code, and stops with a debug log when the body or its result list is
 * null. For each result, it writes the start and end times, and byChannelId chooses between one
 * event per changed user and a single event after the loop.
 */
package unnamed;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MemberAccessPeriodBaseResponseEntry;
import com.lansabex.common.entry.contact.MemberAccessPeriodResult;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.message.ChannelMemberEntity;

public class MemberAccessPeriodSyncTask extends AbstractTeamsBlueHttpTextTask {
    /**
     * This value is unboxed inside the afterRequest loop, so it must be non-null whenever the
     * response carries at least one result.
     */
    public Boolean byChannelId;

    public MemberAccessPeriodSyncTask(BlueHttpTextRequestEntry body, Long clientChannelId, Boolean byChannelId) {
        super(body);
        this.byChannelId = byChannelId;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry blueHttpTextResponseEntry) {
        Logger2.logVerbose("API = /member/period/userId/ [Response Time = ", "ApiTimeTest");
        if (!blueHttpTextResponseEntry.isConnectionSuccess() || blueHttpTextResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
            return;
        }
        MemberAccessPeriodBaseResponseEntry result = (MemberAccessPeriodBaseResponseEntry) blueHttpTextResponseEntry.getHttpResponseObject();
        if (result == null) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Http Result Entry was null, Can't sync user access period list", MemberAccessPeriodSyncTask.class.getSimpleName());
            }
            return;
        }
        if (result.getResult() == null) {
            if (Logger2.isDebugEnabled2()) {
                Logger2.logDebug("Http Result Entry was null, " + result.resultCode + ", " + result.message + " " + result.code, MemberAccessPeriodSyncTask.class.getSimpleName());
            }
            return;
        }
        if (result.getResult().size() > 0) {
            for (MemberAccessPeriodResult entity : result.getResult()) {
                // Resolves the server channel id of each result to the local client channel id
                // that updateAccessPeriod takes.
                long clientChannelId = ChannelQueries.getClientChannelIdOfChannel2(CommonApplication.getAppContext().getContentResolver(), entity.getChannelId(), true);
                int affectedRowCount = ChannelMemberDao.updateAccessPeriod(CommonApplication.getAppContext().getContentResolver(), clientChannelId, entity.getUserId(), entity.getStartDateTime(), entity.getEndDateTime());
                // In per-user mode, only updates that touched at least one row post an event; for
                // example, a result with no matching member row returns 0 and posts nothing.
                if (!this.byChannelId && affectedRowCount > 0) {
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_ACCESS_PERIOD_BY_USER_ID, clientChannelId,
                            ChannelMemberEntity.withUserId(entity.getUserId().longValue()).setAccessStartDate(entity.getStartDateTime()).setAccessEndDate(entity.getEndDateTime()), false));
                }
            }

            // In channel mode, one event with channel id -1 and user id -1 is posted after all
            // updates, whether or not any row changed. An empty result list posts nothing in
            // either mode.
            if (this.byChannelId) {
                MessageEvents.getEventBus().post(new MessageEvents.ChannelMemberEvent(MessageEvents.ChannelMemberEvent.ChannelMemberEventType.UPDATE_ACCESS_PERIOD_BY_CHANNEL_ID, -1L,
                        ChannelMemberEntity.withUserId(-1L), false));
            }
        }
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /member/period/userId/ [Request Time = ", "ApiTimeTest");
        return null;
    }
}
