/*
 * Builds the chat workspace settings screen. bindSettings reads each stored preference from
 * PolicyManager, fills the rows of the bound layout and attaches listeners, and each toggle or
 * option dialog writes its choice back through PolicyManager.setValue. The fragment subscribes to
 * bus code 20009 in onCreate and drops the subscription in onDestroy; picking a sort type sends
 * that same code, so onMessage rebinds every row from the stored values. Feed changes send code
 * 60012 instead. hardKeyboardConnected is set before the first bind and refreshed on configuration
 * changes, and it decides whether the hard keyboard send row is usable.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class ChatWorkspaceSettingFragment extends BaseToolbarFragment implements MessageBus2.MessageReceiver{

    public ChatWorkspaceSettingBinding binding;

    /**
     * Checkbox references are kept as fields so later updates, such as disabling the hard keyboard
     * row, can reach them after bindSettings.
     */
    public CheckBox enterKeySendCheck, keyboardEnterKeySendCheck, myFeedCheck;

    /**
     * Each index is a position in the string array beside it, which bindSettings loads from
     * resources and indexes directly to pick the shown label, so a stored value outside the array
     * range fails there.
     */
    public int feedTypeIndex = 0;
    public String[] feedTypeOptions;

    public String[] sortTypes;
    public int sortTypeIndex = 0;

    /**
     * Unlike the other indexes, inviteOptionIndex stores -1 for the option shown at position 3;
     * positions 0 to 2 are stored as they are.
     */
    public String[] inviteOptions;
    public int inviteOptionIndex = 0;

    /**
     * updateHardKeyboardColors reads this flag to decide whether the hard keyboard row is enabled.
     */
    public boolean hardKeyboardConnected = false;
    public TextView hardKeyboardTitle, hardKeyboardSummary;

    /**
     * Only code 20009 reaches onMessage, where it triggers a full rebind.
     */
    public final MessageBus2.MessageCodes uiEventFilter = new MessageBus2.MessageCodes(Arrays.asList(
            20009));

    public ChatWorkspaceSettingFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageBus2.subscribe(this, uiEventFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Records the id of the parent container, or -1 when the view is created without a parent.
        containerId = (container != null) ? container.getId() : -1;

        // Inflated without attaching, because the fragment manager adds the returned root view
        // itself.
        binding = (ChatWorkspaceSettingBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_chat_workspace_setting, container, false);
        
        //채팅 상단 관련 워크스페이스
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            binding.toolbarLayout.titleText.setText(getString(R.string.settings_chat_workspace));
        } else {
            binding.toolbarLayout.titleText.setText(getString(R.string.select_chat));
        }
        // Back navigation pops this fragment off the parent fragment manager's back stack.
        binding.toolbarLayout.backButton.setOnClickListener(this::onWorkspaceClick);

        // Set before bindSettings, because bindSettings ends in updateHardKeyboardColors, which
        // reads this flag to enable or grey out the hard keyboard row.
        hardKeyboardConnected = DeviceUtils.isHardKeyboardHidden();
        bindSettings();

        return binding.getRoot();
    }

    private void onEnterKeySendChanged(CompoundButton v, boolean isChecked){
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND, isChecked);
    }

    private void onKeyboardEnterKeySendChanged(CompoundButton v, boolean isChecked){
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND, isChecked);
    }

    private void onMyFeedChecked(CompoundButton v, boolean isChecked){
        setMyFeedVisible(isChecked);
    }

    private void onMyFeedClick(View v){
        showFeedTypeDialog();
    }

    private void onSortClick(View v){
        showSortDialog();
    }

    private void onQuickReplyClick(View v){
        openSubFragment(new QuickReplySettingFragment());
    }

    private void onInviteClick(View v){
        showInviteOptionDialog();
    }

    private void onAddLeftMemberChanged(CompoundButton v, boolean isChecked){
        PolicyManager.getInstance().setValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER, isChecked);
    }

    private void onVoiceSpeechChanged(CompoundButton v, boolean isChecked){
        PolicyManager.getInstance().setValue(PreferenceKey.CHAT_VOICE_SPEECH, isChecked);
    }

    private void onWorkspaceClick(View v) {
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed. The row is restyled only
        // when that state differs from the stored flag, so configuration changes that leave the
        // keyboard state alone do nothing here.
        boolean isConnected = newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO;
        if (isConnected != hardKeyboardConnected) {
            hardKeyboardConnected = isConnected;
            updateHardKeyboardColors();
        }
    }

    /**
     * All three dialogs share the same guards: a true result from ClickGuard.tryPost or a missing
     * host activity opens nothing. The chosen position in the option array is what gets stored.
     */
    public final void showFeedTypeDialog() {
        if (ClickGuard.tryPost()) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.RECYCLER,
                MessageBottomSheetDialog.FooterType.NONE);

        dialog.setTitleResId(R.string.my_feed_type);

        // The adapter marks the stored index as selected, so the sheet opens on the current
        // choice.
        ChatFilterAdapter adapter = new ChatFilterAdapter(feedTypeOptions);
        adapter.setSelectedPosition(feedTypeIndex);

        dialog.setAdapter(adapter);
        // A pick updates the field, the value label and the stored preference in that order, then
        // announces the feed change on code 60012 and closes the sheet.
        dialog.setContentItem((recyclerView, pos, itemView) -> {
            feedTypeIndex = pos;
            binding.myFeedLayout.feedTypeValue.setText(feedTypeOptions[pos]);
            PolicyManager.getInstance().setValue(PreferenceKey.FEED_TYPE_OPTION, feedTypeIndex);
            MessageBus2.sendEmpty(60012);
            dialog.dismiss();
        });
        // The sheet is hosted by the child fragment manager and tagged with the toolbar title.
        dialog.show(getChildFragmentManager(), getToolbarTitle());
    }

    public final void showInviteOptionDialog(){
        if (ClickGuard.tryPost()) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.RECYCLER,
                MessageBottomSheetDialog.FooterType.NONE);

        dialog.setTitleResId(R.string.contact_invite_option_title);

        ChatFilterAdapter adapter = new ChatFilterAdapter(inviteOptions);
        // A stored -1 is highlighted at position 3, which matches the label that bindSettings
        // shows for it.
        adapter.setSelectedPosition(inviteOptionIndex== -1 ? 3 : inviteOptionIndex);

        dialog.setAdapter(adapter);
        dialog.setContentItem((recyclerView, pos, itemView) -> {

            // Picking position 3 stores -1, so the saved value for that option differs from its
            // position; for example, pos 3 saves -1 while pos 1 saves 1.
            if(pos == 3){
                inviteOptionIndex = -1;
            }
            else{
                inviteOptionIndex = pos;
            }
            // the stored value -1 is shown as the last option (index 3)
            if(inviteOptionIndex == -1) {
                binding.inviteOptionLayout.valueText.setText(inviteOptions[inviteOptionIndex + 4]);
            }
            else{
                binding.inviteOptionLayout.valueText.setText(inviteOptions[inviteOptionIndex]);
            }
            // Unlike the feed and sort dialogs, the invite option sends no bus message after it is
            // stored.
            PolicyManager.getInstance().setValue(PreferenceKey.CHAT_INVITE_OPTION, inviteOptionIndex);
            dialog.dismiss();
        });
        dialog.show(getChildFragmentManager(), getToolbarTitle());
    }

    public final void showSortDialog() {
        if (ClickGuard.tryPost()) {
            return;
        }

        if (getHostActivity() == null) {
            return;
        }

        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.RECYCLER,
                MessageBottomSheetDialog.FooterType.NONE);

        dialog.setTitleResId(R.string.sort_msgboxlist_title);

        ChatFilterAdapter adapter = new ChatFilterAdapter(sortTypes);
        adapter.setSelectedPosition(sortTypeIndex);

        dialog.setAdapter(adapter);
        // Picking a sort type stores it and then sends code 20009. This fragment also receives
        // that code, so after the label is set here the whole screen is rebound from the stored
        // values.
        dialog.setContentItem((recyclerView, pos, itemView) -> {
            sortTypeIndex = pos;
            binding.sortTypeLayout.valueText.setText(sortTypes[pos]);

            PolicyManager.getInstance().setValue(PreferenceKey.CHAT_LIST_SORT_TYPE, sortTypeIndex);
            MessageBus2.sendEmpty(20009);
            dialog.dismiss();
        });
        dialog.show(getChildFragmentManager(), getToolbarTitle());
    }

    /**
     * Showing starts the slide-down animation and makes the row visible at once. Hiding leaves the
     * row visible until the slide-up animation ends. Either way the choice is stored and code
     * 60012 is sent.
     */
    public final void setMyFeedVisible(boolean on) {
        if (on) {
            showWithAnimation(binding.myFeedLayout.feedTypeLayout);
            binding.myFeedLayout.feedTypeLayout.setVisibility(View.VISIBLE);
        } else {
            hideWithAnimation(binding.myFeedLayout.feedTypeLayout);
        }

        PolicyManager.getInstance().setValue(PreferenceKey.SHOW_MY_FEED, on);
        MessageBus2.sendEmpty(60012);
    }

    /**
     * Fills every settings row from stored values and wires its listener; it runs on view creation
     * and again on each code 20009. Each checkbox is set before its listener is attached, so on
     * the first bind restoring a value writes nothing back.
     */
    public final void bindSettings() {
        // The included row layouts reuse the ids title, summary and checkbox, so each lookup is
        // scoped to its own row view.
        TextView enterTitle = binding.softKeyboardSendLayout.findViewById(R.id.title);
        enterTitle.setText(R.string.chat_use_soft_keyboard);

        TextView enterSummary = binding.softKeyboardSendLayout.findViewById(R.id.summary);
        enterSummary.setText(R.string.chat_use_soft_keyboard_description);
        enterSummary.setVisibility(View.VISIBLE);

        enterKeySendCheck = binding.softKeyboardSendLayout.findViewById(R.id.checkbox);
        boolean enterSendEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_ENTER_KEY_TO_SEND);
        enterKeySendCheck.setChecked(enterSendEnabled);
        enterKeySendCheck.setButtonDrawable(ColorUtil.getDrawable(enterKeySendCheck.getContext(), R.drawable.skin_onoff_selector));
        enterKeySendCheck.setOnCheckedChangeListener(this::onEnterKeySendChanged);
        
        hardKeyboardTitle = binding.hardKeyboardSendLayout.findViewById(R.id.title);
        hardKeyboardTitle.setText(R.string.chat_use_hard_keyboard);

        hardKeyboardSummary = binding.hardKeyboardSendLayout.findViewById(R.id.summary);
        hardKeyboardSummary.setText(R.string.chat_use_hard_keyboard_description);
        hardKeyboardSummary.setVisibility(View.VISIBLE);

        keyboardEnterKeySendCheck = binding.hardKeyboardSendLayout.findViewById(R.id.checkbox);
        boolean keyboardEnterSendEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_KEYBOARD_ENTER_KEY_TO_SEND);
        keyboardEnterKeySendCheck.setChecked(keyboardEnterSendEnabled);
        keyboardEnterKeySendCheck.setButtonDrawable(ColorUtil.getDrawable(keyboardEnterKeySendCheck.getContext(), R.drawable.skin_onoff_selector));
        keyboardEnterKeySendCheck.setOnCheckedChangeListener(this::onKeyboardEnterKeySendChanged);

        // Runs after the listener is attached, so when no hardware keyboard is present the forced
        // uncheck also stores false for CHAT_KEYBOARD_ENTER_KEY_TO_SEND.
        updateHardKeyboardColors();
        
        // MY FEED
        feedTypeOptions = getResources().getStringArray(R.array.select_feed_type_option);

        TextView myFeedTitle = binding.myFeedLayout.switchLayout.findViewById(R.id.title);
        myFeedTitle.setText(R.string.my_feed);

        TextView myFeedSummary = binding.myFeedLayout.switchLayout.findViewById(R.id.summary);
        myFeedSummary.setText(R.string.my_feed_visibility_set_summary);
        myFeedSummary.setVisibility(View.VISIBLE);

        myFeedCheck = binding.myFeedLayout.switchLayout.findViewById(R.id.checkbox);
        // The feed switch and the first visibility of the feed type row both come from
        // CommonUtils.isShowMyFeedEnabled rather than from a direct PolicyManager read.
        myFeedCheck.setChecked(CommonUtils.isShowMyFeedEnabled());
        myFeedCheck.setButtonDrawable(ColorUtil.getDrawable(myFeedCheck.getContext(), R.drawable.skin_onoff_selector));
        myFeedCheck.setOnCheckedChangeListener(this::onMyFeedChecked);

        // The stored feed type is used as an index into feedTypeOptions to pick the shown label.
        feedTypeIndex = (int) PolicyManager.getInstance().getValue(PreferenceKey.FEED_TYPE_OPTION);
        binding.myFeedLayout.feedTypeTitle.setText(R.string.my_feed_type);
        binding.myFeedLayout.feedTypeSummary.setText(R.string.change_my_feed_type);
        binding.myFeedLayout.feedTypeValue.setText(feedTypeOptions[feedTypeIndex]);
        binding.myFeedLayout.feedTypeLayout.setOnClickListener(this::onMyFeedClick);

        // The first visibility is set without animation; animations are used only when the switch
        // changes.
        if (CommonUtils.isShowMyFeedEnabled()) {
            binding.myFeedLayout.feedTypeLayout.setVisibility(View.VISIBLE);
        } else {
            binding.myFeedLayout.feedTypeLayout.setVisibility(View.GONE);
        }

        sortTypes = getResources().getStringArray(R.array.setting_msgboxlsit_sorttype);
        // Sort type follows the same pattern: the stored int indexes the sortTypes labels.
        sortTypeIndex = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_LIST_SORT_TYPE);
        binding.sortTypeLayout.summaryText.setVisibility(View.GONE);
        binding.sortTypeLayout.titleText.setText(R.string.sort_msgboxlist_title);
        binding.sortTypeLayout.valueText.setText(sortTypes[sortTypeIndex]);
        binding.sortTypeLayout.itemLayout.setOnClickListener(this::onSortClick);

        //퀵 답장 설정
        binding.quickReplyLayout.titleText.setText(R.string.quick_reply);
        binding.quickReplyLayout.summaryText.setText(R.string.quick_reply_des);
        binding.quickReplyLayout.itemLayout.setOnClickListener(this::onQuickReplyClick);

        //채팅방 초대하기 옵션
        inviteOptions = getResources().getStringArray(R.array.select_invite_option_type);
        inviteOptionIndex = (int) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_INVITE_OPTION);
        binding.inviteOptionLayout.summaryText.setVisibility(View.GONE);
        binding.inviteOptionLayout.titleText.setText(R.string.contact_invite_option_title);

        // Maps the stored -1 to the label at position 3; for example, stored -1 shows
        // inviteOptions[3] and stored 2 shows inviteOptions[2].
        binding.inviteOptionLayout.valueText.setText(inviteOptions[inviteOptionIndex == -1 ? 3 : inviteOptionIndex]);
        binding.inviteOptionLayout.itemLayout.setOnClickListener(this::onInviteClick);

        // 채팅목록에 멤버추가/나가기 표시
        TextView addLeftTitle = binding.memberChangeLayout.findViewById(R.id.title);
        addLeftTitle.setText(R.string.show_added_or_left_member);

        TextView addLeftSummary = binding.memberChangeLayout.findViewById(R.id.summary);
        if (MigratoryUtils.shouldShowWorkspaceTab()) {
            addLeftSummary.setText(R.string.added_or_left_member_des_with_workspace);
        } else {
            addLeftSummary.setText(R.string.added_or_left_member_des_without_workspace);
        }
        addLeftSummary.setVisibility(View.VISIBLE);

        boolean showAddLeftMember = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.SHOW_ADD_OR_LEFT_MEMBER);
        CheckBox addLeftCheck = binding.memberChangeLayout.findViewById(R.id.checkbox);
        addLeftCheck.setChecked(showAddLeftMember);
        addLeftCheck.setButtonDrawable(ColorUtil.getDrawable(addLeftCheck.getContext(), R.drawable.skin_onoff_selector));
        addLeftCheck.setOnCheckedChangeListener(this::onAddLeftMemberChanged);

        // The internal users row is hidden when the stored external user flag is true and shown
        // otherwise.
        binding.internalUserOnlyLayout.setVisibility((boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER) ? View.GONE : View.VISIBLE);

        //채팅방 TTS
        TextView speechTitle = binding.voiceSpeechLayout.findViewById(R.id.title);
        TextView speechSummary = binding.voiceSpeechLayout.findViewById(R.id.summary);
        CheckBox speechCheckBox = binding.voiceSpeechLayout.findViewById(R.id.checkbox);

        speechTitle.setText(R.string.chatroom_voice_tts);
        speechSummary.setText(R.string.chatroom_voice_tts_summary);
        speechSummary.setVisibility(View.VISIBLE);
        // The speech switch uses the same set-value-then-listener order as the other switches.
        speechCheckBox.setChecked((boolean) PolicyManager.getInstance().getValue(PreferenceKey.CHAT_VOICE_SPEECH));
        speechCheckBox.setButtonDrawable(ColorUtil.getDrawable(speechCheckBox.getContext(), R.drawable.skin_onoff_selector));
        speechCheckBox.setOnCheckedChangeListener(this::onVoiceSpeechChanged);
    }

    /**
     * Sub-screens such as quick replies replace the content of room_setting_fragment_container
     * through this fragment's child fragment handling.
     */
    public final void openSubFragment(BaseToolbarFragment fragment) {
        replaceChildFragment(R.id.room_setting_fragment_container, fragment);
    }

    /**
     * With a hardware keyboard the row takes theme text colors and the checkbox is enabled.
     * Without one it is greyed, unchecked and disabled, and the uncheck passes through the
     * checkbox listener into storage.
     */
    public final void updateHardKeyboardColors() {
        if (hardKeyboardConnected) {
            hardKeyboardTitle.setTextColor(ThemeUtils.getThemeColor(hardKeyboardTitle.getContext(), R.attr.MainTextColor_1));
            hardKeyboardSummary.setTextColor(ThemeUtils.getThemeColor(hardKeyboardTitle.getContext(), R.attr.SubTextColor_1));
            keyboardEnterKeySendCheck.setEnabled(true);
        } else {
            hardKeyboardTitle.setTextColor(getResources().getColor(R.color.color_cccccc_8e8e9d));
            hardKeyboardSummary.setTextColor(getResources().getColor(R.color.color_cccccc_8e8e9d));
            keyboardEnterKeySendCheck.setChecked(false);
            keyboardEnterKeySendCheck.setEnabled(false);
        }
    }

    public void hideWithAnimation(final View view) {
        // Duration is forced to 150 ms whatever the resource sets. clearAnimation cancels any
        // running show animation first, and the view becomes GONE only when this animation ends.
        Animation hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_dis_teams);
        hideAnimation.setDuration(150);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });
        view.clearAnimation();
        view.startAnimation(hideAnimation);
    }

    public void showWithAnimation(View view) {
        // Duration is forced to 200 ms. setAttribute is not used here: setAnimation attaches the
        // animation without invalidating the view, unlike startAnimation, so it plays on a later
        // draw of the view.
        Animation showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_down_teams);
        showAnimation.setDuration(200);
        view.clearAnimation();
        view.setAnimation(showAnimation);
    }

    @Override
    public void onDestroy() {
        // Unsubscribing here pairs with the subscription in onCreate, so bus messages stop once
        // the fragment is destroyed.
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(Message uiEvent) {
        Logger2.logWarning("handleUiEvent : " + uiEvent.what, className);
        // Only code 20009 is handled; it rebinds all rows, the sort label included, from the
        // stored values.
        switch (uiEvent.what) {
            case 20009: {
                bindSettings();
                break;
            }
        }
    }
}
