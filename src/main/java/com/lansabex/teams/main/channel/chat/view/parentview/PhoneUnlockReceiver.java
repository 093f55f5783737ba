/*
 * Receives broadcasts for one channel drawer view. On each broadcast it reads whether the lock
 * screen is restricting input and whether the view is paused, and logs both. Only when neither
 * holds does it call setInputEnabled(false) on the view.
 */
package com.lansabex.teams.main.channel.chat.view.parentview;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.ChannelChatFragment;
import unnamed.Logger2;
import unnamed.ChannelDrawerView4;

public class PhoneUnlockReceiver extends BroadcastReceiver {
    public final ChannelDrawerView4 channelDrawerView;

    public PhoneUnlockReceiver(ChannelDrawerView4 channelDrawerView) {
        this.channelDrawerView = channelDrawerView;
    }

        @Override
    public void onReceive(Context context, Intent intent) {
        // inKeyguardRestrictedInputMode is true while the keyguard restricts input.
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        Logger2.logError("#PhoneUnlockReceiver Channel onReceive KR -" + km.inKeyguardRestrictedInputMode() + "// IsP -" + channelDrawerView.isPause(), ChannelChatFragment.TAG);
        // Both conditions must hold. A locked keyguard or a paused view leaves the view untouched.
        if (!km.inKeyguardRestrictedInputMode() && !channelDrawerView.isPause()) {
            Logger2.logError("#PhoneUnlockReceiver Channel> doResumeProcess", ChannelChatFragment.TAG);
            channelDrawerView.setInputEnabled(false);
        }
    }
}
