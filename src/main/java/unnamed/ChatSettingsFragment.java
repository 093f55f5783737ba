/*
 * Settings screen for chat rooms that lets the user pick a list sort order and an invite option
 * from bottom-sheet lists and toggle the voice speech preference, each choice written straight to
 * PolicyManager. onCreateView loads the label arrays and stored values, wires each row's click to
 * a dialog opener and decides which rows show. onResume re-reads the stored values to refresh the
 * two summaries. The dialog handlers update the matching field and summary, persist the choice and
 * dismiss the dialog; a sort change also posts message 20009 on MessageBus2. Tapping the voice
 * setting row swaps ChatVoiceSettingFragment into a child container.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;
import com.lansabex.squaremessenger.R;

public class ChatSettingsFragment extends BaseToolbarFragment
        implements View.OnClickListener {
    /**
     * View references stay null until onCreateView fills them; onResume null-checks the two
     * summaries before using them.
     */
    public ImageView backIcon = null;
    public ConstraintLayout voiceOptionLayout = null;
    public LinearLayout voiceSettingLayout = null;
    public View sortLayout = null;
    public View inviteOptionLayout = null;
    public TextView sortSummary = null;

    public TextView sortTitleBefore = null;
    public TextView sortSummaryBefore = null;

    public TextView inviteTitleBefore = null;
    public TextView inviteSummaryBefore = null;

    public TextView inviteOptionSummary = null;
    public TextView headerTitle = null;
    public TextView inviteOptionHeader = null;

    /**
     * Both hold stored preference values after onCreateView; inviteOption uses -1 where the list
     * position is 3, so it is not always a valid list index.
     */
    public int sortType = 0;
    public int inviteOption =0;
    /**
     * Label arrays loaded from resources in onCreateView; stored values and list positions index
     * into them directly.
     */
    public String sortTypes[];
    public String inviteOptions[];

    public boolean ttsEnabled = false;

    public static final String TAG = ChatSettingsFragment.class.getSimpleName();

    private void onInviteOptionSelected(MessageBottomSheetDialog dialog,
                                RecyclerView recyclerView, int position, View itemView) {
        // the last list entry (3) is stored as -1, meaning off
        if(position == 3)
            inviteOption=-1;
        else
            inviteOption = position;

        // Adding 4 to -1 gives index 3, so the summary shows the entry that was tapped: tapping
        // position 3 stores -1 and displays inviteOptions[3].
        if(inviteOption == -1)
            inviteOptionSummary.setText(inviteOptions[inviteOption + 4]);
        else
            inviteOptionSummary.setText(inviteOptions[inviteOption]);

        // Persisted values run from -1 to 2, which are the same values getInviteOptionText maps
        // back to labels.
        PolicyManager.getInstance().putValue(PreferenceKey.CHAT_INVITE_OPTION, inviteOption);
        dialog.dismiss();
    }

    private void onSortTypeSelected(MessageBottomSheetDialog dialog,
                                    RecyclerView recyclerView, int position, View itemView) {
        // The list position is stored unchanged, so a sort type equals its index in sortTypes.
        sortType = position;

        sortSummary.setText(sortTypes[sortType]);
        PolicyManager.getInstance().putValue(PreferenceKey.CHAT_LIST_SORT_TYPE, sortType);

        // Posted after the preference write, so a handler that reads CHAT_LIST_SORT_TYPE on this
        // message sees the new value.
        MessageBus2.sendEmpty(20009);
        dialog.dismiss();
    }

    private void onSortClicked(View view) { showSortDialog(); }
    private void onInviteOptionClicked(View view) { showInviteOptionDialog(); }
    private void onVoiceSettingClicked(View view) { openRoomSettingsFragment(); }
    /**
     * Static, so the checkbox listener only writes the preference and touches no fragment state.
     */
    public static void onVoiceSpeechChecked(CompoundButton buttonView, boolean isChecked) {
        PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_SPEECH, isChecked);
    }



    /**
     * Returns an empty string when no host activity is attached. Otherwise it returns the label
     * for the stored value: -1 gives the off label, 0, 1 and 2 give their own strings, and any
     * other value falls back to the off label through CommonUtils.getStringSafe. For example, a
     * stored 1 yields contact_invite_option_6_hours_ago.
     */
    public final String getInviteOptionText() {
        String inviteOption = "";
        // Must be a non-null Integer once a host activity exists, because the == comparisons below
        // unbox it.
        Integer options = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_INVITE_OPTION);

        if(getHostActivity() != null){
            if(options == -1){
                inviteOption = getHostActivity().getResources().getString(R.string.contact_invite_option_off);
            }else if(options == 0){
                inviteOption = getHostActivity().getResources().getString(R.string.contact_invite_option_an_hour_ago);
            }else if(options == 1){
                inviteOption = getHostActivity().getResources().getString(R.string.contact_invite_option_6_hours_ago);
            }else if(options == 2){
                inviteOption = getHostActivity().getResources().getString(R.string.contact_invite_option_2days_ago);
            }else{
                inviteOption = CommonUtils.getStringSafe(getHostActivity(), R.string.contact_invite_option_off);
            }
        }

        return inviteOption;
    }


    /**
     * Does nothing when ClickGuard.tryPost() is true, when there is no host activity, or when a
     * fragment tagged with the toolbar title already exists.
     */
    public final void showInviteOptionDialog() {
        if (ClickGuard.tryPost()) {
            return;
        }
        if (getHostActivity() == null) return;

        // The dialog is shown below under this same tag on the child manager, so this lookup stops
        // a second tap from stacking another dialog while one is open.
        if (getChildFragmentManager().findFragmentByTag(getToolbarTitle()) != null) {
            return;
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitleResId(R.string.contact_invite_option_title);
        ChatFilterAdapter adapter = new ChatFilterAdapter(inviteOptions);
        // Maps a stored -1 back to list position 3, the inverse of onInviteOptionSelected, so the
        // current choice is preselected; a stored 1 preselects position 1.
        adapter.setSelectedPosition(inviteOption == -1 ? 3 : inviteOption);
        dialog.setAdapter(adapter);
        // The lambda captures the dialog so the selection handler can dismiss it.
        dialog.setContentItem((recyclerView, position, itemView) ->
                onInviteOptionSelected(dialog, recyclerView, position, itemView));

        dialog.show(getChildFragmentManager(), getToolbarTitle());
    }

    /**
     * Each call builds a new ChatVoiceSettingFragment and puts it in
     * room_setting_fragment_container.
     */
    public final void openRoomSettingsFragment() {
        replaceChildFragment(R.id.room_setting_fragment_container,
                           new ChatVoiceSettingFragment());
        }



    /**
     * Same flow as showInviteOptionDialog, but the duplicate check and show go through
     * getFragmentManager() instead of the child manager, and the stored sortType is preselected
     * unchanged.
     */
    public final void showSortDialog() {
        if (ClickGuard.tryPost()) {
            return;
        }
        if (getHostActivity() == null) return;

        // getFragmentManager() can be null, so it is checked before the tag lookup.
        if (getFragmentManager() != null && getFragmentManager().findFragmentByTag(getToolbarTitle()) != null) {
            return;
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.RECYCLER, MessageBottomSheetDialog.FooterType.NONE);
        dialog.setTitleResId(R.string.sort_msgboxlist_title);
        ChatFilterAdapter sortAdapter = new ChatFilterAdapter(sortTypes);
        sortAdapter.setSelectedPosition(sortType);
        dialog.setAdapter(sortAdapter);
        dialog.setContentItem((recyclerView, position, itemView) ->
                onSortTypeSelected(dialog, recyclerView, position, itemView));

        dialog.show(getFragmentManager(), getToolbarTitle());
    }

    /**
     * The header and the row always change together, so the invite section is either fully shown
     * or fully hidden.
     */
    public final void setInviteOptionVisibility(int visibility){
        inviteOptionHeader.setVisibility(visibility);
        inviteOptionLayout.setVisibility(visibility);
    }

    /**
     * Shows the voice row only when the trimmed time zone is exactly Asia/Seoul and the device
     * runs API 23 (M) or later. Otherwise it hides the row and writes false to the voice listen,
     * speech and enter-key preferences. It returns with no change when no buddy module is
     * available.
     */
    public final void updateVoiceSettingVisibility() {
        ContactService buddyService = ModuleManager.getInstance().getBuddyModule();
        if (buddyService == null)
            return;

        // Must not be null, since trim() is called on it; a value padded with spaces still matches
        // Asia/Seoul after trimming.
        String timezone = buddyService.getMyTimeZone();
        if (Logger2.isVerboseEnabled())
            Logger2.logWarning("timezone is " + timezone, TAG);

        boolean shouldShow = false;
        if (timezone.trim().equals("Asia/Seoul")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            shouldShow = true;
        }

        if (shouldShow) {
            voiceOptionLayout.setVisibility(View.VISIBLE);
        } else {
            voiceOptionLayout.setVisibility(View.GONE);
            // Clearing these keeps all three voice preferences off whenever their row is not
            // offered.
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_LISTEN, false);
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_SPEECH, false);
            PolicyManager.getInstance().putValue(PreferenceKey.CHAT_VOICE_ENTERKEY, false);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back icon is handled; clicks from any other view have no effect.
        switch (id) {
            case R.id.back_icon:
                getHostActivity().onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Records the parent container's id, or -1 when the view is inflated without a parent.
        containerId = container != null ? container.getId() : -1;
        // Arrays and stored values load before any view is built, because the summaries set below
        // and the dialogs index into them.
        sortTypes = getResources().getStringArray(R.array.setting_msgboxlsit_sorttype);
        // Must be a non-null Integer within sortTypes' range, since onResume and the sort dialog
        // index sortTypes with it.
        sortType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);

        inviteOptions = getResources().getStringArray(R.array.select_invite_option_type);
        inviteOption = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_INVITE_OPTION);

        View view = inflater.inflate(R.layout.layout_room_setting, container, false);

        headerTitle = view.findViewById(com.lansabex.docviewer.R.id.header_title);
        headerTitle.setText(getString(R.string.settings_chatroom));

        backIcon = view.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);


       sortLayout = view.findViewById(R.id.layout_msgboxlist_sort);

        TextView titleText = sortLayout.findViewById(io.adaptivecards.R.id.title);
        titleText.setText(R.string.sort_msgboxlist_title);

        sortSummary = sortLayout.findViewById(R.id.right_summary_text);
        // A fixed placeholder; onResume replaces it with the label of the stored sort type.
        sortSummary.setText(R.string.sort_by_lasttime);

        sortTitleBefore = sortLayout.findViewById(R.id.title_before);
        sortSummaryBefore = sortLayout.findViewById(R.id.summary_before);

        // Hides the row's title_before and summary_before views, leaving only the title and the
        // right-hand summary visible.
        sortTitleBefore.setVisibility(View.GONE);
        sortSummaryBefore.setVisibility(View.GONE);

        sortLayout.setOnClickListener(v -> onSortClicked(v));

        inviteOptionHeader = view.findViewById(R.id.room_settings_invite_option_header_text);

        inviteOptionLayout = view.findViewById(R.id.layout_chatroom_invite_option_setting);

        titleText = inviteOptionLayout.findViewById(io.adaptivecards.R.id.title);
        titleText.setText(R.string.contact_invite_option_title);

        inviteOptionSummary = inviteOptionLayout.findViewById(R.id.right_summary_text);
        inviteOptionSummary.setText(getInviteOptionText());

        inviteTitleBefore = inviteOptionLayout.findViewById(R.id.title_before);
        inviteSummaryBefore = inviteOptionLayout.findViewById(R.id.summary_before);

        inviteTitleBefore.setVisibility(View.GONE);
        inviteSummaryBefore.setVisibility(View.GONE);

        inviteOptionLayout.setOnClickListener(v -> onInviteOptionClicked(v));

            voiceOptionLayout = view.findViewById(R.id.layout_chatroom_voice_option_setting);
            voiceSettingLayout = voiceOptionLayout.findViewById(R.id.layout_voice_setting);
            titleText = voiceSettingLayout.findViewById(io.adaptivecards.R.id.title);
            titleText.setText(R.string.chatroom_voice_setting);
            TextView summaryText = voiceSettingLayout.findViewById(R.id.set_value);
            summaryText.setText(R.string.chatroom_voice_setting_summary);
            summaryText.setVisibility(View.VISIBLE);

            voiceOptionLayout.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.VISIBLE : View.GONE);
        // Runs for its preference reset: outside Asia/Seoul or below API 23 it writes false to the
        // three voice keys. The next line then sets the row to GONE whatever this call or the API
        // check decided, so the voice row always starts hidden.
        updateVoiceSettingVisibility();
        voiceOptionLayout.setVisibility(View.GONE);


            // A click on this sub-row opens ChatVoiceSettingFragment through
            // openRoomSettingsFragment.
            voiceSettingLayout.setOnClickListener(v -> onVoiceSettingClicked(v));


        LayoutCheckBox ttsLayout = view.findViewById(R.id.layout_tts);
        titleText = ttsLayout.findViewById(io.adaptivecards.R.id.title);
        TextView summary = ttsLayout.findViewById(R.id.summary);
        titleText.setText(R.string.chatroom_voice_tts);
        summary.setText(R.string.chatroom_voice_tts_summary);

        CheckBox ttsCheckbox = ttsLayout.findViewById(io.adaptivecards.R.id.checkbox);
        // Must be a non-null Boolean, since the cast result is unboxed into the field.
        ttsEnabled = (Boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_SPEECH);
        // Set before the listener is attached below, so loading the saved state does not write
        // back to the preference.
        ttsCheckbox.setChecked(ttsEnabled);
        ttsCheckbox.setButtonDrawable(ColorUtil.getDrawable(ttsCheckbox.getContext(), com.lansabex.docviewer.R.drawable.skin_onoff_selector));
        ttsCheckbox.setOnCheckedChangeListener((buttonView, isChecked) ->
                onVoiceSpeechChecked(buttonView, isChecked));
        // Unboxed straight to boolean, so the key must hold a non-null Boolean; true hides the
        // invite header and row.
        boolean isExternalUser= (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        setInviteOptionVisibility(isExternalUser?View.GONE:View.VISIBLE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null when the view was never created; both summaries are re-read from PolicyManager so
        // the text matches the stored values on every resume.
        if (sortSummary != null) {
            Integer sortType = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
            // The stored value indexes sortTypes directly, so a stored 2 shows sortTypes[2].
            sortSummary.setText(sortTypes[sortType]);
        }

        if (inviteOptionSummary != null) {
            inviteOptionSummary.setText(getInviteOptionText());
        }
    }


}
