/*
 * Builds and drives a notification settings screen whose values live in the notification module
 * returned by ModuleManager, with some values also read from PolicyManager and
 * NotificationChannels. onCreate loads the string arrays and the external-user flag and subscribes
 * to MessageBus2. onCreateView reads the current values, sets up each row in a fixed order and
 * binds the listeners last. Switches write straight back to the module. List rows either open a
 * bottom-sheet picker or replace this screen with a sub-screen. A bus message with code 50000
 * re-reads the summaries that those sub-screens can change.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fragment is also the bus receiver and a click listener. onClick only handles the back icon;
 * every settings row gets a method reference in bindListeners instead.
 */
public class NotificationSettingsFragment extends BaseToolbarFragment implements MessageBus2.MessageReceiver, View.OnClickListener {
    public static final String logTag = NotificationSettingsFragment.class.getSimpleName();

    /**
     * Read from policy in onCreate, before any init method runs. When true it hides the desktop,
     * meeting, VIP and keyword rows, and it selects the external summaries and the external guide
     * text.
     */
    public boolean isExternalUser;

    public ImageView backIcon;
    public TextView headerTitle;

    /**
     * These values are written through setNotiType. refreshNotificationState compares notiType
     * with the literals 1 and 2, which equal NOTI_TYPE_ALL and NOTI_TYPE_DISABLED.
     */
    public static int NOTI_TYPE_NONE = 0;
    public static int NOTI_TYPE_ALL = 1;
    public static int NOTI_TYPE_DISABLED = 2;

    public LayoutCheckBox allowLayout;
    public TextView allowTitle;
    public CheckBox allowCheckBox;

    public LayoutCheckBox desktopLayout;
    public TextView desktopTitle;
    public CheckBox desktopCheckBox;

    public LayoutCheckBox meetingLayout;
    public TextView meetingTitle;
    public TextView meetingSummary;
    public CheckBox meetingCheckBox;

    public LayoutCheckBox replyLayout;
    public TextView replyTitle;
    public TextView replySummary;
    public CheckBox replyCheckBox;

    public LayoutCheckBox ledLayout;
    public TextView ledTitle;
    public TextView ledSummary;
    public CheckBox ledCheckBox;
    public View ledContainer;

    public View previewStyleLayout;
    public TextView previewStyleTitle;
    public TextView previewStyleSummary;
    public TextView popupDisplaySummary;
    /**
     * Index into popupDisplayNames, read from the PRFF_SETTING_POPUP_DISPLAY policy in
     * initPreviewStyle and again in refreshSettings.
     */
    public int popupDisplayIndex = 0;
    public String[] popupDisplayNames;

    public View muteAlertLayout;
    public TextView muteAlertTitle;
    public TextView muteAlertSummary;
    public ImageView muteAlertArrow;
    /**
     * Last mute type read by updateMuteAlertSummary. A stored -1 is turned into 0 and written
     * back.
     */
    public int muteAlertType = 0;
    /**
     * Ordered Sunday first, so a stored day number d maps to index d - 1: 1 is Sunday and 7 is
     * Saturday.
     */
    public int[] weekdayResIds = {
            R.string.settings_mute_alert_btn_sunday,
            R.string.settings_mute_alert_btn_monday,
            R.string.settings_mute_alert_btn_tuesday,
            R.string.settings_mute_alert_btn_wednesday,
            R.string.settings_mute_alert_btn_thursday,
            R.string.settings_mute_alert_btn_friday,
            R.string.settings_mute_alert_btn_saturday
    };

    public View notiPanelLayout;
    public TextView notiPanelTitle;
    public TextView notiPanelValue;
    public TextView notiPanelSummary;
    public ImageView notiPanelArrow;
    /**
     * Row and dialog index into the noti panel arrays. onCreateView clamps it into range, and the
     * picker position later replaces it through applyNotiPanel.
     */
    public int notiPanelType = 0;
    /**
     * Loaded in onCreate. The names feed the row summary; the values and summaries feed the
     * picker, so their positions must line up with the names.
     */
    public String[] notiPanelTypeNames;
    public String[] notiPanelTypeValues;
    public String[] notiPanelSummaries;

    public View ringtoneLayout;
    public TextView ringtoneTitle;
    public TextView ringtoneSummary;
    public View vibrationLayout;
    public TextView vibrationTitle;
    public TextView vibrationSummary;
    public ImageView vibrationArrow;

    public View vipLayout;
    public TextView vipTitle;
    public TextView vipSummary;

    public View keywordLayout;
    public TextView keywordTitle;
    public TextView keywordSummary;

    /**
     * vibrationNames gives the row summary text and vibrationValues gives the picker entries; both
     * are indexed by vibrationIndex.
     */
    public String[] vibrationNames;
    public String[] vibrationValues;

    /**
     * Read once in onCreateView and used only by refreshNotificationState. The toggle handlers
     * write the module directly and do not update this field.
     */
    public int notiType = 0;
    /**
     * Mirrors PREF_SETTING_ALERT_VIBRATION. It is also the preselected row in the vibration
     * picker.
     */
    public int vibrationIndex = 0;

    public ConstraintLayout notificationOffLayout;
    public TextView notificationOffTitle;

    // mention
    public View mentionLayout;
    public TextView mentionTitle;
    public TextView mentionSummary;

    /**
     * These groups are shown only while notifications are allowed; notificationOffLayout is shown
     * in their place when they are off.
     */
    public LinearLayout allowVisibleLayout;
    public LinearLayout allowVisibleDisplayLayout;

    // UI event 50000 triggers a refresh of the displayed settings
    public final MessageBus2.MessageCodes uiEventFilter = new MessageBus2.MessageCodes(Arrays.asList(50000));

    // Override Functions

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Records the parent container's id, or NO_ID when the view is inflated without a parent.
        containerId = container != null ? container.getId() : ViewGroup.NO_ID;
        View root = inflater.inflate(R.layout.layout_notifications_setting_renew, container, false);
        // All initial values come from this module instance; later writes fetch it again from
        // ModuleManager.
        NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
        notiType = notificationSettingsApi.getNotiType();
        notiPanelType = notificationSettingsApi.getNotiPanel();
        // notiPanelType indexes notiPanelTypeNames in initNotiPanel, refreshSettings and
        // applyNotiPanel. A stored -1, or a value equal to the array length, is logged and reset
        // to 0 instead of throwing there. The arrays are ready here because onCreate runs before
        // onCreateView.
        if (notiPanelType < 0 || notiPanelTypeNames.length <= notiPanelType) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logError("Noti Panel Type Exception : " + notiPanelType, logTag);
            }
            notiPanelType = 0;
        }

        allowVisibleLayout = root.findViewById(R.id.layout_visible_by_allow_notification);
        notificationOffLayout = root.findViewById(R.id.notification_off_empty_layout);
        notificationOffTitle = root.findViewById(R.id.title2);
        allowVisibleDisplayLayout = root.findViewById(R.id.layout_visible_by_allow_notification_display);

        // Order matters. initMuteAlert must run before updateMuteAlertSummary and
        // refreshNotificationState, which touch the mute views. initReplyNotification must run
        // before initMeetingNotification, which reads replyLayout's visibility.
        initHeader(root);
        initAllowNotification(root);
        initDesktopNotification(root);
        initMuteAlert(root);
        updateMuteAlertSummary();
        initReplyNotification(root, notificationSettingsApi);
        initMeetingNotification(root, notificationSettingsApi);
        // This needs the allow, desktop and mute rows already found. It runs before the listeners
        // exist, so its setChecked calls do not write anything back.
        refreshNotificationState();
        initRingtoneAndVibration(root, notificationSettingsApi);
        initMentionNotification(root, notificationSettingsApi);
        initVipNotification(root, notificationSettingsApi);
        initKeywordNotification(root, notificationSettingsApi);
        initPreviewStyle(root);
        initNotiPanel(root);
        initLedIndicator(root, notificationSettingsApi);

        // Bound last so that the setChecked calls made while initialising do not reach the module
        // through the change listeners.
        bindListeners();

        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast unboxes the policy value, so a non-Boolean or missing value would fail here.
        isExternalUser = (boolean) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);

        Resources r = getResources();
        vibrationNames = r.getStringArray(R.array.setting_alert_vibration);
        vibrationValues = r.getStringArray(R.array.setting_alert_vibration_bts);
        r.getStringArray(R.array.setting_alert_vibration_content);
        popupDisplayNames = r.getStringArray(R.array.setting_popup_display);
        notiPanelTypeNames = r.getStringArray(R.array.setting_noti_panel_type);
        notiPanelTypeValues = r.getStringArray(R.array.setting_noti_panel_type_bts);
        // External users get a different summary array for the noti panel picker; the value arrays
        // stay the same.
        if (isExternalUser) {
            notiPanelSummaries = r.getStringArray(R.array.setting_noti_panel_type_external_summary);
        } else {
            notiPanelSummaries = r.getStringArray(R.array.setting_noti_panel_type_summary);
        }

        // Subscribed for the fragment's whole lifetime and paired with the unsubscribe in
        // onDestroy, not with the view lifecycle.
        MessageBus2.subscribe(this, uiEventFilter);
    }

    @Override
    public void onDestroy() {
        // Unsubscribes before the base class tears down, so no refresh message arrives during
        // destruction.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Init Functions

    public void initHeader(View view) {
        // The header title and several row parts use ids from other modules' R classes, because
        // the included row layouts come from there.
        headerTitle = view.findViewById(com.lansabex.docviewer.R.id.header_title);
        headerTitle.setText(getString(R.string.settings_notification));
        backIcon = view.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
    }

    public void initAllowNotification(View view) {
        allowLayout = view.findViewById(R.id.layout_allow_notification);
        LinearLayout layout = allowLayout.findViewById(com.lansabex.docviewer.R.id.layout);
        View line = allowLayout.findViewById(R.id.bottom_line);
        allowTitle = allowLayout.findViewById(io.adaptivecards.R.id.title);
        FrameLayout image = allowLayout.findViewById(io.adaptivecards.R.id.image);

        allowTitle.setText(R.string.settings_notification_message_alert_allow);
        allowCheckBox = allowLayout.findViewById(io.adaptivecards.R.id.checkbox);
        // Replaces the default check mark with an on/off switch drawable; the same drawable is
        // used on the desktop, reply, meeting and LED rows.
        allowCheckBox.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        allowLayout.setVisibility(View.VISIBLE);
    }

    public void initDesktopNotification(View root) {
        desktopLayout = root.findViewById(R.id.layout_desktop_notification);
        LinearLayout layout = desktopLayout.findViewById(com.lansabex.docviewer.R.id.layout);
        View line = desktopLayout.findViewById(R.id.bottom_line);
        desktopTitle = desktopLayout.findViewById(io.adaptivecards.R.id.title);
        FrameLayout image = desktopLayout.findViewById(io.adaptivecards.R.id.image);

        desktopTitle.setText(R.string.settings_notification_message_alert_allow_desktop);
        desktopCheckBox = desktopLayout.findViewById(io.adaptivecards.R.id.checkbox);
        desktopCheckBox.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        // Desktop alerts are not offered to secure-grade or external users. applyAllowToggle
        // repeats this check whenever the allow switch is turned on.
        desktopLayout.setVisibility((CommonUtils.isSecureGrade() || isExternalUser) ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up the noti panel row as a title, a fixed description and the current type name, with
     * its arrow hidden. Clicks open showNotiPanelDialog.
     */
    public final void initNotiPanel(View root) {
        notiPanelLayout = root.findViewById(R.id.layout_noti_panel);
        CommonUtils.applyHoverState(notiPanelLayout);
        View line = notiPanelLayout.findViewById(R.id.divider);
        notiPanelTitle = notiPanelLayout.findViewById(io.adaptivecards.R.id.title);
        notiPanelValue = notiPanelLayout.findViewById(R.id.set_value);
        notiPanelSummary = notiPanelLayout.findViewById(R.id.arrow_summary_text);
        notiPanelArrow = notiPanelLayout.findViewById(R.id.move_arrow_image);

        // From API 26 (O) the title wording switches to the badge variant; showNotiPanelDialog
        // makes the same choice for its sheet title.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notiPanelTitle.setText(R.string.settings_notification_message_noti_panel_title_badge);
        } else {
            notiPanelTitle.setText(R.string.settings_notification_message_noti_panel_title);
        }
        notiPanelValue.setText(R.string.setting_display_noti_panel_summary);
        // Safe to index because onCreateView clamped notiPanelType.
        String value = notiPanelTypeNames[notiPanelType];
        notiPanelSummary.setText(value);
        notiPanelTitle.setVisibility(View.VISIBLE);
        notiPanelArrow.setVisibility(View.GONE);
        notiPanelSummary.setVisibility(View.VISIBLE);
        notiPanelValue.setVisibility(View.VISIBLE);
    }

    // Noti panel type 2 disables the LED option
    public final void updateLedEnabled(int notiType) {
        if (notiType == 2) {
            // Once bindListeners has run, unchecking here fires onLedToggled if the box was
            // checked, which stores false as well.
            ledCheckBox.setChecked(false);
            ledCheckBox.setEnabled(false);
            ledContainer.setEnabled(false);
            ledTitle.setEnabled(false);
            ledSummary.setEnabled(false);
        } else {
            ledCheckBox.setEnabled(true);
            ledContainer.setEnabled(true);
            ledTitle.setEnabled(true);
            ledSummary.setEnabled(true);
        }
    }

    /**
     * The reply row's switch starts from getReplyMentionedNoti. The row is shown only when
     * shouldShowWorkspaceTab is true.
     */
    public void initReplyNotification(View view, NotificationSettingsApi notificationSettingsApi) {
        replyLayout = view.findViewById(R.id.layout_reply_message_notification);
        LinearLayout layout = replyLayout.findViewById(com.lansabex.docviewer.R.id.layout);

        replyTitle = replyLayout.findViewById(io.adaptivecards.R.id.title);
        replySummary = replyLayout.findViewById(R.id.summary);

        FrameLayout image = replyLayout.findViewById(io.adaptivecards.R.id.image);

        replyTitle.setText(CommonUtils.getStringSafe(getSafeContext(), R.string.reply_message_notification));
        replySummary.setText(CommonUtils.getStringSafe(getSafeContext(), R.string.reply_message_notification_desc));
        replySummary.setVisibility(View.VISIBLE);
        replyCheckBox = replyLayout.findViewById(io.adaptivecards.R.id.checkbox);
        replyCheckBox.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        replyCheckBox.setChecked(notificationSettingsApi.getReplyMentionedNoti());

        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            replyLayout.setVisibility(View.VISIBLE);
        } else {
            replyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Besides its own row, this decides the "optional notification" heading. That is why it must
     * follow initReplyNotification.
     */
    public void initMeetingNotification(View view, NotificationSettingsApi notificationSettingsApi) {
        meetingLayout = view.findViewById(R.id.layout_presence_meeting_notification);
        LinearLayout layout = meetingLayout.findViewById(com.lansabex.docviewer.R.id.layout);
        meetingTitle = meetingLayout.findViewById(io.adaptivecards.R.id.title);
        meetingSummary = meetingLayout.findViewById(R.id.summary);
        FrameLayout image = meetingLayout.findViewById(io.adaptivecards.R.id.image);

        meetingTitle.setText(CommonUtils.getStringSafe(getSafeContext(), R.string.presence_meeting_notification));
        meetingSummary.setText(CommonUtils.getStringSafe(getSafeContext(), R.string.presence_meeting_notification_desc));
        meetingSummary.setVisibility(View.VISIBLE);
        meetingCheckBox = meetingLayout.findViewById(io.adaptivecards.R.id.checkbox);
        meetingCheckBox.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        meetingCheckBox.setChecked(notificationSettingsApi.getPresenceMeetingAlarm());

        if (isExternalUser) {
            meetingLayout.setVisibility(View.GONE);
        } else {
            meetingLayout.setVisibility(View.VISIBLE);
        }

        TextView optionalNotificationText = view.findViewById(R.id.txt_notification_optional_notification);
        View optionalNotificationLayout = view.findViewById(R.id.divider_notification_option1);

        // The heading and divider are hidden only when both optional rows are gone. Example: an
        // external user without the workspace tab has both rows GONE, so the heading disappears
        // too.
        if ((replyLayout.getVisibility() == View.GONE) && (meetingLayout.getVisibility() == View.GONE)) {
            optionalNotificationText.setVisibility(View.GONE);
            optionalNotificationLayout.setVisibility(View.GONE);
        } else {
            optionalNotificationText.setVisibility(View.VISIBLE);
            optionalNotificationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the allow and desktop switches from the stored notiType, and then the guide text shown
     * when notifications are off.
     */
    public final void refreshNotificationState() {
        // Type 2 means disabled: both switches go off and every allow-dependent section is hidden
        // in favour of the off layout. Types 1 and 0 both keep allow on and differ only in the
        // desktop switch.
        if (notiType == 2) {
            allowCheckBox.setChecked(false);

            desktopCheckBox.setChecked(false);
            desktopLayout.setVisibility(View.GONE);

            allowVisibleLayout.setVisibility(View.GONE);
            allowVisibleDisplayLayout.setVisibility(View.GONE);
            notificationOffLayout.setVisibility(View.VISIBLE);
            muteAlertLayout.setVisibility(View.GONE);
        } else if (notiType == 1) {
            allowCheckBox.setChecked(true);
            desktopCheckBox.setChecked(true);
            notificationOffLayout.setVisibility(View.GONE);
        } else {
            allowCheckBox.setChecked(true);
            desktopCheckBox.setChecked(false);
            notificationOffLayout.setVisibility(View.GONE);
        }

        // The guide text is picked for secure-grade or external users even when the off layout is
        // hidden, so it is ready if the user turns notifications off.
        if (CommonUtils.isSecureGrade() || isExternalUser) {
            notificationOffTitle.setText(R.string.no_notification_guide_content_external_user);
        } else {
            notificationOffTitle.setText(R.string.no_notification_guide_content);
        }
    }


    /**
     * Sets up the ringtone and vibration rows and always makes both visible.
     */
    public void initRingtoneAndVibration(View view, NotificationSettingsApi notificationSettingsApi) {
        View divider_volumeAndVibe = view.findViewById(R.id.divider_sound_and_vibe1);
        TextView divider_volumeAndVibe_Text = view.findViewById(R.id.divider_sound_and_vibe_text);
        ringtoneLayout = view.findViewById(R.id.layout_ringtone);
        CommonUtils.applyHoverState(ringtoneLayout);

        ringtoneTitle = ringtoneLayout.findViewById(io.adaptivecards.R.id.title);
        ringtoneSummary = ringtoneLayout.findViewById(R.id.arrow_summary_text);
        ImageView arrowImageView = ringtoneLayout.findViewById(R.id.move_arrow_image);

        ringtoneTitle.setText(R.string.settings_notification_message_sound);

        // When the alert method is anything other than 0 or 2, the stored ringtone is set to
        // "Silent" before its title is read on the next line.
        int alertMethodType = ChatNotiManager.getAlertMethod();
        if (alertMethodType != 2
                && alertMethodType != 0) {
            notificationSettingsApi.setAlertRingtonUri("Silent");
        }

        // Container type 100 is the same value openRingtoneSettings passes to
        // RingtoneListFragment.
        ringtoneSummary.setText(RingtoneHelper.getRingtoneTitle(100));

        vibrationLayout = view.findViewById(R.id.layout_alert_method_vibration);
        CommonUtils.applyHoverState(vibrationLayout);

        vibrationTitle = vibrationLayout.findViewById(io.adaptivecards.R.id.title);
        vibrationSummary = vibrationLayout.findViewById(R.id.arrow_summary_text);
        vibrationArrow = vibrationLayout.findViewById(R.id.move_arrow_image);

        vibrationTitle.setText(R.string.settings_notification_message_viberation);

        // The stored vibration setting is cast to Integer and used directly as an index into
        // vibrationNames, so it must lie within that array.
        Integer vibrationtype = (Integer) NotificationChannels.getInstance().get(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION);
        vibrationIndex = vibrationtype.intValue();
        vibrationSummary.setText(vibrationNames[vibrationIndex]);

        divider_volumeAndVibe_Text.setVisibility(View.VISIBLE);
        divider_volumeAndVibe.setVisibility(View.VISIBLE);
        ringtoneLayout.setVisibility(View.VISIBLE);
        ringtoneSummary.setVisibility(View.VISIBLE);
        vibrationArrow.setVisibility(View.GONE);
        vibrationLayout.setVisibility(View.VISIBLE);
        vibrationSummary.setVisibility(View.VISIBLE);
    }

    /**
     * Only finds the mute row's views and shows its arrow. The summary text is filled later by
     * updateMuteAlertSummary.
     */
    public void initMuteAlert(View root) {
        muteAlertLayout = root.findViewById(R.id.layout_mute_alert_for_v8);
        CommonUtils.applyHoverState(muteAlertLayout);

        muteAlertTitle = muteAlertLayout.findViewById(io.adaptivecards.R.id.title);
        muteAlertSummary = muteAlertLayout.findViewById(R.id.arrow_summary_text);
        muteAlertArrow = muteAlertLayout.findViewById(R.id.move_arrow_image);

        muteAlertTitle.setText(R.string.settings_notification_message_notification_option);

        muteAlertArrow.setVisibility(View.VISIBLE);
        muteAlertLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ledContainer is the row's inner layout, kept so that updateLedEnabled can enable or disable
     * the whole row together with its texts and switch.
     */
    public final void initLedIndicator(View view, NotificationSettingsApi notificationSettingsApi) {
        ledLayout = view.findViewById(R.id.layout_led_indicator);
        LinearLayout layout = ledLayout.findViewById(com.lansabex.docviewer.R.id.layout);
        ledContainer = layout;
        View line = ledLayout.findViewById(R.id.bottom_line);
        ledTitle = ledLayout.findViewById(io.adaptivecards.R.id.title);
        ledSummary = ledLayout.findViewById(R.id.summary);
        FrameLayout image = ledLayout.findViewById(io.adaptivecards.R.id.image);

        ledTitle.setText(R.string.settings_notification_advanced_led_indicator);
        ledSummary.setText(R.string.settings_notification_advanced_led_indicator_summary);

        ledCheckBox = ledLayout.findViewById(io.adaptivecards.R.id.checkbox);
        boolean ledChecked = notificationSettingsApi.getLED();
        ledCheckBox.setChecked(ledChecked);
        ledCheckBox.setButtonDrawable(ColorUtil.getDrawable(getContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        // LED availability follows the noti panel type, not notiType. Panel type 2 greys the row
        // out and unchecks it.
        updateLedEnabled(notiPanelType);
    }

    /**
     * The mention row shows only an on/off summary; the setting itself is changed in
     * MentionAlertSettingsFragment, and refreshSettings re-reads it.
     */
    public void initMentionNotification(View root, NotificationSettingsApi notificationSettingsApi) {
        mentionLayout = root.findViewById(R.id.layout_mention_notification);
        CommonUtils.applyHoverState(mentionLayout);
        View line = mentionLayout.findViewById(R.id.divider);
        mentionTitle = mentionLayout.findViewById(io.adaptivecards.R.id.title);
        mentionSummary = mentionLayout.findViewById(R.id.arrow_summary_text);
        ImageView img = mentionLayout.findViewById(R.id.move_arrow_image);

        mentionTitle.setText(R.string.settings_mention_setting);

        if (notificationSettingsApi.getMentionAlertON())
            mentionSummary.setText(R.string.settings_notification_on);
        else
            mentionSummary.setText(R.string.settings_notification_off);
    }

    public void initVipNotification(View root, NotificationSettingsApi notificationSettingsApi) {
        vipLayout = root.findViewById(R.id.layout_vip_notification);
        CommonUtils.applyHoverState(vipLayout);
        View line = vipLayout.findViewById(R.id.divider);
        vipTitle = vipLayout.findViewById(io.adaptivecards.R.id.title);
        vipSummary = vipLayout.findViewById(R.id.arrow_summary_text);
        ImageView img = vipLayout.findViewById(R.id.move_arrow_image);


        vipTitle.setText(R.string.settings_vip_setting);
        if (notificationSettingsApi.getVipAlertON())
            vipSummary.setText(R.string.settings_notification_on);
        else
            vipSummary.setText(R.string.settings_notification_off);

        // The VIP row is only ever hidden here, never set visible, so otherwise it keeps the
        // layout's default visibility.
        if (CommonUtils.isSecureGrade() || isExternalUser) {
            vipLayout.setVisibility(View.GONE);
        }
    }

    public void initKeywordNotification(View root, NotificationSettingsApi notificationSettingsApi) {
        keywordLayout = root.findViewById(R.id.layout_keyword_notification);
        CommonUtils.applyHoverState(keywordLayout);
        View line = keywordLayout.findViewById(R.id.divider);
        keywordTitle = keywordLayout.findViewById(io.adaptivecards.R.id.title);
        keywordSummary = keywordLayout.findViewById(R.id.arrow_summary_text);
        ImageView img = keywordLayout.findViewById(R.id.move_arrow_image);


        keywordTitle.setText(R.string.settings_keyword_setting);
        if (notificationSettingsApi.getKeywordAlertON())
            keywordSummary.setText(R.string.settings_notification_on);
        else
            keywordSummary.setText(R.string.settings_notification_off);

        // Unlike the VIP row, the keyword row is set visible explicitly when the user is not
        // secure-grade or external.
        if (CommonUtils.isSecureGrade() || isExternalUser) {
            keywordLayout.setVisibility(View.GONE);
        } else {
            keywordLayout.setVisibility(View.VISIBLE);
        }

    }

    public final void initPreviewStyle(View view) {
        previewStyleLayout = view.findViewById(R.id.layout_preview_style);
        CommonUtils.applyHoverState(previewStyleLayout);
        View line = previewStyleLayout.findViewById(R.id.divider);
        previewStyleTitle = previewStyleLayout.findViewById(io.adaptivecards.R.id.title);
        previewStyleSummary = previewStyleLayout.findViewById(R.id.set_value);
        popupDisplaySummary = previewStyleLayout.findViewById(R.id.arrow_summary_text);
        ImageView img = previewStyleLayout.findViewById(R.id.move_arrow_image);

        previewStyleTitle.setText(R.string.settings_notification_chatroom_message_notification_popup);
        previewStyleSummary.setText(R.string.settings_notification_chatroom_message_notification_popup_content);

        // The policy value is cast to int and used as an index into popupDisplayNames;
        // refreshSettings repeats this after PopupNotificationSettingsFragment returns.
        popupDisplayIndex = (int) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        popupDisplaySummary.setText(popupDisplayNames[popupDisplayIndex]);

        popupDisplaySummary.setVisibility(View.VISIBLE);
        previewStyleSummary.setVisibility(View.VISIBLE);
        previewStyleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called on bus message 50000. It re-reads the values that sub-screens change: ringtone, mute
     * schedule, mention, VIP, keyword and popup display. The switches and notiType are not
     * re-read.
     */
    public void refreshSettings() {
        NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();

        String ringtoneName = RingtoneHelper.getRingtoneTitle(100);
        ringtoneSummary.setText(ringtoneName);

        updateMuteAlertSummary();

        if (notificationSettingsApi.getMentionAlertON())
            mentionSummary.setText(R.string.settings_notification_on);
        else
            mentionSummary.setText(R.string.settings_notification_off);

        if (notificationSettingsApi.getVipAlertON())
            vipSummary.setText(R.string.settings_notification_on);
        else
            vipSummary.setText(R.string.settings_notification_off);

        if (notificationSettingsApi.getKeywordAlertON())
            keywordSummary.setText(R.string.settings_notification_on);
        else
            keywordSummary.setText(R.string.settings_notification_off);

        popupDisplayIndex = (int) PolicyManager.getInstance().get(PreferenceKey.PRFF_SETTING_POPUP_DISPLAY);
        popupDisplaySummary.setText(popupDisplayNames[popupDisplayIndex]);

        // Uses the in-memory notiPanelType rather than re-reading the module, since only
        // applyNotiPanel changes it on this screen.
        String value = notiPanelTypeNames[notiPanelType];
        notiPanelSummary.setText(value);
    }

    /**
     * Wires every interactive row. The switches write settings immediately, the picker rows open
     * bottom sheets, and the remaining rows navigate to sub-screens.
     */
    public final void bindListeners() {
        allowCheckBox.setOnCheckedChangeListener(this::onAllowToggled);
        desktopCheckBox.setOnCheckedChangeListener(this::onDesktopToggled);
        replyCheckBox.setOnCheckedChangeListener(this::onReplyToggled);
        meetingCheckBox.setOnCheckedChangeListener(this::onMeetingToggled);
        ringtoneLayout.setOnClickListener(this::openRingtoneSettings);
        vibrationLayout.setOnClickListener(this::showVibrationDialog);
        muteAlertLayout.setOnClickListener(this::openMuteAlertSettings);
        mentionLayout.setOnClickListener(this::openMentionSettings);
        vipLayout.setOnClickListener(this::openVipSettings);
        keywordLayout.setOnClickListener(this::openKeywordSettings);
        previewStyleLayout.setOnClickListener(this::openPreviewStyleSettings);
        notiPanelLayout.setOnClickListener(this::showNotiPanelDialog);
        // A static reference, since the handler needs no fragment state and writes straight to the
        // module.
        ledCheckBox.setOnCheckedChangeListener(NotificationSettingsFragment::onLedToggled);
    }

    @Override
    public void onClick(View v) {
        // The back icon is the only view registered with this listener; the settings rows use the
        // references from bindListeners.
        if (v.getId() == R.id.back_icon) {
            getActivity().onBackPressed();
        }
    }

    /**
     * Updates visibility for the new allow state, then stores the matching type.
     */
    public final void applyAllowToggle(boolean isChecked) {
        NotificationSettingsApi apiNotiType = ModuleManager.getInstance().getNotificationModule();
        if (isChecked) {
            if (CommonUtils.isSecureGrade() || isExternalUser) {
                desktopLayout.setVisibility(View.GONE);
            } else {
                desktopLayout.setVisibility(View.VISIBLE);
            }
            // If the desktop switch was on, this setChecked(false) fires onDesktopToggled first,
            // which writes its own type before the write below.
            desktopCheckBox.setChecked(false);


            allowVisibleLayout.setVisibility(View.VISIBLE);
            allowVisibleDisplayLayout.setVisibility(View.VISIBLE);
            notificationOffLayout.setVisibility(View.GONE);
            muteAlertLayout.setVisibility(View.VISIBLE);
        } else {
            desktopLayout.setVisibility(View.GONE);
            desktopCheckBox.setChecked(false);
            allowVisibleLayout.setVisibility(View.GONE);
            allowVisibleDisplayLayout.setVisibility(View.GONE);
            notificationOffLayout.setVisibility(View.VISIBLE);
            muteAlertLayout.setVisibility(View.GONE);
        }
        // Because the desktop switch was just turned off, turning allow on stores NOTI_TYPE_NONE
        // (0) and turning it off stores NOTI_TYPE_DISABLED (2).
        if (isChecked) {
            if (desktopCheckBox.isChecked())
                apiNotiType.setNotiType(NOTI_TYPE_ALL);
            else
                apiNotiType.setNotiType(NOTI_TYPE_NONE);
        } else
            apiNotiType.setNotiType(NOTI_TYPE_DISABLED);
    }

    /**
     * Derives the type from both switches: desktop on with allow on gives ALL (1), desktop off
     * with allow on gives NONE (0), and desktop off with allow off gives DISABLED (2).
     */
    public final void applyDesktopToggle(boolean isChecked) {

        NotificationSettingsApi apiNotiType = ModuleManager.getInstance().getNotificationModule();
        if (isChecked) {
            // With desktop checked but allow unchecked, nothing is written.
            if (allowCheckBox.isChecked())
                apiNotiType.setNotiType(NOTI_TYPE_ALL);
        } else {
            if (allowCheckBox.isChecked())
                apiNotiType.setNotiType(NOTI_TYPE_NONE);
            else
                apiNotiType.setNotiType(NOTI_TYPE_DISABLED);
        }
    }

    /**
     * Builds the mute row summary from the stored mute type. It runs at creation and on every
     * refreshSettings.
     */
    public final void updateMuteAlertSummary() {
        NotificationSettingsApi notiConfig = ModuleManager.getInstance().getNotificationModule();
        // If the module is null, the summary text is left unchanged.
        if (notiConfig != null) {
            muteAlertType = notiConfig.getMuteAlertType();

            if (muteAlertType == -1) {
                muteAlertType = 0;
                notiConfig.setMuteAlertType(muteAlertType);
            }

            String summaryText = "";

            // Type 0 shows the "none" text, 1 a begin/end clock range, 2 the "until seven
            // tomorrow" text, and 3 a day list with a time range and an optional repeat suffix.
            // Any other type shows empty text.
            switch (muteAlertType) {
                case 0:
                    summaryText = CommonUtils.getStringSafe(getSafeContext(), R.string.settings_mute_alert_none);
                    break;

                case 1:
                    // Begin and end are stored as epoch milliseconds and shown as HH:mm in the
                    // device's default time zone.
                    summaryText = formatTime(notiConfig.getMuteAlertBeginTime()) + " ~ " + formatTime(notiConfig.getMuteAlertEndTime());
                    break;

                case 2:
                    summaryText = CommonUtils.getStringSafe(getSafeContext(), R.string.settings_mute_alert_until_seven_am_tomorrow);
                    break;

                case 3:
                    if (notiConfig.getMuteGmtEnable()) {
                        // Stored minutes since midnight are split into hours and minutes. Example:
                        // 1350 gives 22 and 30, and 420 gives 7 and 0.
                        int beginHour = notiConfig.getMuteManuallyStartMinutes()/60;
                        int beginMinutes = notiConfig.getMuteManuallyStartMinutes()%60;
                        int endHour = notiConfig.getMuteManuallyEndMinutes()/60;
                        int endMinutes = notiConfig.getMuteManuallyEndMinutes()%60;

                        boolean muteAlertRepeat = notiConfig.getMuteAlertRepeat();
                        ArrayList<Integer> muteAlertDayList = notiConfig.getMuteAlertDay();

                        String setDaySummary = "";

                        // Day numbers are joined with ", " in stored order. Example: [2, 4] gives
                        // the Monday and Wednesday strings. An empty list leaves the day text
                        // empty, so the summary starts with a space.
                        for(int i=0; i < muteAlertDayList.size(); i++) {
                            int setDay = muteAlertDayList.get(i);

                            if (setDaySummary.equals("")) {
                                setDaySummary = CommonUtils.getStringSafe(getSafeContext(), weekdayResIds[setDay - 1]);
                            } else {
                                setDaySummary = setDaySummary + ", " + CommonUtils.getStringSafe(getSafeContext(), weekdayResIds[setDay - 1]);
                            }
                        }

                        String setRepeatSummary = "";
                        if (muteAlertRepeat) {
                            setRepeatSummary = " "+ CommonUtils.getStringSafe(getSafeContext(), R.string.settings_mute_alert_set_repeat);
                        }

                        // Zero-padded. With the numbers above this gives "22:30 ~ 07:00", which is
                        // prefixed by the days and followed by the repeat text when repeat is on.
                        String setTimeSummary = String.format("%02d:%02d ~ %02d:%02d", beginHour, beginMinutes, endHour, endMinutes );
                        summaryText = setDaySummary + " " + setTimeSummary + setRepeatSummary;
                    } else {
                        // Builds the same text as the other branch from the same reads, in a
                        // different order.
                        ArrayList<Integer> muteAlertDayList = notiConfig.getMuteAlertDay();
                        boolean muteAlertRepeat = notiConfig.getMuteAlertRepeat();
                        String setDaySummary = "";

                        for (int i = 0; i < muteAlertDayList.size(); i++) {
                            int setDay = muteAlertDayList.get(i);
                            if (setDaySummary.equals("")) {
                                setDaySummary = CommonUtils.getStringSafe(getSafeContext(), weekdayResIds[setDay - 1]);
                            } else {
                                setDaySummary = setDaySummary + ", " + CommonUtils.getStringSafe(getSafeContext(), weekdayResIds[setDay - 1]);
                            }
                        }

                        int beginHour = notiConfig.getMuteManuallyStartMinutes()/60;
                        int beginMinutes = notiConfig.getMuteManuallyStartMinutes()%60;
                        int endHour = notiConfig.getMuteManuallyEndMinutes()/60;
                        int endMinutes = notiConfig.getMuteManuallyEndMinutes()%60;

                        String setRepeatSummary = "";
                        if (muteAlertRepeat) {
                            setRepeatSummary = " "+ CommonUtils.getStringSafe(getSafeContext(), R.string.settings_mute_alert_set_repeat);
                        }

                        String setTimeSummary = String.format("%02d:%02d ~ %02d:%02d", beginHour, beginMinutes, endHour, endMinutes );
                        summaryText = setDaySummary + " " + setTimeSummary + setRepeatSummary;
                    }
                    break;

                default:
                    break;
            }

            muteAlertSummary.setText(summaryText);
        }
    }

    /**
     * Stores the chosen panel type and keeps the LED row consistent with it.
     */
    public final void applyNotiPanel(int which) {
        NotificationSettingsApi config = ModuleManager.getInstance().getNotificationModule();
        // The field is set before the null check, so the row summary follows the choice even when
        // the module is missing.
        notiPanelType = which;
        if (config != null) {
            config.setNotiPanel(notiPanelType);
            // Panel type 2 forces the stored LED flag off, and updateLedEnabled then unchecks and
            // disables the LED row.
            if (notiPanelType == 2) {
                config.setLED(false);
            }
            updateLedEnabled(notiPanelType);
        }
        String value = notiPanelTypeNames[notiPanelType];
        notiPanelSummary.setText(value);
    }

    /**
     * Stores the vibration choice in NotificationChannels and moves the alert method to a paired
     * value.
     */
    public final void applyVibrationType(int which) {
        NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
        int alertMethodType = notificationSettingsApi.getAlertMethodType();

        vibrationIndex = which;
        // Choices 0 and 1 map method 0 to 2 and 3 to 1, and differ only in the vibe-only flag
        // (false, then true). Choice 2 maps 1 to 3 and 2 to 0. Example: method 0 with choice 1
        // stores index 1, vibe-only true and method 2. Any other method value is logged and left
        // as it is.
        switch (which) {
            case 0:
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, vibrationIndex);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, false);
                if (alertMethodType == 0) {
                    notificationSettingsApi.setAlertMethodType(2);
                } else if (alertMethodType == 3) {
                    notificationSettingsApi.setAlertMethodType(1);
                } else {
                    Logger2.logError("Noti Method Vibration Type Exception", logTag);
                }
                break;
            case 1:
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, vibrationIndex);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, true);
                if (alertMethodType == 0) {
                    notificationSettingsApi.setAlertMethodType(2);
                } else if (alertMethodType == 3) {
                    notificationSettingsApi.setAlertMethodType(1);
                } else {
                    Logger2.logError("Noti Method Vibration Type Exception", logTag);
                }
                break;

            case 2:
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION, vibrationIndex);
                NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_ALERT_VIBRATION_VIBEONLY, false);
                if (alertMethodType == 1) {
                    notificationSettingsApi.setAlertMethodType(3);
                } else if (alertMethodType == 2) {
                    notificationSettingsApi.setAlertMethodType(0);
                } else {
                    Logger2.logError("Noti Method Vibration Type Exception", logTag);
                }
                break;

        }

        // vibrationIndex is updated for any choice, so the summary reflects the picked row even
        // when no pair matched.
        vibrationSummary.setText(vibrationNames[vibrationIndex]);
    }

    /**
     * Formats epoch milliseconds as 24-hour HH:mm. SimpleDateFormat accepts the Long as a Number,
     * and a new formatter is built per call in the default locale and time zone.
     */
    public final String formatTime(Long timeInMillis) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String formattedTime = sdf.format(timeInMillis);
        return formattedTime;
    }

    // : toggle

    private void onAllowToggled(CompoundButton buttonView, boolean isChecked) {
        applyAllowToggle(isChecked);
    }

    private void onDesktopToggled(CompoundButton buttonView, boolean isChecked) {
        applyDesktopToggle(isChecked);
    }

    private void onReplyToggled(CompoundButton buttonView, boolean isChecked) {
        applyReplyMention(isChecked);
    }

    private void onMeetingToggled(CompoundButton buttonView, boolean isChecked) {
        applyMeetingAlarm(isChecked);
    }

    /**
     * Writes the LED flag whenever the switch changes, including when updateLedEnabled unchecks
     * it; a missing module is skipped.
     */
    public static void onLedToggled(CompoundButton buttonView, boolean isChecked) {
        NotificationSettingsApi notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
        if (notificationSettingsApi != null) {
            notificationSettingsApi.setLED(isChecked);
        }
    }

    // : show & start

    private void onNotiPanelSelected(MessageBottomSheetDialog dialog, RecyclerView recyclerView, int position, View view) {
        applyNotiPanel(position);
        dialog.dismiss();
    }

    /**
     * Shows every panel type with its summary in a bottom sheet and preselects the current one.
     */
    private void showNotiPanelDialog(View view) {
        MessageBottomSheetDialog sheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            sheetDialog.setTitleResId(R.string.settings_notification_message_noti_panel_title_badge);
        } else {
            sheetDialog.setTitleResId(R.string.settings_notification_message_noti_panel_title);
        }
        // Values and summaries are paired by position, and the clicked position is passed to
        // applyNotiPanel as a type index.
        TwoLineTextAdapter adapter = new TwoLineTextAdapter(notiPanelTypeValues, notiPanelSummaries
        );
        adapter.setSelectedPosition(notiPanelType);
        sheetDialog.setAdapter(adapter);
        sheetDialog.setContentItem((rv, pos, clickView) -> onNotiPanelSelected(sheetDialog, rv, pos, clickView));
        sheetDialog.show(getFragmentManager(), getToolbarTitle());
    }

    private void showVibrationDialog(View view) {
        MessageBottomSheetDialog sheetDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        sheetDialog.setTitleResId(R.string.settings_notification_message_viberation);

        // The picker lists vibrationValues, while the row summary shows vibrationNames for the
        // same index.
        ChatFilterAdapter adapter = new ChatFilterAdapter(vibrationValues);
        adapter.setSelectedPosition(vibrationIndex);
        sheetDialog.setAdapter(adapter);
        sheetDialog.setContentItem((recyclerView, i, position) -> onVibrationSelected(sheetDialog, recyclerView, i, position));
        sheetDialog.show(getFragmentManager(), getToolbarTitle());
    }

    private void onVibrationSelected(MessageBottomSheetDialog dialog, RecyclerView recyclerView, int position, View view) {
        applyVibrationType(position);
        dialog.dismiss();
    }

    /**
     * Each sub-screen replaces this fragment. Returning from it is expected to post bus message
     * 50000 so that refreshSettings updates the summaries.
     */
    private void openMuteAlertSettings(View view) {
        replaceParentFragment(getId(), new MuteAlertFragment());
    }

    private void openMentionSettings(View view) {
        replaceParentFragment(getId(), new MentionAlertSettingsFragment());
    }

    private void openVipSettings(View view) {
        replaceParentFragment(getId(), new VipSettingsFragment());
    }

    private void openKeywordSettings(View view) {
        replaceParentFragment(getId(), new KeywordSettingsFragment());
    }

    private void openPreviewStyleSettings(View view) {
        replaceParentFragment(getId(), new PopupNotificationSettingsFragment());
    }

    /**
     * Container type 100 matches the value used for getRingtoneTitle in initRingtoneAndVibration
     * and refreshSettings.
     */
    private void openRingtoneSettings(View view) {
        int containerType = 100;
        RingtoneListFragment fragment = new RingtoneListFragment(containerType);
        replaceParentFragment(getId(), fragment);
    }

    /**
     * Saves the reply switch state directly, with no null check on the module, unlike
     * onLedToggled.
     */
    public final void applyReplyMention(boolean isChecked){
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        settings.setReplyMentionedNoti(isChecked);
    }

    /**
     * Saves the meeting switch state directly, again without a null check on the module.
     */
    public final void applyMeetingAlarm(boolean isChecked){
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        settings.setPresenceMeetingAlarm(isChecked);
    }

    /**
     * Every bus message is logged as a warning; only code 50000, the one in uiEventFilter,
     * triggers a refresh.
     */
    @Override
    public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent() :: " + message.what, logTag);

        if (message.what == 50000)
            refreshSettings();
    }
}
