/*
 * Broadcast receiver for the agent watchdog action. When the network is available, it flushes
 * pending chat messages and rebroadcasts a watchdog intent restricted by a permission. Below
 * Android 8.0 it also keeps the migratory service alive. The static counter survives between
 * broadcasts within the process, so the sixth check that finds the service running can restart it.
 */
package com.lansabex.mysinglesquare.core.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import unnamed.ModuleManager;
import unnamed.MigratoryUtils;
import unnamed.DeviceUtils;
import unnamed.ChatroomService4;

public class PlugInMonitor extends BroadcastReceiver {
    
    private static final String TAG = PlugInMonitor.class.getSimpleName();

    public static final String AGENT_WATCH = "com.lansabex.mysinglesquare.agent.watchdog";

    /* 죽었는지 센 후 해당 값을 넘기면 그 때 초기화 */
    private static int count = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.e("SAGENT", "Knox Teams Plugin Monitor action : " + action);
        // With no network, the whole broadcast is ignored, including the message flush and the
        // service checks.
        if (DeviceUtils.isNetworkAvailable() == false) {
            return;
        }
        Log.e("MSGTF", "onSendBuffer Plugin Monitor");
        // The match ignores case, and any other action is only logged.
        if (action.equalsIgnoreCase(AGENT_WATCH)) {
            onSendBuffer();
            Intent watchIntent = new Intent();
            watchIntent.setAction("com.lansabex.mysinglesquare.watchdog");
            watchIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            // Only receivers holding this permission get the rebroadcast, and the stopped-packages
            // flag lets it reach apps that have not been launched yet.
            context.sendBroadcast(watchIntent, "com.lansabex.mysinglesquare.agent.permission.SEND");

            //항상 수행하는 것이 아닌 안드로이드 8.0 미만에서만 동작
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (MigratoryUtils.isMigratoryServiceRunning() == false) {
                    // Starting the service leaves the counter untouched.
                    MigratoryUtils.startMigratoryService();
                } else {
                    // 6번째 호출마다 체크
                    if (++count > 5) {
                        /*
                         * 서비스 가동중인 상태에서는 정해진 주기에 따라
                         * 로그인된 사용자가 있으면 서비스를 다시 살려준다.
                         */
                        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
                        // A user id of 0 means nobody is logged in, so no restart happens, but the
                        // counter is still reset.
                        if ((lifeCycleModule != null) && (lifeCycleModule.getUserId().longValue() != 0)) {
                            MigratoryUtils.restartMigratoryService();
                        }
                        count = 0;
                    }
                }
            }
        }
    }

    // 대기 중인 메시지 전송
    public void onSendBuffer() {
        // The flush is skipped when the messaging module is absent.
        ChatroomService4 chatroom = ModuleManager.getInstance().getMessagingModule();
        if (chatroom != null) {
            chatroom.pendingMessageToSend();
        }
    }
}
