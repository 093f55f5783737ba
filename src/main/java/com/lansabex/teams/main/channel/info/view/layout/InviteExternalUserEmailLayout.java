/*
 * Email entry area of the external-user invite form, where each entered address appears as a chip
 * in a linear layout. setInviteExternalUserViewModel must run before
 * setInviteExternalUserContractView, since the latter sets the lifecycle owner and calls
 * initLayout, which reads viewModel and starts observing it. Chips arrive from the view model's
 * last-chip LiveData and are removed when its isSwitchOn LiveData emits true.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.widget.UserChips;

import unnamed.ChatInviteViewModel;
import unnamed.ClickGuard;
import unnamed.CountryCodeView;
import unnamed.InviteDialogs;
import unnamed.InviteExternalUserEmailBinding;
import unnamed.TenantPolicyKey;
import unnamed.TenantPolicyManager;

public class InviteExternalUserEmailLayout extends ConstraintLayout {
   public InviteExternalUserEmailBinding binding;
   public ChatInviteViewModel viewModel;

   public InviteExternalUserEmailLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      initBinding(context);
   }

   public void initLayout() {
      this.binding.setLayout(this);
      long channelId = this.viewModel.getChannelId();
      TenantPolicyManager policyManager = TenantPolicyManager.getInstance();
      // The tenant's maximum invite count must parse as an integer and is stored through
      // setSelectedIndex.
      int maxEmailCount = Integer.parseInt(policyManager.getPolicyByTenantId(TenantPolicyKey.MAX_INVITE_MEMBER_COUNT.getCode(), channelId));
      this.viewModel.setSelectedIndex(maxEmailCount);

      // The security notice is shown only when phone-number invites to external users are not
      // allowed for this channel.
      if (InviteDialogs.isPhoneNumberExternalAllowed(channelId)) {
         this.binding.securityInfoTv.setVisibility(GONE);
      } else {
         this.binding.securityInfoTv.setVisibility(VISIBLE);
      }
      this.observeChips();
   }

   private void scrollToBottom() {
      this.binding.childScrollView.fullScroll(FOCUS_DOWN);
   }

   public final void scrollToBottomLater() {
      // Posting runs the scroll on a later turn of the message loop, after the chip added just
      // before has been laid out.
      this.binding.childScrollView.post(() -> scrollToBottom());
   }

   public final void initBinding(Context context) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.binding = (InviteExternalUserEmailBinding) DataBindingUtil.inflate(inflater, R.layout.layout_invite_external_user_email, this, true);
   }

   public final void removeLastChip() {
      // An empty chip list is left untouched; otherwise the newest chip, the last child, is
      // removed and the form is checked again.
      if (this.binding.chipGroupLinearLayout.getChildCount() > 0) {
         this.binding.chipGroupLinearLayout.removeViewAt(this.binding.chipGroupLinearLayout.getChildCount() - 1);
         this.viewModel.isFormValid();
      }
   }

   private void addChip(UserChips view) {
      this.binding.chipGroupLinearLayout.addView(view);
      // Clears the input after each chip so the next address starts empty.
      this.binding.emailInputView.setText("");
      this.scrollToBottomLater();
      this.viewModel.isFormValid();
   }

   private void onBackspaceOnEmpty(Boolean empty) {
      if (empty) {
         removeLastChip();
      }
   }

   public void openUserSelector() {
      if (ClickGuard.tryPost()) return;
      InviteDialogs.showEmailDomainsInfo(this.binding.mPresenter.getCurrentFragment().getContext(), this.viewModel.getRoomName(), this.viewModel.getUserQueryValue(), this.binding.mPresenter.getCurrentFragment().getParentFragmentManager());
   }

   public void setInviteExternalUserContractView(final CountryCodeView presenter) {
      this.binding.setPresenter(presenter);
      this.binding.setLifecycleOwner(presenter.getCurrentFragment().getViewLifecycleOwner());
      this.initLayout();
   }

   public void setInviteExternalUserViewModel(final ChatInviteViewModel presenter) {
      this.binding.setViewModel(presenter);
      this.viewModel = presenter;
   }

   public final void observeChips() {
      // Both observers use the binding's lifecycle owner, which is null until
      // setInviteExternalUserContractView has set it.
      viewModel.getLastChip().observe(binding.getLifecycleOwner(), chipView -> addChip(chipView));
      viewModel.isSwitchOn().observe(binding.getLifecycleOwner(), isEmpty -> onBackspaceOnEmpty(isEmpty));
   }
}
