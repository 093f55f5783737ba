/*
 * Builds a settings screen with three rows: how a contact's name is shown, whether profile photos
 * are shown, and whether user details are shown. Each row writes its choice to PolicyManager as
 * soon as it changes. updatePreview then reads those stored values back and rebuilds the sample
 * contact line and photo visibility. onCreateView must bind profilePreview and contactPreviewText
 * before any checkbox is checked, because a checkbox listener calls updatePreview. onResume
 * rebuilds the preview each time the screen returns.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.entry.contact.TeamsMyInfo;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

import java.util.Objects;

public class ContactDisplaySettingFragment extends BaseToolbarFragment {
    public static final String TAG = ContactDisplaySettingFragment.class.getSimpleName();

    // Minimum height of a setting row in dp
    public static int ROW_MIN_HEIGHT = 56;

    /**
     * Row summaries for each name display form, indexed by localNameDisplayMode; read from
     * resources in onCreateView.
     */
    public String[] localNameSummaries;
    /**
     * Labels listed in the name dialog; a chosen position indexes localNameSummaries too, so both
     * arrays must line up entry for entry.
     */
    public String[] displayNameOptions;
    /**
     * Stored index of the name display form: 0 local name, 1 English name, any other value both,
     * as updatePreview reads it.
     */
    public int localNameDisplayMode = 0;

    /**
     * Value text of the name row; it gets a summary string but stays hidden.
     */
    public TextView localEnglishNameText;

    // Checkboxes: display member profile photo, display user details
    public CheckBox profileCheckBox;
    /**
     * Bound by setupUserDetailRow; writes to whichever preference key onCreateView chose for it.
     */
    public CheckBox userDetailCheckBox;

    // Preview of the display name
    public ImageView profilePreview;
    /**
     * Shows the composed sample name built by updatePreview.
     */
    public TextView contactPreviewText;

    @Override
    public String getToolbarTitle() {
        return getResources().getString(R.string.user_information);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_contact_display_setting, container, false);
        profilePreview = rootView.findViewById(R.id.profile_preview);
        contactPreviewText = rootView.findViewById(R.id.contact_preview_text);
        localNameSummaries = getResources().getStringArray(R.array.setting_participant_name_display_summary);
        displayNameOptions = getResources().getStringArray(R.array.setting_participant_name_display);
        // The stored mode indexes localNameSummaries right below, so it must lie within that
        // array.
        localNameDisplayMode = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        // Contact display option
        RelativeLayout localNameLayout = rootView.findViewById(R.id.layout_local_english_name_display);
        TextView localNameTitle = localNameLayout.findViewById(R.id.title);
        RelativeLayout beforeLayout = localNameLayout.findViewById(R.id.rl_before);
        TextView rightSummary = localNameLayout.findViewById(R.id.right_summary_text);
        localNameLayout.setBackgroundColor(getResources().getColor (R.color.color_fafafa_282a2a));
        // The 56 dp minimum is converted to pixels and truncated to an int; every row on this
        // screen uses the same height.
        localNameLayout.setMinimumHeight((int)DeviceUtils.dpToPx(ROW_MIN_HEIGHT));
        beforeLayout.setVisibility(View.GONE);
        localNameTitle.setText(R.string.setting_contact_name);
        localEnglishNameText = localNameLayout.findViewById(R.id.set_value);
        localEnglishNameText.setVisibility(View.GONE);
        localEnglishNameText.setText(R.string.setting_name_summary);
        // Shows the summary for the stored form; for example, mode 2 shows the third summary
        // entry.
        rightSummary.setText(localNameSummaries[localNameDisplayMode]);
        rootView.findViewById(R.id.settings_display_name_divider).setVisibility(View.VISIBLE);
        // The summary view is passed along so that the dialog can update it in place after a
        // choice.
        localNameLayout.setOnClickListener(v -> {
            showNameDialog(rightSummary);
        });

        // Profile photo setting row
        LayoutCheckBox displayProfileLayout = rootView.findViewById(R.id.layout_display_profile);
        TextView displayProfileTitle = displayProfileLayout.findViewById(R.id.title);
        displayProfileTitle.setText(R.string.settings_display_profile_title);
        TextView displayProfileSummary = displayProfileLayout.findViewById(R.id.summary);
        LinearLayout displayProfileRow = displayProfileLayout.findViewById(R.id.layout);
        displayProfileRow.setBackgroundColor(getResources().getColor (R.color.color_fafafa_282a2a));
        displayProfileRow.setMinimumHeight((int)DeviceUtils.dpToPx(ROW_MIN_HEIGHT));
        displayProfileSummary.setVisibility(View.GONE);
        displayProfileSummary.setText(R.string.settings_display_profile_content);
        profileCheckBox = displayProfileLayout.findViewById(R.id.checkbox);
        // The listener is set before setChecked, so a stored true flips the box, fires this
        // listener, writes the same value back and refreshes the preview.
        profileCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PreferenceKey preferenceKey = PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM;
            PolicyManager.getInstance().putValue(preferenceKey, profileCheckBox.isChecked());
            updatePreview();
        });
        // The stored value is cast straight to boolean, so the preference has to hold a Boolean.
        boolean showProfile = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM);
        profileCheckBox.setChecked(showProfile);
        profileCheckBox.setButtonDrawable(ColorUtil.getTintedDrawable(CommonApplication.getAppContext(), R.drawable.skin_onoff_selector));

        // Contact user information display
        if (ModuleManager.getInstance().getBuddyModule().isMyCompanyEm()) {
            setupUserDetailRow(rootView, PreferenceKey.CHAT_USER_DETAIL_DISPLAY_EM);
        } else {
            setupUserDetailRow(rootView, PreferenceKey.CHAT_USER_DETAIL_DISPLAY);
        }

        boolean isExternal = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        // Both branches keep the photo row visible. An external user also gets its summary hidden
        // and the two titles set again.
        if (isExternal) {
            displayProfileLayout.setVisibility(View.VISIBLE);
            displayProfileSummary.setVisibility(View.GONE);
            displayProfileTitle.setText(R.string.settings_display_profile_title);
            localNameTitle.setText(R.string.setting_contact_name);
        } else {
            displayProfileLayout.setVisibility(View.VISIBLE);
        }

        // The toolbar's back icon forwards to the host activity's back handling.
        initToolbar(rootView);
        return rootView;
    }

    public final void initToolbar(View rootView) {
        Toolbar toolbar = rootView.findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar, -1);
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, v -> {
            FragmentActivity activity = getActivity();
            // Throws if the fragment is no longer attached when back is tapped.
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });
    }

    /* --------------------------------------------------------------------------
     *    Contact Display
     *  ------------------------------------------------------------------------*/
    // Shows a dialog for choosing the name display form
    public final void showNameDialog(TextView rightSummary) {
        // Returns at once when ClickGuard.tryPost() reports true, so the dialog is not built.
        if (ClickGuard.tryPost()) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        // Returns when the parent fragment manager already holds a fragment tagged with the
        // toolbar title. The dialog itself is shown on the child manager under that same tag.
        if (getParentFragmentManager().findFragmentByTag(getToolbarTitle()) != null) {
            return;
        }

        MessageBottomSheetDialog settingDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        settingDialog.setTitleResId(R.string.setting_contact_name);
        ChatFilterAdapter adapter = new ChatFilterAdapter(displayNameOptions);
        // Pre-selects the stored form so the list opens on the current choice.
        adapter.setSelectedPosition(localNameDisplayMode);
        settingDialog.setAdapter(adapter);
        settingDialog.setContentItem((rv, position, view) -> {
            // Update the display name summary and the stored display form
            localNameDisplayMode = position;
            rightSummary.setText(localNameSummaries[localNameDisplayMode]);
            PreferenceKey key = PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY;
            PolicyManager.getInstance().putValue(key, localNameDisplayMode);
            // Posts an empty message with this id on MessageBus2 after the new mode is stored.
            MessageBus2.sendEmpty(20009);
            updatePreview();
            settingDialog.dismiss();
        });
        settingDialog.show(getChildFragmentManager(), getToolbarTitle());
    }

    /* --------------------------------------------------------------------------
     *    User Detail Display Setting
     *  ------------------------------------------------------------------------*/
    public final void setupUserDetailRow(View rootView, PreferenceKey preferenceKey) {
        LayoutCheckBox userDetailRow = rootView.findViewById(R.id.layout_user_detail_display);
        // External users never see the detail row, but its checkbox is still bound and set below.
        if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER)) {
            userDetailRow.setVisibility(View.GONE);
        } else {
            userDetailRow.setVisibility(View.VISIBLE);
        }
        LinearLayout detailLayout = userDetailRow.findViewById(R.id.layout);
        detailLayout.setBackgroundColor(getResources().getColor (R.color.color_fafafa_282a2a));
        detailLayout.setMinimumHeight((int)DeviceUtils.dpToPx(ROW_MIN_HEIGHT));
        TextView status = userDetailRow.findViewById(R.id.title);
        status.setText(R.string.chat_use_user_detail_disp);
        TextView tvWorkspaceStatusOfflineMessageSwitchGuide = userDetailRow.findViewById(R.id.summary);
        // Unlike the photo row, this row keeps its guide text visible.
        tvWorkspaceStatusOfflineMessageSwitchGuide.setVisibility(View.VISIBLE);
        tvWorkspaceStatusOfflineMessageSwitchGuide.setText(R.string.contact_user_info_guide_menu);
        this.userDetailCheckBox = userDetailRow.findViewById(R.id.checkbox);
        // The listener writes under the key the caller passed in, so the EM and standard flags
        // stay separate.
        userDetailCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            PolicyManager.getInstance().putValue(preferenceKey, userDetailCheckBox.isChecked());
            updatePreview();
        });
        // Read after the listener is attached, so a stored true triggers a write and a preview
        // refresh through it.
        boolean isSwitchEnabled = (boolean)PolicyManager.getInstance().getValue(preferenceKey);
        Logger2.logDebug("xyz:: detail display " + isSwitchEnabled, TAG);
        userDetailCheckBox.setChecked(isSwitchEnabled);
        userDetailCheckBox.setButtonDrawable(ColorUtil.getTintedDrawable(CommonApplication.getAppContext(), R.drawable.skin_onoff_selector));
    }

    /* --------------------------------------------------------------------------
     *    Update contacts preview
     *  ------------------------------------------------------------------------*/
    public final void updatePreview() {
        // Make profile appear or disappear
        if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_PROFILE_IMAGES_FOR_CHATROOM)) {
            profilePreview.setVisibility(View.VISIBLE);
        } else {
            profilePreview.setVisibility(View.GONE);
        }
        // Set contact display name preview
        String name;
        String englishName;
        String position;
        String division;
        String company;

        // Profile fields come from different buddy modules for external and internal users, but
        // are read the same way.
        if (isExternalUser()) {
            TeamsMyInfo myInfo = ModuleRegistry.getInstance().getBuddyModule().getMyInfo();
            name = myInfo.getName();
            englishName = myInfo.getEnglishName();
            position = myInfo.getPosition();
            division = myInfo.getDivision();
            company = myInfo.getCompany();
        } else {
            MyInfo myInfo = ModuleManager.getInstance().getBuddyModule().getMyInfo();
            name = myInfo.getName();
            englishName = myInfo.getEnglishName();
            position = myInfo.getPosition();
            division = myInfo.getDivision();
            company = myInfo.getCompany();
        }

        StringBuilder displayName = new StringBuilder();
        // The standard detail flag is read first and then replaced by the EM flag for EM
        // companies, as in onCreateView.
        Boolean userDetailDisplay = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY);
        if (ModuleManager.getInstance().getBuddyModule().isMyCompanyEm()) {
            userDetailDisplay = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_USER_DETAIL_DISPLAY_EM);
        }
        Integer contactNameDisplayType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LOCAL_ENGLISH_NAME_DISPLAY);

        // An empty name falls back to the unknown string, and an empty English name then falls
        // back to that name. Both are therefore non-empty before composing.
        if (TextUtils.isEmpty(name)) {
            name = CommonApplication.getAppContext().getString(R.string.unknown);
        }
        if (TextUtils.isEmpty(englishName)) {
            // If English name not input, use local name
            englishName = name;
        }

        // Worked example: name "Ana", empty English name, mode 2, details on, position "Lead",
        // empty division, company "Co" gives "Ana / Ana / Lead / Co".
        if (contactNameDisplayType == 0) {
            displayName.append(name);
        } else if (contactNameDisplayType == 1) {
            displayName.append(englishName);
        } else {
            displayName.append(name);
            displayName.append(" / ");
            displayName.append(englishName);
        }

        // Empty detail fields are skipped, so no empty " / " segments appear.
        if (userDetailDisplay) {
            if (!TextUtils.isEmpty(position)) {
                displayName.append(" / ");
                displayName.append(position);
            }
            if (!TextUtils.isEmpty(division)) {
                displayName.append(" / ");
                displayName.append(division);
            }
            if (!TextUtils.isEmpty(company)) {
                displayName.append(" / ");
                displayName.append(company);
            }
        }

        contactPreviewText.setText(displayName.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the preview on return, so it reflects stored values that changed while the
        // screen was away.
        updatePreview();
    }

}
