/*
 * Keeps the state of an invite form as observable fields that views bind to, and validates that
 * state before sending. Most setters write a single field. The input event handlers work
 * differently: each records its argument on the one mutable ChipInputBinding held in chipInput and
 * republishes that same object through chipInputState, so observers are told of the change.
 * isFormValid picks the external-user check or the chip check from the channel's phone-number
 * policy, and the chosen check stores its result through setFormValid. Approver names are resolved
 * on first need from tenant policy or member data, then cached in their fields.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;
import com.lansabex.teams.main.widget.UserChips;

import java.util.stream.Collectors;

import java.util.ArrayList;
import java.util.Set;

public class ChatInviteViewModel extends BaseViewModel {
    public final ObservableLiveData<String> nameInput = new ObservableLiveData<>("");
    public final ObservableLiveData<String> emailInput = new ObservableLiveData<>("");
    public final ObservableLiveData<String> phoneInput = new ObservableLiveData<>("");
    public final ObservableLiveData<String> domainInput = new ObservableLiveData<>("");
    public final ObservableLiveData<String> ownerInput = new ObservableLiveData<>("");
    public final ObservableLiveData<Boolean> isBusy = new ObservableLiveData<>(false);
    public final ObservableLiveData<Boolean> isSaving = new ObservableLiveData<>(false);
    public final ObservableLiveData<ArrayList<ExternalUserItem>> externalUsers = new ObservableLiveData<>(new ArrayList<>());
    public final ObservableLiveData<Integer> selectedIndex = new ObservableLiveData<>(0);
    public final ObservableLiveData<String> titleText = new ObservableLiveData<>("");
    public final ObservableLiveData<String> subtitleText = new ObservableLiveData<>("");
    public final ObservableLiveData<Boolean> isEnabled = new ObservableLiveData<>(false);
    public final ObservableLiveData<String> hintText = new ObservableLiveData<>("");
    public final ObservableLiveData<String> footerText = new ObservableLiveData<>("");
    public final ObservableLiveData<Boolean> isVisible = new ObservableLiveData<>(false);
    public final ObservableLiveData<String> roomName = new ObservableLiveData<>("");
    public final ObservableLiveData<String> userQuery = new ObservableLiveData<>("");
    public final ObservableLiveData<ArrayList<String>> tagList = new ObservableLiveData<>(new ArrayList<>());
    public final ObservableLiveData<String> inviteCode = new ObservableLiveData<>("");
    /**
     * Both ids stay at -1 until setChannelId/setWorkspaceId run; the getters return these boxed
     * values, and isOwnerCurrentUser unboxes them.
     */
    public final ObservableLiveData<Long> channelId = new ObservableLiveData<>(-1L);
    public final ObservableLiveData<Long> workspaceId = new ObservableLiveData<>(-1L);
    public final ObservableLiveData<Boolean> isChecked = new ObservableLiveData<>(false);
    public final ObservableLiveData<Boolean> isEditable = new ObservableLiveData<>(false);
    public final ObservableLiveData<CountryCodeItem> selectedCountry = new ObservableLiveData<>();
    public final ObservableLiveData<ArrayList<CountryCodeItem>> countryCodes = new ObservableLiveData<>(new ArrayList<>());
    /**
     * addChip edits selectedChips and selectedNames in place and keeps them parallel: entry i of
     * the names is the toString text of chip i.
     */
    public final ObservableLiveData<ArrayList<UserChips>> selectedChips = new ObservableLiveData<>(new ArrayList<>());
    public final ObservableLiveData<ArrayList<String>> selectedNames = new ObservableLiveData<>(new ArrayList<>());
    public final ObservableLiveData<UserChips> lastChip = new ObservableLiveData<>();
    public final ObservableLiveData<Boolean> isSwitchOn = new ObservableLiveData<>(false);
    /**
     * Empty by default, which isApprovalRequired reads as approval being required.
     */
    public final ObservableLiveData<String> approvalPolicy = new ObservableLiveData<>("");
    public final ObservableLiveData<String> approverName = new ObservableLiveData<>("");
    public final ObservableLiveData<String> defaultApprover = new ObservableLiveData<>("");
    public final ObservableLiveData<String> approverEmail = new ObservableLiveData<>("");
    public final ObservableLiveData<ArrayList<String>> recentEmails = new ObservableLiveData<>(new ArrayList<>());
    /**
     * chipInputState wraps this same object, and every handler mutates it and sets it again;
     * assigning a new object to chipInput would leave chipInputState publishing the old one.
     */
    public ChipInputBinding chipInput = new ChipInputBinding();
    public final ObservableLiveData<ChipInputBinding> chipInputState = new ObservableLiveData<>(chipInput);

    public ChatInviteViewModel() {
        new ObservableLiveData<>("");
        new ObservableLiveData<>("");
    }

    /**
     * The same text serves as a chip's duplicate key in validateChips and as its entry in
     * selectedNames.
     */
    public static String chipToString(UserChips chips) {
        return chips.toString();
    }

    /**
     * A chip fails validation when it is marked invalid or blocked.
     */
    public static boolean isChipInvalid(UserChips chips) {
        return chips.getInvalid() || chips.getIsBlocked();
    }

    public static String externalUserKey(ExternalUserItem item) {
        return item.getIdentifier();
    }

    /**
     * Returns the item's visible flag; validateExternalUsers fails when any item has this flag
     * set.
     */
    public static boolean isExternalUserActive(ExternalUserItem item) {
        return item.isVisible();
    }

    /**
     * Clears the visible flag in place when the identifier equals key ignoring case (key "Ab"
     * matches "aB"), and returns the same item so the method can be used in a stream map.
     */
    public static ExternalUserItem clearDefaultFlag(String key, ExternalUserItem item) {
        if (item.getIdentifier().equalsIgnoreCase(key)) {
            item.setVisible(false);
        }
        return item;
    }

    public void setChecked(boolean checked) {
        isChecked.setValue(checked);
    }

    public ObservableLiveData<Boolean> getIsChecked() {
        return isChecked;
    }

    public void setEditable(boolean editable) {
        isEditable.setValue(editable);
    }

    public ObservableLiveData<Boolean> isEditable() {
        return isEditable;
    }

    public void setSwitchOn(boolean on) {
        isSwitchOn.setValue(on);
    }

    public ObservableLiveData<Boolean> isSwitchOn() {
        return isSwitchOn;
    }

    public void setRoomName(String name) {
        roomName.setValue(name);
        // Also copies the name into the binding's error-message slot and republishes the binding.
        chipInput.setErrorMessage(name);
        chipInputState.setValue(chipInput);
    }

    public String getRoomName() {
        return roomName.getValue();
    }

    public void setUserQuery(String query) {
        userQuery.setValue(query);
    }

    public String getUserQuery() {
        return userQuery.getValue();
    }

    public void setExternalUsers(ArrayList<ExternalUserItem> users) {
        externalUsers.setValue(users);
    }

    public ObservableLiveData<ArrayList<ExternalUserItem>> getExternalUsers() {
        return externalUsers;
    }

    public void setChannelId(long id) {
        channelId.setValue(id);
    }

    public ArrayList<ExternalUserItem> getDummyExternalUsers() {
        return externalUsers.getValue();
    }

    /**
     * Appends in place to both lists and then sets the same list objects again, which is what
     * notifies observers; lastChip always ends up holding the newest chip.
     */
    public void addChip(UserChips chip) {
        ArrayList<UserChips> chips = selectedChips.getValue();
        ArrayList<String> names = selectedNames.getValue();
        chips.add(chip);
        lastChip.setValue(chip);
        selectedChips.setValue(chips);
        names.add(chip.toString());
        selectedNames.setValue(names);
    }

    public ObservableLiveData<Boolean> isEnabled() {
        return isEnabled;
    }

    public void setWorkspaceId(long id) {
        workspaceId.setValue(id);
    }

    public ObservableLiveData<String> getTitleText() {
        return titleText;
    }

    public void setEnabled(boolean enabled) {
        isEnabled.setValue(enabled);
    }

    public ObservableLiveData<String> getSubtitleText() {
        return subtitleText;
    }

    public void setTitleText(String title) {
        titleText.setValue(title);
    }

    public ObservableLiveData<Boolean> getIsVisible() {
        return isVisible;
    }

    public void setSubtitleText(String subtitle) {
        subtitleText.setValue(subtitle);
    }

    public ObservableLiveData<String> getHintText() {
        return hintText;
    }

    public void setHintText(String text) {
        hintText.setValue(text);
    }

    public ObservableLiveData<String> getFooterText() {
        return footerText;
    }

    public ObservableLiveData<String> getDomainInput() {
        return domainInput;
    }

    public String getDomainInputText() {
        return domainInput.getValue();
    }

    public ObservableLiveData<String> getOwnerInput() {
        return ownerInput;
    }

    public String getOwnerInputText() {
        return ownerInput.getValue();
    }

    /**
     * Stores the flag in the binding's phone-submitted slot; the return value is always false.
     */
    public boolean setInviteCodeValid(boolean valid) {
        chipInput.setPhoneSubmitted(valid);
        chipInputState.setValue(chipInput);
        return false;
    }

    /**
     * Each handler stores one argument in its own slot of the binding: before-change text goes to
     * the phone input, on-change text to the email input, after-change text to the chip input, and
     * so on. It then republishes the binding and returns false, which for Android touch, key and
     * editor-action listeners leaves the event unconsumed.
     */
    public boolean onChipInputBeforeChange(Editable editable) {
        chipInput.setPhoneInput(editable);
        chipInputState.setValue(chipInput);
        return false;
    }

    public ObservableLiveData<String> getEmailInput() {
        return emailInput;
    }

    public boolean onChipInputChanged(Editable editable) {
        chipInput.setEmailInput(editable);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onChipInputAfterChange(Editable editable) {
        chipInput.setChipInput(editable);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onMotionEvent(MotionEvent motionEvent) {
        chipInput.setMotionEvent(motionEvent);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onChipKeyEvent(KeyEvent keyEvent) {
        chipInput.setKeyEvent(keyEvent);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onChipActionChanged(int actionId) {
        chipInput.setActionCode(actionId);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onChipIndexChanged(int index) {
        chipInput.setEventIndex(index);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onChipSelectionChanged(int cursorPos) {
        chipInput.setInputCursor(cursorPos);
        chipInputState.setValue(chipInput);
        return false;
    }

    public boolean onChipFlagChanged(boolean flag) {
        chipInput.setEmailSubmitted(flag);
        chipInputState.setValue(chipInput);
        return false;
    }

    public void setBusy(boolean busy) {
        isBusy.setValue(busy);
    }

    public void setSaving(boolean saving) {
        isSaving.setValue(saving);
    }

    /**
     * Reads through chipInputState, which holds the same object as chipInput.
     */
    public ChipInputBinding getChipInput() {
        return chipInputState.getValue();
    }

    public int getSelectedIndex() {
        // Unboxing would throw if the value were ever set to null; it starts at 0.
        return selectedIndex.getValue().intValue();
    }

    public void setSelectedIndex(int index) {
        selectedIndex.setValue(index);
    }

    public ObservableLiveData<String> getNameInput() {
        return nameInput;
    }

    public String getNameInputText() {
        return nameInput.getValue();
    }

    public String getPhoneInputText() {
        return phoneInput.getValue();
    }


    public ObservableLiveData<String> getPhoneInput() {
        return phoneInput;
    }

    public ObservableLiveData<CountryCodeItem> getSelectedCountryCode() {
        return selectedCountry;
    }

    public void setSelectedCountryCode(CountryCodeItem country) {
        selectedCountry.setValue(country);
    }

    public CountryCodeItem getSelectedCode() {
        return selectedCountry.getValue();
    }

    public void setDummyCountryCodes(ArrayList<CountryCodeItem> codes) {
        countryCodes.setValue(codes);
    }

    public ArrayList<CountryCodeItem> getDummyCountryCodes() {
        return countryCodes.getValue();
    }

    public void setApproverName(String name) {
        approverName.setValue(name);
        // Also mirrors the name into the binding's search query, so a value cached by
        // resolveApproverDisplayName also reaches observers of chipInputState.
        chipInput.setSearchQuery(name);
        chipInputState.setValue(chipInput);
    }

    public ObservableLiveData<String> getApproverName() {
        return approverName;
    }

    public String getApproverNameValue() {
        return approverName.getValue();
    }

    public void setDefaultName(String name) {
        defaultApprover.setValue(name);
    }

    public ObservableLiveData<String> getDefaultName() {
        return defaultApprover;
    }

    public void setTagList(ArrayList<String> list) {
        tagList.setValue(list);
    }

    public ObservableLiveData<ArrayList<String>> getTagList() {
        return tagList;
    }

    public ArrayList<String> getTagValue() {
        return tagList.getValue();
    }

    public void setInviteCode(String code) {
        // Validity is set before the code is stored: null or "" gives false, and any other string
        // gives true.
        setInviteCodeValid(!TextUtils.isEmpty(code));
        inviteCode.setValue(code);
    }

    public ObservableLiveData<String> getInviteCode() {
        return inviteCode;
    }

    public String getInviteCodeValue() {
        return inviteCode.getValue();
    }

    public ObservableLiveData<UserChips> getLastChip() {
        return lastChip;
    }

    public ArrayList<String> getSelectedNames() {
        return selectedNames.getValue();
    }

    public ArrayList<UserChips> getSelectedChips() {
        return selectedChips.getValue();
    }

    public Long getChannelId() {
        return channelId.getValue();
    }

    public Long getWorkspaceId() {
        return workspaceId.getValue();
    }

    public Boolean isApprovalRequired() {
        // True unless the policy equals "Unnecessary" ignoring case; the default "" therefore
        // counts as required.
        return !approvalPolicy.getValue().equalsIgnoreCase("Unnecessary");
    }

    public final boolean isOwnerCurrentUser() {
        // Compares the current user id with the stored workspaceId value.
        return MemberUtils.getCurrentUserId() == getWorkspaceId().longValue();
    }

    public final String resolveDefaultApprover() {
        // Looks a value up only when no default approver is cached, so later calls return the
        // stored value. An empty lookup result leaves the field empty, and the lookup then runs
        // again on the next call.
        if (TextUtils.isEmpty(defaultApprover.getValue())) {
            // For the owner, the channel's tenant policy supplies the default approver; anyone
            // else gets the local or global name for the workspaceId.
            if (isOwnerCurrentUser()) {
                String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(
                        TenantPolicyKey.DEFAULT_APPROVER_KNOXID.getCode(),
                        getChannelId());
                setDefaultName(policy);
            } else {
                String name = String.valueOf(ContactNameFormatter.getLocalOrGlobalName(
                        getWorkspaceId().longValue()));
                setDefaultName(name);
            }
        }
        return defaultApprover.getValue();
    }

    public boolean isApprovalChangeAllowed() {
        String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(
                TenantPolicyKey.CHANGE_DEFAULT_APPROVER.getCode(),
                getChannelId());
        // True only when the policy is present and equals "NotAllowed" ignoring case; a missing
        // policy gives false.
        return TeamsStringUtils.isNotEmptyOrNull(policy) &&
                policy.equalsIgnoreCase("NotAllowed");
    }

    public final String resolveApproverDisplayName() {
        if (TextUtils.isEmpty(approverName.getValue())) {
            if (isOwnerCurrentUser()) {
                String policy = TenantPolicyManager.getInstance().getPolicyByTenantId(
                        TenantPolicyKey.DEFAULT_APPROVER_KNOXID.getCode(),
                        getChannelId());
                // A null policy is not stored, so the lookup repeats on the next call.
                if (policy != null) {
                    setApproverName(policy);
                }
            } else {
                setApproverName(String.valueOf(MemberUtils.getMemberEmail(getWorkspaceId())));
            }
        }
        // A stored value containing @ is returned through stripEmailDomain, while the field itself
        // keeps the full value.
        if (!TextUtils.isEmpty(approverName.getValue()) &&
                approverName.getValue().contains("@")) {
            return MemberUtils.stripEmailDomain(approverName.getValue());
        }
        return approverName.getValue();
    }

    public boolean isFormValid() {
        boolean valid;
        // The channel's policy decides which list is validated, and only that list's result is
        // stored.
        if (InviteDialogs.isPhoneNumberExternalAllowed(getChannelId())) {
            valid = validateExternalUsers();
        } else {
            valid = validateChips();
        }
        return valid;
    }

    public final boolean validateChips() {
        // Fewer distinct chip texts than chips means a duplicate was entered
        Set<String> chipStrings = getSelectedChips().stream()
                .map(chip -> chipToString(chip))
                .collect(Collectors.toSet());
        // Example: for chips whose texts are a, b, a, the set holds 2 entries against 3 chips, so
        // a duplicate is reported.
        boolean hasDuplicateChips = chipStrings.size() < getSelectedChips().size();
        boolean hasInvalidChip = getSelectedChips().stream()
                .anyMatch(chip -> isChipInvalid(chip));
        // Valid only with at least one chip, no invalid or blocked chip, no duplicate text and,
        // when approval is required, a non-empty owner input; an empty list is never valid.
        boolean isValid = !hasInvalidChip &&
                !hasDuplicateChips &&
                getSelectedChips().size() > 0 &&
                (!isApprovalRequired() ||
                !TextUtils.isEmpty(getOwnerInputText()));
        // The result is also pushed into the binding, so observers see it without calling this
        // method.
        setFormValid(isValid);
        return isValid;
    }

    public final boolean validateExternalUsers() {
        // Fewer distinct keys than users means a duplicate was entered
        Set<String> userStrings = getDummyExternalUsers().stream()
                .map(user -> externalUserKey(user))
                .collect(Collectors.toSet());
        boolean hasDuplicateUsers = userStrings.size() < getDummyExternalUsers().size();
        // Fails when any item has its visible flag set; clearDefaultFlag is what turns that flag
        // off for a matching identifier.
        boolean hasInactiveUser = getDummyExternalUsers().stream()
                .anyMatch(user -> isExternalUserActive(user));
        // Same rules as validateChips, applied to the external users and keyed by identifier.
        boolean isValid = !hasInactiveUser &&
                !hasDuplicateUsers &&
                getDummyExternalUsers().size() > 0 &&
                (!isApprovalRequired() ||
                !TextUtils.isEmpty(getOwnerInputText()));
        setFormValid(isValid);
        return isValid;
    }

    /**
     * Keeps every user; only one whose identifier matches query ignoring case has its visible flag
     * cleared, in place on the item object that externalUsers also holds.
     */
    public ArrayList<ExternalUserItem> filterExternalUsers(String query) {
        return (ArrayList<ExternalUserItem>) getDummyExternalUsers().stream()
                .map(user -> clearDefaultFlag(query, user))
                .collect(Collectors.toList());
    }

    public String getUserQueryValue() {
        return userQuery.getValue();
    }

    public ArrayList<String> getRecentEmails() {
        return recentEmails.getValue();
    }

    public void setRecentEmails(ArrayList<String> emails) {
        recentEmails.setValue(emails);
    }

    public String buildSummaryText() {
        String result;
        // Each resolve call may fill its cache on first use, so the repeated calls reuse stored
        // values. Example: default "A" and display "B" give "A / B"; with an empty default, only
        // the display name is returned, and it may itself be empty.
        if (!TextUtils.isEmpty(resolveDefaultApprover()) &&
                !TextUtils.isEmpty(resolveApproverDisplayName())) {
            result = resolveDefaultApprover() + " / " + resolveApproverDisplayName();
        } else if (!TextUtils.isEmpty(resolveDefaultApprover())) {
            result = resolveDefaultApprover();
        } else {
            result = resolveApproverDisplayName();
        }
        return result;
    }

    public void setApproverEmail(String email) {
        approverEmail.setValue(email);
    }

    public String getApproverEmail() {
        return approverEmail.getValue();
    }

    public void setApprovalPolicy(String policy) {
        approvalPolicy.setValue(policy);
    }

    public String getApprovalPolicy() {
        return approvalPolicy.getValue();
    }

    /**
     * Validity is kept in the binding's chip-editing slot and republished.
     */
    public void setFormValid(boolean valid) {
        chipInput.setChipEditing(valid);
        chipInputState.setValue(chipInput);
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    /**
     * Touch state for the access-period date views, kept apart from chipInput and not published
     * through any observable field.
     */
    public final PeriodState periodState = new PeriodState();

    public PeriodState getPeriodState() {
        return periodState;
    }

    /**
     * A touch on one of the access-period date views; it is recorded, not consumed.
     */
    public boolean onDateTouch(MotionEvent event) {
        periodState.setTouchEvent(event);
        return false;
    }
}
