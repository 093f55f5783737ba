package com.lansabex.mysinglesquare.notification.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.ChatNotiManager;
import unnamed.ModuleManager;
import unnamed.NotificationSettingsApi;

/**
 * The messenger's notification module, loaded by name the way the program loads it, hands a new
 * message of a chatroom to ChatNotiManager, which starts the quick-panel service for that room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CommonApplication.class)
public class NotificationModuleImplTest {

    public static class QuickPanelService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    @Test
    public void newMessageOfARoomStartsTheQuickPanelForThatRoom() {
        ChatNotiManager.getInstance().setQuickPanelServiceClass(QuickPanelService.class);
        NotificationSettingsApi module = ModuleManager.getInstance().getNotificationModule();
        assertTrue(module instanceof NotificationModuleImpl);

        module.updateQuickPannel(true, 42L);

        Application app = ApplicationProvider.getApplicationContext();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(QuickPanelService.class.getName(), started.getComponent().getClassName());
        assertEquals(ChatNotiManager.NotiType.NOTI_ALARM.getValue(), started.getIntExtra("notiFlag", -1));
        assertEquals(42L, started.getLongExtra("clientChatroomId", -1L));
    }
}
