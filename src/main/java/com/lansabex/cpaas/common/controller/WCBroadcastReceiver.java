/*
 * Receives system broadcasts about wired and Bluetooth headsets, SCO audio and network
 * connectivity, and forwards them to CPaasCore services. The constructor builds the intent filter
 * once, and getFilter returns that same filter. onReceive logs each action and passes audio-device
 * intents unchanged to the channel session. For a connectivity change it calls the call service's
 * network handler without passing the intent.
 */
package com.lansabex.cpaas.common.controller;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;

import com.lansabex.cpaas.common.util.Log;

import unnamed.CPaasCore;

public class WCBroadcastReceiver extends BroadcastReceiver {
    public IntentFilter filter;
    public WCBroadcastReceiver() {
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Dock events match the filter but fall into neither branch of onReceive, so they are only
        // logged.
        filter.addAction(Intent.ACTION_DOCK_EVENT);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    public IntentFilter getFilter() {
        return filter;
    }

    public final void logError(String log) {
        Log.e("[WCBroadcastReceiver] " + log);
    }

    public final void logInfo(String log) {
        Log.i("[WCBroadcastReceiver] " + log);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            logInfo("onReceive() action : " + action);

            // Audio device changes go to the channel session, network changes to the call service
            if (action.equals(Intent.ACTION_HEADSET_PLUG)
                    || action.equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
                    || action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                    || action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)) {
                CPaasCore.getChannelSession().sendIntent(intent);
            } else if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Only the fact of a change is reported; the intent and its extras are not
                // forwarded.
                CPaasCore.getCallService().handleChangeNetworkConnection();
            }
        }else{
            logError("intent is null!!");
        }
    }
}
