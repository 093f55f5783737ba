/*
 * Android view for inviting external users to a team by email address or phone number, keeping a
 * list of entries that it checks against tenant policy. The host calls
 * setInviteExternalUserViewModel and then setInviteExternalUserContractView, which runs initView.
 * initView reads the members, the domain list, the team id and the member limit, builds the list
 * adapter, wires the inputs, and finally subscribes to the view model's LiveData in
 * observeViewModel. Removing an entry or getting a result from the phone book screen changes the
 * shared members list, writes it back to the view model and calls validateMembers. validateMembers
 * marks each entry verified or not and shows one summary message in helpTextView.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.repo.phonebook.model.ExternalUserItem;
import com.lansabex.teams.main.phonebook.model.CountryCodeItem;

import java.util.stream.IntStream;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatInviteViewModel;
import unnamed.CommonUtils;
import unnamed.ClickGuard;
import unnamed.CountryCodeDialogs;
import unnamed.CountryCodeView;
import unnamed.ExternalPhoneBookListFragment;
import unnamed.ExternalUserAdapter;
import unnamed.FragmentTransitions;
import unnamed.InviteDialogs;
import unnamed.InviteExternalUserBinding;
import unnamed.Logger2;
import unnamed.PhoneNumberHelper;
import unnamed.TenantPolicyKey;
import unnamed.TenantPolicyManager;

public class InviteExternalUserEmailPhoneLayout extends ConstraintLayout {

   public static final String TAG = InviteExternalUserEmailPhoneLayout.class.getSimpleName();

   public InviteExternalUserBinding binding;
   public ChatInviteViewModel viewModel;
   public ExternalUserAdapter adapter;

   /**
    * Side channel from validateDomain: it is set whenever validateDomain returns false, and
    * validateMembers reads it right after that call.
    */
   public String errorMessage = null;

   /**
    * Stays 0 until initView reads the tenant policy; validateMembers flags the list when its size
    * goes over this, e.g. 11 entries against a limit of 10.
    */
   public int maxMemberCount = 0;
   public long teamId = 0;

   /**
    * Follows the radio group through setInviteType and is passed to the phone book fragment so it
    * opens in the same mode.
    */
   public boolean isEmailMode = true;

   /**
    * Entries shown by the adapter and written back to the view model; validateMembers changes each
    * item's verified flag in place.
    */
   public ArrayList<ExternalUserItem> members = new ArrayList<>();
   /**
    * Used by validateDomain as a deny list or an allow list, depending on the tenant's
    * RESTRICT_DOMAIN_EXTERNAL_USER mode.
    */
   public ArrayList<String> blockedDomains = new ArrayList<>();

   public ArrayList<CountryCodeItem> countryCodes = new ArrayList<>();

   /**
    * Inflates in the constructor, so binding is non-null before any setter runs.
    */
   public InviteExternalUserEmailPhoneLayout(final Context context, final AttributeSet attrs) {
      super(context, attrs);
      inflateBinding(context);
   }

   public final void inflateBinding(final Context context) {
      final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Passing true attaches the inflated layout to this ConstraintLayout.
      this.binding = (InviteExternalUserBinding) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.layout_invite_external_user_email_phone, this, true);
   }

   /**
    * Must come after setInviteExternalUserViewModel, because initView reads viewModel at once. The
    * lifecycle owner lets the binding observe LiveData for as long as the fragment's view lives.
    */
   public void setInviteExternalUserContractView(CountryCodeView contractView) {
      this.binding.setListener(contractView);
      this.binding.setLifecycleOwner(contractView.getCurrentFragment().getViewLifecycleOwner());
      this.initView();
   }

   public void setInviteExternalUserViewModel(final ChatInviteViewModel viewModel) {
      this.binding.setPresenter(viewModel);
      this.viewModel = viewModel;
   }

   /**
    * Resolves through the listener stored in setInviteExternalUserContractView, so it needs that
    * call to have happened first.
    */
   private Fragment getInviteExternalUserFragment() {
      return this.binding.getListener().getCurrentFragment();
   }

   /**
    * Observer for getExternalUsers: stores the new list, redraws the rows and asks the view model
    * to recheck the form.
    */
   private void onMembersChanged(final ArrayList<ExternalUserItem> items) {
      this.members = items;
      this.adapter.notifyDataSetChanged();
      this.viewModel.isFormValid();
   }

   private void setBlockedDomains(final ArrayList<String> domains) {
      this.blockedDomains = domains;
   }

   /**
    * Runs when getIsChecked emits. On true it scrolls to the last entry, clears nameInput (the
    * field wired to onEmailInputChanged) and refreshes the empty view.
    */
   private void onEmailListUpdated(final Boolean isUpdated) {
      if (isUpdated) {
         this.adapter.notifyDataSetChanged();
         this.binding.contactRecyclerView.scrollToPosition(this.members.size() - 1);
         this.binding.nameInput.setText("");
         this.updateEmptyView();
      }
   }

   /**
    * Phone counterpart of onEmailListUpdated. It clears emailInput, which initView wires to
    * onPhoneInputChanged, and also clears the error text.
    */
   private void onPhoneListUpdated(final Boolean isUpdated) {
      if (isUpdated) {
         this.adapter.notifyDataSetChanged();
         this.binding.contactRecyclerView.scrollToPosition(this.members.size() - 1);
         this.binding.emailInput.setText("");
         this.clearPhoneError();
         this.updateEmptyView();
      }
   }

   private void showEmailError(final String errorMessage) {
      this.setMessageView(errorMessage, true);
   }

   private void showPhoneError(final String errorMessage) {
      this.setMessageView(errorMessage, false);
   }

   /**
    * Clears the error only when false arrives; true leaves any shown message in place.
    */
   private void onEmailValidityChanged(final Boolean valid) {
      if (!valid) {
         this.clearEmailError();
      }
   }

   private void showEmailWarning(final String warningMessage) {
      this.setMessageView(warningMessage, true);
   }

   private void showPhoneWarning(final String warningMessage) {
      this.setMessageView(warningMessage, false);
   }

   private void onPhoneValidityChanged(final  Boolean valid) {
      if (!valid) {
         this.clearPhoneError();
      }
   }

   private void showSelectedCountryCode(CountryCodeItem item) {
      this.binding.countryCodeText.setText(item.getDisplayCountryName() + " " + item.getCountryCode());
      this.binding.countryCodeText.setTag(item);
   }

   /**
    * Listener for the radio group. It hides the keyboard, clears the other mode's error and
    * revalidates before swapping which inputs and dividers are visible. In email mode it shows
    * nameInput and hides contentGroup; phone mode does the reverse.
    */
   private void setInviteType(final RadioGroup group, final int checkedId) {
      CommonUtils.hideKeyboardForFocus((Activity) this.getContext());

      if (checkedId == this.binding.emailRadioButton.getId()) {
         this.clearPhoneError();
         this.validateMembers();

         this.binding.nameInput.setVisibility(VISIBLE);
         this.binding.contentGroup.setVisibility(GONE);
         this.binding.footerDividerView.setVisibility(VISIBLE);
         this.binding.rightDividerView.setVisibility(GONE);

         this.binding.hintTextView.setText(this.getContext().getString(R.string.enter_email_address));
         this.binding.dividerView.setVisibility(VISIBLE);

         this.isEmailMode = true;

      } else {
         this.clearEmailError();
         this.validateMembers();

         this.binding.nameInput.setVisibility(GONE);
         this.binding.rightDividerView.setVisibility(VISIBLE);
         this.binding.contentGroup.setVisibility(VISIBLE);
         this.binding.footerDividerView.setVisibility(VISIBLE);

         this.binding.hintTextView.setText(this.getContext().getString(R.string.enter_phone_no));
         this.binding.dividerView.setVisibility(GONE);

         this.isEmailMode = false;
      }
   }

   /**
    * Order matters here: view-model state, the limit and visibility come first, then the adapter
    * and listeners, and the observers last, once adapter and members are ready for their
    * callbacks. Integer.parseInt throws NumberFormatException if the policy value is not a decimal
    * integer.
    */
   public void initView() {
      this.binding.setEmailPhoneLayout(this);

      this.members = this.viewModel.getExternalUsers().getValue();
      this.blockedDomains = this.viewModel.getTagValue();
      this.teamId = this.viewModel.getChannelId();

      this.maxMemberCount = Integer.parseInt(TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.MAX_INVITE_MEMBER_COUNT.getCode(), this.teamId));
      this.viewModel.setSelectedIndex(this.maxMemberCount);

      this.binding.topDividerView.setVisibility(GONE);

      // The email/phone choice is offered only when the team allows phone-number invites.
      // Otherwise the radio group stays hidden and the layout remains in email mode.
      if (InviteDialogs.isPhoneNumberExternalAllowed(this.teamId)) {
         binding.typeRadioGroup.setVisibility(VISIBLE);
         binding.topDividerView.setVisibility(VISIBLE);

         binding.footerDividerView.setVisibility(VISIBLE);
         binding.contentGroup.setVisibility(GONE);
      } else {
         binding.typeRadioGroup.setVisibility(GONE);
         binding.topDividerView.setVisibility(GONE);
      }

      this.adapter = new ExternalUserAdapter(this.getContext(), this.members, this::removeMember);
      this.binding.contactRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false));
      this.binding.contactRecyclerView.setAdapter(this.adapter);

      this.binding.typeRadioGroup.setOnCheckedChangeListener(this::setInviteType);

      this.binding.nameInput.setListener(this::onEmailInputChanged);
      // Checked after the listener is attached, so a change of checked state here reaches
      // setInviteType.
      this.binding.emailRadioButton.setChecked(true);
      this.binding.rightDividerView.setVisibility(GONE);
      this.binding.emailInput.setListener(this::onPhoneInputChanged);

      this.binding.errorTextView.setText("");
      this.binding.errorTextView.setVisibility(GONE);
      this.binding.helpTextView.setVisibility(GONE);

      this.updateEmptyView();

      this.observeViewModel();
   }

   /**
    * Each observer is bound to the fragment's view lifecycle owner, so LiveData stops delivering
    * once that view is destroyed. Error and warning streams go to errorTextView or helpTextView
    * through setMessageView.
    */
   public final void observeViewModel() {
      this.viewModel.getExternalUsers().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::onMembersChanged);
      this.viewModel.getTagList().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::setBlockedDomains);

      this.viewModel.getIsChecked().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::onEmailListUpdated);
      this.viewModel.isEditable().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::onPhoneListUpdated);

      this.viewModel.getTitleText().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::showEmailError);
      this.viewModel.getSubtitleText().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::showPhoneError);

      this.viewModel.isEnabled().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::onEmailValidityChanged);
      this.viewModel.getHintText().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::showEmailWarning);
      this.viewModel.getFooterText().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::showPhoneWarning);
      this.viewModel.getIsVisible().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::onPhoneValidityChanged);

      this.viewModel.getSelectedCountryCode().observe(this.getInviteExternalUserFragment().getViewLifecycleOwner(), this::showSelectedCountryCode);
   }

   private void onEmailInputChanged() {
      this.clearEmailError();
      this.validateMembers();
   }

   private void onPhoneInputChanged() {
      this.clearPhoneError();
      this.validateMembers();
   }

   /**
    * Does nothing unless phone invites are allowed for the team; otherwise emptyView keeps
    * whatever visibility the layout gave it.
    */
   public final void updateEmptyView() {
      if (!InviteDialogs.isPhoneNumberExternalAllowed(this.teamId)) {
         return;
      }

      if (this.members.isEmpty()) {
         this.binding.emptyView.setVisibility(VISIBLE);
      } else {
         this.binding.emptyView.setVisibility(GONE);
      }
   }

   /**
    * The tag is reset to the view model's selected code on every call, before the click guard, and
    * is then passed to the sheet as the preselected item. An empty code list only logs a warning.
    */
   public void showCountryCodePopup() {
      countryCodes = this.viewModel.getDummyCountryCodes();
      this.binding.countryCodeText.setTag(this.viewModel.getSelectedCode());

      if (ClickGuard.isClickBlocked()) {
         return;
      }

      if (this.countryCodes.isEmpty()) {
         Logger2.logWarning("showCountryCodePopupView() -- country code list is empty", TAG);
         return;
      }

      final CountryCodeItem tag = (CountryCodeItem) this.binding.countryCodeText.getTag();

      CountryCodeDialogs.showCountryCodeSheet(this.getContext(),
         this.getInviteExternalUserFragment().getChildFragmentManager(),
         this.getContext().getString(R.string.select_country_code_title),
         this.countryCodes, tag, this::onCountryCodeSelected);
   }

   /**
    * Keeps the label, the tag and the view model's selected code in step, in the same format as
    * showSelectedCountryCode.
    */
   private void onCountryCodeSelected(final int position, final CountryCodeItem item) {
      this.binding.countryCodeText.setText(item.getDisplayCountryName() + " " + item.getCountryCode());
      this.binding.countryCodeText.setTag(item);

      this.viewModel.setSelectedCountryCode(item);
   }

   /**
    * Behind the click guard, opens the InviteDialogs info sheet with the view model's room name
    * and user query value.
    */
   public void showPhonePopup() {
      if (ClickGuard.isClickBlocked()) {
         return;
      }

      InviteDialogs.showEmailDomainsInfo(getInviteExternalUserFragment().getActivity(), this.viewModel.getRoomName(),
         this.viewModel.getUserQueryValue(),
         this.getInviteExternalUserFragment().getParentFragmentManager()
      );
   }

   /**
    * isEmail chooses errorTextView or helpTextView; a null or empty message hides the chosen view
    * and a non-empty one shows it.
    */
   public final void setMessageView(final String message, final boolean isEmail) {
      if (isEmail) {
         this.binding.errorTextView.setVisibility(!TextUtils.isEmpty(message) ? VISIBLE : GONE);
         this.binding.errorTextView.setText(message);
      } else {
         this.binding.helpTextView.setVisibility(!TextUtils.isEmpty(message) ? VISIBLE : GONE);
         this.binding.helpTextView.setText(message);
      }
   }

   /**
    * Finds the first index whose identifier matches case-insensitively; getAsInt throws
    * NoSuchElementException if there is none. The method then removes that entry, asks the view
    * model to filter the identifier, writes the list back and revalidates.
    */
   private void removeMember(ExternalUserItem removeExternalUserItem) {
      final int removeTargetPosition = IntStream.range(0, this.members.size())
         .filter(position -> {
            final ExternalUserItem current = this.members.get(position);
            final String currentKey = current.getIdentifier();
            final String removeKey = removeExternalUserItem.getIdentifier();

            return currentKey.equalsIgnoreCase(removeKey);
         })
         .findFirst()
         .getAsInt();

      this.adapter.notifyItemRemoved(removeTargetPosition);
      this.members.remove(removeTargetPosition);

      this.viewModel.filterExternalUsers(removeExternalUserItem.getIdentifier());
      this.viewModel.setExternalUsers(this.members);

      this.validateMembers();
   }

   public void showMemberSelectionDialog() {
      if (ClickGuard.isClickBlocked()) {
         return;
      }

      // Registers for results under the key "bundle" before opening the phone book screen, with
      // the activity as lifecycle owner, so the reply reaches onMembersResult.
      getInviteExternalUserFragment().getParentFragmentManager().setFragmentResultListener(
         "bundle",
         this.getInviteExternalUserFragment().getActivity(),
         this::onMembersResult
      );

      CommonUtils.hideKeyboardForFocus(this.getInviteExternalUserFragment().getActivity());

      // The phone book screen gets the current entries, the limit and the mode, so it can
      // preselect entries and respect the cap.
      ExternalPhoneBookListFragment fragment = ExternalPhoneBookListFragment.newInstance(this.members,
         this.maxMemberCount, this.isEmailMode);
      FragmentTransitions.applySlideAnimation(this.getInviteExternalUserFragment(), fragment);
   }

   /**
    * Reads "member_data_list" from the result. It copies the items before clearing members, so the
    * new contents come from the result as it stood, and then it revalidates and pushes the list to
    * the view model.
    */
   private void onMembersResult(final String string, final Bundle bundle) {
      final ArrayList<ExternalUserItem> items =
         bundle.getParcelableArrayList("member_data_list");

      final List<ExternalUserItem> copied = new ArrayList<>();
      copied.addAll(items);

      this.members.clear();
      this.members.addAll(copied);

      this.validateMembers();

      this.viewModel.setExternalUsers(this.members);
   }

   /**
    * Returns true only for a well-formed email when blockedDomains is non-null. In Blacklist mode
    * it passes unless the domain is listed; in Whitelist mode it passes only if the domain is
    * listed; with any other or empty mode it passes. A null list gives blocked_domains_error, and
    * a malformed email gives the_format_is_invalid.
    */
   public boolean validateDomain(final String email) {
      if (CommonUtils.isValidEmail(email)) {
         if (this.blockedDomains != null) {
            final String mode = TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.RESTRICT_DOMAIN_EXTERNAL_USER.getCode(), this.teamId);
            if (TeamsStringUtils.isNotEmptyOrNull(mode) && mode.equalsIgnoreCase("Blacklist")) {
               // The part after the first '@' is compared, case-insensitively, with each listed
               // domain, trimmed.
               if (this.blockedDomains.stream().anyMatch(domain -> email.split("@")[1].equalsIgnoreCase(domain.trim()))) {
                  this.errorMessage = this.getContext().getString(R.string.external_blocked_domains_error);
                  return false;
               }
               return true;
            } else if (TeamsStringUtils.isNotEmptyOrNull(mode) && mode.equalsIgnoreCase("Whitelist")) {
               if (this.blockedDomains.stream().anyMatch(domain -> email.split("@")[1].equalsIgnoreCase(domain.trim()))) {
                  return true;
               }
               this.errorMessage = this.getContext().getString(R.string.blocked_domains_error);
               return false;
            }

            return true;
         }

         this.errorMessage = this.getContext().getString(R.string.blocked_domains_error);
         return false;
      }

      this.errorMessage = this.getContext().getString(R.string.the_format_is_invalid);
      return false;
   }

   /**
    * Recomputes each entry's verified flag and picks one message for helpTextView. It then redraws
    * all rows so that unverified entries show their state.
    */
   public final void validateMembers() {
      String message = "";

      boolean hasDuplicateItem = false;
      boolean hasInvalidEmailItem = false;
      boolean hasInvalidPhoneItem = false;
      boolean hasItemAboveLimit = false;

      if (this.members.size() > this.maxMemberCount) {
         message = String.format(this.getContext().getString(R.string.it_exceeds_the_available_numbers),
            this.maxMemberCount);
         hasItemAboveLimit = true;
      }

      for (ExternalUserItem item : this.members) {
         if (item.isEmailType()) {
            final String email = item.getIdentifier();

            // When validateDomain fails, the format check picks the flag: a malformed email sets
            // hasInvalidPhoneItem, and a rejected domain sets hasInvalidEmailItem.
            if (!validateDomain(email)) {
               if (!CommonUtils.isValidEmail(email)) {
                  hasInvalidPhoneItem = true;
               } else {
                  hasInvalidEmailItem = true;
               }

               message = this.errorMessage;
               item.setVerified(false);
               continue;
            } else if (this.countDuplicates(email) > 1) {
               hasDuplicateItem = true;
               item.setVerified(false);
               continue;
            }

            item.setVerified(true);
         } else {
            final String phone = item.getIdentifier();

            // A phone entry that fails isPhoneNumber is marked unverified and skips the duplicate
            // check.
            if (!PhoneNumberHelper.isPhoneNumber(phone)) {
               if (!PhoneNumberHelper.isPhoneNumber(phone)) {
                  hasInvalidPhoneItem = true;
                  item.setVerified(false);
               }
               continue;
            }

            if (this.countDuplicates(phone) > 1) {
               hasDuplicateItem = true;
               item.setVerified(false);
               continue;
            }

            item.setVerified(true);
         }
      }

      // Each later check overwrites message, so the limit message wins over a format error, which
      // wins over an email-domain error, which wins over a duplicate. For example, 4 entries with
      // a limit of 3 and one duplicate show only the limit message.
      if (hasDuplicateItem) {
         message = this.getContext().getString(R.string.duplicate_user);
      }

      if (hasInvalidEmailItem) {
         message = this.errorMessage;
      }

      if (hasInvalidPhoneItem) {
         message = this.getContext().getString(R.string.the_format_is_invalid);
      }

      if (hasItemAboveLimit) {
         message = String.format(this.getContext().getString(R.string.it_exceeds_the_available_numbers),
            this.maxMemberCount);
      }

      if (TextUtils.isEmpty(message)) {
         this.binding.helpTextView.setText("");
         this.binding.helpTextView.setVisibility(GONE);
      } else {
         this.binding.helpTextView.setText(message);
         this.binding.helpTextView.setVisibility(VISIBLE);
      }

      this.adapter.notifyDataSetChanged();
      this.updateEmptyView();
   }

   public final void clearEmailError() {
      this.binding.errorTextView.setText("");
      this.binding.errorTextView.setVisibility(GONE);
   }

   /**
    * Empties and hides errorTextView, just as clearEmailError does; helpTextView is left as it is.
    */
   public final void clearPhoneError() {
      this.binding.errorTextView.setText("");
      this.binding.errorTextView.setVisibility(GONE);
   }

   /**
    * Counts the entry itself too, comparing case-insensitively, so a result over 1 means another
    * entry shares the key. For example, A@x and a@x each count 2, and both are marked unverified.
    */
   public final int countDuplicates(final String keyword) {
      int duplicateCount = 0;

      for (ExternalUserItem current : this.members) {
         if (current.getIdentifier().equalsIgnoreCase(keyword)) {
            ++duplicateCount;
         }
      }

      return duplicateCount;
   }
}
