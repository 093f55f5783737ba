/*
 * Settings screen that lists the user's VIP alarm entries, adds members picked on another screen
 * and deletes entries after a confirmation sheet. Server calls go through vipAlarmService with the
 * static handler as the callback. Replies reach handleServerResponse keyed by request code: 1005
 * fetches the list, 1009 adds and 1007 deletes, and a successful add or delete starts a new 1005
 * fetch. A fetch result replaces vipList, redraws the list and counts, and saves the ids into a
 * preference. The bus handler for code 40000 reads that preference to filter picked members.
 * onCreate registers with the event helper and the message bus and starts the first fetch;
 * onDestroy unregisters both.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.VipAlarmInfoEntry;
import com.lansabex.common.entry.contact.VipAlarmListInfoEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.navigation.model.BottomSheetMemberItem;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class VipListSettingsFragment extends BaseToolbarFragment implements VipAlarmListAdapter.OnContactActionListener, MessageBus2.MessageReceiver {
    /**
     * Tag passed to every Logger2 call in this class.
     */
    public static final String TAG = VipListSettingsFragment.class.getSimpleName();

    /**
     * Built together with the fragment, so it already exists when onCreate starts the first fetch.
     */
    public final VipListHandler handler = new VipListHandler(this);

    public VipAlarmListAdapter adapter;
    public NotificationSettingsApi vipAlarmService;

    public CustomLoadingView loadingView;
    public TextView emptyAddButton;
    public MenuItem plusMenuItem;

    /**
     * Null until the first successful fetch; each later fetch replaces it with a new list. Null
     * keeps the loading spinner up and leaves the add item visible.
     */
    public ArrayList<VipAlarmInfoEntry> vipList;
    public TextView countText;
    public TextView dividerCountText;
    public LinearLayout noVipLayout;
    public View rootView;
    public RecyclerView recyclerView;

    /**
     * Kept in a field so onDestroy unregisters the same instance that onCreate registered.
     */
    public VipSettingEventSubscriber eventSubscriber;

    /**
     * Only bus code 40000 is subscribed, and onMessage handles just that code.
     */
    public final MessageBus2.MessageCodes eventRequestCodes = new MessageBus2.MessageCodes(Arrays.asList(40000));

    public static class VipListHandler extends Handler {
        /**
         * A weak reference does not keep the fragment reachable, so a reply that arrives after it
         * is collected is dropped.
         */
        public final WeakReference<VipListSettingsFragment> activityRef;

        public VipListHandler(VipListSettingsFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VipListSettingsFragment activity = activityRef.get();
            if (activity != null) {
                activity.handleServerResponse(msg);
            }
        }
    }

    public class VipSettingEventSubscriber {
        @MethodMarker
        public void vipListSettingChangedEvent(MessagingEvents.ActionEvent event) {
            Logger2.logWarning("vipListSettingChangedEvent " + event.action, TAG);
            if (event.action == MessagingEvents.ActionEvent.EditAction.EDIT) {
                vipAlarmService.getVipAlarmList(handler, 1005, "all");
            }
        }
    }

    public VipListSettingsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the container supplies only the layout params, and the fragment
        // manager attaches the view.
        rootView = inflater.inflate(R.layout.layout_setting_vip_list_settings, container, false);

        loadingView = rootView.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.vip_list);
        FrameLayout contentLayout = (FrameLayout) rootView.findViewById(R.id.content_layout_vip);
        emptyAddButton = (TextView) rootView.findViewById(R.id.empty_add_vip_button);
        countText = (TextView) rootView.findViewById(R.id.txt_count_vip);
        dividerCountText = (TextView) rootView.findViewById(R.id.divider_vip_count_text);
        noVipLayout = (LinearLayout) rootView.findViewById(R.id.no_vip_layout);

        initToolbar(rootView);

        // The empty-state button and the toolbar plus item share tryAddVip, so both go through the
        // same click guard.
        emptyAddButton.setOnClickListener(this::onEmptyAddClicked);
        return rootView;
    }

    public final void initToolbar(View parent) {
        final Toolbar toolbar = parent.findViewById(R.id.setting_toolbar);
        setupToolbar(toolbar, R.menu.toolbar_add_menu);
        // The back icon pops this fragment off the fragment manager's back stack.
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, (vv) -> getFragmentManager().popBackStack());
    }

    private void onEmptyAddClicked(View view) {
        tryAddVip();
    }

    @Override
    public void onToolbarMenuCreated(Menu menu) {
        // The item is shown first and then checked against the policy limit. Calls to
        // updateAddMenuVisibility made before this point return early because plusMenuItem was
        // still null.
        plusMenuItem = menu.findItem(R.id.plus_icon);
        plusMenuItem.setVisible(true);

        updateAddMenuVisibility();

        super.onToolbarMenuCreated(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.plus_icon) {
            return tryAddVip();
        }

        return false;
    }

    /**
     * Returns true only when the add screen is actually opened. The tap is ignored if
     * ClickGuard.tryPost() reports true or if there is no activity. The result is also what
     * onMenuItemClick returns.
     */
    public final boolean tryAddVip() {
        if (ClickGuard.tryPost()) {
            return false;
        }

        if (getActivity() == null) {
            return false;
        }

        openAddVipScreen();
        return true;
    }

    @Override
    public void onMessage(Message message) {
        Logger2.logWarning("handleUiEvent() :: " + message.what, TAG);
        switch (message.what) {
            // Handles members picked on the add screen. A member is skipped if its id is already
            // in the saved VIP pref's JSON array, or if it is the signed-in user.
            case 40000:
                // Supplies the signed-in user's id for the self check below.
                ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

                ArrayList<AddUserSettingsEntry> addList = new ArrayList<>();
                List<BottomSheetMemberItem> list = (List<BottomSheetMemberItem>) message.obj;
                // Holds the JSON array text that saveVipListPref wrote after the last fetch.
                String vipUserIdList = (String) NotificationChannels.getInstance().getValue(AlertPrefKey.PREF_SETTING_VIP_LIST);
                if (list != null && list.size() > 0) {

                    for (BottomSheetMemberItem item : list) {

                        // Example: with the pref "[5,7]", picks 5 and 8, and signed-in user 9 also
                        // picked, only 8 is sent.
                        if (!containsVipId(vipUserIdList, String.valueOf(item.getUserId())) && item.getUserId() != lifeCycleModule.getUserId().longValue()) {
                            addList.add(new AddUserSettingsEntry("VipAlarmList", String.valueOf(item.getUserId()), 0));
                        }
                    }
                }

                // If every pick was filtered out, the same toast as a successful add is shown. An
                // empty or null pick list shows nothing.
                if (addList.size() > 0) {
                    vipAlarmService.addUserSettingsList(handler, 1009, addList);
                } else {
                    if (list != null && list.size() > 0)
                        ToastUtil.showResToastDedup(getContext(), R.string.settings_vip_list_add_toast);
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The existing subscriber is reused when one is already set.
        if (eventSubscriber == null) {
            eventSubscriber = new VipSettingEventSubscriber();
        }
        MessagingEvents.getSharedHelper().register(eventSubscriber);
        MessageBus2.subscribe(this, eventRequestCodes);

        if (vipAlarmService == null) {
            // The service is looked up once; a lookup failure is only logged.
            try {
                vipAlarmService = ModuleManager.getInstance().getNotificationModule();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled())
                    Logger2.logException(e, TAG);
            }
        }
        // The first fetch; its reply is handled by case 1005 in handleServerResponse.
        vipAlarmService.getVipAlarmList(handler, 1005, "all");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The spinner stays up until the first fetch arrives. If the list is already loaded when
        // the view is rebuilt, it is drawn at once without saving the pref.
        setLoadingVisible(vipList == null);
        updateVipListView(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 is handled; its result shows the spinner and reloads the list.
        if (requestCode == 101) {
            setLoadingVisible(true);
            vipAlarmService.getVipAlarmList(handler, 1005, "all");
        }
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations from onCreate before super.onDestroy.
        MessagingEvents.getSharedHelper().unregister(eventSubscriber);
        MessageBus2.unsubscribe(this);
        super.onDestroy();
    }

    //handle VIP notification server result
    public void handleServerResponse(Message msg) {

        // msg.obj may be null, and each case checks for that before using it.
        BlueHttpTextResponseEntry httpResponseEntry = (BlueHttpTextResponseEntry) msg.obj;
        // Replies that arrive after the activity is gone or finishing are dropped without touching
        // the UI.
        if (getActivity() == null || getActivity().isFinishing()) {
            Logger2.logError("handleMessage() - Activity is null", TAG);
            return;
        }
        switch (msg.what) {

            case 1009:
                Logger2.logWarning("mHandler Response : REQUEST_CODE_ADD_USER_SETTINGS_VIP", TAG);
                // A missing reply or a failed connection hides the spinner and shows the network
                // error. An ERROR result code for an add is shown as the 30-people limit message.
                if (httpResponseEntry == null || !httpResponseEntry.isConnectionSuccess()) {
                    setLoadingVisible(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);

                } else if (httpResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                    setLoadingVisible(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.vip_can_add_up_to_30_people);
                } else {
                    // On success the spinner stays up; the follow-up 1005 fetch hides it.
                    ToastUtil.showResToastDedup(getContext(), R.string.settings_vip_list_add_toast);
                    vipAlarmService.getVipAlarmList(handler, 1005, "all");
                }
                break;

            case 1007:
                Logger2.logWarning("mHandler Response : REQUEST_CODE_DELETE_VIP_ALARM_LIST", TAG);
                // A failed delete hides the spinner and shows the network error for both
                // connection failure and an ERROR result code.
                if (httpResponseEntry == null || !httpResponseEntry.isConnectionSuccess()) {
                    setLoadingVisible(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);

                } else if (httpResponseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                    setLoadingVisible(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
                } else {
                    vipAlarmService.getVipAlarmList(handler, 1005, "all");
                }
                break;

            case 1005:
                Logger2.logWarning("mHandler Response : REQUEST_CODE_GET_VIP_ALARM_LIST", TAG);
                // The spinner is always hidden first. A reply with the ERROR code keeps the old
                // list and shows no message.
                setLoadingVisible(false);
                if (httpResponseEntry == null || !httpResponseEntry.isConnectionSuccess()) {
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);

                } else if (httpResponseEntry.getHttpResultCode() != HttpResultCode.ERROR) {
                    VipAlarmListInfoEntry result = (VipAlarmListInfoEntry) httpResponseEntry.getHttpResponseObject();
                    ArrayList<VipAlarmInfoEntry> vipListTemp = new ArrayList<>();
                    // Copied into a new list, so vipList never aliases the response object's list.
                    for (VipAlarmInfoEntry entry : result.vipalarminfolist) {
                        vipListTemp.add(entry);
                    }
                    vipList = vipListTemp;
                    // pref true: this redraw follows fresh server data, so the ids are also
                    // written to the preference.
                    updateVipListView(true);
                }
                break;
        }
    }

    public final void updateAddMenuVisibility() {
        if (plusMenuItem == null) {
            return;
        }

        // The limit is stored as a string, and Integer.parseInt throws NumberFormatException if it
        // is not numeric.
        String vipAlarmLimitationStr = (String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_VIP_ALARM_LIMITATION);
        int vipAlarmLimitation = Integer.parseInt(vipAlarmLimitationStr);

        // With a limit of 30, a list of 30 hides the plus item and a list of 29 shows it. A null
        // list always shows it.
        if (vipList != null && vipList.size() >= vipAlarmLimitation) {
            plusMenuItem.setVisible(false);
        } else {
            plusMenuItem.setVisible(true);
        }
    }

    public final void showMaxVipToast() {
        // Uses a fixed 30, separate from the policy limit. The toast appears on every redraw while
        // the list has 30 or more entries. Only called when vipList is non-null.
        if (vipList.size() >= 30) {
            ToastUtil.showToastSafely(getActivity(), getString(R.string.vip_can_add_up_to_30_people));
        }
    }

    /**
     * Stores each entry's userID, in list order, as JSON array text. An empty list writes "[]",
     * and a null list leaves the pref untouched. The pick handler reads this array.
     */
    public final void saveVipListPref() {
        JSONArray jsonArray = new JSONArray();
        if (vipList != null) {
            for (int idx = 0; idx < vipList.size(); idx++) {
                jsonArray.put(vipList.get(idx).userID);
            }
            NotificationChannels.getInstance().putValue(AlertPrefKey.PREF_SETTING_VIP_LIST, jsonArray.toString());
        }
    }

    /**
     * Text that does not parse as a JSON array is logged and treated as not containing the id.
     */
    private static boolean containsVipId(String vipIdJson, String userId) {
        try {
            JSONArray jsonArray = new JSONArray(vipIdJson);
            for (int idx = 0; idx < jsonArray.length(); idx++) {
                // String.valueOf makes numeric and string elements comparable, so both 5 and "5"
                // match "5".
                if (userId.equals(String.valueOf(jsonArray.opt(idx)))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Logger2.logError("containsVipId JSONException", TAG);
        }
        return false;
    }

    public final void openAddVipScreen() {
        // Opens the member picker in add-to-VIP mode with a slide transition.
        FragmentTransitions.applySlideAnimation(this, TotalCreateFragment.newInstance(ChatCreateType.ADD_TO_VIP_LIST.getCode()));
    }

    public final void setLoadingVisible(boolean visible) {
        if (visible) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After a configuration change, the add item and the list are refreshed; the list redraw
        // does not save the pref.
        updateAddMenuVisibility();
        updateVipListView(false);
    }

    // update (refresh) the vip list.
    public final void updateVipListView(boolean pref) {
        // Before the view exists there is nothing to draw; a fetched list stays in vipList until
        // onViewCreated.
        if (rootView == null) return;
        Logger2.logError("updateMsgList ", TAG);

        if (getActivity() != null) {
            // A null or empty list gets the plain title and a count of 0; otherwise the title and
            // the count text both carry the size.
            if (vipList == null || vipList.size() < 1) {
                setToolbarTitle((Toolbar) rootView.findViewById(R.id.setting_toolbar), CommonUtils.getStringSafe(getActivity(), R.string.settings_vip_list));
                countText.setText(CommonUtils.getStringFormatted(getActivity(), R.string.vip_list_count, 0));

            } else {
                setToolbarTitle((Toolbar) rootView.findViewById(R.id.setting_toolbar), CommonUtils.getStringFormatted(getActivity(), R.string.settings_vip_list_title, vipList.size()));
                countText.setText(CommonUtils.getStringFormatted(getActivity(), R.string.vip_list_count, vipList.size()));
            }
        }
        updateAddMenuVisibility();

        if (vipList != null) {
            // A new adapter is built on every redraw rather than updated. The listener sends item
            // taps to onItemAction.
            adapter = new VipAlarmListAdapter(CommonApplication.getAppContext(), vipList);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            adapter.setListener(this);

            recyclerView.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            // The pref is saved only on redraws that follow a server fetch.
            if (pref) saveVipListPref();

            // An empty list shows the empty-state layout and hides the list and the divider count.
            if (vipList.size() == 0) {
                noVipLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                dividerCountText.setVisibility(View.GONE);
            } else {
                noVipLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                dividerCountText.setVisibility(View.VISIBLE);
            }
            showMaxVipToast();
        } else {
            // A null list means no fetch has arrived yet, so the spinner stays up.
            setLoadingVisible(true);
        }
    }

    public void hideLoading() {

        // Any exception from hide is logged and swallowed, including the case where loadingView is
        // not yet bound.
        try {
            loadingView.hide();
        } catch (Exception E) {
            Logger2.logError("Dialog Exception", TAG);
        }
    }

    public void showLoading() {
        // Does nothing until onCreateView has bound loadingView.
        if (loadingView != null) {
            loadingView.showMessage("");
        }
    }

    @Override
    public String getToolbarTitle() {
        // Same title rule as updateVipListView. Without an activity it falls back to the plain
        // title.
        if (getActivity() != null) {
            if (vipList == null || vipList.size() < 1) {

                return CommonUtils.getStringSafe(getActivity(), R.string.settings_vip_list);
            } else {
                return CommonUtils.getStringFormatted(getActivity(), R.string.settings_vip_list_title, vipList.size());
            }
        } else {
            return CommonUtils.getStringSafe(getActivity(), R.string.settings_vip_list);
        }

    }

    @Override
    public void onItemAction(int position, VipAlarmInfoEntry entry) {
        try {
            final MessageBottomSheetDialog dialog;

            // The delete request is keyed by the entry's seqId, not its user id.
            int seqId = entry.seqId;
            String title = CommonUtils.getStringSafe(getActivity(), R.string.settings_vip_list_delete_title);

            String comment = CommonUtils.getStringSafe(getActivity(), R.string.settings_vip_list_delete_comment);
            dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(title);
            dialog.setFooterText(comment);
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);
            dialog.setCheckButtonRes(R.string.btn_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Shows the spinner and sends one delete entry as request 1007. The visibility
                    // check here still sees the old list, because vipList changes only when the
                    // follow-up fetch arrives.
                    setLoadingVisible(true);
                    ArrayList<DeleteUserSettingsEntry> deleteList = new ArrayList<>();
                    deleteList.add(new DeleteUserSettingsEntry("VipAlarmList", seqId));
                    vipAlarmService.deleteUserSettingsList(handler, 1007, deleteList);
                    updateAddMenuVisibility();
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialog.dismiss();
                }
            });
            dialog.show(getChildFragmentManager(), "showDeleteConfirmPopup");
        } catch (Exception E) {
            Logger2.logError("edit Click Exception", TAG);
        }
    }
}
