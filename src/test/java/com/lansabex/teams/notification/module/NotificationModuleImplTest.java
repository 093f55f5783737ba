package com.lansabex.teams.notification.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import unnamed.AlertNotifier;

/**
 * A favourite (important) message alarm coming from the server reaches the teams notification
 * module, which starts the quick-panel service with the message, its channel and the alarm time.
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
    public void importantMessageAlarmStartsTheQuickPanelWithItsMessage() {
        AlertNotifier.getInstance().setQuickPanelServiceClass(QuickPanelService.class);
        long alarmTime = 1_700_000_000_000L;
        long favoriteId = 4711L;
        long serverChannelId = 99L;

        new NotificationModuleImpl().updateQuickPannelForImportantMessageNotice(true, true, alarmTime, favoriteId, serverChannelId);

        Application app = ApplicationProvider.getApplicationContext();
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(QuickPanelService.class.getName(), started.getComponent().getClassName());
        assertEquals(AlertNotifier.NotificationType.NOTI_IMPORTANT.getValue(), started.getIntExtra("notiFlag", -1));
        assertEquals(favoriteId, started.getLongExtra("msgId", -1L));
        assertEquals(serverChannelId, started.getLongExtra("serverChatroomId", -1L));
        assertEquals(alarmTime, started.getLongExtra("sentTime", -1L));
    }
}
