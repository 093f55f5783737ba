/*
 * Shows contact tabs in a list the user can drag to reorder, then saves the new order. onCreate
 * makes the presenter, onCreateView builds the header, list and adapter, and onActivityCreated
 * asks the presenter for groups. Its callback onGroupsLoaded hops to the UI thread, where
 * setGroups fills the group and order lists and attaches drag handling. Save writes the order
 * without its header entries and closes the screen; cancel and back close it without saving.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Objects;

public class ReorderContactGroupFragment extends BaseFragment2 implements ReorderViewContract, ContactGroupTabAdapter.OnDragStartListener, ContactGroupTabAdapter.ReorderModeListener {
  public DialogDrawerBinding binding;
  
  public ContactGroupTabAdapter adapter;
  
  public ItemTouchHelper itemTouchHelper;
  
  public final ArrayList<GroupEntry> groupList = new ArrayList<>();
  
  public GroupListPresenter2 presenter;
  
  /**
   * Refilled in place by setGroups and read by saveOrder; this same list object is handed to the
   * adapter in onCreateView.
   */
  public final ArrayList<String> orderList = new ArrayList<>();
  
  /**
   * Copy of the saved contact tabs, taken in onCreateView and appended to orderList after the
   * fixed entries.
   */
  public final ArrayList<String> extraItems = new ArrayList<>();
  
  private void onSaveClick(View view) {
    saveAndClose();
  }
  
  private void onCancelClick(View view) {
    popFragment();
  }
  
  @Override
  public boolean isActive() {
    // False while the fragment is being removed, is detached or has no host activity.
    return !(isRemoving() || getHostActivity() == null || isDetached());
  }
  
  @Override
  public boolean handleBackPress() {
    // Returning true consumes the back press, so the screen closes without saving.
    popFragment();
    return true;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Runs after onCreateView, so the binding and adapter that setGroups uses already exist.
    requestGroups();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.presenter = new GroupListPresenter2(this);
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    this.binding = (DialogDrawerBinding)androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_reorder_contact_group, container, false);
    this.binding.header.saveButton.setVisibility(View.VISIBLE);
    // Passing true greys out and disables the save button until setReorderMode reports false.
    setSaveButtonState(true);
    this.binding.header.titleText.setText(R.string.reorder_contact_group);
    this.binding.header.getRoot().setBackgroundColor(getResources().getColor(com.lansabex.docviewer.R.color.color_fdfdfb));
    this.binding.getRoot().setClickable(true);
    this.binding.getRoot().setFocusable(false);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    this.binding.recyclerView.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
    // Cleared first so that a recreated view does not append the tabs twice.
    this.extraItems.clear();
    this.extraItems.addAll(ContactTabManager.getInstance().getContactTabs());
    setupClickListeners();
    this.adapter = new ContactGroupTabAdapter(getContext(), this, this, this.orderList);
    this.binding.recyclerView.setAdapter((RecyclerView.Adapter)this.adapter);
    return this.binding.getRoot();
  }
  
  public final void requestGroups() {
    this.presenter.execute();
  }
  
  public final void setupClickListeners() {
    this.binding.header.cancelButton.setOnClickListener(this::onCancelClick);
    this.binding.header.saveButton.setOnClickListener(this::onSaveClick);
  }
  
  public final void setGroups(ArrayList<GroupEntry> groups) {
    this.groupList.clear();
    this.groupList.addAll(groups);
    this.adapter.setGroupEntries(this.groupList);
    this.orderList.clear();
    // After this call the list starts with "header" and "all": saved tabs [a, b] give [header,
    // all, a, b].
    this.orderList.add(0, "header");
    this.orderList.add(1, "all");
    this.orderList.addAll(this.extraItems);
    ItemDragCallback callback = new ItemDragCallback(this.adapter);
    // onDragStarted calls startDrag on this helper, so a drag needs setGroups to have run first.
    this.itemTouchHelper = new ItemTouchHelper((ItemTouchHelper.Callback)callback);
    this.itemTouchHelper.attachToRecyclerView(this.binding.recyclerView);
    this.adapter.notifyDataSetChanged();
  }
  
  public final void saveAndClose() {
    persistOrder();
    // The context is taken before popBackStackImmediate removes the fragment, because the toast
    // still needs it afterwards.
    Context context = getContext();
    getParentFragmentManager().popBackStackImmediate();
    ToastUtil.showToast(context, R.string.contact_order_toast);
  }
  
  public final void popFragment() {
    getParentFragmentManager().popBackStack();
  }
  
  public final void saveOrder() {
    ContactTabManager.saveContactTabs(this.presenter.removeHeaders(this.orderList));
  }
  
  public final void persistOrder() {
    saveOrder();
  }
  
  public final void setSaveButtonState(boolean enabled) {
    if (enabled) {
      // true shows the grey colour and disables clicks; false shows the blue colour and enables
      // them.
      this.binding.header.saveButton.setTextColor(ColorUtil.getColor(Objects.<Context>requireNonNull(getContext()), com.lansabex.docviewer.R.color.color_cccccc));
      this.binding.header.saveButton.setEnabled(false);
      this.binding.header.saveButton.setClickable(false);
    } else {
      this.binding.header.saveButton.setTextColor(ColorUtil.getColor(Objects.<Context>requireNonNull(getContext()), R.color.color_2a82f0_559bf3));
      this.binding.header.saveButton.setEnabled(true);
      this.binding.header.saveButton.setClickable(true);
    } 
  }
  
  @Override
  public void setReorderMode(boolean enabled) {
    setSaveButtonState(enabled);
  }
  
  @Override
  public void onGroupsLoaded(ArrayList<GroupEntry> groups) {
    // setGroups changes the adapter and the list view, so it is posted to the UI thread whatever
    // thread the presenter calls from.
    RunOnUiThread.runOnUiThread(() -> setGroups(groups));
  }
  
  @Override
  public void onDragStarted(RecyclerView.ViewHolder holder) {
    MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcEdChgT");
    ContactGroupTabAdapter.GroupTabViewHolder tabHolder = (ContactGroupTabAdapter.GroupTabViewHolder)holder;
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the dragged item rises 3 dp (6 px at density 2)
    // and takes the floating background and selected icon.
    tabHolder.binding.itemLayout.setElevation(TypedValue.applyDimension(1, 3.0F, getResources().getDisplayMetrics()));
    tabHolder.binding.itemLayout.setBackgroundResource(R.drawable.background_tab_order_float);
    tabHolder.binding.arrangeIcon.setImageResource(R.drawable.ic_arrange_sel);
    this.itemTouchHelper.startDrag(holder);
  }
}
