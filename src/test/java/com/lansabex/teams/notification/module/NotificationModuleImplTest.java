package com.lansabex.teams.notification.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.test.core.app.ApplicationProvider;

import com.lansabex.common.CommonApplication;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import unnamed.AlertNotifier;
import unnamed.NotificationPrefKey;
import unnamed.NotificationSettings;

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

    // Weekly do-not-disturb set on Wednesday 3 Jan 2024 at 15:00 (Monday was 1 Jan). The stored
    // begin and end are the ones the mute screen saves for that moment.
    private static long at(int date, int hour, int minute, int second) {
        return new GregorianCalendar(2024, 0, date, hour, minute, second).getTimeInMillis();
    }

    private static void muteOn(boolean monday, boolean friday, int startMinutes, int endMinutes) {
        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_MON, monday);
        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_ALERT_DAY_FRI, friday);
        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_START_MINUTES, startMinutes);
        NotificationSettings.getInstance().putValue(NotificationPrefKey.PREF_SETTING_MUTE_MANUALLY_END_MINUTES, endMinutes);
    }

    @Test
    public void overnightMuteOnAnEarlierWeekdayMutesThatWeekdaysNight() {
        muteOn(true, false, 22 * 60, 7 * 60);
        // 22:00 to 07:00, Monday: stored Wed 22:00 to Thu 07:00:59; Monday 8 Jan at 23:00
        assertTrue(AlertNotifier.getInstance().isInWeeklyMuteRange(at(3, 22, 0, 0), at(4, 7, 0, 59), at(3, 15, 0, 0), at(8, 23, 0, 0)));
    }

    @Test
    public void morningMuteOnAnEarlierWeekdayMutesThatWeekday() {
        muteOn(true, false, 9 * 60, 12 * 60);
        // 09:00 to 12:00, already over at 15:00, so stored on Thursday; Monday 8 Jan at 10:00
        assertTrue(AlertNotifier.getInstance().isInManualMuteWeekly(at(4, 9, 0, 0), at(4, 12, 0, 59), at(3, 15, 0, 0), at(8, 10, 0, 0)));
    }

    @Test
    public void morningMuteOnALaterWeekdayMutesThatWeekday() {
        muteOn(false, true, 9 * 60, 12 * 60);
        // the same window on Friday; Friday 5 Jan at 10:00
        assertTrue(AlertNotifier.getInstance().isInManualMuteWeekly(at(4, 9, 0, 0), at(4, 12, 0, 59), at(3, 15, 0, 0), at(5, 10, 0, 0)));
    }
}
