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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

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

    // Weekly do-not-disturb on Monday and Friday, set on Wednesday 3 Jan 2024 at 15:00 (Monday was
    // 1 Jan). The stored begin and end are the ones the mute screen saves for that moment.
    private static long at(int date, int hour, int minute, int second) {
        return new GregorianCalendar(2024, 0, date, hour, minute, second).getTimeInMillis();
    }

    private static void muteMondayAndFriday(int startMinutes, int endMinutes) {
        NotificationSettingsApi module = ModuleManager.getInstance().getNotificationModule();
        module.setMuteAlertDay(new ArrayList<>(Arrays.asList(Calendar.MONDAY, Calendar.FRIDAY)), at(3, 15, 0, 0));
        module.setMuteManuallyMinutes(startMinutes, endMinutes);
    }

    @Test
    public void weeklyMuteByTimesLandsOnItsSelectedWeekdays() {
        muteMondayAndFriday(9 * 60, 12 * 60);
        // 09:00 to 12:00, already over at 15:00, so stored on Thursday; Friday 5 Jan at 10:00
        assertTrue(ChatNotiManager.getInstance().isMutedByWeekday(at(4, 9, 0, 0), at(4, 12, 0, 59), at(3, 15, 0, 0), at(5, 10, 0, 0)));
        muteMondayAndFriday(22 * 60, 7 * 60);
        // 22:00 to 07:00: stored Wed 22:00 to Thu 07:00:59; Monday 8 Jan at 23:00
        assertTrue(ChatNotiManager.getInstance().isMutedByWeekday(at(3, 22, 0, 0), at(4, 7, 0, 59), at(3, 15, 0, 0), at(8, 23, 0, 0)));
    }

    @Test
    public void weeklyMuteByMinutesLandsOnItsSelectedWeekdays() {
        muteMondayAndFriday(9 * 60, 12 * 60);
        // 09:00 to 12:00, stored on Thursday; Friday 5 Jan and Monday 8 Jan at 10:00
        assertTrue(ChatNotiManager.getInstance().isMutedManuallyByWeekday(at(4, 9, 0, 0), at(4, 12, 0, 59), at(3, 15, 0, 0), at(5, 10, 0, 0)));
        assertTrue(ChatNotiManager.getInstance().isMutedManuallyByWeekday(at(4, 9, 0, 0), at(4, 12, 0, 59), at(3, 15, 0, 0), at(8, 10, 0, 0)));
    }
}
