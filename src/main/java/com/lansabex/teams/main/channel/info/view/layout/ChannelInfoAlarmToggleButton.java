/*
 * A toggle button that shows and changes whether notifications are on for one channel.
 * setInteraction reads the stored status through the workspace module, shows it and binds the
 * listener; each accepted user toggle then shows a toast, saves the new status and posts a channel
 * notification event on the message bus.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import unnamed.ClickGuard;
import unnamed.MessageEvents;
import unnamed.ModuleRegistry;
import unnamed.ToastUtil;
import unnamed.WorkspaceChannelService;

public class ChannelInfoAlarmToggleButton extends ToggleButton {

    public ChannelInfoAlarmToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The stored status is applied before this listener is attached, so showing it does not run
     * onAlarmToggled or write the status back.
     */
    public void setInteraction(long channelId) {
        WorkspaceChannelService workspaceModule = ModuleRegistry.getInstance().getWorkspaceModule();
        boolean isEnabled = workspaceModule.getChannelNotificationStatus(CommonApplication.getAppContext().getContentResolver(), channelId);
        setChecked(isEnabled);
        setOnCheckedChangeListener((button, checked) -> ChannelInfoAlarmToggleButton.this.onAlarmToggled(workspaceModule, channelId, button, checked));
    }

    /**
     * When ClickGuard.tryPost() reports a recent post, the toggle is ignored and the button is set
     * back: no toast, no update and no event. The status is persisted before the event is posted, so subscribers read the
     * new value.
     */
    private void onAlarmToggled(WorkspaceChannelService workspaceModule, long channelId, CompoundButton button, boolean checked) {
        if (ClickGuard.tryPost()) {
            // The listener is detached while the check is reverted, so the revert does not
            // re-enter this handler; it is then attached again with the same module and channel.
            setOnCheckedChangeListener(null);
            setChecked(!checked);
            setOnCheckedChangeListener((b, c) -> ChannelInfoAlarmToggleButton.this.onAlarmToggled(workspaceModule, channelId, b, c));
            return;
        }
        ToastUtil.showResToastDedup(getContext(), checked ? R.string.toast_alert_on_v2 : R.string.toast_alert_off_v2);
        workspaceModule.updateChannelNotificationStatus(CommonApplication.getAppContext().getContentResolver(), checked, channelId);
        MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.CHANNEL_NOTIFICATION));
    }
}
