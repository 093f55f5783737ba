/*
 * Start and end date chooser for an external user's access period. setUpDateRangeView seeds the
 * start label with today and the end label with a tenant-derived maximum date, wires the clickable
 * groups and applies the approval policy. Both labels keep their Date as the view tag and are
 * parsed back from text by showDatePicker, which bounds the inline DatePickerViews. The pickers
 * report through onDateChanged into selectedDate, and updateDateViews writes it to whichever label
 * pickerField names.
 */
package com.lansabex.teams.main.channel.info.view.layout;

import androidx.databinding.DataBindingUtil;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.mysinglesquare.util.DatePickerView;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ChatInviteViewModel;
import unnamed.ColorUtil;
import unnamed.CommonUtils;
import unnamed.DatePickerCallbacks;
import unnamed.DatePickerBinding3;
import unnamed.TenantPolicyKey;
import unnamed.TenantPolicyManager;
import unnamed.TimeUtil;

public class InviteExternalUserDateRange extends ConstraintLayout {

   public DatePickerBinding3 binding;

   public String startDateText;
   public String endDateText;
   /**
    * Recomputed in place by computeMaxDateText and also handed to the end picker as its upper
    * bound, so those steps share one object.
    */
   public Calendar maxDate = Calendar.getInstance();
   public Calendar selectedDate;
   /**
    * Set by setUpDateRangeView; computeMaxDateText reads it, so setup must run first.
    */
   public Calendar today;
   public int pickerField = 0; // 0 = start, 1 = end

   public InviteExternalUserDateRange(Context context, AttributeSet attrs) {
      super(context, attrs);
      initBinding(context);
   }

   private void onStartDateClick(View v) {
      pickerField = 0;
      showDatePicker(binding.startDatePicker, binding.endDatePicker, binding.startDatePicker, binding.endDivider, 0);
   }

   private void onEndDateClick(View v) {
      pickerField = 1;
      showDatePicker(binding.endDatePicker, binding.startDatePicker, binding.endDivider, binding.startDatePicker, 1);
   }

   public final void updateApprovalState(long channelId) {
      TenantPolicyManager policyManager = TenantPolicyManager.getInstance();

      String policy = policyManager.getPolicyByTenantId(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(), channelId);
      if (TeamsStringUtils.isNotEmptyOrNull(policy)) {
         if (policy.equalsIgnoreCase("Unnecessary")) {
            // "Unnecessary" in any case hides the summary, disables both dividers and resets the
            // end label to the maximum date; any other non-empty value shows the summary and
            // states the limit. A null or empty policy changes nothing.
            binding.summaryLayout.setVisibility(GONE);
            binding.startDivider.setEnabled(false);
            binding.summaryEndDivider.setEnabled(false);
            binding.summaryStartDate.setText(computeMaxDateText(channelId));
            binding.endLabel.setText(getContext().getString(R.string.invite_external_user_notice));
         } else {
            binding.summaryLayout.setVisibility(VISIBLE);
            binding.startDivider.setEnabled(true);
            binding.summaryEndDivider.setEnabled(true);
            binding.endLabel.setText(String.format(getContext().getString(R.string.maximum_access_period_by_tenant), computeMaxDateText(channelId)));
         }
      }
   }


   public String getStartDateText() {
      return binding.startLabel.getText().toString().trim();
   }

   public final String computeMaxDateText(long channelId) {
      // Starts from today on each call, so repeated calls do not stack offsets.
      maxDate.setTime(today.getTime());
      TenantPolicyManager policyManager = TenantPolicyManager.getInstance();
      // The policy must be a decimal integer string, otherwise parseInt throws
      // NumberFormatException.
      int policyDays = Integer.parseInt(policyManager.getPolicyByTenantId(TenantPolicyKey.MAXIMUM_PERIOD_OF_USER_WHEN_REQUEST_APPROVAL.getCode(), channelId));

      // Periods of 365 days or more count in whole years, dropping the remainder: 400 gives 1
      // year, 730 gives 2. Shorter periods add days, so 90 gives today plus 90 days.
      if (policyDays >= 365) {
         int years = policyDays / 365;
         maxDate.add(Calendar.YEAR, years);
      } else {
         maxDate.add(Calendar.DAY_OF_YEAR, policyDays);
      }
      return TimeUtil.formatDate(maxDate.getTime(), "yyyy/MM/dd EEE");
   }

   public final void initBinding(Context context) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      binding = (DatePickerBinding3) DataBindingUtil.inflate(inflater, R.layout.layout_invite_external_user_date_range, this, true);
   }

   public final void showDatePicker(DatePickerView pickerToShow, DatePickerView pickerToHide, View lineToShow, View lineToHide, int field) {
      // Needs an Activity context, otherwise the cast fails.
      Activity activity = (Activity) getContext();
      CommonUtils.hideKeyboardForFocus(activity);

      // If pickerToShow is open it is closed and the method continues; if only pickerToHide is
      // open it is closed and the method returns.
      if (pickerToShow.getVisibility() == VISIBLE) {
         lineToShow.setVisibility(GONE);
         pickerToShow.setVisibility(GONE);
      } else if (pickerToHide.getVisibility() == VISIBLE) {
         lineToHide.setVisibility(GONE);
         pickerToHide.setVisibility(GONE);
         return;
      }

      selectedDate = Calendar.getInstance();
      Calendar minDate, maxCal;
      // For the start field the range runs from now to the date in the end label; for the end
      // field it runs from the parsed start label to maxDate. The end case reuses the parsed start
      // Calendar as selectedDate, so later picks also change that object.
      if (field == 0) {
         minDate = Calendar.getInstance();
         maxCal = TimeUtil.parseCalendar("yyyy/MM/dd EEE", binding.summaryStartDate.getText().toString());
      } else {
         minDate = TimeUtil.parseCalendar("yyyy/MM/dd EEE", binding.startLabel.getText().toString());
         selectedDate = minDate;
         maxCal = maxDate;
      }

      // Only the picker passed as pickerToHide is shown and given the range and listener, and only
      // when it is currently gone.
      if (pickerToHide.getVisibility() == GONE) {
         lineToHide.setVisibility(VISIBLE);
         pickerToHide.setVisibility(VISIBLE);
         pickerToHide.setDateRange(minDate, maxCal);
         pickerToHide.initDate(selectedDate, new DatePickerView.OnDateChangedListener() {
            @Override
            public void onCalendarChanged(DatePickerView picker, Calendar calendar) {
               DatePickerCallbacks.onCalendarChanged(this, picker, calendar);
            }

            @Override
            public void onDateChanged(DatePickerView picker, int year, int month, int dayOfMonth) {
               // Writing into selectedDate instead of a new Calendar keeps the same object that
               // updateDateViews reads.
               selectedDate.set(Calendar.YEAR, year);
               selectedDate.set(Calendar.MONTH, month);
               selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
               updateDateViews();
            }
         });
      }
   }

   public String getEndDateText() {
      return binding.summaryStartDate.getText().toString().trim();
   }

   public final void updateDateViews() {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd EEE", Locale.getDefault());
      // Start picks also make the end views clickable; both branches store the chosen Date in the
      // tag and recolour the label.
      if (pickerField == 0) {
         startDateText = sdf.format(selectedDate.getTime());
         binding.startLabel.setText(startDateText);
         binding.startLabel.setTag(selectedDate.getTime());
         binding.startLabel.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_2a82f0_8b84f3));
         binding.summaryEndDivider.setClickable(true);
         binding.summaryStartDate.setClickable(true);
      } else {
         endDateText = sdf.format(selectedDate.getTime());
         binding.summaryStartDate.setText(endDateText);
         binding.summaryStartDate.setTag(selectedDate.getTime());
         binding.summaryStartDate.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_2a82f0_8b84f3));
      }
   }

   public DatePickerBinding3 getInviteExternalUserDateRangeBinding() {
      return binding;
   }

   public void setInviteExternalUserViewModel(final ChatInviteViewModel presenter) {
      this.binding.setViewModel(presenter);
   }

   public void setUpDateRangeView(long channelId) {
      today = Calendar.getInstance();
      Calendar oneYearLater = Calendar.getInstance();
      oneYearLater.setTime(today.getTime());
      oneYearLater.add(Calendar.YEAR, 1);

      binding.startLabel.setText(startDateText = TimeUtil.formatDate(today.getTime(), "yyyy/MM/dd EEE"));
      binding.startLabel.setTag(today.getTime());
      binding.startDivider.setEnabled(true);

      // computeMaxDateText also updates maxDate, which the next line reads for the tag, so this
      // order is required.
      binding.summaryStartDate.setText(endDateText = computeMaxDateText(channelId));
      binding.summaryStartDate.setTag(maxDate.getTime());
      binding.summaryEndDivider.setEnabled(true);

      // getReferencedIds lists the view ids in each ConstraintLayout Group; members of endGroup
      // open with pickerField 0 and members of startGroup with pickerField 1.
      for (int id : binding.endGroup.getReferencedIds()) {
         binding.getRoot().findViewById(id)
               .setOnClickListener(v -> onStartDateClick(v));
      }

      for (int id : binding.startGroup.getReferencedIds()) {
         binding.getRoot().findViewById(id)
               .setOnClickListener(v -> onEndDateClick(v));
      }

      // Runs last, so the approval policy can override the end label set above.
      updateApprovalState(channelId);
   }
}
