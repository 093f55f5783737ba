/*
 * Runs one sheet for four jobs on a workspace channel: create it, rename it, change its
 * description, or do both, chosen by the two purpose flags in its arguments. newInstance packs the
 * arguments, onCreate reads them, and onCreateView builds a presenter and hands the inflated view
 * to bindViews. bindViews fills the fields, sets up one mode, attaches listeners, gets the
 * workspace's channel list and runs a first validation. Input filters, text watchers and the
 * checkbox feed applyNameStatus and validateInput, which decide whether the confirm button is
 * enabled. The confirm button either sends the edit to the presenter or starts creation through
 * the invite dialogs, and the presenter reports back through the view callbacks, which post their
 * work to the UI thread.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.widget.NonePasteEditText;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;
import java.util.Objects;

/**
 * Acts as its own click listener for the four buttons and as the length listener for the name
 * filter. It is also the view the presenter calls back and the member callback for the invite
 * fragment.
 */
public class RenameChannelSheet extends BaseToolbarFragment implements View.OnClickListener, LengthFilterWithListener.LengthListener, ChannelListListener, ChannelMembersView {

    public static final String TAG = RenameChannelSheet.class.getSimpleName();
    /**
     * Name states passed to applyNameStatus; the name watcher picks one of three, and the
     * over-limit state only arrives through onMaxLengthReached.
     */
    private static final int NAME_STATE_ENABLED = 1;
    private static final int NAME_STATE_OVER_LIMIT = 2;
    private static final int NAME_STATE_DUPLICATE = 3;
    private static final int NAME_STATE_RESTRICTED = 4;

    /**
     * Static, so it is shared by every instance, and each newInstance call overwrites it;
     * showChannelInviteDialog hands it to the invite fragment as its external listener.
     */
    public static ChannelDrawerView4 drawerView;

    // Views
    public ImageView clearButton;
    public TextView nameAlertView;
    public TextView descAlertView;
    public TextView nameCountView;
    public TextView descCountView;
    public NonePasteEditText nameEdit;
    public EditText descEdit;
    public ConstraintLayout groupLayout;
    public TextView okButton;
    public AppCompatImageButton closeButton;
    public CheckBox descriptionCheckBox;
    public CustomLoadingView loadingView;
    public TextView toggleLabel;
    public View nameUnderline;

    /**
     * Existing channels of the workspace, checked by isDuplicateName; it stays null until
     * bindViews or showChannels sets it.
     */
    public List<ChannelInfoModel> channelList;
    public ChannelInfoModel channelInfo;
    public WorkspaceChannelPresenter presenter;
    /**
     * Baselines taken from channelInfo in bindViews, or "" when there is none; validateInput
     * compares the current input with them to decide whether anything changed.
     */
    public String originalName;
    public String originalDescription;
    public WorkspaceItem workspaceItem;
    public boolean isFromChannel = false;
    public boolean isDescriptionChange = false;
    public boolean isTitleChange = false;
    /**
     * Set by applyNameStatus and read by validateInput; only the enabled state with a focused,
     * non-blank name clears it, and the over-limit state leaves it unchanged.
     */
    public boolean nameInvalid = false;

    // Shows or hides the description field when the checkbox changes
    public final CompoundButton.OnCheckedChangeListener checkedListener =
            (buttonView, isChecked) -> onDescriptionToggled(buttonView, isChecked);

    // Validates the channel name as it is typed
    public final TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            // The restricted-word check runs on the raw text; the duplicate check runs on the
            // trimmed text and only when that is non-empty. For "   " both are skipped, and with
            // focus the enabled branch paints the name grey and marks it invalid.
            String text = String.valueOf(editable);

            if (isRestrictedName(text)) {
                applyNameStatus(NAME_STATE_RESTRICTED);
            } else if (text.trim().length() > 0 && isDuplicateName(text.trim())) {
                applyNameStatus(NAME_STATE_DUPLICATE);
            } else {
                applyNameStatus(NAME_STATE_ENABLED);
            }

            validateInput();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            int length = s.toString().length();
            if (length <= 20) {
                s.toString();
            }

            // Uses the untrimmed old text, so "  " still shows the button here; onTextChanged then
            // decides again from the trimmed new text and hides it.
            if (s.toString().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (String.valueOf(s).trim().length() > 0) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Each of these helpers is posted with a 100 ms delay by a mode setup, so the keyboard opens
     * after the requested focus has taken effect.
     */
    private void focusNameAfterReset() {
        KeyboardUtils.showSoftKeyboard(nameEdit);
    }

    private void showNameKeyboardAfterEdit() {
        KeyboardUtils.showSoftKeyboard(nameEdit);
    }

    private void showDescKeyboard() {
        KeyboardUtils.showSoftKeyboard(descEdit);
    }

    private void showNameKeyboardAfterLock() {
        KeyboardUtils.showSoftKeyboard(nameEdit);
    }

    /**
     * Takes two resource ids, used as the dialog title and message, after hiding the loading view.
     */
    private void showErrorFromUi(int number, int message) {
        hideLoadingIfAdded();
        showInfoDialog(number, message);
    }

    /**
     * Clicking the close button runs the popBackStack branch of onClick, so a successful edit
     * shows the toast and then leaves the sheet.
     */
    private void showRenameSuccess() {
        String successMsg = getString(com.lansabex.squaremessenger.R.string.channel_name_description_edited_successfully);
        ToastUtil.showToastIfNotDuplicate(getContext(), successMsg);
        closeButton.performClick();
    }

    private void showToastMessage(int resId) {
        ToastUtil.showStringResToast(getContext(), resId);
    }

    /**
     * Used for creation, when no channel was passed in; the choice made in the dialog comes back
     * to onInviteOptionClicked, and the current name is passed along.
     */
    public void openChannelCreationDialog() {
        InviteMemberDialogs.showInviteDialog(
                getContext(),
                getParentFragmentManager(),
                nameEdit.getText().toString(),
                RenameChannelSheet.this::onInviteOptionClicked,
                isFromChannel);
    }

    @Override
    public boolean isAttached() {
        // True only while the fragment is not being removed, not detached and still has a host
        // activity.
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    /**
     * Factory method to create a new Bottom sheet instance
     */
    public static RenameChannelSheet newInstance(
            ChannelInfoModel channelModal,
            WorkspaceItem item,
            boolean isTitle,
            boolean isDesc,
            boolean isFromChannel,
            ChannelDrawerView4 drawerView) {

        // These argument keys must match those read in readArguments. The drawer view cannot
        // travel in the Bundle, so it goes into the static field.
        RenameChannelSheet sheet = new RenameChannelSheet();
        Bundle bundle = new Bundle();
        bundle.putParcelable("channelModal", channelModal);
        bundle.putParcelable("workspaceItem", item);
        bundle.putBoolean("PURPOSE_CHANGE_CHANNEL_TITLE", isTitle);
        bundle.putBoolean("PURPOSE_CHANGE_DESCRIPTION", isDesc);
        bundle.putBoolean("isFromChannel", isFromChannel);
        sheet.setArguments(bundle);
        RenameChannelSheet.drawerView = drawerView;
        return sheet;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; ids that match no case are ignored.
        switch (view.getId()) {
            case com.lansabex.squaremessenger.R.id.status_edit_alert_input_clear:
                // Emptying the text fires nameWatcher, which revalidates and hides the clear
                // button.
                nameEdit.setText("");
                nameEdit.requestFocus();
                break;
            case com.lansabex.squaremessenger.R.id.about_this_channel:
                // Clicking the label flips the checkbox, and the checkbox's listener then shows or
                // hides the description.
                descriptionCheckBox.setChecked(!descriptionCheckBox.isChecked());
                break;
            case com.lansabex.squaremessenger.R.id.ok_text_view:
                if (getHostActivity() != null) {
                    KeyboardUtils.hideSoftKeyboard(getHostActivity());
                }

                // With a channel present the change is sent to the presenter with the trimmed name
                // and the description chosen by getDescriptionText. With no channel this is
                // creation, so the invite choice dialog opens.
                if (channelInfo != null) {
                    presenter.onMessageReceived(
                            channelInfo.getClientChannelId(),
                            getNameText(),
                            getDescriptionText(),
                            channelInfo.getServerChannelId(),
                            channelInfo.getServerWorkspaceId(),
                            channelInfo.getChannelOwnerId());
                } else {
                    openChannelCreationDialog();
                }
                break;
            case com.lansabex.squaremessenger.R.id.imageViewCloseDialog:
                // Closing pops this sheet from the parent fragment manager; the success and saved
                // handlers also close through a click here.
                getParentFragmentManager().popBackStack();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read here, before onCreateView, because bindViews depends on
        // channelInfo, workspaceItem and both flags.
        readArguments();
    }

    private void showProgress() {
        loadingView.showMessage(getString(com.lansabex.docviewer.R.string.progress_please_wait));
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_rename_chatroom_bottom_sheet, container, false);
        // The presenter has to exist before bindViews, which may ask it to load the workspace's
        // channels.
        presenter = new WorkspaceChannelPresenter(this);
        bindViews(view);
        return view;
    }

    public final void setupListeners() {
        closeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        toggleLabel.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        descriptionCheckBox.setOnCheckedChangeListener(checkedListener);

        // Filters run in order: the first caps the name at 20 characters and reports the limit
        // through onMaxLengthReached; the second rejects some characters and truncates.
        nameEdit.setFilters(new InputFilter[]{
                new MaxLengthToastFilter(getHostActivity(), this, 20),
                (new InputFilter.LengthFilter(20) {
                    @Override
                    public CharSequence filter(CharSequence source,
                                               int start,
                                               int end,
                                               Spanned dest,
                                               int dstart,
                                               int dend) {
                        // One character of an unwanted type, such as a surrogate from an emoji
                        // pair, drops the whole insertion and shows a toast; returning "" keeps
                        // the field unchanged.
                        for (int i = start; i < end; i++) {
                            int type = Character.getType(source.charAt(i));
                            if (type == Character.OTHER_SYMBOL || type == Character.NON_SPACING_MARK || type == Character.SURROGATE) {
                                ToastUtil.showStringResToast(getContext(), com.lansabex.squaremessenger.R.string.blocked_character_toast_message);
                                return "";
                            }
                        }

                        // The base LengthFilter returns null to accept the source, "" when no room
                        // is left, or a cut-down prefix. With 18 characters held and "abcd" typed,
                        // 20 minus 18 leaves room for 2, so "ab" is kept.
                        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
                        // An empty source means a deletion and is never refused. A non-empty
                        // insertion holding any character of the blocked list, such as a typed
                        // colon or a pasted "a/b", is refused whole and a toast is shown.
                        if (!TextUtils.isEmpty(source) && ChatroomBundleUtils.hasBlockedChar(source, start, end, "\\/\":*?<>|")) {
                            ToastUtil.showStringResToast(getContext(), com.lansabex.squaremessenger.R.string.blocked_character_toast_message);
                            return "";
                        }

                        return result;
                    }
                })
        });

        nameEdit.addTextChangedListener(nameWatcher);

        // Caps the description at 100 characters and switches on the error styling when the limit
        // is hit.
        descEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(100) {
                    @Override
                    public CharSequence filter(CharSequence source,
                                               int start,
                                               int end,
                                               Spanned dest,
                                               int dstart,
                                               int dend) {
                        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
                        // Reads the field before the edit is applied, so going from 99 to 100
                        // characters shows no alert; the next edit at 100 does. The tag set below
                        // tells setDescriptionVisible whether to show the alert again.
                        if (descEdit.getText().length() >= 100) {
                            descCountView.setTextColor(
                                    ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_e82b2b_F18475));

                            descAlertView.setVisibility(View.VISIBLE);
                            descAlertView.setTag(getString(com.lansabex.squaremessenger.R.string.character_limit_exceeded));
                            descEdit.setBackground(
                                    ColorUtil.getDrawable(requireContext(), com.lansabex.squaremessenger.R.drawable.ic_edit_text_error_shape_with_12_radius));
                        }
                        return filtered;
                    }
                }
        });

        descEdit.addTextChangedListener(new TextWatcher() {
            // Writes the current length against the limit of 100 into the counter, then
            // revalidates, since a description edit can turn the confirm button on or off.
            private void updateCount(String text) {
                descCountView.setText(String.format(
                        CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                        text.length(),
                        100));
                validateInput();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Undoes the error styling from the length filter once the text drops below 100,
                // and clears the tag so the alert is not shown again later.
                if (String.valueOf(s).length() < 100) {
                    descCountView.setTextColor(
                            ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_767676_959595));
                    descAlertView.setVisibility(View.GONE);
                    descAlertView.setTag(null);
                    descEdit.setBackground(
                            ColorUtil.getDrawable(requireContext(), com.lansabex.squaremessenger.R.drawable.ic_edit_text_shape_with_12_radius));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                final String text = s.toString();
                // Posted to the view's queue, so the counter and validation run after the current
                // edit has been fully applied.
                descEdit.post(() -> updateCount(text));
            }
        });
    }

    /**
     * The checkbox decides both whether the description is visible and whether it counts in
     * validateInput and getDescriptionText.
     */
    private void onDescriptionToggled(CompoundButton buttonView, boolean isChecked) {
        setDescriptionVisible(isChecked);
        validateInput();
    }

    /**
     * Mode for editing both name and description. Setting the checkbox here does not fire
     * checkedListener, because setupListeners runs later; bindViews has already set the visibility
     * directly.
     */
    public final void setupRenameMode() {
        nameEdit.setEnabled(true);
        nameEdit.requestFocus();
        // Needs a non-null original description; when there is no channel it is "".
        descriptionCheckBox.setChecked(!originalDescription.isEmpty());
        descEdit.clearFocus();
        // The Handler is bound to the calling thread's looper, which is the main thread during
        // view creation.
        new Handler().postDelayed(this::showNameKeyboardAfterEdit, 100);
        nameCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                Objects.requireNonNull(nameEdit.getText()).length(),
                20));
        descCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                Objects.requireNonNull(descEdit.getText()).length(),
                100));
    }

    /**
     * Title-only mode: the description stays visible but read-only, with its checkbox and counter
     * hidden and a hint for when it is empty.
     */
    public final void setupTitleOnlyMode() {
        descriptionCheckBox.setVisibility(View.INVISIBLE);
        descCountView.setVisibility(View.INVISIBLE);
        descAlertView.setVisibility(View.INVISIBLE);
        nameEdit.setEnabled(true);
        nameEdit.requestFocus();
        descEdit.setHint(requireContext().getText(com.lansabex.squaremessenger.R.string.no_details_found));
        descEdit.setBackground(null);
        descEdit.setClickable(false);
        descEdit.setFocusable(false);
        new Handler().postDelayed(this::showNameKeyboardAfterLock, 100);
        nameCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                Objects.requireNonNull(nameEdit.getText()).length(),
                20));
    }

    /**
     * Description-only mode: the name is locked and its underline and counter are hidden, while
     * the description is focused and counted.
     */
    public final void setupDescriptionMode() {
        nameEdit.setClickable(false);
        nameEdit.setFocusable(false);
        nameEdit.setBackground(null);
        nameEdit.clearFocus();
        nameUnderline.setVisibility(View.INVISIBLE);
        nameCountView.setVisibility(View.INVISIBLE);
        descriptionCheckBox.setVisibility(View.VISIBLE);
        descriptionCheckBox.setChecked(true);
        descEdit.requestFocus();
        new Handler().postDelayed(this::showDescKeyboard, 100);
        descCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                Objects.requireNonNull(descEdit.getText()).length(),
                100));
    }

    /**
     * Creation mode: the description starts hidden and unchecked, and the name field gets the
     * focus.
     */
    public final void resetToCreateMode() {
        descriptionCheckBox.setChecked(false);
        nameEdit.requestFocus();
        descEdit.clearFocus();
        new Handler().postDelayed(this::focusNameAfterReset, 100);
        nameCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                Objects.requireNonNull(nameEdit.getText()).length(),
                20));
        descCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                Objects.requireNonNull(descEdit.getText()).length(),
                100));
    }

    /**
     * The cursor goes to the end of the original name. These setText calls happen before the
     * watchers are attached, so they trigger no validation.
     */
    public final void populateFields() {
        nameEdit.setVisibility(View.VISIBLE);
        nameEdit.setText(originalName);
        nameEdit.setSelection(Objects.requireNonNull(nameEdit.getText()).length());
        descEdit.setText(originalDescription);
    }

    /**
     * The tag carries the guest type chosen in the options sheet. Internal opens the member
     * picker, which reports back through onMembersLoaded; external hands the name, description and
     * workspace to the presenter.
     */
    private void onInviteTypeClicked(View view) {
        switch ((InviteMemberOptions.InviteGuestType) view.getTag()) {
            case INTERNAL:
                InviteMemberViewPagerFragment fragment =
                        InviteMemberViewPagerFragment.newInstanceForTenant(
                                ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getValue(),
                                workspaceItem.getWorkspaceTenantId());
                fragment.setCallback(this);
                FragmentTransitions.applySlideAnimation(this, fragment);
                break;
            case EXTERNAL:
                presenter.onChannelSelected(getNameText(), getDescriptionText(), workspaceItem);
                break;
        }
    }

    /**
     * The tag holds the string resource id of the chosen option. The invite-later option goes to
     * the presenter only when the trimmed name is non-empty.
     */
    private void onInviteOptionClicked(View view) {
        if ((Integer) view.getTag() == com.lansabex.squaremessenger.R.string.invite_now) {
            inviteMembers();
        } else if ((Integer) view.getTag() == com.lansabex.squaremessenger.R.string.invite_later) {
            if (!TextUtils.isEmpty(getNameText())) {
                presenter.onItemClicked(getNameText(), getDescriptionText(), workspaceItem);
            }
        }
    }

    /**
     * A workspace whose option matches the external connection code, ignoring case, first asks for
     * the guest type; any other workspace goes straight to the internal member picker.
     */
    public final void inviteMembers() {
        if (workspaceItem.getWorkspaceOption() != null &&
                workspaceItem.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            InviteMemberOptions.showInviteOptions(getParentFragmentManager(),
                    this::onInviteTypeClicked);
        } else {
            InviteMemberViewPagerFragment fragment =
                    InviteMemberViewPagerFragment.newInstanceForTenant(
                            ShareFeatureType.INVITE_MEMBER_TO_WORKSPACE.getValue(),
                            workspaceItem.getWorkspaceTenantId());
            fragment.setCallback(this);
            FragmentTransitions.applySlideAnimation(this, fragment);
        }
    }

    /**
     * Refreshes the name counter, styles the field for the given state and then revalidates. In
     * the enabled state the field is black when focused with text, grey and invalid when focused
     * but blank, and grey without touching nameInvalid when unfocused.
     */
    public final void applyNameStatus(int state) {
        nameCountView.setText(String.format(CommonUtils.getStringSafe(getContext(), com.lansabex.squaremessenger.R.string.input_charecter_length),
                nameEdit.getText().toString().length(),
                20));
        nameCountView.setVisibility(View.VISIBLE);

        switch (state) {
            case NAME_STATE_ENABLED:
                if (nameEdit.hasFocus()) {
                    if (nameEdit.getText().toString().trim().length() > 0) {
                        setStatusColors(com.lansabex.docviewer.R.color.color_111111_ffffff, com.lansabex.docviewer.R.color.color_858180_e1e1e1);
                        nameInvalid = false;
                    } else {
                        setStatusColors(com.lansabex.docviewer.R.color.color_cccccc_1b1b1d, com.lansabex.docviewer.R.color.color_cccccc_1b1b1d);
                        nameInvalid = true;
                    }
                } else {
                    setStatusColors(com.lansabex.docviewer.R.color.color_cccccc_1b1b1d, com.lansabex.docviewer.R.color.color_cccccc_1b1b1d);
                }
                nameAlertView.setVisibility(View.INVISIBLE);
                break;

            // Over-limit only recolours and shows the alert; nameInvalid keeps its previous value.
            case NAME_STATE_OVER_LIMIT:
                setStatusColors(com.lansabex.docviewer.R.color.color_e82b2b_F18475, com.lansabex.docviewer.R.color.color_e82b2b_F18475);
                nameAlertView.setText(com.lansabex.squaremessenger.R.string.character_limit_exceeded);
                nameAlertView.setTextColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                nameAlertView.setVisibility(View.VISIBLE);
                break;

            case NAME_STATE_RESTRICTED:
                setStatusColors(com.lansabex.docviewer.R.color.color_e82b2b_F18475, com.lansabex.docviewer.R.color.color_e82b2b_F18475);
                nameAlertView.setText(com.lansabex.squaremessenger.R.string.special_word_fail);
                nameAlertView.setTextColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                nameAlertView.setVisibility(View.VISIBLE);
                nameInvalid = true;
                break;

            // A duplicate colours only the underline and hides the counter, leaving space for the
            // alert text.
            case NAME_STATE_DUPLICATE:
                nameUnderline.setBackgroundColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                nameAlertView.setText(com.lansabex.squaremessenger.R.string.duplicate_channel_name_error_text);
                nameAlertView.setTextColor(ColorUtil.getColor(requireContext(), com.lansabex.docviewer.R.color.color_e82b2b_F18475));
                nameAlertView.setVisibility(View.VISIBLE);
                nameCountView.setVisibility(View.GONE);
                nameInvalid = true;
                break;

            default:
                break;
        }

        // Recomputed after every status change, so the confirm button always follows the latest
        // state.
        validateInput();
    }

    public final void setStatusColors(int bgColor, int textColor) {
        nameUnderline.setBackgroundColor(ColorUtil.getColor(getContext(), bgColor));
        nameCountView.setTextColor(ColorUtil.getColor(getContext(), textColor));
    }

    /**
     * Both comparisons ignore case, so renaming "Team" to "team" counts as no change. An unchecked
     * checkbox counts as a change only when an original description exists, since confirming would
     * then clear it.
     */
    public final void validateInput() {
        String currentName = nameEdit.getText().toString().trim();
        boolean isDescChecked = descriptionCheckBox.isChecked();
        boolean hasValidName = !currentName.isEmpty() && !nameInvalid;
        boolean isNameChanged = !originalName.equalsIgnoreCase(currentName);
        boolean isDescChanged = isDescChecked
                ? !originalDescription.equalsIgnoreCase(descEdit.getText().toString())
                : originalDescription.length() > 0;

        // Both flags: a valid name is required, then either change enables confirm. Title only
        // needs a changed, valid name; description only needs a changed description. Creation has
        // an empty originalName, so any valid non-blank name enables confirm.
        if (isTitleChange && isDescriptionChange) {
            if (!hasValidName) {
                updateConfirmState(false);
            } else {
                updateConfirmState(isNameChanged || isDescChanged);
            }
        } else if (isTitleChange) {
            updateConfirmState(isNameChanged && hasValidName);
        } else if (isDescriptionChange) {
            updateConfirmState(isDescChanged);
        } else {
            updateConfirmState(isNameChanged && hasValidName);
        }
    }

    /**
     * The enabled flag and the colour are set together so the button's look matches whether it can
     * be clicked.
     */
    public final void updateConfirmState(boolean enabled) {
        if (enabled) {
            setConfirmTextColor(com.lansabex.squaremessenger.R.color.color_2a82f0_559bf3);
            setConfirmEnabled(true);
        } else {
            setConfirmTextColor(com.lansabex.docviewer.R.color.color_959595_5a5a5a);
            setConfirmEnabled(false);
        }
    }

    public final void setConfirmEnabled(boolean enable) {
        okButton.setEnabled(enable);
        okButton.setClickable(enable);
    }

    public final void setConfirmTextColor(int colorResId) {
        okButton.setTextColor(ColorUtil.getColor(getContext(), colorResId));
    }

    /**
     * find() matches the pattern anywhere in the name, not only across the whole of it.
     */
    public final boolean isRestrictedName(String name) {
        return StringUtils.SPECIAL_WORD_PATTERN.matcher(name).find();
    }

    /**
     * With no arguments every field keeps its default: nulls and false flags, which means creation
     * mode.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            channelInfo = getArguments().getParcelable("channelModal");
            workspaceItem = getArguments().getParcelable("workspaceItem");
            isFromChannel = getArguments().getBoolean("isFromChannel");
            isTitleChange = getArguments().getBoolean("PURPOSE_CHANGE_CHANNEL_TITLE");
            isDescriptionChange = getArguments().getBoolean("PURPOSE_CHANGE_DESCRIPTION");
        }
    }

    /**
     * Order matters here: views are bound first, then the originals are read, then the mode is set
     * up, then listeners are attached, and validation runs last.
     */
    public final void bindViews(View view) {
        loadingView = view.findViewById(com.lansabex.squaremessenger.R.id.loading_view);

        closeButton = view.findViewById(com.lansabex.squaremessenger.R.id.imageViewCloseDialog);
        TextView title = view.findViewById(com.lansabex.squaremessenger.R.id.toolbar_title);
        okButton = view.findViewById(com.lansabex.squaremessenger.R.id.ok_text_view);
        toggleLabel = view.findViewById(com.lansabex.squaremessenger.R.id.about_this_channel);
        TextView channelDesc = view.findViewById(com.lansabex.squaremessenger.R.id.channel_text);

        nameEdit = view.findViewById(com.lansabex.squaremessenger.R.id.rename_chat_room_edt);
        nameEdit.setHint(com.lansabex.squaremessenger.R.string.channel_name);
        nameCountView = view.findViewById(com.lansabex.squaremessenger.R.id.tv_letter_count);

        descEdit = view.findViewById(com.lansabex.squaremessenger.R.id.about_channel_edit_text);
        descriptionCheckBox = view.findViewById(com.lansabex.squaremessenger.R.id.about_channel_checkbox);
        nameUnderline = view.findViewById(com.lansabex.squaremessenger.R.id.edt_txt_underline_view);
        descCountView = view.findViewById(com.lansabex.squaremessenger.R.id.about_channel_count);

        descAlertView = view.findViewById(com.lansabex.squaremessenger.R.id.about_channel_alert);
        nameAlertView = view.findViewById(com.lansabex.squaremessenger.R.id.alert_duplicated_name);

        groupLayout = view.findViewById(com.lansabex.squaremessenger.R.id.about_channel_group);
        groupLayout.setVisibility(View.VISIBLE);
        nameEdit.setVisibility(View.VISIBLE);

        originalName = channelInfo != null ? channelInfo.getChannelTitleName() : "";
        originalDescription = channelInfo != null ? channelInfo.getChannelIntroduction() : "";

        clearButton = view.findViewById(com.lansabex.squaremessenger.R.id.status_edit_alert_input_clear);
        // Hidden when there is no name to clear, or in description-only mode where the name is
        // locked.
        if (originalName.isEmpty() || isDescriptionChange && !isTitleChange) {
            clearButton.setVisibility(View.GONE);
        } else {
            clearButton.setVisibility(View.VISIBLE);
        }

        // Both flags give rename mode, title alone gives title-only, description alone gives
        // description-only, and neither gives creation.
        if (isTitleChange && isDescriptionChange) {
            title.setText(com.lansabex.squaremessenger.R.string.rename_channel);
            populateFields();
            setDescriptionVisible(!originalDescription.isEmpty());
            setupRenameMode();
        } else if (isTitleChange) {
            title.setText(com.lansabex.squaremessenger.R.string.rename_channel);
            populateFields();
            setDescriptionVisible(true);
            setupTitleOnlyMode();
        } else if (isDescriptionChange) {
            title.setText(com.lansabex.squaremessenger.R.string.change_channel_description);
            populateFields();
            setDescriptionVisible(true);
            setupDescriptionMode();
        } else {
            title.setText(com.lansabex.squaremessenger.R.string.add_channel);
            setDescriptionVisible(false);
            resetToCreateMode();
        }

        // Listeners are attached after the fields are filled and the mode is set, so that setup
        // does not fire the watchers or the checkbox listener.
        setupListeners();

        // A cached, non-empty list is used directly. Otherwise the presenter loads the channels,
        // which arrive later through showChannels; until then isDuplicateName finds nothing.
        if (workspaceItem != null) {
            if (workspaceItem.getChannelInfoModels().size() == 0) {
                presenter.onWorkspaceSelected(workspaceItem.getServerWorkspaceId(), workspaceItem);
            } else {
                channelList = workspaceItem.getChannelInfoModels();
            }
        } else {
            // Without a workspace item, a temporary one carrying only the tenant id is built from
            // channelInfo, so channelInfo must be non-null on this path.
            WorkspaceItem ws = new WorkspaceItem();
            ws.setWorkspaceTenantId(channelInfo.getWorkspaceTenantId());
            presenter.onWorkspaceSelected(channelInfo.getServerWorkspaceId(), ws);
        }

        // Sets the confirm button's first state before any input.
        validateInput();
    }

    /**
     * When shown, the alert comes back only if the length filter left its tag set; hiding makes
     * the field unfocusable as well as gone.
     */
    public final void setDescriptionVisible(boolean visible) {
        if (visible) {
            descEdit.setFocusableInTouchMode(true);
            descEdit.setVisibility(View.VISIBLE);
            descCountView.setVisibility(View.VISIBLE);
            if (descAlertView.getTag() != null) {
                descAlertView.setVisibility(View.VISIBLE);
            } else {
                descAlertView.setVisibility(View.GONE);
            }
        } else {
            descEdit.setFocusable(false);
            descEdit.setVisibility(View.GONE);
            descCountView.setVisibility(View.GONE);
            descAlertView.setVisibility(View.GONE);
        }
    }

    /**
     * Presenter callbacks may arrive off the main thread, so each one posts its UI work through
     * runOnUiThread.
     */
    @Override
    public void onChannelClicked(ChannelInfoModel channelInfoModel) {
        RunOnUiThread.runOnUiThread(() -> onChannelAddedUi(channelInfoModel));
    }

    /**
     * Both of these go through onChannelSelected, which closes the sheet and opens the channel.
     */
    @Override
    public void showChannelInfo(ChannelInfoModel channelInfoModel) {
        onChannelSelected(channelInfoModel);
    }

    @Override
    public void onChannelUpdated(ChannelInfoModel channelInfoModel) {
        onChannelSelected(channelInfoModel);
    }

    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(this::hideLoadingView);
    }

    private void hideLoadingView() {
        loadingView.hide();
    }

    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(this::showProgress);
    }

    @Override
    public void setMode(int msgResId) {
        RunOnUiThread.runOnUiThread(() -> showToastMessage(msgResId));
    }

    @Override
    public void onBack() {
        RunOnUiThread.runOnUiThread(this::showRetryError);
    }

    @Override
    public void onChannelRemoved(ChannelInfoModel model) {
        RunOnUiThread.runOnUiThread(() -> onChannelCreatedUi(model));
    }

    @Override
    public void onRefresh() {
        RunOnUiThread.runOnUiThread(this::showRenameSuccess);
    }

    @Override
    public void showChannels(List<ChannelInfoModel> list) {
        RunOnUiThread.runOnUiThread(() -> setChannelList(list));
    }

    @Override
    public void onScrolled(int scrollX, int scrollY) {
        RunOnUiThread.runOnUiThread(() -> showErrorFromUi(scrollX, scrollY));
    }

    /**
     * Called by the 20-character filter set up for the name field.
     */
    @Override
    public void onMaxLengthReached(int maxLength) {
        applyNameStatus(NAME_STATE_OVER_LIMIT);
    }

    /**
     * Shown when the presenter calls onBack; it hides the loading view first so the dialog is not
     * covered.
     */
    private void showRetryError() {
        hideLoadingIfAdded();
        showInfoDialog(com.lansabex.squaremessenger.R.string.error, com.lansabex.squaremessenger.R.string.message_server_retry_error);
    }

    /**
     * Unlike showInfoDialog, this dialog takes a text message, has the error title and is shown
     * through the parent fragment manager.
     */
    private void showErrorMessage(String errorMsg) {
        hideLoading();
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitle(getString(com.lansabex.squaremessenger.R.string.error));
        dialog.setFooterText(errorMsg);
        dialog.setOkButtonRes(com.lansabex.squaremessenger.R.string.ok, (dlg, which) -> dialog.dismiss());
        dialog.show(getParentFragmentManager(), TAG);
    }

    /**
     * Closes the sheet, clears the new-channel flag, stores the returned model as the current
     * channel, and opens its chat with the model under "channel_data".
     */
    private void onChannelSavedUi(ChannelInfoModel model) {
        closeButton.performClick();
        model.setNewChannelAdded(false);
        Bundle inner = new Bundle();
        inner.putParcelable("channel_data", model);
        Bundle outer = new Bundle();
        outer.putParcelable("bundle", inner);
        channelInfo = model;
        sendResultToParent(inner);
    }

    /**
     * Adds the new channel to the workspace's cached list, when there is one, so later duplicate
     * checks include it, then opens the channel's chat.
     */
    private void onChannelAddedUi(ChannelInfoModel model) {
        hideLoadingIfAdded();
        closeButton.performClick();
        WorkspaceItem item = workspaceItem;
        if (item != null && item.getChannelInfoModels() != null) {
            workspaceItem.getChannelInfoModels().add(model);
        }
        Bundle inner = new Bundle();
        inner.putParcelable("channel_data", model);
        Bundle outer = new Bundle();
        outer.putParcelable("bundle", inner);
        sendResultToParent(inner);
    }

    /**
     * After creation the loading view is hidden and the invite flow for the new channel starts.
     */
    private void onChannelCreatedUi(ChannelInfoModel model) {
        hideLoadingIfAdded();
        showChannelInviteDialog(model);
    }

    @Override
    public void showError(String errorMsg) {
        RunOnUiThread.runOnUiThread(() -> showErrorMessage(errorMsg));
    }

    /**
     * A text dialog on the child fragment manager whose OK button only dismisses it.
     */
    public final void showInfoDialog(int titleRes, int messageRes) {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(titleRes);
        dialog.setFooterResId(messageRes);
        dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
        dialog.setScrollable(false);
        dialog.setOkButton(
                CommonUtils.getStringSafe(getContext(), com.lansabex.docviewer.R.string.dialog_ok),
                RenameChannelSheet::dismissAlert);
        dialog.show(getChildFragmentManager(), "TAG");
    }

    public static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void setChannelList(List<ChannelInfoModel> list) {
        channelList = list;
    }

    /**
     * Checks that the fragment is still added and hosted before touching the loading view, since
     * presenter results can arrive after the sheet has closed.
     */
    public final void hideLoadingIfAdded() {
        if (isAdded() && getHostActivity() != null) {
            loadingView.hide();
        }
    }

    /**
     * The chat fragment is shown only when the host activity is a ChatContainer; with any other
     * host nothing is shown.
     */
    public final void sendResultToParent(Bundle bundle) {
        ChannelChatFragment channelFragment = ChannelChatFragment.newInstance(bundle);
        if (getHostActivity() instanceof ChatContainer) {
            ((ChatContainer) getHostActivity()).showFragment(channelFragment);
        }
    }

    @Override
    public void onMembersLoaded(List<MemberItem> members) {
        // Members picked in the internal picker are sent to the presenter together with the
        // current trimmed name and description.
        presenter.onMembersLoaded(getNameText(), getDescriptionText(), workspaceItem, members);
    }

    public final void showChannelInviteDialog(ChannelInfoModel model) {
        // When ClickGuard.tryPost() returns true, this call returns without opening anything.
        if (ClickGuard.tryPost()) {
            return;
        }

        // A negative server id means the channel has no usable server id, so an error dialog is
        // shown instead of the invite screen.
        if (model.getServerChannelId() < 0L) {
            showInfoDialog(com.lansabex.squaremessenger.R.string.invite_external_guests, com.lansabex.squaremessenger.R.string.invite_external_guest_error);
        } else {
            InviteExternalUserFragment fragment = InviteExternalUserFragment.newInstance(model, true);
            fragment.setExternalListener(drawerView);
            fragment.setInternalListener(this);
            FragmentTransitions.applySlideAnimation(this, fragment);
        }
    }

    @Override
    public void onChannelSelected(ChannelInfoModel model) {
        RunOnUiThread.runOnUiThread(() -> onChannelSavedUi(model));
    }

    /**
     * Compares names ignoring case, so "Design" clashes with an existing "design". When renaming,
     * the channel's own current name never counts as a duplicate.
     */
    public boolean isDuplicateName(String name) {
        if (isTitleChange && originalName.equalsIgnoreCase(name)) {
            return false;
        }

        // Until the presenter delivers the workspace's channels there is nothing to compare with.
        if (channelList == null) {
            return false;
        }

        boolean found = false;
        for (ChannelInfoModel channel : channelList) {
            // Entries that are null or have an empty title are skipped; the scan stops at the
            // first match.
            if (channel == null || TextUtils.isEmpty(channel.getChannelTitleName())) continue;
            Logger2.logWarning("MEGD Dup Name : " + channel.getChannelTitleName(), TAG);
            if (channel.getChannelTitleName().equalsIgnoreCase(name)) {
                found = true;
                break;
            }
        }
        Logger2.logError("MEGD Dup Check : " + found, TAG);
        return found;
    }

    /**
     * Trimmed, so names that differ only by outer spaces are sent as the same value.
     */
    public final String getNameText() {
        return nameEdit.getText().toString().trim();
    }

    /**
     * Title-only mode returns the original description unchanged, so the presenter never receives
     * an edit to it. Every other mode returns the trimmed field text when the checkbox is checked,
     * otherwise "".
     */
    public final String getDescriptionText() {
        if (!isTitleChange || isDescriptionChange) {
            return descriptionCheckBox.isChecked() ? descEdit.getText().toString().trim() : "";
        }
        return originalDescription;
    }
}
