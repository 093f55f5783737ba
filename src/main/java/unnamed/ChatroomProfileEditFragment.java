/*
 * Lets the user edit a chat room's profile as either an icon on a background color or up to two
 * characters of text on that color. It then saves the result through ChatroomProfilePresenter. The
 * chat room arrives as a parcelable argument, and its saved profile seeds colorIndex, imageIndex,
 * the text field and the switch mode. Every color pick, icon pick, mode change or text edit ends
 * in computeSaveEnabled, which enables OK only when the selection differs from the saved profile.
 * Saving goes to the presenter directly for non-owners; owners first get a confirmation dialog.
 * Presenter results return through the ConnectionStateListener callbacks and are moved to the UI
 * thread before toasting or closing.
 */
package unnamed;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.ToggleSwitch;
import com.lansabex.common.widget.profile.ChatroomProfileInfo;
import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.common.widget.profile.ProfileColor;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileColorSelection;
import com.lansabex.mysinglesquare.main.navigation.model.GroupProfileImageSelection;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.squaremessenger.R;

import java.util.List;
import java.util.Objects;

public class ChatroomProfileEditFragment extends BaseFragment2
        implements View.OnClickListener, ColorSelectionAdapter.OnColorSelectedListener,
        GroupProfileImageAdapter.OnImageSelectedListener, ToggleSwitch.OnSwitchChangedListener, ConnectionStateListener {

    /**
     * The two defaults are used when the saved profile has an UNKNOWN color or icon, and when text
     * mode resets the icon.
     */
    private static final int defaultImageIndex = 0;
    private static final int defaultColorIndex = 0;
    /**
     * Index into imageOptions of the selected icon, and also the position reported by the icon
     * grid adapter.
     */
    private int imageIndex = defaultImageIndex;
    /**
     * Index into colorOptions of the selected color; computeSaveEnabled compares it against the
     * saved color's code, so array position and code are treated as the same number.
     */
    private int colorIndex = defaultColorIndex;
    private ChatroomEntity chatroom;
    private ProfileEditBinding binding;
    private List<GroupProfileColorSelection> colorItems;
    private List<GroupProfileImageSelection> imageItems;
    /**
     * Starts as an empty profile and is replaced by the chat room's own profile in readArguments;
     * it holds the saved state that computeSaveEnabled compares against.
     */
    private ChatroomProfileInfo profileInfo = new ChatroomProfileInfo();
    private ChatroomProfilePresenter presenter;

    public static ChatroomProfileEditFragment newInstance(ChatroomEntity wgChatroomEntity) {
        Bundle args = new Bundle();
        // The key must match the one readArguments looks up, otherwise chatroom stays unset.
        args.putParcelable("key_chatroom_entity", wgChatroomEntity);

        ChatroomProfileEditFragment fragment = new ChatroomProfileEditFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created here, before onCreateView, because setupViews asks the presenter for the grid
        // items.
        presenter = new ChatroomProfilePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_update_chat_profile, container, false);

        // Arguments are read before setupViews because bindSelections and bindNameAndCount read
        // chatroom and profileInfo.
        readArguments();

        setupViews();

        setClickListeners();

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the binding's input view still exists, before the superclass
        // tears the view down.
        CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()), binding.searchInput);

        super.onDestroyView();
    }

    private void readArguments() {
        // Without arguments, chatroom stays null and profileInfo keeps its empty default.
        if (getArguments() == null)
            return;

        if (getArguments().containsKey("key_chatroom_entity")) {
            chatroom = getArguments().getParcelable("key_chatroom_entity");
            // From here on the saved profile is the chat room's own, so edits are measured against
            // it.
            profileInfo = chatroom.getProfileInfo();
        }
    }

    private void setupViews() {
        // The counter watcher is attached before bindSelections sets any saved text, so the "n/2"
        // counter already shows the length of the restored text.
        binding.searchInput.addTextChangedListener(countWatcher);
        binding.searchInput.setFilters(inputFilters);
        bindEditorAction(binding.searchInput);

        binding.notifySwitch.setLabels(R.string.icon, R.string.text);

        // bindSelections runs before the grid items are built so that colorIndex and imageIndex
        // already reflect the saved profile when they are passed to the presenter.
        bindSelections();

        colorItems = presenter.getColorSelections(colorOptions, colorIndex);
        imageItems = presenter.getImageSelections(imageOptions, imageIndex);

        // Both grids use 5 columns; the color grid goes into memberListView and the icon grid into
        // listView, which the mode switch shows or hides.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5);
        binding.memberListView.setLayoutManager(layoutManager);

        GridLayoutManager layoutManager2 = new GridLayoutManager(getContext(), 5);
        binding.listView.setLayoutManager(layoutManager2);

        ColorSelectionAdapter colorAdapter = new ColorSelectionAdapter(getContext(), this, colorItems);
        // The saved or default choice is marked selected in each adapter's list before the
        // adapters are attached.
        colorAdapter.getColorItems().get(colorIndex).setSelected(true);

        GroupProfileImageAdapter imageAdapter = new GroupProfileImageAdapter(getContext(), this, imageItems);
        imageAdapter.getImageList().get(imageIndex).setSelected(true);

        binding.memberListView.setAdapter(colorAdapter);
        binding.listView.setAdapter(imageAdapter);

        bindNameAndCount();

        // This watcher is added after bindSelections has set the text, so restoring the saved text
        // does not trigger it; the explicit call below covers the initial state.
        binding.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                computeSaveEnabled();
            }
        });

        computeSaveEnabled();
    }

    private void bindEditorAction(NonePasteEditText editText) {
        // Pressing Done validates and saves like the OK button; in both cases of validation it
        // returns true, so an invalid entry keeps the keyboard open and shows the error instead.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (validateText()) {
                    CommonUtils.hideKeyboard(getActivity(), editText);
                    requestSaveProfile();
                }

                return true;
            }

            return false;
        });
    }

    private final TextWatcher countWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Shows the current length out of the two allowed characters and resets the color,
            // which validateText may have turned red.
            binding.statusText.setText(charSequence.length() + "/2");
            binding.statusText.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_a2a2a2));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * One filter both limits input to two characters and rejects unwanted characters with a toast.
     */
    private final InputFilter[] inputFilters = new InputFilter[] {
            new InputFilter.LengthFilter(2) {
                @Override
                public CharSequence filter(CharSequence sb, int ss, int se, Spanned ds, int ds1, int ds2) {
                    // Each inserted character is checked by its Unicode category; surrogate halves
                    // such as those of emoji, combining marks and other symbols reject the whole
                    // insertion, because returning "" replaces it with nothing.
                    for(int i = ss; i < se; i++) {
                        int type = Character.getType(sb.charAt(i));
                        if(type == Character.SURROGATE || type == Character.NON_SPACING_MARK || type == Character.OTHER_SYMBOL) {
                            ToastUtil.showStringResToast(getContext(), R.string.blocked_character_toast_message);
                            return "";
                        }
                    }
                    // The length limit is applied first, but its result is returned only if the
                    // blocked-set check below passes.
                    CharSequence filterSource = super.filter(sb, ss, se, ds, ds1, ds2);
                    if(!TextUtils.isEmpty(sb)) { // 특수기호 입력 제한
                        // This is true when the inserted text holds any character of that set,
                        // e.g. a single "?", a pasted ":*" or a mixed "a?".
                        if (ChatroomBundleUtils.hasBlockedChar(sb, ss, se, "\\/\":*?<>|")) {
                            ToastUtil.showStringResToast(getContext(), R.string.blocked_character_toast_message); // 차단한다.
                            return "";
                        }
                    }
                    return filterSource;
                }
            }
    };

    private void setClickListeners() {
        // All four targets share onClick, which branches on the view id.
        binding.closeButton.setOnClickListener(this);
        binding.emptyText.setOnClickListener(this);
        binding.okText.setOnClickListener(this);
        binding.notifySwitch.setOnSwitchChangedListener(this);
    }

    private void bindNameAndCount() {
        // Non-monologue rooms prefer the nickname title and fall back to the plain title when it
        // is null or empty; monologue rooms take their name from ChatroomUtils.
        if (chatroom.getChatType() != ChatroomType.MONOLOGUE) {
            if (chatroom.getNicknameTitle() == null || chatroom.getNicknameTitle().isEmpty())
                binding.subtitleText.setText(chatroom.getTitle());
            else
                binding.subtitleText.setText(chatroom.getNicknameTitle());
        } else {
            String title = ChatroomUtils.getChatroomDisplayName(
                    chatroom.getClientChatroomId(), chatroom.getChatType(),
                    chatroom.getTitle(), chatroom.isHidden()).toString();
            binding.subtitleText.setText(title);
        }

        // The member count is turned into a string by concatenation, because an int passed to
        // setText would be taken as a resource id.
        binding.titleText.setText(chatroom.getActiveMemberCount() + "");
    }

    private void bindSelections() {
        // The emptyText view is shown only when ChatroomProfileChecks reports the profile has no
        // title; it is also one of the click targets.
        if (ChatroomProfileChecks.hasNoTitle(profileInfo))
            binding.emptyText.setVisibility(View.VISIBLE);
        else
            binding.emptyText.setVisibility(View.GONE);

        ProfileColor color = profileInfo.getProfileColor();
        if (color == ProfileColor.UNKNOWN) {
            colorIndex = defaultColorIndex;
        } else {
            // The color code is used directly as an index into colorOptions, so it has to lie in
            // 0..9.
            colorIndex = color.getCode();
        }

        binding.profileImage.setBackground(getResources().getDrawable(colorOptions[colorIndex].getIconRes()));

        // When isEmptyProfile is true, the saved icon (or the default for UNKNOWN) is shown and
        // the screen opens in icon mode; otherwise the saved text is restored and the screen opens
        // in text mode with the default icon preselected.
        if (ChatroomProfileChecks.isEmptyProfile(profileInfo)) {
            CustomIcon icon = profileInfo.getProfileIcon();
            if (icon == CustomIcon.UNKNOWN) {
                imageIndex = defaultImageIndex;
            } else {
                // As with color, the icon code is used as an index into imageOptions.
                imageIndex = icon.getCode();
            }

            binding.backgroundImage.setImageResource(imageOptions[imageIndex].getIconRes());
            binding.backgroundImage.setColorFilter(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);

            showProfileEditMode();
        } else {
            // Asks the switch to restore its state when attached, so it starts in text mode for a
            // text profile.
            binding.notifySwitch.requestRestoreOnAttach();

            imageIndex = defaultImageIndex;

            binding.searchInput.setText(profileInfo.getText());

            showTextEditMode();

            binding.backgroundImage.setImageResource(imageOptions[imageIndex].getIconRes());
            binding.backgroundImage.setColorFilter(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * The alpha makes the disabled state visible: full opacity when enabled, 0.3 when not.
     */
    private void setSaveEnabled(boolean enable) {
        binding.okText.setEnabled(enable);
        if (enable)
            binding.okText.setAlpha(1f);
        else
            binding.okText.setAlpha(0.3f);
    }

    /**
     * Dispatches on the switch side: the left side is icon mode, the other side is text mode.
     */
    private void computeSaveEnabled() {
        if (binding.notifySwitch.isLeft()) {
            // -1 stands for an UNKNOWN saved value and matches no index. For example, with no
            // saved color and colorIndex 0, -1 != 0 enables OK even though nothing was picked.
            int savedColor = -1;
            if (profileInfo.getProfileColor() != ProfileColor.UNKNOWN)
                savedColor = profileInfo.getProfileColor().getCode();

            int savedImage = -1;
            if (profileInfo.getProfileIcon() != CustomIcon.UNKNOWN)
                savedImage = profileInfo.getProfileIcon().getCode();

            // In icon mode, a change in either the color or the icon is enough.
            if (savedColor != colorIndex || savedImage != imageIndex)
                setSaveEnabled(true);
            else
                setSaveEnabled(false);
        } else {
            int savedColor = -1;
            if (profileInfo.getProfileColor() != ProfileColor.UNKNOWN)
                savedColor = profileInfo.getProfileColor().getCode();

            String savedText = profileInfo.getText();

            // In text mode the icon is ignored; a changed color or changed trimmed text enables
            // OK, but only when the trimmed text is non-empty. For example, a saved "AB" with
            // input " AB " on the same color leaves OK disabled.
            if (savedColor != colorIndex || !savedText.equals(binding.searchInput.getText().toString().trim())) {
                if (binding.searchInput.getText().toString().trim().isEmpty() == false)
                    setSaveEnabled(true);
                else
                    setSaveEnabled(false);
            } else
                setSaveEnabled(false);
        }
    }

    /**
     * Fixed when the fragment is constructed; the icon grid positions and saved icon codes both
     * index this array.
     */
    private final CustomIcon[] imageOptions = ProfileOptionLists.categories;

    /**
     * Ten colors; the position in this array is used as the ProfileColor code, both when reading
     * the saved color and when building the grid.
     */
    private final ProfileColor[] colorOptions = new ProfileColor[] {
            ProfileColor.BG_0,
            ProfileColor.BG_1,
            ProfileColor.BG_2,
            ProfileColor.BG_3,
            ProfileColor.BG_4,
            ProfileColor.BG_5,
            ProfileColor.BG_6,
            ProfileColor.BG_7,
            ProfileColor.BG_8,
            ProfileColor.BG_9
    };

    @Override
    public void onClick(View view) {
        // Each branch hides the keyboard first, because the action may leave the screen or open a
        // dialog.
        switch (view.getId()) {
            case R.id.cross_icon:
                CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()), binding.searchInput);
                getParentFragmentManager().popBackStack();
                break;
            case R.id.ok_text:
                CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()), binding.searchInput);
                // OK saves only when validateText passes; in text mode it shows its own error.
                if (validateText())
                    requestSaveProfile();
                break;
            case R.id.restore_profile_text:
                CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()), binding.searchInput);
                requestRestoreProfile();
                break;
        }
    }

    private void requestSaveProfile() {
        // Ownership is checked against the current user's id as a string.
        String myId = String.valueOf(ModuleManager.getInstance().getLifeCycleModule().getUserId());
        // Non-owners skip the confirmation dialog and save an unshared profile through a separate
        // presenter call.
        if(!ModuleManager.getInstance().getMessagingModule().isOwner(chatroom.getClientChatroomId(), myId)) {
            ChatroomProfileInfo localOnlyInfo = buildProfileInfo();
            localOnlyInfo.setShared(false);
            presenter.updateProfileInfoOnlyVisibleToMe(localOnlyInfo, chatroom);
            return;
        }
        // Owners choose in the dialog whether the profile is shared; the choice arrives as
        // onSaveConfirmed's flag.
        ProfileDialogs.showProfileDialog(getContext(), getParentFragmentManager(), ProfileDialogs.ProfileDialogType.SAVE_PROFILE, this::onSaveConfirmed);
    }

    private ChatroomProfileInfo buildProfileInfo() {
        // The color is always set as a hex value; only one of icon (as its code string) or trimmed
        // text is set, depending on the switch mode. Sharing is left for the caller.
        ChatroomProfileInfo info = new ChatroomProfileInfo();
        info.setColor(colorOptions[colorIndex].getHex());

        if (binding.notifySwitch.isLeft()) {
            info.setIcon(Integer.toString(imageOptions[imageIndex].getCode()));
        } else {
            info.setText(binding.searchInput.getText().toString().trim());
        }
        return info;
    }

    private void requestRestoreProfile() {
        ProfileDialogs.showProfileDialog(getContext(), getParentFragmentManager(), ProfileDialogs.ProfileDialogType.RESTORE_PROFILE, this::onRestoreConfirmed);
    }

    private void onSaveConfirmed(boolean isVisible) {
        ChatroomProfileInfo info = buildProfileInfo();
        if(isVisible)
            info.setShared(true);
        else
            info.setShared(false);
        // A chat room whose server id is not positive gets the profile fields written onto the
        // local entity, with color, icon and text stored in the introduction, image-URL and
        // background-URL fields. A database update event is posted, and the screen closes with a
        // toast that depends on sharing.
        if(this.chatroom.getServerChatroomId() <= 0) {
            this.chatroom.setProfileIntroduction(info.getColor())
                    .setProfileImageUrl(info.getIcon())
                    .setProfileBackgroundUrl(info.getText())
                    .setProfileVisible(info.isShared());
            MessagingEvents.getSharedHelper().post(new MessagingEvents.ChatroomEvent(MessagingEvents.ChatroomEvent.ChatroomDbAction.UPDATE_PROFILE_STATUS, this.chatroom));
            showMessageAndClose((info.isShared()? R.string.chatroom_profile_setting_success : R.string.chatroom_profile_setting_success_only_visible_to_you));
        }
        // The presenter update is called in every case, including after the local-only branch
        // above.
        presenter.updateProfileInfo(info, this.chatroom);
    }

    private boolean validateText() {
        // Icon mode has no text to check; text mode needs at least one non-blank character.
        if (binding.notifySwitch.isLeft()) {
            return true;
        } else {
            String trimmed = binding.searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(trimmed)) {
                // The counter uses the untrimmed length, so an input of two spaces fails
                // validation while showing "2/2" in red.
                binding.statusText.setText(binding.searchInput.getText().length() + "/2");
                binding.statusText.setTextColor(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_e82b2b));
                ToastUtil.showStringResToast(getContext(), R.string.chatroom_profile_setting_invalid_text_length);
                return false;
            } else
                return true;
        }
    }

    private void showRestoreSuccess() {
        ToastUtil.showStringResToast(getContext(), R.string.chatroom_profile_restore_success);
        getParentFragmentManager().popBackStack();
    }

    private void showMessageAndClose(int stringId) {
        ToastUtil.showToastIfNotDuplicate(getContext(), getString(stringId));
        getParentFragmentManager().popBackStack();
    }

    private void onRestoreConfirmed(boolean isVisible) {
        // The dialog's visibility flag is not used here; restoring only needs the chat room.
        presenter.restoreProfileInfo(this.chatroom);
    }

    @Override
    public boolean isActive() {
        // True only while the fragment is attached to an activity and is neither being removed nor
        // detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onError(int stringId) {
        // The toast is posted to the UI thread; showToastOnUi treats a string id of 0 as no
        // message.
        RunOnUiThread.runOnUiThread(()-> showToastOnUi(stringId));
    }

    @Override
    public void onConnected() {
        RunOnUiThread.runOnUiThread(this::showTryAgainLaterAsync);
    }

    @Override
    public void onDisconnected() {
        RunOnUiThread.runOnUiThread(this::showRestoreSuccessOnUi);
    }

    @Override
    public void onStateChanged(int stringId) {
        // Shows the given message, then pops this fragment off the back stack, on the UI thread.
        RunOnUiThread.runOnUiThread(()-> showMessageAndCloseOnUi(stringId));
    }

    private void showTryAgainLater() {
        ToastUtil.showStringResToast(getContext(), R.string.try_again_later);

    }

    private void showTryAgainLaterAsync() {
        showTryAgainLater();
    }

    private void showToastOnUi(int stringId) {
        // Zero is never a valid resource id, so it is used to mean no toast.
        if(stringId != 0) {
            ToastUtil.showResToastDedup(getContext(), stringId);
        }
    }

    private void showRestoreSuccessOnUi() {
        showRestoreSuccess();
    }

    private void showMessageAndCloseOnUi(int stringId) {
        showMessageAndClose(stringId);
    }

    @Override
    public void onColorSelected(GroupProfileColorSelection item, int position) {
        // The grid position is stored as the color index, so the grid order has to match
        // colorOptions.
        colorIndex = position;
        binding.profileImage.setBackgroundResource(colorOptions[position].getIconRes());
        // In text mode the input field also shows the chosen color, as showTextEditMode does.
        if (!binding.notifySwitch.isLeft())
            binding.searchInput.setBackgroundResource(colorOptions[position].getIconRes());

        computeSaveEnabled();
    }

    @Override
    public void onImageSelected(GroupProfileImageSelection item, int position) {
        imageIndex = position;
        // The preview uses the selected item's own image, tinted with the same light color used in
        // bindSelections.
        binding.backgroundImage.setImageResource(item.getImage());
        binding.backgroundImage.setColorFilter(ColorUtil.getColor(Objects.requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);

        computeSaveEnabled();
    }

    @Override
    public void onSwitchChanged(boolean on) {
        // The boolean argument is not used; the mode is read from the switch's current side.
        if(binding.notifySwitch.isLeft()) {
            CommonUtils.hideKeyboard(Objects.requireNonNull(getActivity()), binding.searchInput);
            showProfileEditMode();
        } else {
            CommonUtils.showKeyboard(Objects.requireNonNull(getActivity()), binding.searchInput);
            showTextEditMode();
        }
    }

    private void showProfileEditMode() {
        // Icon mode shows the icon grid and its divider and hides the text header;
        // computeSaveEnabled then re-evaluates for icon-mode rules.
        binding.contentFrame.setVisibility(View.VISIBLE);
        binding.headerLayout.setVisibility(View.GONE);
        binding.listView.setVisibility(View.VISIBLE);
        binding.bottomDivider.setVisibility(View.VISIBLE);

        computeSaveEnabled();
    }

    private void showTextEditMode() {
        binding.contentFrame.setVisibility(View.GONE);
        binding.headerLayout.setVisibility(View.VISIBLE);
        binding.listView.setVisibility(View.GONE);
        binding.bottomDivider.setVisibility(View.GONE);

        // Text mode hides the icon grid, colors the input with the current color, and styles it
        // before re-evaluating OK under text-mode rules.
        binding.searchInput.setBackgroundResource(colorOptions[colorIndex].getIconRes());
        binding.searchInput.setTextIsSelectable(true);

        ToolbarUtils.applyEditTextStyle(binding.searchInput, ColorUtil.getColor(CommonApplication.getAppContext(), R.color.color_2a82f0_559bf3));

        computeSaveEnabled();
    }
}
