/*
 * Turns typed text, focus loss, touches and the Done key on an invite screen into address chips or
 * external-user entries held by a ChatInviteViewModel, and updates that view model's messages and
 * flags. Each chip is checked first against an email pattern and then against the channel's
 * external-user domain policy, a block list or allow list read from TenantPolicyManager. Every
 * path of that check writes the view model's invite code, so whichever check ran last decides the
 * message shown. Removal finds a chip by the timestamp tag put on it at creation and also drops a
 * matching entry from the selected-name list. Phone entries are parsed and checked with
 * libphonenumber instead, and the instance side is observable input state whose setters notify
 * change callbacks.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;
import com.lansabex.teams.main.widget.UserChips;

import java.util.stream.IntStream;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The static methods take the view model as a BaseViewModel and cast it to ChatInviteViewModel, so
 * any other view model type fails with ClassCastException.
 */
public class ChipInputBinding extends androidx.databinding.BaseObservable {

    public String searchQuery = "";
    /**
     * -101 is the starting value of the cursor, event-index and action-code fields until their
     * setters run.
     */
    public int inputCursor = -101;
    public boolean phoneSubmitted = false;
    public boolean emailSubmitted = false;
    public boolean chipEditing = false;
    public Editable emailInput;
    public Editable phoneInput;
    public Editable chipInput;
    public MotionEvent motionEvent;
    public int eventIndex = -101;
    public KeyEvent keyEvent;
    public int actionCode = -101;
    public String errorMessage = "";

    /**
     * status false means focus was lost; only then, and only once a view model is present, does
     * the view model's pending domain input text become a chip through addChipFromText.
     */
    public static void onFocusLostAddChipWithProgress(View view, boolean status, BaseViewModel viewModel) {

        // The binding's first pass runs before the layout has been handed its view model.
        if(!status && viewModel != null) {
            ChipInputBinding.addChipFromText(view.getContext(), ((ChatInviteViewModel) viewModel).getDomainInputText(), viewModel);// add chip when focus is lost too.
        }
    }

    public static void addChipFromText(Context context, String chip, BaseViewModel viewModel) {

        if(!TextUtils.isEmpty(chip)) {
            ChipInputBinding.addChip(context, viewModel, chip.trim());
        }
    }

    /**
     * Builds one chip view, classifies it, hands it to the view model, then reruns the checks over
     * all chips so the invite code reflects the whole list rather than just the new chip.
     */
    public static void addChip(final Context context, final BaseViewModel viewModel, String chip) {

        final UserChips userChips = new UserChips(context);
        // The listener receives the chip's title and subtitle, and removeChip matches the subtitle
        // against the tag set below.
        userChips.setOnChipItemChangeListener((chipTitle, chipSubtitle) -> {
            ChipInputBinding.removeChip(viewModel, context, chipTitle, chipSubtitle);// remove exact chip and do re-validation.
        });
        userChips.setChipTitle(chip);
        // Two chips created in the same millisecond share a tag, and removal then takes the first
        // of them in the list.
        userChips.getSubtitleView().setTag(System.currentTimeMillis()+"");// reason behind adding tag is to delete the chip based on tag.

        ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel) viewModel;
        // Besides returning the result, this sets the view model's invite code.
        boolean isValidEmail = ChipInputBinding.validateEmailDomain(context, chatInviteViewModel, chip);// adding invalid check here.

        if(isValidEmail) {
            // Only chips that pass both checks are tested for duplicates; this runs before the new
            // chip is added, so it compares against existing chips, flags the earlier copy there
            // and the new chip here.
            boolean isDuplicate = ChipInputBinding.markDuplicateChip(chatInviteViewModel, chip);
            if(isDuplicate) {
                userChips.markInvalid();
                userChips.setDuplicate(true);
            }
        } else {
            // A failed chip is told apart by format: a well-formed address must have failed the
            // domain policy and is marked blocked, a malformed one is marked invalid, and both are
            // also marked invalid.
            boolean isValidEmailFormat = ChipInputBinding.isValidEmail(chip);
            if(isValidEmailFormat) {
                userChips.setIsBlocked(true);
            }else {
                userChips.setIsInvalid(true);
            }
            userChips.markInvalid();
        }

        // The chip joins the list whatever its state, so invalid, blocked and duplicate chips
        // remain until removed.
        chatInviteViewModel.addChip(userChips);
        ChipInputBinding.revalidateChips(context, viewModel);
    }

    public static void revalidateChips(Context context, BaseViewModel viewModel) {

        final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel) viewModel;
        for(int itemIndex=chatInviteViewModel.getSelectedChips().size()-1;itemIndex>=0;itemIndex--) {
            UserChips userChips = chatInviteViewModel.getSelectedChips().get(itemIndex);
            boolean valid = ChipInputBinding.validateEmailDomain(context, chatInviteViewModel, userChips.toString());
            if(!valid) {
                break;// stop at the first invalid chip.
            }
        }
    }

    /**
     * Returns true only when the address matches isValidEmail and passes validateDomainPolicy;
     * every path sets the invite code to the format error, a policy error or empty.
     */
    public static boolean validateEmailDomain(Context context, ChatInviteViewModel chatInviteViewModel, String emailAddress) {

        boolean result = true;
        if(ChipInputBinding.isValidEmail(emailAddress)) {// validation for invalid check and validate based on policy.
            result = ChipInputBinding.validateDomainPolicy(context, chatInviteViewModel, emailAddress);
        } else {// it's invalid due to invalid internet address.
            chatInviteViewModel.setInviteCode(context.getString(R.string.the_format_is_invalid));
            result = false;
        }
        return result;
    }

    /**
     * A null tag list counts as a failure with the blocked-domains message, not as no policy; a
     * non-null list, even an empty one, goes on to checkDomainRestriction.
     */
    public static boolean validateDomainPolicy(Context context, ChatInviteViewModel chatInviteViewModel, String chip) {

        boolean result = true;
        if(chatInviteViewModel.getTagList()!=null) {
            result = ChipInputBinding.checkDomainRestriction(context, chatInviteViewModel, chip);// check for both white list and black list.
        } else {
            chatInviteViewModel.setInviteCode(context.getString(R.string.blocked_domains_error));
            result = false;
        }
        return result;
    }

    /**
     * Reads the channel's policy, stores it on the view model's chip input object and dispatches
     * on it ignoring case. Any value other than Blacklist or Whitelist, including null or empty,
     * lets every domain through and clears the invite code.
     */
    public static boolean checkDomainRestriction(Context context, ChatInviteViewModel chatInviteViewModel, String emailAddress) {

        // check whether the domain policy is a black list or a white list.
        String configPolicy = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_DOMAIN_EXTERNAL_USER.getCode(), chatInviteViewModel.getChannelId());
        chatInviteViewModel.getChipInput().domainRestrictType = configPolicy;

        boolean result = true;
        if(TeamsStringUtils.isNotEmptyOrNull(configPolicy) && configPolicy.equalsIgnoreCase("Blacklist")) {
            result = checkBlacklist(context, chatInviteViewModel, emailAddress);
        } else if(TeamsStringUtils.isNotEmptyOrNull(configPolicy) && configPolicy.equalsIgnoreCase("Whitelist")) {
            result = checkWhitelist(context, chatInviteViewModel, emailAddress);
        } else {
            // there is no config policy found. which means there is no action.
            chatInviteViewModel.setInviteCode("");
        }

        return result;
    }

    /**
     * Reads index 1 of the split, so the address must have text after its '@'; callers reach here
     * only after isValidEmail, whose pattern allows exactly one '@'. A listed domain fails with
     * the external-blocked message, any other passes and clears the code.
     */
    public static boolean checkBlacklist(Context context, ChatInviteViewModel chatInviteViewModel, String chip) {

        // split and get the email domain.
        // if tag list has this domain then its invalid.
        boolean result = true;
        String emailTagValue = chip.split("@")[1];
        // A domain matches only a listed entry equal to it, ignoring case and the entry's spaces.
        // For example, "ab.com" does not match an entry "lab.com".
        if(chatInviteViewModel.getTagValue().stream().anyMatch(domain -> emailTagValue.equalsIgnoreCase(domain.trim()))) {
            chatInviteViewModel.setInviteCode(context.getString(R.string.external_blocked_domains_error));
            result = false;
        } else {
            // clearing of error message requires here.
            chatInviteViewModel.setInviteCode("");
        }

        return result;
    }

    /**
     * Uses the same domain matching as checkBlacklist with the outcome reversed: a listed domain
     * passes and clears the code, any other fails with the blocked-domains message, so an empty
     * list rejects every address.
     */
    public static boolean checkWhitelist(Context context, ChatInviteViewModel chatInviteViewModel, String chip) {

        // if tag list has it, its valid and if it's not there its invalid.
        boolean result = true;
        // Same '@' precondition as checkBlacklist.
        String emailTagValue = chip.split("@")[1];
        if(chatInviteViewModel.getTagValue().stream().anyMatch(domain -> emailTagValue.equalsIgnoreCase(domain.trim()))) {
            // its valid = no action therefore no error message.
            chatInviteViewModel.setInviteCode("");
        } else {
            // its invalid = action required.
            chatInviteViewModel.setInviteCode(context.getString(R.string.blocked_domains_error));
            result = false;
        }
        return result;
    }

    /**
     * Compares the address, trimmed and ignoring case, with each chip's trimmed toString text; the
     * first match is marked invalid and duplicate and the loop stops. Returns whether a match was
     * found, and false at once for an empty list.
     */
    public static boolean markDuplicateChip(ChatInviteViewModel chatInviteViewModel, String emailAddress) {
        final int items = chatInviteViewModel.getSelectedChips().size();
        if(items==0) return false;
        boolean stopLoop = false;
        for(int itemIndex=0;itemIndex<items;itemIndex++) {
            if(chatInviteViewModel.getSelectedChips().get(itemIndex) instanceof UserChips) {
                if(chatInviteViewModel.getSelectedChips().get(itemIndex).toString().trim().equalsIgnoreCase(emailAddress.trim())) {
                    chatInviteViewModel.getSelectedChips().get(itemIndex).markInvalid();
                    chatInviteViewModel.getSelectedChips().get(itemIndex).setDuplicate(true);
                    stopLoop = true;
                    break;
                }
            }
        }
        return stopLoop;
    }

    public static boolean isValidEmail(String target) {
        Pattern pattern = Pattern.compile("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,4}$");
        Matcher matcher = pattern.matcher(target);
        return matcher.find();
    }

    /**
     * Drops the chip by its tag and address, and clears the invite code when none remain; with an
     * empty list the loop in revalidateChips does nothing, so the cleared code stands. Otherwise
     * revalidation resets the code from the remaining chips before the form is rechecked.
     */
    public static void removeChip(BaseViewModel viewModel, Context context, String chipTitle, String chipSubtitle) {
        // remove the chip and re-validate the remaining chips.
        final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel) viewModel;
        removeChipByText(chatInviteViewModel, chipTitle, chipSubtitle);
        if(chatInviteViewModel.getSelectedChips().size()<=0) {
            // no chips left.
            chatInviteViewModel.setInviteCode("");
        }
        revalidateChips(context, viewModel);
        chatInviteViewModel.isFormValid();
    }

    /**
     * Removes one entry from each of two lists: the chip whose subtitle tag equals exactUUID
     * ignoring case, and the first selected name equal to the address ignoring case. Both indexes
     * are found before anything changes, so if either is missing getAsInt throws
     * NoSuchElementException and nothing is removed.
     */
    public static void removeChipByText(ChatInviteViewModel chatInviteViewModel, String emailAddress, String exactUUID) {

        final int items = chatInviteViewModel.getSelectedChips().size();
        if(items==0) return;

        final int filterTagIndex = IntStream.range(0, chatInviteViewModel.getSelectedChips().size()).filter(tagIndex -> matchesChipTag(chatInviteViewModel, exactUUID, tagIndex)).findFirst().getAsInt();
        int filterSelectedIndex = IntStream.range(0, chatInviteViewModel.getSelectedNames().size()).filter(selectedIndex -> matchesChipAddress(chatInviteViewModel, emailAddress, selectedIndex)).findFirst().getAsInt();

        // For a well-formed address, the first chip with the same text loses its duplicate flag
        // and is marked valid again unless getIsBlocked or getInvalid is set; this can be the chip
        // being removed or another copy of it.
        for(int itemIndex=0;itemIndex<items;itemIndex++) {
            if(chatInviteViewModel.getSelectedChips().get(itemIndex) instanceof UserChips) {
                UserChips chips = chatInviteViewModel.getSelectedChips().get(itemIndex);
                if(chips.toString().trim().equalsIgnoreCase(emailAddress.trim())) {
                    if(isValidEmail(emailAddress)) {
                        chips.setDuplicate(false);
                        if(!chips.getIsBlocked() && !chips.getInvalid()) {// restore the valid state of the matching chip.
                            chatInviteViewModel.getSelectedChips().get(itemIndex).markValid();
                        }
                        break;
                    }
                }
            }
        }

        // remove it regardless of code value.
        chatInviteViewModel.getSelectedChips().remove(filterTagIndex);
        // Each index was found before either removal and refers to its own list, so removing from
        // one does not shift the other.
        chatInviteViewModel.getSelectedNames().remove(filterSelectedIndex);
    }

    public static boolean matchesChipAddress(ChatInviteViewModel chatInviteViewModel, String emailAddress, int selectedIndex) {
        // The comparison ignores case.
        return chatInviteViewModel.getSelectedNames().get(selectedIndex).equalsIgnoreCase(emailAddress);
    }

    /**
     * The tag is cast to String; tags from addChip are millisecond timestamps, and a chip whose
     * tag is null throws NullPointerException here.
     */
    public static boolean matchesChipTag(ChatInviteViewModel chatInviteViewModel, String exactUUID, int tagIndex) {
        return ((String) chatInviteViewModel.getSelectedChips().get(tagIndex).getSubtitleView().getTag()).equalsIgnoreCase(exactUUID);
    }

    /**
     * Handles the event in a fixed order: separators in the text become chips first, then a
     * released delete key removes the last chip.
     */
    public static void onKeyAddOrRemove(View view, Editable editable, KeyEvent keyEvent, BaseViewModel viewModel) {

        ChipInputBinding.onTextChangedAddChips(view, editable, viewModel);
        ChipInputBinding.onDeleteKeyRemoveChip(view, keyEvent, (ChatInviteViewModel) viewModel);
    }

    /**
     * Text with no space, comma or semicolon adds nothing here.
     */
    public static void onTextChangedAddChips(View view, Editable editable, BaseViewModel viewModel) {

        if(editable!=null) {
            final String input = editable.toString();
            // && binds tighter than ||, so this reads as (non-empty and has a space) or has a
            // comma or has a semicolon; a comma or semicolon already implies non-empty text.
            if(input.length()>0 && input.contains(" ")||input.contains(",")|| input.contains(";")) addChipsFromText(view.getContext(), viewModel, input);// addChip
        }
    }

    public static void addChipsFromText(Context context, BaseViewModel viewModel, String input) {

        String[] emails = input.split(" |\\,|;");
        addChipsFromArray(context, viewModel, emails);
    }

    /**
     * Each non-blank piece becomes its own chip in order, and revalidateChips runs once per piece.
     * Stripping commas and semicolons changes nothing for pieces from addChipsFromText but matters
     * when an array is passed in directly.
     */
    public static void addChipsFromArray(Context context, BaseViewModel viewModel, String[] emails) {

        for(int itemIndex=0;itemIndex<emails.length;itemIndex++) {
            final String email = emails[itemIndex].replace(",", "").replace(";","");
            if(email.trim().length()>0) {
                addChip(context, viewModel, email.trim());
            }
        }
    }

    /**
     * Acts on release of the delete key only, removing the last chip by its own text and tag, then
     * clearing the code if the list is empty and revalidating. setSwitchOn(true) runs even when
     * there were no chips, and every non-null event, of any key or action, ends with
     * onChipKeyEvent(null).
     */
    public static void onDeleteKeyRemoveChip(View view, KeyEvent keyEvent, ChatInviteViewModel chatInviteViewModel) {

        if(keyEvent!=null) {
            if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyEvent.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                // remove the last chip.
                final int items = chatInviteViewModel.getSelectedChips().size();
                if (items > 0) {
                    removeChipByText(chatInviteViewModel, chatInviteViewModel.getSelectedChips().get(items - 1).toString(), (String) chatInviteViewModel.getSelectedChips().get(items - 1).getSubtitleView().getTag());
                    if(chatInviteViewModel.getSelectedChips().size()<=0) {
                        // no chips left.
                        chatInviteViewModel.setInviteCode("");
                    }
                    revalidateChips(view.getContext(), chatInviteViewModel);// chips revalidation with its policy's.
                }
                chatInviteViewModel.setSwitchOn(true);
            }
            chatInviteViewModel.onChipKeyEvent(null);
        }
    }

    /**
     * Applies the enabled state in one place: full or 30% opacity, the enabled and clickable
     * flags, and one of two colors from ColorUtil.
     */
    public static void setChipEnabledState(TextView textView, boolean enabled) {

        // Update ui
        textView.setAlpha(enabled ? 1.0f : 0.3f);
        textView.setEnabled(enabled);
        textView.setClickable(enabled);
        textView.setTextColor(ColorUtil.getColor(textView.getContext(), enabled ? com.lansabex.docviewer.R.color.color_2a82f0_8b84f3 : com.lansabex.docviewer.R.color.color_a5a5a5_797979));
    }

    /**
     * The motion event is not read; any touch adds the view model's pending input text as a chip.
     */
    public static void onTouchAddPendingChip(View view, MotionEvent motionEvent, BaseViewModel viewModel) {

        final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel) viewModel;
        if(!TextUtils.isEmpty(chatInviteViewModel.getDomainInputText())) {
            final Context context = view.getContext();
            ChipInputBinding.addChipFromText(context, ((ChatInviteViewModel) viewModel).getDomainInputText(), viewModel);// add pending chip on touch.
        }
    }

    /**
     * For the comment field only, asks the parent not to intercept touch events and lifts that on
     * finger up, so the field keeps the gesture, such as a scroll, while the finger is down.
     * ACTION_MASK strips the pointer index bits so the action can be compared to ACTION_UP.
     */
    public static void onTouchComments(View view, MotionEvent motionEvent) {

        if(motionEvent!=null) {
            if (view.getId() == R.id.editTextSubmissionComments) {
                view.getParent().requestDisallowInterceptTouchEvent(true);
                if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    view.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
    }

    /**
     * Any text change, including to empty, rechecks form validity; a null editable does nothing.
     */
    public static void onTextChangedInvalidate(View view, Editable editable, BaseViewModel viewModel) {

        if(editable!=null) {
            final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel) viewModel;
            chatInviteViewModel.isFormValid();
        }
    }

    /**
     * Only empty text resets the invite code, enabled flag, hint text and saving flag; other text
     * changes nothing.
     */
    public static void onTextEmptyReset(View view, Editable editable, BaseViewModel viewModel) {

        if(editable!=null) {
            final String input = editable.toString();
            if (input.length() <= 0) {
                final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel) viewModel;
                chatInviteViewModel.setInviteCode("");
                chatInviteViewModel.setEnabled(false);
                chatInviteViewModel.setHintText("");
                chatInviteViewModel.setSaving(false);
            }
        }
    }

    public static void onFocusChanged(View view, boolean status, BaseViewModel viewModel) {
        onFocusLostAddChipWithProgress(view, status, viewModel);
    }

    /**
     * Acts only on IME_ACTION_DONE and routes the query by input type: EMAIL and PHONE build
     * external-user entries, EMAIL_ONLY adds a chip, and countryCode is used only for PHONE.
     * inputType must be non-null, since a switch on a null enum throws NullPointerException.
     */
    public static void onEditorAction(AppCompatEditText appCompatEditText, int actionCode, String searchQuery, BaseViewModel baseViewModel, String countryCode, ChipInputType inputType) {

        /* Add the accounts details*/
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            switch (inputType){
                case EMAIL:
                    addEmailUser(appCompatEditText, searchQuery, baseViewModel);
                    break;
                case PHONE:
                    addPhoneUser(appCompatEditText, countryCode, searchQuery, baseViewModel);
                    break;
                case EMAIL_ONLY:
                    addChipFromText(appCompatEditText.getContext(), searchQuery, baseViewModel);
                    break;
            }
        }
    }

    public enum ChipInputType {
        EMAIL, PHONE, EMAIL_ONLY,
    }

    /**
     * The empty and over-limit checks set the busy flag and title but do not stop the method. The
     * limit is crossed when the count plus one exceeds getSelectedIndex: with 5 users and a value
     * of 5, 6 > 5 sets the message. An empty address then fails the format check and ends in the
     * else branch.
     */
    public static void addEmailUser(View view, String email, BaseViewModel viewModel) {

        final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel)viewModel;
        if(TextUtils.isEmpty(email)) {
            // email is empty.
            chatInviteViewModel.setBusy(false);
        }
        if(chatInviteViewModel.getExternalUsers().getValue().size()+1>chatInviteViewModel.getSelectedIndex()) {
            // exceeds the max count.
            chatInviteViewModel.setTitleText(String.format(view.getContext().getString(R.string.it_exceeds_the_available_numbers), chatInviteViewModel.getSelectedIndex()));
            chatInviteViewModel.setBusy(false);
        }

        final boolean validEmail = ChipInputBinding.validateEmailDomain(view.getContext(), chatInviteViewModel, email);
        if(validEmail) {
            final ExternalUserItem externalUserItem = new ExternalUserItem();
            externalUserItem.setType(ExternalUserItem.ContactType.TYPE_EMAIL)
                    .setFormattedNumber(email)
                    .setNumber(email)
                    .setIdentifier(System.currentTimeMillis()+"");
            // On a duplicate, containsDuplicate marks the existing entry verified and the new
            // entry is still appended, also verified, with the duplicate message as subtitle; a
            // new address is appended unverified and the view model is disabled.
            final boolean duplicate = containsDuplicate(email, chatInviteViewModel);
            if(duplicate) {
                externalUserItem.setVerified(true);
                // duplicates will show subtitle text rather than title text.
                chatInviteViewModel.setSubtitleText(view.getContext().getString(R.string.duplicate_user));
            } else {
                externalUserItem.setVerified(false);
                chatInviteViewModel.setEnabled(false);
            }
            final ArrayList<ExternalUserItem> externalUsers = chatInviteViewModel.getExternalUsers().getValue();
            externalUsers.add(externalUserItem);

            chatInviteViewModel.setExternalUsers(externalUsers);
            chatInviteViewModel.setChecked(true);
            chatInviteViewModel.setBusy(true);
        } else {
            // The invite code holds whichever message validateEmailDomain set on its failing path.
            chatInviteViewModel.setTitleText(chatInviteViewModel.getInviteCode().getValue());
            chatInviteViewModel.setBusy(false);
        }
    }

    /**
     * Follows addEmailUser but reports through the hint text and saving flag, and its empty and
     * over-limit checks also do not stop the method. country and phone are joined into one string
     * before parsing, and a null parse result counts as invalid.
     */
    public static void addPhoneUser(final View view, String country, String phone, final BaseViewModel viewModel) {

        final ChatInviteViewModel chatInviteViewModel = (ChatInviteViewModel)viewModel;
        if(TextUtils.isEmpty(phone)) {
            chatInviteViewModel.setSaving(false);
        }
        if(chatInviteViewModel.getExternalUsers().getValue().size()+1>chatInviteViewModel.getSelectedIndex()) {
            chatInviteViewModel.setHintText(String.format(view.getContext().getString(R.string.it_exceeds_the_available_numbers), chatInviteViewModel.getSelectedIndex()));
            chatInviteViewModel.setSaving(false);
        }

        final Phonenumber.PhoneNumber phoneNumber = PhoneNumberHelper.parsePhoneNumber(country + phone);
        final boolean validNumber = phoneNumber != null && PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
        if(validNumber) {
            // Country code 82 and national number 1012345678 give "+82-1012345678"; the national
            // number is a long, so it carries no leading zero. This string is both stored and used
            // for the duplicate check.
            final String formattedNumber = "+" + phoneNumber.getCountryCode() + "-" + phoneNumber.getNationalNumber();
            final ExternalUserItem externalUserItem = new ExternalUserItem();
            externalUserItem.setType(ExternalUserItem.ContactType.TYPE_PHONE_NUM_INPUT)
                    .setFormattedNumber(formattedNumber)
                    .setNumber(formattedNumber)
                    .setIdentifier(System.currentTimeMillis()+"");
            final boolean duplicate = containsDuplicate(formattedNumber, chatInviteViewModel);
            // As with email, a duplicate is still appended, verified, with the duplicate message
            // as hint.
            if(duplicate) {
                chatInviteViewModel.setHintText(view.getContext().getString(R.string.duplicate_item_exist));
                chatInviteViewModel.setSaving(false);
                externalUserItem.setVerified(true);
            } else {
                externalUserItem.setVerified(false);
                chatInviteViewModel.setEnabled(false);
            }
            // The region code comes from the view model's selected country, not from the parsed
            // number; with no selection it stays unset.
            final CountryCodeItem selectedCountry = chatInviteViewModel.getSelectedCode();
            if(selectedCountry!=null) {
                externalUserItem.setRegionCode(selectedCountry.getCountryCode());
            }
            final ArrayList<ExternalUserItem> externalUsers = chatInviteViewModel.getExternalUsers().getValue();
            externalUsers.add(externalUserItem);
            chatInviteViewModel.setExternalUsers(externalUsers);
            chatInviteViewModel.setEditable(true);
            chatInviteViewModel.setSaving(false);
        } else {
            chatInviteViewModel.setHintText(view.getContext().getString(R.string.the_format_is_invalid));
            chatInviteViewModel.setSaving(false);
        }
    }

    /**
     * Compares ignoring case with each entry's number, marks the first match verified and stops;
     * entries with a null number never match.
     */
    public static boolean containsDuplicate(String number, ChatInviteViewModel chatInviteViewModel) {

        boolean containsDuplicate = false;
        for (ExternalUserItem externalUserItem : chatInviteViewModel.getExternalUsers().getValue()) {
            if (number.equalsIgnoreCase(externalUserItem.getNumber())) {
                // duplicate found.
                externalUserItem.setVerified(true);
                containsDuplicate = true;
                break;
            }
        }
        return containsDuplicate;
    }

    /**
     * The getters return the stored fields and send no notification.
     */
    public Editable getEmailInput() {
        return this.emailInput;
    }

    public Editable getPhoneInput() {
        return this.phoneInput;
    }

    public Editable getChipInput() {
        return this.chipInput;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    public int getInputCursor() {
        return this.inputCursor;
    }

    public boolean isPhoneSubmitted() {
        return this.phoneSubmitted;
    }

    public MotionEvent getMotionEvent() {
        return this.motionEvent;
    }

    public int getEventIndex() {
        return this.eventIndex;
    }

    public boolean isEmailSubmitted() {
        return this.emailSubmitted;
    }

    public KeyEvent getKeyEvent() {
        return this.keyEvent;
    }

    public int getActionCode() {
        return this.actionCode;
    }

    /**
     * checkDomainRestriction writes this field directly, with no notifyPropertyChanged call,
     * unlike the setters below.
     */
    public String domainRestrictType;

    /** The external-user domain policy of the channel ("Blacklist", "Whitelist" or none), as last checked. */
    public String getDomainRestrictType() {
        return domainRestrictType;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean isChipEditing() {
        return this.chipEditing;
    }

    /**
     * Each setter stores its value and calls notifyPropertyChanged with its own fixed id, so
     * callbacks registered for that property run; each id must stay paired with its property.
     */
    public void setEmailInput(Editable emailInput) {
        this.emailInput = emailInput;
        notifyPropertyChanged(1);
    }

    public void setPhoneInput(Editable phoneInput) {
        this.phoneInput = phoneInput;
        notifyPropertyChanged(11);
    }

    public void setChipInput(Editable chipInput) {
        this.chipInput = chipInput;
        notifyPropertyChanged(12);
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        notifyPropertyChanged(14);
    }

    public void setInputCursor(int inputCursor) {
        this.inputCursor = inputCursor;
        notifyPropertyChanged(15);
    }

    public void setPhoneSubmitted(boolean phoneSubmitted) {
        this.phoneSubmitted = phoneSubmitted;
        notifyPropertyChanged(16);
    }

    public void setChipEditing(boolean chipEditing) {
        this.chipEditing = chipEditing;
        notifyPropertyChanged(17);
    }

    public void setMotionEvent(MotionEvent motionEvent) {
        this.motionEvent = motionEvent;
        notifyPropertyChanged(29);
    }

    public void setEventIndex(int eventIndex) {
        this.eventIndex = eventIndex;
        notifyPropertyChanged(30);
    }

    public void setEmailSubmitted(boolean emailSubmitted) {
        this.emailSubmitted = emailSubmitted;
        notifyPropertyChanged(31);
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
        notifyPropertyChanged(32);
    }

    public void setActionCode(int actionCode) {
        this.actionCode = actionCode;
        notifyPropertyChanged(33);
    }

    /**
     * The static checks never write this field; they report through the view model's invite code,
     * title and hint text instead.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        notifyPropertyChanged(35);
    }
}
