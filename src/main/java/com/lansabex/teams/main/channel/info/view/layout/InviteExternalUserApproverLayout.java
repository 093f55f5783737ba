/*
 * Approval section of the external-user invite form: it shows or hides its input and consenter
 * views based on two tenant policies looked up for the view model's channel id.
 * setInviteExternalUserViewModel must come first, because setInviteExternalUserContractView
 * attaches the presenter and lifecycle owner and then calls refreshViews, which reads viewModel.
 * refreshViews first hides everything, then lets the approval policy and the default-consenter
 * policy turn views back on.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import androidx.databinding.DataBindingUtil;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import unnamed.ChatInviteViewModel;
import unnamed.CountryCodeView;
import unnamed.InviteExternalUserApproverBinding;
import unnamed.TenantPolicyKey;
import unnamed.TenantPolicyManager;

public class InviteExternalUserApproverLayout extends ConstraintLayout {
   public InviteExternalUserApproverBinding binding;
   public ChatInviteViewModel viewModel;

   public InviteExternalUserApproverLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      initBinding(context);
   }

   public final void setupInputFilter() {
      this.binding.setLayout(this);
      this.binding.confirmText.setVisibility(View.GONE);
      this.binding.buttonGroup.setVisibility(View.GONE);
      this.binding.hintText.setVisibility(View.GONE);
      this.binding.emailInput.setVisibility(View.GONE);
      // LengthFilter returns null when it accepts input unchanged and a non-null sequence when it
      // trims or rejects it. The consenter group therefore turns visible only once an edit would
      // pass 1000 characters, and goes INVISIBLE again on the next accepted edit.
      int maxLength = 1000;
      this.binding.emailInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength) {
         public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence superResult = super.filter(source, start, end, dest, dstart, dend);
            setConsenterVisible(superResult != null);
            return superResult;
         }
      }});
   }

   public final void refreshApprovalState() {
      TenantPolicyManager policyManager = TenantPolicyManager.getInstance();
      // The approval policy string is stored on the view model before any view changes, whatever
      // its value.
      String approverLevel = policyManager.getPolicyByTenantId(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), this.viewModel.getChannelId());
      this.viewModel.setApprovalPolicy(approverLevel);

      // A null or empty policy leaves the four views hidden as setupInputFilter left them.
      // "Unnecessary" matches in any letter case and keeps them hidden; any other value shows
      // them.
      if (TeamsStringUtils.isNotEmptyOrNull(approverLevel)) {
         if (approverLevel.equalsIgnoreCase("Unnecessary")) {
            if (this.binding.confirmText != null && this.binding.buttonGroup != null) {
               this.binding.confirmText.setVisibility(View.GONE);
               this.binding.buttonGroup.setVisibility(View.GONE);
               this.binding.hintText.setVisibility(View.GONE);
               this.binding.emailInput.setVisibility(View.GONE);
            }
         } else if (this.binding.confirmText != null && this.binding.buttonGroup != null) {
            this.binding.confirmText.setVisibility(View.VISIBLE);
            this.binding.buttonGroup.setVisibility(View.VISIBLE);
            this.binding.hintText.setVisibility(View.VISIBLE);
            this.binding.emailInput.setVisibility(View.VISIBLE);
            // The icon is shown when the view model does not allow changing the approval.
            this.binding.iconImage.setVisibility(!this.viewModel.isApprovalChangeAllowed() ? View.VISIBLE : View.GONE);
         }
      }

      // Runs for every policy value, including an empty one.
      this.viewModel.setApproverName(this.viewModel.buildSummaryText());
   }

   public final void initBinding(Context context) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.binding = (InviteExternalUserApproverBinding) DataBindingUtil.inflate(inflater, R.layout.layout_invite_external_user_approver, this, true);
   }

   public void setInviteExternalUserContractView(final CountryCodeView presenter) {
      this.binding.setPresenter(presenter);
      this.binding.setLifecycleOwner(presenter.getCurrentFragment().getViewLifecycleOwner());
      this.refreshViews();
   }

   public void setInviteExternalUserViewModel(final ChatInviteViewModel presenter) {
      this.binding.setViewState(presenter);
      this.viewModel = presenter;
   }

   public void refreshViews() {
      // Order matters: the first two calls hide views and the last two may show them again;
      // swapping them would leave the policy-driven views hidden.
      this.setupInputFilter();
      this.hideConsenterViews();
      this.refreshApprovalState();
      this.bindConsenterInfo();
   }

   public final void bindConsenterInfo() {
      TenantPolicyManager policyManager = TenantPolicyManager.getInstance();
      String consenterPolicy = policyManager.getPolicyByTenantId(TenantPolicyKey.DEFAULT_CONSENTER_ID.getCode(), this.viewModel.getChannelId());
      // A null or empty consenter policy leaves the groups hidden by hideConsenterViews.
      if (!TextUtils.isEmpty(consenterPolicy)) {
         this.binding.contentGroup.setVisibility(View.VISIBLE);
         if (consenterPolicy.contains(",")) {
            // Limit -1 keeps trailing empty parts, so "Ann,Bob" gives first "Ann" and second
            // "Bob", while "Ann," gives an empty second name; parts after the second are ignored.
            String[] parts = consenterPolicy.split(",", -1);
            String first = parts[0];
            String second = parts[1];
            this.binding.emptyGroup.setVisibility(View.VISIBLE);
            this.binding.cancelText.setText(R.string.invite_first_consenter);
            this.binding.titleText.setText(first);
            this.binding.loadingGroup.setVisibility(View.VISIBLE);
            this.binding.descriptionText.setText(second);
         } else {
            // A single name shows only the empty group with the one-consenter label; loadingGroup
            // stays gone.
            this.binding.emptyGroup.setVisibility(View.VISIBLE);
            this.binding.cancelText.setText(R.string.invite_consenter);
            this.binding.titleText.setText(consenterPolicy);
         }
      }
   }

   public final void hideConsenterViews() {
      this.binding.contentGroup.setVisibility(View.GONE);
      this.binding.emptyGroup.setVisibility(View.GONE);
      this.binding.loadingGroup.setVisibility(View.GONE);
   }

   public final void setConsenterVisible(boolean visible) {
      if (visible) {
         this.binding.consenterGroup.setVisibility(View.VISIBLE);
      } else {
         // INVISIBLE rather than GONE keeps the group's space, so the form does not shift as the
         // filter toggles it.
         this.binding.consenterGroup.setVisibility(View.INVISIBLE);
      }
   }
}
