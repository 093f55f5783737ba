/*
 * Lets the user choose a task due date and reports it to the parent fragment manager. It inflates
 * the due-date layout, builds one row per entry of a string-array resource, and shows the rows in
 * a RecyclerView. The arguments give a preselected row and date, and initViews reads them before
 * building the rows so that row starts enabled with that date. Picking a row fills its date: none,
 * today or tomorrow. The fourth row instead shows an inline calendar, and each pick on it updates
 * that row. Confirm posts the chosen date under "response_duedate_Key" and pops the back stack,
 * while back asks for confirmation first.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lansabex.squaremessenger.R;

import java.time.LocalDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class AddTaskDueDateFragment extends BaseFragment2 implements View.OnClickListener, DueDateAdapter.DueDateSelectionListener {
   public DueDateAdapter adapter;
   public CalendarFragmentBinding binding;
   public Calendar calendar;
   /**
    * One item per option, in resource order, so a list index equals the adapter position passed to
    * onDueDateSelected.
    */
   public List<DueDateItem> dueDateItems;
   public String[] dueDateOptions;
   public String initialDueDate = null;
   /**
    * -1 means no row is chosen; confirm then sends a null date and updateSelectedDueDate does
    * nothing.
    */
   public int selectedPosition = -1;

   /**
    * counter is a one-element array so the lambda in buildDueDateItems can advance it, and its
    * value is the option's index. Only the row whose index equals selectedPosition is enabled.
    * That row gets initialDueDate only when that value is non-empty, and every other row gets a
    * null date. Example: with selectedPosition 1 and three options, only the second row is
    * enabled.
    */
   private void addOption(int[] counter, List<DueDateItem> items, String name) {
      DueDateItem item = new DueDateItem();
      item.setName(name);
      int index = counter[0];
      if(index == this.selectedPosition) {
         if(this.initialDueDate != null && !TextUtils.isEmpty(this.initialDueDate)) {
            item.setEmail(this.initialDueDate);
         }

         item.setEnabled(true);
      } else {
         item.setEnabled(false);
         item.setEmail((String)null);
      }

      items.add(item);
      ++counter[0];
   }

   /**
    * Cancel handler: only closes the dialog and stays on this screen.
    */
   public static void dismissDialog(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
      dialog.dismiss();
   }

   /**
    * Copies the picked day into the shared calendar. Fields 2, 1 and 5 are Calendar.MONTH, YEAR
    * and DAY_OF_MONTH, and MONTH is zero-based, so March (3) is stored as 2. The time of day is
    * kept from when the calendar was created, and the result goes through the same formatter as
    * the fixed rows.
    */
   private void onDateSelected(LocalDate date) {
      this.calendar.set(2, date.getMonthValue() - 1);
      this.calendar.set(1, date.getYear());
      this.calendar.set(5, date.getDayOfMonth());
      this.updateSelectedDueDate(DateUtils2.formatDate(String.valueOf(this.calendar.getTimeInMillis())));
   }

   /**
    * Leaving pops the back stack without posting a result, so the parent receives nothing for this
    * visit.
    */
   private void onLeaveConfirmed(MessageBottomSheetDialog dialog, DialogInterface dialogInterface, int which) {
      this.getParentFragmentManager().popBackStack();
      dialog.dismiss();
   }

   /**
    * Bundle.getInt returns 0 for a missing key. Arguments that lack the position therefore select
    * row 0, not -1; only a missing bundle keeps -1.
    */
   public final void readArguments() {
      Bundle arguments = this.getArguments();
      if(arguments != null) {
         this.selectedPosition = arguments.getInt("ADD_TASK_DUE_DATE_POS");
         this.initialDueDate = arguments.getString("ADD_TASK_DUE_DATE");
      }

   }

   public static AddTaskDueDateFragment newInstance(Bundle arguments) {
      AddTaskDueDateFragment fragment = new AddTaskDueDateFragment();
      fragment.setArguments(arguments);
      return fragment;
   }

   /**
    * Must run after readArguments, because buildDueDateItems reads selectedPosition and
    * initialDueDate to decide which row starts enabled.
    */
   public final void setupRecyclerView() {
      this.dueDateOptions = this.getResources().getStringArray(R.array.add_task_due_date);
      List<DueDateItem> items = this.buildDueDateItems(this.dueDateOptions);
      this.dueDateItems = items;
      DueDateAdapter dueDateAdapter = new DueDateAdapter(items, this);
      this.adapter = dueDateAdapter;
      this.binding.recyclerView.setAdapter(dueDateAdapter);
      this.binding.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
   }

   public final void showLeaveConfirmDialog() {
      final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
      dialog.setTitleResId(R.string.leave);
      dialog.setScrollable(false);
      dialog.setFooterResId(R.string.task_leave_message);
      dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.BLUE);
      // The "Leave" check button pops the back stack, while the blue positive button, labelled
      // Cancel, only dismisses the dialog.
      dialog.setCheckButtonRes(R.string.leave, (dialogInterface, which) -> this.onLeaveConfirmed(dialog, dialogInterface, which));
      dialog.setPositiveButton(R.string.cancel, (dialogInterface, which) -> dismissDialog(dialog, dialogInterface, which));
      dialog.show(this.getParentFragmentManager(), "showLeaveConfirmPopup");
   }

   /**
    * Runs addOption once per option, and the shared counter gives each item its list index.
    */
   public final List<DueDateItem> buildDueDateItems(String[] options) {
      final ArrayList<DueDateItem> items = new ArrayList<>();
      final int[] counter = new int[]{0};
      (Arrays.asList(options)).stream().forEach(option -> this.addOption(counter, items, option));
      return items;
   }

   public final void hideDatePicker() {
      this.binding.calendarView.setVisibility(View.GONE);
   }

   /**
    * The calendar is created before any picker can appear, and the arguments are read before the
    * rows are built.
    */
   public final void initViews() {
      this.binding.titleView.setOnClickListener(this);
      this.binding.actionButton.setOnClickListener(this);
      this.calendar = new GregorianCalendar();
      this.readArguments();
      this.setupRecyclerView();
   }

   public final boolean isDatePickerVisible() {
      boolean visible;
      if(this.binding.calendarView.getVisibility() == View.VISIBLE) {
         visible = true;
      } else {
         visible = false;
      }

      return visible;
   }

   @Override
   public void onClick(View view) {
      int id = view.getId();
      if(id != R.id.toolbar_back) {
         if(id == R.id.toolbar_confirm) {
            Bundle result = new Bundle();
            // Sends the selected row's stored date string, or null when no row was ever selected.
            result.putString("duedate_string", this.selectedPosition == -1 ? null : this.dueDateItems.get(this.selectedPosition).getEmail());
            this.getParentFragmentManager().setFragmentResult("response_duedate_Key", result);
            this.getParentFragmentManager().popBackStack();
         }
      } else {
         // When ClickGuard.tryPostDelayed(1000L) returns true the click is dropped and no dialog
         // appears.
         if(ClickGuard.tryPostDelayed(1000L)) {
            return;
         }

         this.showLeaveConfirmDialog();
      }

   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.binding = (CalendarFragmentBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_add_task_due_date, container, false);
      return this.binding.getRoot();
   }

   @Override
   public void onDueDateSelected(int position) {
      this.selectedPosition = position;
      String initialDate;
      if(position != 0) {
         if(position != 1) {
            if(position != 2) {
               if(position == 3) {
                  SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd");
                  // The picker is seeded with today's formatted date. When the formatter answers
                  // "no date range", the seed is today's date in yy/MM/dd instead.
                  String today = DateUtils2.formatDate(String.valueOf(DateUtils2.currentTimeMillis()));
                  if(today.equalsIgnoreCase("no date range")) {
                     initialDate = format.format(Calendar.getInstance().getTime());
                  } else {
                     initialDate = today;
                  }

                  this.showDatePicker(initialDate);
               }
            } else {
               if(this.isDatePickerVisible()) {
                  this.hideDatePicker();
               }

               long tomorrow = DateUtils2.tomorrowMillis();
               this.dueDateItems.get(position).setEmail(DateUtils2.formatDate(String.valueOf(tomorrow)));
            }
         } else {
            if(this.isDatePickerVisible()) {
               this.hideDatePicker();
            }

            long now = DateUtils2.currentTimeMillis();
            this.dueDateItems.get(position).setEmail(DateUtils2.formatDate(String.valueOf(now)));
         }
      } else {
         if(this.isDatePickerVisible()) {
            this.hideDatePicker();
         }

         this.dueDateItems.get(position).setEmail("No Due Date");
      }

      this.adapter.updateItems(this.dueDateItems, this.dueDateItems.get(position).getName());
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.initViews();
   }

   public final void showDatePicker(String initialDate) {
      // Showing an already visible picker sets it up again with a new helper.
      this.binding.calendarView.setVisibility(View.VISIBLE);
      // The helper's setup reads referenceCalendar (the last month shown, 30 days ahead), so it is set first.
      CustomCalendarViewHelper helper = new CustomCalendarViewHelper();
      // Cloned so that adding 30 days leaves this.calendar unchanged, since onDateSelected writes
      // into it. For example, a calendar on 10 January gives a reference of 9 February.
      Calendar shiftedCalendar = (Calendar)this.calendar.clone();
      shiftedCalendar.add(5, 30);
      helper.setReferenceCalendar(shiftedCalendar);
      helper.setup(this.binding.calendarView, this.getContext(), date -> this.onDateSelected(date), initialDate);
   }

   public void updateSelectedDueDate(String dueDate) {
      // Guards calls that arrive before the rows exist or while nothing is selected.
      if(this.dueDateItems != null && this.selectedPosition != -1) {
         this.dueDateItems.get(this.selectedPosition).setEmail(dueDate);
         this.adapter.updateItems(this.dueDateItems, this.dueDateItems.get(this.selectedPosition).getName());
      }

   }
}
