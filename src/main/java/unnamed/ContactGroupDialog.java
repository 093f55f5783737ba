/*
 * Shows a bottom sheet for one contact: a profile header (photo, styled name, subtitle, optional
 * presence icon and status message) above a checkbox list of contact groups, ending in a row that
 * opens a create-group dialog. A ContactGroupPresenter, built with this fragment as its view, is
 * asked for the groups when the content view is created, and answers through the
 * GroupSelectionView callbacks, each of which hops to the UI thread before touching views. The
 * loaded groups fill the lists that the adapter shares by reference, so the adapter's selection
 * list is the same object as initialIds. Tapping the action or positive button hands the current
 * selection to the presenter. In the isBuddy case it also passes the snapshot taken at load time.
 * A reported success shows a toast and notifies the registered ModifyCallback.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.lansabex.common.entry.contact.GroupEntry;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.network.http.HttpServerWhat;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.MessageBottomSheetDialog.BodyType;
import unnamed.MessageBottomSheetDialog.ButtonColor;
import unnamed.MessageBottomSheetDialog.FooterType;

public class ContactGroupDialog extends BottomSheetDialogFragment implements GroupSelectionView {
    public static final String TAG = ContactGroupDialog.class.getSimpleName();
    private static final String ADD_BUTTON_ID = "add_button";

    private static final String KEY_BODY = "KEY_BODY";
    private static final String KEY_FOOT = "KEY_FOOT";
    private static final String KEY_CONTACT_ITEM = "KEY_CONTACT_ITEM";
    private static final String KEY_IS_BUDDY = "KEY_IS_BUDDY";

    /**
     * Every group entry from the last showGroups call; the adapter looks titles and counts up here
     * by id.
     */
    public final ArrayList<GroupEntry> groupEntries = new ArrayList<>();
    /**
     * The adapter's row list: each group id as a string, in load order, followed by ADD_BUTTON_ID
     * as the last row.
     */
    public final ArrayList<String> groupIds = new ArrayList<>();
    /**
     * The adapter's live selection list (same object), so checking a row changes this list
     * directly.
     */
    public final ArrayList<String> initialIds = new ArrayList<>();
    /**
     * A separate copy of the selection as loaded, left untouched by checkbox changes, so saveGroup
     * can send old and new selections side by side.
     */
    public final ArrayList<String> savedIds = new ArrayList<>();

    public BottomSheetDialog2.Builder dialogBuilder;
    public RecyclerView recyclerView;
    public GroupListAdapter adapter;
    public LinearLayoutManager layoutManager;
    public SelectionListener2 presenter;
    public ContactItem2 contactItem;
    /**
     * Chooses edit mode (blue enabled action, edit title) when true, or add mode (action disabled
     * until at least one group is checked) when false.
     */
    public boolean isBuddy;
    /**
     * Starts null; onModifySuccess calls it without a check, so setCallback has to run before the
     * presenter reports success through refresh().
     */
    public ModifyCallback callback = null;
    public CustomLoadingView loadingView;

    public interface ModifyCallback {
        void onSuccess();
    }

    // ─── Factory ─────────────────────────────────────────────────────────────────

    public static ContactGroupDialog newInstance(BodyType body,
                                                 FooterType footer,
                                                 ContactItem2 contactItem,
                                                 boolean isBuddy) {
        // Enums travel as their toString() text and the contact as a Serializable, so
        // onCreateDialog can rebuild them from the arguments after the fragment is recreated.
        Bundle args = new Bundle();
        args.putString(KEY_BODY, body.toString());
        args.putString(KEY_FOOT, footer.toString());
        args.putSerializable(KEY_CONTACT_ITEM, contactItem);
        args.putBoolean(KEY_IS_BUDDY, isBuddy);

        ContactGroupDialog dialog = new ContactGroupDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(ModifyCallback callback) {
        this.callback = callback;
    }

    // ─── View Creation ───────────────────────────────────────────────────────────

    public final View createContentView() {
        // Reads contactItem, isBuddy and presenter, so onCreateDialog must set all three before
        // calling this method.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_edit_contact_group, null);
        loadingView = view.findViewById(R.id.loading_view);

        ProfileImageView photo = view.findViewById(R.id.profile_thumbnail);
        ImageView ivPresence = view.findViewById(R.id.presence);
        TextView title = view.findViewById(io.adaptivecards.R.id.title);

        if (isBuddy) {
            title.setText(getString(R.string.contact_list_category_cagroups));
        } else {
            title.setText(getString(R.string.add_new_contact_description));
        }

        TextView name = view.findViewById(R.id.profile_title);
        TextView status = view.findViewById(R.id.profile_description);
        TextView statusMessage = view.findViewById(R.id.profile_status_message);
        recyclerView = view.findViewById(R.id.drawer_list);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GroupListAdapter(groupIds, initialIds);
        recyclerView.setAdapter(adapter);

        // Profile image: falls back to an epid lookup URL when there is no user id
        if (TextUtils.isEmpty(contactItem.getUserId()) && contactItem.getEpid() != null) {
            String endPoint = HttpServerWhat.APP_PROXY.getServerAddress();
            ProfileImageLoader.loadBuddyProfileImage(photo, contactItem.getEpid(),
                    endPoint + "/file/v1/profile/SearchToID?epid=" + contactItem.getEpid());
        } else if (ContactUtils.checkType(contactItem.getContactType())) {
            ProfileImageLoader.loadBuddyProfileImage(photo, contactItem.getUserId(), contactItem.getProfileUrl());
        } else {
            ProfileImageLoader.loadBuddyProfileImage(photo, contactItem.getUserId(), contactItem.getProfileUrl());
        }

        photo.setVisibility(View.VISIBLE);
        name.setText(ContactUtils.buildStyledName(contactItem.getEngName(), contactItem.getName(), contactItem.getPosition(), name.getContext()), TextView.BufferType.SPANNABLE);
        status.setText(ContactUtils.getContactSubtitle(contactItem), TextView.BufferType.SPANNABLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) status.getLayoutParams();

        // The presence icon shows only when the presence policy value equals "YES" (case ignored)
        // and the contact is not a buddy or partner. The status text then moves 21dp from the
        // start edge, and sits at 0 otherwise.
        if ("YES".equalsIgnoreCase((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_ENABLE_PRESENCE))
                && !ContactUtils.isBuddyOrPartner(contactItem)) {
            ivPresence.setImageResource(PresenceHelper.getPresenceIcon(contactItem.getPresenceStatus()));
            ivPresence.setVisibility(View.VISIBLE);
            params.setMarginStart(UiUtils.dpToPx(21));
        } else {
            ivPresence.setVisibility(View.GONE);
            params.setMarginStart(0);
        }

        // The modified params are set back so the new start margin takes effect.
        status.setLayoutParams(params);

        if (TextUtils.isEmpty(contactItem.getStatusMessage())) {
            statusMessage.setVisibility(View.GONE);
        } else {
            statusMessage.setText(contactItem.getStatusMessage());
            statusMessage.setVisibility(View.VISIBLE);
        }

        // Runs last so the adapter and views above already exist when the presenter answers with
        // showGroups or showTitle.
        initDataList2();

        return view;
    }

    /**
     * Starts a group load by passing contactItem to the presenter. It is called on first creation
     * and again after a group is created.
     */
    public final void initDataList2() {
        Logger2.logWarning("initDataList()", TAG);
        presenter.onSelectionCancelled(contactItem);
    }

    /**
     * Does nothing until the dialog exists. RED, BLUE and any other colour all enable the chosen
     * button and the action button with the same title colour, and RED differs only in background.
     * DISABLED disables both and greys the action title. Buttons other than neutral, negative and
     * positive leave dialogButton null and change nothing.
     */
    public void setActionButtonStyle(int button, ButtonColor color) {
        if (getDialog() == null) {
            return;
        }

        View actionBtn = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_action_btn);
        TextView actionBtnTitle = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_action_btn_title);
        TextView dialogButton = null;

        if (button == DialogInterface.BUTTON_NEUTRAL) {
            dialogButton = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_neutral_btn);
        } else if (button == DialogInterface.BUTTON_NEGATIVE) {
            dialogButton = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_negative_btn);
        } else if (button == DialogInterface.BUTTON_POSITIVE) {
            dialogButton = getDialog().findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
        }

        if (dialogButton != null) {
            if (color == ButtonColor.RED) {
                dialogButton.setBackgroundResource(R.drawable.drawable_background_dialog_btn_red);
                dialogButton.setEnabled(true);
                actionBtn.setEnabled(true);
                actionBtnTitle.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
            } else if (color == ButtonColor.BLUE) {
                dialogButton.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                dialogButton.setEnabled(true);
                actionBtn.setEnabled(true);
                actionBtnTitle.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
            } else if (color == ButtonColor.DISABLED) {
                dialogButton.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                dialogButton.setEnabled(false);
                actionBtn.setEnabled(false);
                actionBtnTitle.setTextColor(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_66000000_66ffffff));
            } else {
                dialogButton.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                dialogButton.setEnabled(true);
                actionBtn.setEnabled(true);
                actionBtnTitle.setTextColor(ColorUtil.getColor(getContext(), R.color.color_2a82f0_559bf3));
            }
        }
    }

    // ─── GroupSelectionView Implementation ───────────────────────────────────────

    @Override
    public void showTitle(String message) {
        // Presenter callbacks may arrive off the main thread, so each view update in this section
        // is posted through RunOnUiThread.
        RunOnUiThread.runOnUiThread(() -> showError(message));
    }

    @Override
    public boolean isEmpty() {
        // Returns true only while the fragment is attached to an activity and not being removed,
        // and false otherwise.
        return !isRemoving() && getActivity() != null;
    }

    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(() -> hideLoading2());
    }

    @Override
    public void hideLoading() {
        RunOnUiThread.runOnUiThread(() -> showLoading2());
    }

    @Override
    public void showGroups(ArrayList<GroupEntry> groups, ArrayList<String> selectedIds) {
        RunOnUiThread.runOnUiThread(() -> updateGroupList(groups, selectedIds));
    }

    /**
     * Clearing and refilling the same list objects keeps the adapter's references valid. A new
     * list would leave the adapter showing stale data.
     */
    private void updateGroupList(ArrayList<GroupEntry> groups, ArrayList<String> selectedIds) {
        groupEntries.clear();
        groupEntries.addAll(groups);

        groupIds.clear();
        initialIds.clear();
        initialIds.addAll(selectedIds);

        // savedIds gets its own copy here. Later checkbox changes only touch initialIds, so
        // savedIds keeps the loaded selection.
        savedIds.clear();
        savedIds.addAll(selectedIds);

        int size = groupEntries.size();
        for (int i = 0; i < size; i++) {
            GroupEntry groupEntry = groupEntries.get(i);
            groupIds.add(String.valueOf(groupEntry.getGroupID()));
        }

        // Appended after the groups so the create-group row is always last. With groups 3 and 7
        // the rows are "3", "7", "add_button".
        groupIds.add(ADD_BUTTON_ID);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void refresh() {
        RunOnUiThread.runOnUiThread(() -> onModifySuccess());
    }

    // ─── Dialog Lifecycle ────────────────────────────────────────────────────────

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter is built before createContentView, which asks it to load the groups.
        dialogBuilder = new BottomSheetDialog2.Builder();
        presenter = new ContactGroupPresenter(getContext(), this);

        // valueOf throws IllegalArgumentException when the stored text matches no constant name,
        // so the arguments must come from newInstance.
        BottomSheetTypes.BodyType body = BottomSheetTypes.BodyType.valueOf(getArguments().getString(KEY_BODY));
        BottomSheetTypes.FooterType footer = BottomSheetTypes.FooterType.valueOf(getArguments().getString(KEY_FOOT));

        dialogBuilder.setContentType(body);
        dialogBuilder.setFooterType(footer);
        dialogBuilder.setDismissOnClick(false);
        dialogBuilder.setCancelOnBodyTouch(false);

        String positiveText;

        // contactItem and isBuddy are read from the arguments before createContentView uses them
        // for the header and title.
        if (getArguments().containsKey(KEY_CONTACT_ITEM)) {
            contactItem = (ContactItem2) getArguments().getSerializable(KEY_CONTACT_ITEM);
        }

        if (getArguments().containsKey(KEY_IS_BUDDY)) {
            isBuddy = getArguments().getBoolean(KEY_IS_BUDDY);
        }

        if (isBuddy) {
            dialogBuilder.setButtonStyle(ButtonColor.BLUE);
            dialogBuilder.setTitle(getString(R.string.menu_edit_group));
            dialogBuilder.setActionEnabled(true);
            positiveText = getString(R.string.edit);
        } else {
            dialogBuilder.setButtonStyle(ButtonColor.DISABLED);
            dialogBuilder.setTitle(getString(R.string.add_new_contacts));
            dialogBuilder.setActionEnabled(false);
            positiveText = getString(com.lansabex.docviewer.R.string.dialog_ok);
        }

        dialogBuilder.setShowTopDivider(true);
        View contentView = createContentView();
        dialogBuilder.setCustomView(contentView);
        dialogBuilder.setActionText(positiveText);
        dialogBuilder.setHideFooter(true);

        // The action view and the positive button both lead to saveGroup. Dismissal is turned off
        // above, so the sheet stays open while the presenter works.
        dialogBuilder.setActionListener(v -> confirmSave(ContactGroupDialog.this));

        dialogBuilder.setPositiveButton(positiveText, (dialog, which) -> confirmSave(ContactGroupDialog.this));

        dialogBuilder.setNegativeButton(getResources().getString(R.string.softkey_cancel),
                (dialog, which) -> dismiss());

        return dialogBuilder.create(requireContext());
    }

    /**
     * DialogFragment stores its shows-dialog flag in the saved state, so clearing it before super
     * means a restored instance is not shown as a dialog.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        Logger2.logWarning("show()", TAG);
        FragmentUtils.showFragment(manager, this, tag);
    }

    // ─── Save / Modify Logic ─────────────────────────────────────────────────────

    public static void confirmSave(ContactGroupDialog dialog) {
        dialog.saveGroup();
    }

    public static void reloadDataList(ContactGroupDialog dialog) {
        dialog.initDataList2();
    }

    /**
     * Reads the adapter's live selection at tap time. Edit mode also sends the entries and the
     * load-time snapshot, while add mode sends only the new selection.
     */
    public final void saveGroup() {
        if (isBuddy) {
            presenter.onSelectionConfirmed(contactItem, groupEntries,
                    GroupListAdapter.getSelectedIdsOf(adapter), savedIds);
        } else {
            presenter.onSelectionChanged(contactItem,
                    GroupListAdapter.getSelectedIdsOf(adapter));
        }
    }

    /**
     * Reached through refresh(), which the presenter calls after a successful change.
     */
    private void onModifySuccess() {
        ToastUtil.showToastIfNotDuplicate(getContext(),
                getResources().getString(R.string.modify_user_group_success));
        callback.onSuccess();
    }

    /**
     * An empty message means no server detail, so only the connection toast is shown and nothing
     * is logged. Otherwise the first matching code substring picks the toast, with a generic
     * network error as the fallback.
     */
    private void showError(String errorMsg) {
        if (TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showResToastDedup(getContext(),
                    com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        if (Logger2.isErrorEnabled()) {
            Logger2.logError(errorMsg, TAG);
        }

        if (errorMsg.contains("BLUE-444401")) {
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_email_not_verified);
        } else if (errorMsg.contains("CFC-200005")) {
            ToastUtil.showToastIfNotDuplicate(getContext(),
                    getString(R.string.contact_list_Exceed_contacts));
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
        }
    }

    // ─── Loading ─────────────────────────────────────────────────────────────────

    private void showLoading2() {
        // Shows the loading view with an empty message.
        loadingView.showMessage("");
    }

    private void hideLoading2() {
        loadingView.hide();
    }

    // ─── Create Group Dialog ─────────────────────────────────────────────────────

    public void showCreateGroupDialog() {
        // On a submitted name, the list is reloaded through the presenter so the new group
        // appears, then the name dialog closes itself.
        GroupNameDialog dialog = GroupNameDialog.newInstance(BodyType.CUSTOM, FooterType.BUTTON);
        dialog.setCallback(new GroupNameDialog.GroupNameCallback() {
            @Override
            public void onGroupNameSubmitted(String name) {
                ToastUtil.showToastIfNotDuplicate(getContext(),
                        getString(R.string.toast_success_create_group, name));
                reloadDataList(ContactGroupDialog.this);
                dialog.dismiss();
            }
        });

        dialog.show(getFragmentManager(), "contact_dialog");
    }

    // ─── RecyclerView Adapter ────────────────────────────────────────────────────

    public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * The same list object as groupIds, so changes made by updateGroupList show up after
         * notifyDataSetChanged.
         */
        public final ArrayList<String> items;
        public final ArrayList<String> selectedIds;

        public GroupListAdapter(ArrayList<String> items, ArrayList<String> selectedIds) {
            this.items = items;
            this.selectedIds = selectedIds;
        }

        /**
         * A null list counts as zero rows.
         */
        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Type 6 marks the create-group row and 1 a group row. onCreateViewHolder inflates the
         * group layout only for 1 and the add-button layout for anything else.
         */
        @Override
        public int getItemViewType(int position) {
            if (items != null) {
                String id = items.get(position);
                if (ADD_BUTTON_ID.equals(id)) return 6;
                return 1;
            }
            return 0;
        }

        // Updates the selection and keeps the list scrolled near the same item
        public final void setItemChecked(int position, boolean isChecked) {
            // Checking an id that is already selected, or unchecking one that is not, leaves the
            // list unchanged but still restyles the button and may scroll.
            if (items == null || selectedIds == null) return;

            String id = items.get(position);
            boolean contains = this.selectedIds.contains(id);
            // The first visible position and its top offset are captured before
            // notifyDataSetChanged so the scroll can be restored relative to them.
            int currentPosition = layoutManager.findFirstVisibleItemPosition();
            int top = recyclerView.getChildAt(0).getTop();
            int newPosition = currentPosition;

            if (isChecked) {
                if (!contains) {
                    this.selectedIds.add(id);
                    notifyDataSetChanged();
                    newPosition = currentPosition + 1;
                }
            } else if (contains) {
                this.selectedIds.remove(id);
                notifyDataSetChanged();
                newPosition = currentPosition - 1;
            }

            // In add mode the action button follows the selection: enabled with at least one
            // checked group, disabled when none is checked. Edit mode leaves it as built.
            if (!isBuddy) {
                if (this.selectedIds.size() > 0) {
                    setActionButtonStyle(DialogInterface.BUTTON_POSITIVE, ButtonColor.BLUE);
                } else {
                    setActionButtonStyle(DialogInterface.BUTTON_POSITIVE, ButtonColor.DISABLED);
                }
            }

            // Example: first visible position 3, a new check gives newPosition 4 at the old top
            // offset. When the first visible position is 0 or 1, no scroll happens.
            if (currentPosition > 1 && currentPosition < items.size()) {
                layoutManager.scrollToPositionWithOffset(newPosition, top);
            }
        }

        /**
         * Empty ids are skipped. The add row only gets its click handler, and group rows reach
         * Integer.parseInt only with ids built from getGroupID.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (items != null && holder != null) {
                final String id = items.get(position);
                if (TextUtils.isEmpty(id)) return;

                if (holder instanceof AddButtonViewHolder) {
                    ((AddButtonViewHolder) holder).paddingLayout.setOnClickListener(
                            v -> showCreateGroupDialog());
                } else if (holder instanceof GroupViewHolder) {
                    GroupViewHolder groupHolder = (GroupViewHolder) holder;
                    GroupEntry entry = findEntryById(Integer.parseInt(id));

                    String title = entry != null ? entry.getGroupName() : "";
                    // Rows recognised as the "other contacts" group use the shared display name
                    // with no count. Other rows show "name (count)".
                    if (ContactUtils.isOtherContacts(title)) {
                        title = ContactUtils.getOthersGroupName();
                    } else {
                        title += " (" + entry.getGroupCount() + ")";
                    }

                    groupHolder.title.setText(title);
                    // The listener is removed before setChecked so restoring a recycled row's
                    // state does not call setItemChecked and change the selection.
                    groupHolder.checkBox.setOnCheckedChangeListener(null);
                    groupHolder.checkBox.setChecked(isSelected(id));
                    groupHolder.checkBox.setEnabled(true);

                    // The lambda keeps the bound position, so a row's toggle acts on the item it
                    // was last bound to.
                    groupHolder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> setItemChecked(position, isChecked));

                    // A tap anywhere on the row toggles the checkbox, which runs the listener
                    // above.
                    holder.itemView.setOnClickListener(v -> groupHolder.checkBox.toggle());
                }
            }
        }

        /**
         * Group rows get the theme's selectable background for touch feedback.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.tab_add_mailbox_row, parent, false);
                view.setBackgroundResource(ThemeUtils.getThemeResourceId(getContext(),
                        android.R.attr.selectableItemBackground));
                return new GroupViewHolder(view);
            }

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tab_add_button_row, parent, false);
            return new AddButtonViewHolder(view);
        }

        /**
         * Linear scan over groupEntries. Returns the first entry with that id, or null if none
         * matches.
         */
        public final GroupEntry findEntryById(int groupId) {
            if (groupEntries != null) {
                for (GroupEntry entry : groupEntries) {
                    if (entry.getGroupID() == groupId) {
                        return entry;
                    }
                }
            }
            return null;
        }

        /**
         * Matches by string equality, so the id "7" is selected only if the list holds "7". Null
         * lists and empty ids are never selected.
         */
        public final boolean isSelected(String id) {
            if (selectedIds == null || TextUtils.isEmpty(id)) return false;
            for (String s : selectedIds) {
                if (id.equals(s)) return true;
            }
            return false;
        }

        /**
         * Returns the live list, not a copy, so the presenter receives the same object that later
         * checkbox changes modify.
         */
        public static ArrayList<String> getSelectedIdsOf(GroupListAdapter adapter) {
            return adapter.getSelectedIds();
        }

        public final ArrayList<String> getSelectedIds() {
            return selectedIds;
        }
    }

    /**
     * Holds the title and checkbox of a group row, found by id in the inflated group row layout.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CheckBox checkBox;
        public View paddingLayout;

        public GroupViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(io.adaptivecards.R.id.checkbox);
            this.title = view.findViewById(io.adaptivecards.R.id.title);
            TextView subTitle = itemView.findViewById(R.id.title_sub);
            this.paddingLayout = itemView.findViewById(R.id.padding_layout);
        }
    }

    /**
     * Holds the row's padding layout, which onBindViewHolder uses as the click target that opens
     * the create-group dialog.
     */
    public class AddButtonViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout paddingLayout;

        public AddButtonViewHolder(View view) {
            super(view);
            paddingLayout = itemView.findViewById(R.id.padding_layout);
            ImageView checkbox = itemView.findViewById(io.adaptivecards.R.id.checkbox);
            TextView title = itemView.findViewById(io.adaptivecards.R.id.title);
        }
    }
}
