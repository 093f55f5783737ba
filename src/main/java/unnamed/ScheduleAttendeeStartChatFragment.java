/*
 * Lets the user start a chat with a schedule's attendees, optionally with a title and a chat type.
 * The attendee list and title come from the fragment arguments. onCreate makes the
 * ChatroomCreator, and onCreateView then inflates the binding, runs initData and wires the
 * controls; setupVchatTypes needs the attendee list that initData loads. On send, the fragment
 * pops itself and asks the presenter for a chat. The presenter answers through the
 * MemberListListener callbacks, which hand the work to RunOnUiThread before creating a group chat,
 * starting a chat or starting a voice chat.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.contactprofile.model.ScheduleAttendeeMemberItem;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ScheduleAttendeeStartChatFragment extends BaseFragment2 implements MemberListListener {
    public static final String TAG = ScheduleAttendeeStartChatFragment.class.getSimpleName();
    public SettingsDataBinding binding;
    public ArrayList<ScheduleAttendeeMemberItem> mAttendeeList;
    public ChatroomCreator presenter;
    /**
     * Defaults to empty so the title field has text to show even when the arguments hold no title.
     */
    public String title = "";


    public final void initData() {
        Logger2.logWarning("initData()", TAG);

        // With no arguments the attendee list stays null and the title stays empty.
        if(getArguments() == null){
            return;
        }

        // Raw, unchecked cast: whatever list was stored under this key is used as the attendee
        // list.
        mAttendeeList = (ArrayList) getArguments().getSerializable("CONTACT_SCHEDULE_ATTENDEE_FOR_START_CHAT");
        title = getArguments().getString("CONTACT_SCHEDULE_DETAIL_TITLE");
    }

    public final void setupListeners() {
        binding.closeButton.setOnClickListener(this::onCloseClicked);
        bindSendButton();
        binding.bottomLayout.setOnClickListener(this::selectTitleOption);
        // The title is set before the programmatic click, so selectTitleOption enables the send
        // button from the prefilled length, making "with title" the default choice. It is also set
        // before setupTitleInput installs the input filters, so the prefilled title does not pass
        // through them.
        binding.editText.setText(title);
        binding.bottomLayout.performClick();
        binding.topLayout.setOnClickListener(this::selectNoTitleOption);
        // Presets the chat-type radios before their click handlers are attached below.
        setupVchatTypes();
        binding.thirdLabel.setOnClickListener(this::selectTypeOne);
        binding.radioButton3.setOnClickListener(this::selectTypeOne);
        binding.footerText.setOnClickListener(this::selectTypeTwo);
        binding.radioButton4.setOnClickListener(this::selectTypeTwo);
        binding.fourthLabel.setOnClickListener(this::selectTypeThree);
        binding.radioButton5.setOnClickListener(this::selectTypeThree);
        setupTitleInput();
    }

    public final void setupTitleInput() {
        // The clear icon starts visible only when a prefilled title exists; afterwards the text
        // watcher keeps it in step.
        if (binding.editText.getText().length() > 0) {
            binding.firstIcon.setVisibility(View.VISIBLE);
        } else {
            binding.firstIcon.setVisibility(View.GONE);
        }
        // The counter shows the current length over the 30-character limit, for example "Weekly"
        // shows 6 and 30.
        binding.secondLabel.setText(String.format(CommonUtils.getStringSafe(requireContext(), R.string.input_charecter_length), binding.editText.getText().length(), 30));
        binding.firstIcon.setOnClickListener(this::onClearTitleClicked);
        // Android runs these filters in array order, each on what the previous one returned. This
        // first one truncates to 30 characters through LengthFilter. It then checks the text
        // already in the field, before this change, so the error colour and label appear once the
        // field already holds 30 characters.
        binding.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
                if (binding.editText.getText().toString().length() >= 30) {
                    binding.secondIcon.setBackgroundColor(ContextCompat.getColor(requireContext(), com.lansabex.docviewer.R.color.skin_popup_edit_line_error_color));
                    binding.firstLabel.setVisibility(View.VISIBLE);
                }
                // Input is dropped when its text holds any character of the list \ / " : * ? < > |,
                // so a typed or pasted character from that list is removed.
                if (source == null || !ChatroomBundleUtils.hasBlockedChar(source, start, end, "\\/\":*?<>|")) {
                    return filtered;
                }
                return "";
            }
        }, new InputFilter.LengthFilter(30) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Reject surrogates, non-spacing marks and other symbols such as emoji
                for (int index = start; index < end; index++) {
                    int type = Character.getType(source.charAt(index));
                    if (type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                        ToastUtil.showStringResToast(requireContext(), R.string.blocked_character_toast_message);
                        return "";
                    }
                }
                CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
                if (TextUtils.isEmpty(source) || !ChatroomBundleUtils.hasBlockedChar(source, start, end, "\\/\":*?<>|")) {
                    return filtered;
                }
                ToastUtil.showStringResToast(requireContext(), R.string.blocked_character_toast_message);
                return "";
            }
        }});
        binding.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Posted to the view so the counter, send button and clear icon update after the
                // current edit has been applied.
                binding.editText.post(() -> {
                    binding.secondLabel.setText(String.format(CommonUtils.getStringSafe(requireContext(), R.string.input_charecter_length), editable.toString().length(), 30));
                    // The send button tracks the text only while the title option is chosen; in
                    // the no-title mode it stays enabled.
                    if (binding.radioButton2.isChecked()) {
                        updateSendButton(editable.toString().length() > 0);
                    }
                    if (editable.toString().length() > 0) {
                        binding.firstIcon.setVisibility(View.VISIBLE);
                    } else {
                        binding.firstIcon.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Below 30 characters the error colour and label are cleared, so the error is
                // shown only while the field sits at the limit.
                if (String.valueOf(charSequence).length() < 30) {
                    binding.secondIcon.setBackgroundColor(ContextCompat.getColor(requireContext(), com.lansabex.docviewer.R.color.color_111111_797979));
                    binding.firstLabel.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void bindSendButton() {
        binding.titleText.setOnClickListener(this::onSendClicked);
    }

    public final void setupVchatTypes() {
        // When audio chat is off, the type radios are left unchecked, so onSendClicked falls
        // through to requestChatWithSelf.
        if (!CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)) {
            return;
        }
        try {
            // A non-numeric policy value throws NumberFormatException, which is caught and logged;
            // a value of zero or less leaves the type section as the layout defines it.
            int parseInt = Integer.parseInt(ConfigManager.getInstance().getValue(PolicyKey2.MAXIMUM_VCHAT_MEMBER_COUNT.name()));
            if (parseInt > 0) {
                binding.contentLayout.setVisibility(View.VISIBLE);
                    binding.radioButton3.setChecked(true);
                    binding.radioButton4.setChecked(false);
                    binding.radioButton5.setChecked(false);
                    binding.footerText.setText(getString(R.string.main_vchat_type) + " " + getString(R.string.main_vchat_max, parseInt));
                    // For example, a maximum of 5 with 5 attendees disables the second type, and
                    // selectTypeTwo then ignores clicks.
                    if (mAttendeeList.size() >= parseInt) {
                        binding.radioButton4.setEnabled(false);
                        binding.footerLayout.setEnabled(false);
                    }
            }
        } catch (Exception unused) {
            Logger2.logError("VChat Exception", TAG);
        }
    }

    private void selectTypeTwo(View view) {
        // Clicks on the label still arrive when the radio is disabled, so this guard keeps the
        // disabled choice from being selected.
        if (!binding.radioButton4.isEnabled()) {
            return;
        }
        binding.radioButton3.setChecked(false);
        binding.radioButton5.setChecked(false);
        binding.radioButton4.setChecked(true);
    }

    /**
     * The three type handlers keep exactly one of radioButton3, radioButton4 and radioButton5
     * checked.
     */
    private void selectTypeOne(View view) {
        binding.radioButton3.setChecked(true);
        binding.radioButton5.setChecked(false);
        binding.radioButton4.setChecked(false);
    }

    private void selectTypeThree(View view) {
        binding.radioButton3.setChecked(false);
        binding.radioButton5.setChecked(true);
        binding.radioButton4.setChecked(false);
    }

    private void onCloseClicked(View view) {
        getParentFragmentManager().popBackStack();
    }

    /**
     * Choosing a title re-enables the field and ties the send button to whether the field has
     * text.
     */
    private void selectTitleOption(View view) {
        binding.radioButton2.setChecked(true);
        binding.radioButton1.setChecked(false);
        binding.editText.setEnabled(true);
        binding.editText.setClickable(true);
        binding.firstIcon.setClickable(true);
        binding.editText.requestFocus();
        updateSendButton(binding.editText.getText().length() > 0);
        binding.editText.setSelection(binding.editText.getText().length());
    }

    /**
     * Choosing no title locks the field and always enables send, since an empty title is allowed
     * in this mode.
     */
    private void selectNoTitleOption(View view) {
        binding.radioButton2.setChecked(false);
        binding.radioButton1.setChecked(true);
        binding.editText.setEnabled(false);
        binding.editText.setClickable(false);
        binding.firstIcon.setClickable(false);
        binding.getRoot().requestApplyInsets();
        updateSendButton(true);
    }

    public final void updateSendButton(boolean enabled) {
        // A disabled send button is dimmed to 30% alpha as well as made unclickable.
        binding.titleText.setAlpha(enabled ? 1.0f : 0.3f);
        binding.titleText.setEnabled(enabled);
    }

    private void onSendClicked(View view) {
        // The fragment pops itself before asking the presenter. The type radio picks the request:
        // radioButton4 asks for requestChatWithoutSelf, radioButton5 for requestBroadcastChat, and
        // anything else for requestChatWithSelf. The flag is true when the title option is chosen,
        // so radioButton5 with a title calls requestBroadcastChat(true, list).
        getParentFragmentManager().popBackStack();
        if (binding.radioButton4.isChecked()) {
            if (binding.radioButton2.isChecked()) {
                presenter.requestChatWithoutSelf(true, mAttendeeList);
            } else {
                presenter.requestChatWithoutSelf(false, mAttendeeList);
            }
        } else if (binding.radioButton5.isChecked()) {
            if (binding.radioButton2.isChecked()) {
                presenter.requestBroadcastChat(true, mAttendeeList);
            } else {
                presenter.requestBroadcastChat(false, mAttendeeList);
            }
        } else if (binding.radioButton2.isChecked()) {
            presenter.requestChatWithSelf(true, mAttendeeList);
        } else {
            presenter.requestChatWithSelf(false, mAttendeeList);
        }
    }

    private void onClearTitleClicked(View view) {
        binding.editText.setText("");
    }


    @Override
    public void onCreate(Bundle bundle) {
        Logger2.logWarning("onCreate()", TAG);
        super.onCreate(bundle);
        presenter = new ChatroomCreator(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView()", TAG);
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_schedule_attendee_start_chat, container, false);
        initData();
        setupListeners();
        return binding.getRoot();
    }


    @Override
    public void onDestroy() {
        Logger2.logWarning("onDestroy()", TAG);
        super.onDestroy();
    }

    @Override
    public boolean handleBackPress() {
        getParentFragmentManager().popBackStack();
        return true;
    }

    @Override
    public void onMemberCountChanged(final int count) {

        // The count is passed on to showToast as a string resource id.
        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToastOnUiThread(count);
            }
        });
    }

    @Override
    public boolean hasMore() {

        // Reports false once the fragment is being removed, has no host activity or is detached.
        if ((isRemoving()) || getHostActivity() ==  null || isDetached()) {
            return false;
        }

        return true;
    }

    @Override
    public void onMembersLoadedFirst(final boolean hasTitle, final ArrayList<ChatroomMemberEntity> entities, final ChatroomType type) {

        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each callback maps to one action: the first load creates a group chat through a
                // deep link, an append starts a voice chat, and a refresh opens a new chatroom.
                runCreateChat(hasTitle, entities, type);
            }
        });
    }
    @Override
    public void onMembersAppended(final boolean hasTitle, final ArrayList<ChatroomMemberEntity> entities, final ChatroomType type) {

        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runStartVchat(hasTitle, entities, type);
            }
        });
    }
    @Override
    public void onMembersRefreshed(final boolean hasTitle, final ArrayList<ChatroomMemberEntity> entities, final ChatroomType type) {

        RunOnUiThread.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                runStartChat(hasTitle, entities, type);
            }
        });
    }

    private void runCreateChat(boolean hasTitle, ArrayList<ChatroomMemberEntity> entities, ChatroomType type) {
        createGroupChat(hasTitle, entities, type);
    }

    private void runStartChat(boolean hasTitle, ArrayList<ChatroomMemberEntity> entities, ChatroomType type) {
        startChat(hasTitle, entities, type);
    }

    private void runStartVchat(boolean hasTitle, ArrayList<ChatroomMemberEntity> entities, ChatroomType type) {
        startVchat2(hasTitle, entities, type);
    }

    /**
     * The title is read from the field when the chatroom item is built, not at send time, so later
     * edits before the callback are included.
     */
    public final void startVchat2(boolean hasTitle, ArrayList<ChatroomMemberEntity> entities, ChatroomType type) {
        CreateChatItem createChatItem;
        if (hasTitle) {
            createChatItem = new CreateChatItem.Builder(type, entities)
                    .title(binding.editText.getText().toString())
                    .startVchat(CreateChatItem.StartVchatType.VCHAT)
                    .build();
        } else {
            createChatItem = new CreateChatItem.Builder(type, entities)
                    .startVchat(CreateChatItem.StartVchatType.VCHAT)
                    .build();
        }
        pushFragment(ChatroomFragment.newInstanceForCreateChat(createChatItem));
    }

    public final void createGroupChat(boolean hasTitle, ArrayList<ChatroomMemberEntity> entities, ChatroomType type) {
        if (hasTitle) {
            // Without a title, null is passed so the deep link carries no chat name.
            DeepLinkUtil.openMakeChatroomDetailed(getHostActivity(), entities, type, binding.editText.getText().toString(), false);
        } else {
            DeepLinkUtil.openMakeChatroomDetailed(getHostActivity(), entities, type, null, false);
        }
    }

    public final void startChat(boolean hasTitle, ArrayList<ChatroomMemberEntity> entities, ChatroomType type) {
        CreateChatItem createChatItem;
        if (hasTitle) {
            createChatItem = new CreateChatItem.Builder(type, entities)
                    .title(binding.editText.getText().toString())
                    .build();
        } else {
            createChatItem = new CreateChatItem.Builder(type, entities)
                    .build();
        }
        pushFragment(ChatroomFragment.newInstanceForCreateChat(createChatItem));
    }

    public final void pushFragment(BaseFragment2 fragment) {
        // When the host activity does not implement ListActionCallback, the new chatroom fragment
        // is never shown.
        if (getHostActivity() instanceof ListActionCallback) {
            ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(fragment);
        }
    }

    public final void showToast(int resId) {
        // Posts a filled toast using the fragment's current context and the string for the given
        // resource id.
        ToastUtil.postFilledToast(getContext(), getString(resId));
    }

    private void showToastOnUiThread(int resId) {
        showToast(resId);
    }

}
