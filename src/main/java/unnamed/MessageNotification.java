/*
 * Builds a grouped chat-message notification from values fixed at construction. buildNotifications
 * makes one BigTextStyle notification per message, attaches them as wearable pages of a single
 * summary, and returns only that summary. buildGroupBuilder sets the summary's text, count,
 * intents, sound, vibration and LED from the stored fields and settings. It then adds actions in a
 * fixed order: mute actions, then the primary action, then the secondary one. The mute actions and
 * the dismissal intent are broadcasts to NotificationBroadcastReceiver.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.receiver.NotificationBroadcastReceiver;
import com.lansabex.squaremessenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class MessageNotification extends NotificationFactory {

    /**
     * One wearable page is built per entry; an empty list gives a summary with no pages.
     */
    public ArrayList<SpannableString> messages;
    public int number;
    public int priority;
    public Bitmap largeIcon;
    /**
     * Must be non-null when the summary is built, because its sentTime becomes the notification's
     * timestamp.
     */
    public ChatNotiManager.NotiInfo groupSummary;
    public PendingIntent contentIntent;
    public String subText;
    public String contentTitle;
    public String contentText;

    public NotificationCompat.Action primaryAction;
    public NotificationCompat.Action secondaryAction;
    public Bundle extras;
    public int visibility;

    public int color;
    public boolean ledEnabled;
    public boolean soundEnabled;
    public Uri soundUri;
    public long[] vibratePattern;

    /**
     * ledColor is stored as color and, together with ledEnable and soundEnable, also feeds
     * shouldShowPopup, which decides the popup priority before Oreo.
     */
    public MessageNotification(int notificationId, ArrayList<SpannableString> messages, String text, String subText, String title, String content, int number, PendingIntent contentIntent, Bundle extras, int priority, Bitmap largeIcon, NotificationCompat.Action primaryAction, NotificationCompat.Action secondaryAction, ChatNotiManager.NotiInfo groupSummary, int ledColor, boolean ledEnable, boolean soundEnable, Uri soundUri, long[] vibratePattern, int visibility) {
        super(notificationId);

        this.messages = messages;
        this.subText = subText;
        this.contentTitle = title;
        this.contentText = content;
        this.number = number;
        this.contentIntent = contentIntent;
        this.extras = extras;
        this.priority = priority;
        this.largeIcon = largeIcon;
        this.primaryAction = primaryAction;
        this.secondaryAction = secondaryAction;
        this.groupSummary = groupSummary;
        this.color = ledColor;
        this.ledEnabled = ledEnable;
        this.soundEnabled = soundEnable;
        this.soundUri = soundUri;
        this.vibratePattern = vibratePattern;
        this.visibility = visibility;
    }

    @Override
    public Notification[] buildNotifications(Context context, NotificationFactory.NotificationOptions options, boolean showPrimaryAction) {
        ArrayList<Notification> notifications = new ArrayList<>();

        for (SpannableString message : this.messages) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            NotificationCompat.Builder messageNotificationBuilder = this.createBuilder(context);
            messageNotificationBuilder.setStyle(style);

            // Hides the app icon on the wearable page; these per-message notifications are never
            // posted on their own, only added to the summary as pages.
            messageNotificationBuilder.extend((new NotificationCompat.WearableExtender()).setHintHideIcon(true));
            notifications.add(messageNotificationBuilder.build());
        }

        NotificationCompat.Builder groupBuilder = buildGroupBuilder(context, options, notifications, showPrimaryAction);
        groupBuilder.setGroup("SQUARE_GROUP_KEY");
        Notification summaryNotification = groupBuilder.build();

        // Only the summary is returned, so callers post one notification whatever the number of
        // messages.
        return new Notification[]{summaryNotification};
    }

    // Daytime on weekdays offers the one-hour mute only when presence is enabled and the code is 5,
    // on weekends it is always offered, at night the mute until 7 am is offered.
    public final void addNotificationOffActions(NotificationCompat.Builder builder) {
        long currentTime = Calendar.getInstance().getTime().getTime();
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        // The day name comes from a fixed Korean-locale format, so the weekend comparison below
        // does not depend on the device language.
        SimpleDateFormat format = new SimpleDateFormat("EE", Locale.KOREA);
        String day = format.format(cal.getTime());

        // Daytime runs from 06:00 to 21:59: for example, 21:30 counts as daytime, while 22:00 or
        // 05:59 take the night branch.
        if (cal.get(Calendar.HOUR_OF_DAY) < 22 && cal.get(Calendar.HOUR_OF_DAY) >= 6) {
            if (!"토".equals(day) && !"일".equals(day)) {
                // The stored presence value is a JSON string, parsed into a PresenceJsonEntity and
                // reduced to a numeric code.
                String presence = (String) BuddyManager.getInstance().getValue(PrefKey3.PREF_PRESENCE);
                PresenceJsonEntity presenceJsonEntity = new PresenceJsonEntity(presence);
                int presenceCode = PresenceHelper.getPresenceCode(presenceJsonEntity);
                String enablePresence = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE);
                if ("YES".equalsIgnoreCase(enablePresence) && presenceCode == 5) {
                    // All three mute intents share the component, the action and request code 0,
                    // so Android treats them as one PendingIntent, and FLAG_UPDATE_CURRENT
                    // overwrites its change_type extra with the latest value.
                    Intent notiOffIntent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
                    notiOffIntent.setAction("change_setting_notification");
                    notiOffIntent.putExtra("change_type", 1);
                    PendingIntent notiOffPendingInent = PendingIntent.getBroadcast(
                            CommonApplication.getAppContext(), 0, notiOffIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                    NotificationCompat.Action notiOffAction = (new NotificationCompat.Action.Builder(R.drawable.app_icon_small_bi, CommonApplication.getAppContext().getString(R.string.st_all_notification_off_for_an_hour), notiOffPendingInent)).build();
                    builder.addAction(notiOffAction);
                }
            } else {
                Intent notiOffIntent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
                notiOffIntent.setAction("change_setting_notification");
                notiOffIntent.putExtra("change_type", 1);
                PendingIntent notiOffPendingIntent = PendingIntent.getBroadcast(
                        CommonApplication.getAppContext(), 0, notiOffIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
                NotificationCompat.Action notiOffAction = (new NotificationCompat.Action.Builder(R.drawable.app_icon_small_bi, CommonApplication.getAppContext().getString(R.string.st_all_notification_off_for_an_hour), notiOffPendingIntent)).build();
                builder.addAction(notiOffAction);
            }
        } else {
            Intent notiOffIntent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
            notiOffIntent.setAction("change_setting_notification");
            // change_type 2 goes with the until-7-am label, and 1 with the one-hour label.
            notiOffIntent.putExtra("change_type", 2);
            PendingIntent notiOffPendingIntent = PendingIntent.getBroadcast(
                    CommonApplication.getAppContext(), 0, notiOffIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT));
            NotificationCompat.Action notiOffAction = (new NotificationCompat.Action.Builder(R.drawable.app_icon_small_bi, CommonApplication.getAppContext().getString(R.string.st_all_notification_off_until_7_am), notiOffPendingIntent)).build();
            builder.addAction(notiOffAction);
        }

    }

    public final void addSecondaryAction(NotificationCompat.Builder builder) {
        // A null secondary action adds nothing.
        if (this.secondaryAction != null) {
            builder.addAction(this.secondaryAction);
        }
    }

    public final void addPrimaryAction(boolean showPrimaryAction, NotificationCompat.Builder builder) {
        // With the primary action shown, the message category is also set, but only when the
        // show-message setting is on and the lock is off.
        if (showPrimaryAction) {
            builder.addAction(this.primaryAction);
            ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
            Boolean setting = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_SHOW_MESSAGE);
            if (setting && !lifeCycleModule.getLockEnable()) {
                // "msg" is the value of Notification.CATEGORY_MESSAGE.
                builder.setCategory("msg");
            }
        }

    }

    public final NotificationCompat.Builder createBuilder(Context context) {
        // Each message page gets a fresh builder from the helper, which receives the false flag
        // unchanged.
        return NotificationChannelHelper.createSystemMessageNotification(context, false);
    }

    public final NotificationCompat.Builder buildGroupBuilder(Context context, NotificationFactory.NotificationOptions options, ArrayList<Notification> notifications, boolean showPrimaryAction) {
        // The pages are the per-message notifications and the content intent is marked unavailable
        // offline; the primary action is repeated here so it also appears on the wearable.
        NotificationCompat.WearableExtender messageStyle = new NotificationCompat.WearableExtender();
        messageStyle.setContentIntentAvailableOffline(false).setContentIcon(R.drawable.app_icon_small_bi).addPages(notifications).setCustomSizePreset(4).setHintHideIcon(true);
        if (showPrimaryAction) {
            messageStyle.addAction(this.primaryAction);
        }

        NotificationCompat.Builder notificationBuilder = NotificationChannelHelper.createMessageNotification2(context, this.color, this.ledEnabled, this.soundEnabled, this.visibility, this.soundUri, this.vibratePattern);
        // setAutoCancel removes the notification when it is tapped, the delete intent from
        // createCancelIntent fires when it is dismissed, and the message count is also shown as
        // content info text.
        final NotificationCompat.Builder groupBuilder = notificationBuilder.setContentTitle(this.contentTitle).setContentText(this.contentText).setWhen(this.groupSummary.sentTime).setExtras(this.extras).setNumber(this.number).setAutoCancel(true).setStyle((new NotificationCompat.BigTextStyle()).bigText(this.contentText)).setGroup("SQUARE_GROUP_KEY").setPriority(this.priority).setContentIntent(this.contentIntent).setDeleteIntent(this.createCancelIntent()).setContentInfo(String.valueOf(this.number)).setLargeIcon(this.largeIcon).setSound(this.soundUri).setVibrate(this.vibratePattern).extend(messageStyle);

        // From API 26 on, channels decide importance, so only older releases get PRIORITY_MAX (2)
        // for the popup, overriding the priority set above.
        if (this.isPreOreo() && NotificationChannelHelper.shouldShowPopup(this.color, this.ledEnabled, this.soundEnabled)) {
            groupBuilder.setPriority(2);
        }

        if (!TextUtils.isEmpty(this.subText)) {
            groupBuilder.setSubText(this.subText);
        }

        if ((Boolean) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_LED)) {
            // The LED color is fixed, and the light blinks 500 ms on and 1000 ms off when the LED
            // setting is on.
            groupBuilder.setLights(-8734262, 500, 1000);
        }

        // Actions appear in the order they are added, so the mute actions come before the primary
        // and secondary ones.
        this.addNotificationOffActions(groupBuilder);
        this.addPrimaryAction(showPrimaryAction, groupBuilder);
        this.addSecondaryAction(groupBuilder);
        return groupBuilder;
    }

    public PendingIntent createCancelIntent() {
        Intent notiCancelIntent = new Intent(CommonApplication.getAppContext(), NotificationBroadcastReceiver.class);
        notiCancelIntent.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT cancels any matching PendingIntent and creates a new one on each
        // call, so earlier copies held elsewhere stop working.
        return PendingIntent.getBroadcast(CommonApplication.getAppContext(), 0, notiCancelIntent, IntentUtils.withImmutableFlag(PendingIntent.FLAG_CANCEL_CURRENT));
    }

    public final boolean isPreOreo() {
        // API 26 is Android 8.0 Oreo, the release that introduced notification channels.
        return Build.VERSION.SDK_INT < 26;
    }
}
