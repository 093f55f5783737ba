/*
 * Shows the keyword list as a RecyclerView and keeps it in step with a notification-settings
 * service. onCreate registers a subscriber on MessagingEvents and starts a fetch under request
 * code 1005. MAKE and EDIT events send an add request (1006), and the delete confirmation sends a
 * delete request (1007). ResponseHandler passes every reply on the main looper to handleResponse,
 * which fetches the list again after a successful add or delete, so the screen redraws from the
 * server copy. Each successful fetch replaces selectedDeviceList, rebuilds the adapter, stores the
 * keyword strings as a JSON array in NotificationChannels and recomputes the add-menu visibility.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.entry.contact.AddUserSettingsEntry;
import com.lansabex.common.entry.contact.DeleteUserSettingsEntry;
import com.lansabex.common.entry.contact.UserSettingEntry;
import com.lansabex.common.entry.contact.UserSettingListEntry;
import com.lansabex.common.entry.contact.UserSettingValueEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;

public class KeywordMsgSettingsFragment extends BaseToolbarFragment implements UserSettingAdapter.OnItemActionListener {

    /**
     * Used as the log tag and as the tag of the delete confirmation dialog.
     */
    public static final String TAG = KeywordMsgSettingsFragment.class.getSimpleName();

    public View rootView;

    public UserSettingAdapter keywordAdapter;
    public RecyclerView keywordRecyclerView;
    public LinearLayout emptyLayout;
    public TextView countText;
    public TextView dividerCountText;
    public TextView emptyAddButton;
    /**
     * Holds the values of the first setting returned by the last fetch. It stays null until a
     * fetch or addKeyword sets it, and it is handed to the adapter and to KeywordEditDialog. A
     * fetch with values replaces the reference; an empty fetch clears the existing list instead.
     */
    public ArrayList<UserSettingValueEntry> selectedDeviceList;
    /**
     * Null until onToolbarMenuCreated runs; updateAddMenuVisibility returns early until then.
     */
    public MenuItem addMenuItem;
    public CustomLoadingView loadingView;

    /**
     * Created with the fragment, so the request made in onCreate already has a handler to reply
     * to.
     */
    public final ResponseHandler responseHandler = new ResponseHandler(this);
    public NotificationSettingsApi notificationSettingsApi;

    public KeywordSettingSubscriber keywordSettingSubscriber;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the menu and redraws from the list already held; false skips writing the
        // keywords to preferences.
        updateAddMenuVisibility();
        updateKeywordList(false);
        KeyboardUtils.hideSoftKeyboard(getActivity());
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy on the same instance.
     */
    public class KeywordSettingSubscriber {
        public KeywordSettingSubscriber() {
        }

        @MethodMarker
        public void keywordMsgSettingChangedEvent(MessagingEvents.ActionResultEvent ev) {
            // The events come on the poster's (worker) thread: the views change on the main thread.
            RunOnUiThread.runOnUiThread(() -> applyKeywordMsgSettingChange(ev));
        }

        /**
         * MAKE and EDIT both go through addUserSettingsList and differ only in the seqId sent.
         * DELETE sends nothing to the service and only refetches. Any other action is ignored.
         */
        private void applyKeywordMsgSettingChange(MessagingEvents.ActionResultEvent ev) {

            Logger2.logWarning("keywordMsgSettingChangedEvent " + ev.action, TAG);
            String name = ev.getMessage();
            int seqId = ev.getCode();

            // For example, a MAKE event with message "urgent" sends one entry ("KeywordList",
            // "urgent", 0) under code 1006.
            if (ev.action == MessagingEvents.ActionResultEvent.ChatroomEditAction.MAKE) {//make

                ArrayList<AddUserSettingsEntry> addUserSettingsEntries = new ArrayList<>();
                AddUserSettingsEntry addUserSettingsEntry = new AddUserSettingsEntry(
                        "KeywordList", name, 0);
                addUserSettingsEntries.add(addUserSettingsEntry);
                // The loading view stays up until handleResponse hides it, either on failure or
                // after the follow-up fetch.
                setLoading(true);
                notificationSettingsApi.addUserSettingsList(responseHandler,
                        1006, addUserSettingsEntries);

            } else if (ev.action == MessagingEvents.ActionResultEvent.ChatroomEditAction.EDIT) { //edit

                ArrayList<AddUserSettingsEntry> addUserSettingsEntries = new ArrayList<>();
                AddUserSettingsEntry addUserSettingsEntry = new AddUserSettingsEntry(
                        "KeywordList", name, seqId);
                addUserSettingsEntries.add(addUserSettingsEntry);
                setLoading(true);
                notificationSettingsApi.addUserSettingsList(responseHandler,
                        1006, addUserSettingsEntries);

            } else if (ev.action == MessagingEvents.ActionResultEvent.ChatroomEditAction.DELETE) { //delete

                setLoading(true);
                notificationSettingsApi.getUserSettingsList(responseHandler,
                        1005, 1);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses an existing subscriber, so register and the later unregister refer to the same
        // object.
        if (keywordSettingSubscriber == null) {
            keywordSettingSubscriber = new KeywordSettingSubscriber();
        }

        MessagingEvents.getSharedHelper().register(keywordSettingSubscriber);

        if (notificationSettingsApi == null) {
            try {
                // A lookup failure is logged only when error logging is enabled.
                notificationSettingsApi = ModuleManager.getInstance().getNotificationModule();
            } catch (Exception e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, TAG);
                }
            }
        }

        // The initial fetch; its reply is applied in handleResponse under code 1005.
        notificationSettingsApi.getUserSettingsList(responseHandler, 1005, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_setting_keyword_msg_settings, container, false);
        loadingView = rootView.findViewById(R.id.loading_view);
        keywordRecyclerView = rootView.findViewById(R.id.keyword_msg_list);
        FrameLayout contentLayout = rootView.findViewById(R.id.content_layout_keyword);
        emptyLayout = rootView.findViewById(R.id.no_keyword_layout);
        emptyAddButton=rootView.findViewById(R.id.empty_add_keyword_button);
        countText = rootView.findViewById(R.id.txt_count_keyword);
        // Shows a count of 0 until the first list update fills it in.
        countText.setText(CommonUtils.getStringFormatted(getActivity(), R.string.vip_list_count, 0));
        dividerCountText = rootView.findViewById(R.id.divider_keyword_count_text);

        // TextView
        TextView emptyTxt = emptyLayout.findViewById(R.id.no_keyword_text);
        // The colour comes from another module's resources.
        emptyTxt.setTextColor(UiUtils.loadColorStateList(com.lansabex.docviewer.R.drawable.setting_text_title_selector));

        ImageView emptyImg = emptyLayout.findViewById(R.id.no_keyword);
        // The options menu must be enabled before the toolbar is set up with the add menu, or the
        // plus item is not created.
        setHasOptionsMenu(true);
        setupToolbarWithBack(rootView);
        emptyAddButton.setOnClickListener(this::onAddClick);

        return rootView;
    }

    //Internal Callbacks
    public static class ResponseHandler extends Handler {

        /**
         * The weak reference lets a destroyed fragment be collected while replies are still
         * pending; such replies are then dropped.
         */
        public final WeakReference<KeywordMsgSettingsFragment> fragmentRef;

        public ResponseHandler(KeywordMsgSettingsFragment fragment) {
            // The main looper makes handleResponse run on the UI thread, whichever thread sent the
            // message.
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            KeywordMsgSettingsFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.handleResponse(msg);
            }

        }
    }

    private void onAddClick(View v) {
        addKeyword();
    }

    @Override
    public void onItemSelected(int position, UserSettingValueEntry msgModel) {

        try {
            if (ClickGuard.tryPost() || getActivity() == null)
                return;

            int seqId = msgModel.seqId;
            String message = msgModel.value;

            if (getActivity() != null) {
                KeywordEditDialog.newInstance()
                        .show(getActivity(), this.getChildFragmentManager(), KeywordEditDialog.RequestType.REQUEST_TYPE_EDIT_MSG,
                                seqId, message, selectedDeviceList);
            }
        } catch (Exception e) {
            Logger2.logError("delete Click Exception : ", TAG);
        }
    }

    @Override
    public void onToolbarMenuCreated(Menu menu) {
        // The item is first shown, then hidden again if the list is already at the policy limit.
        addMenuItem = menu.findItem(R.id.plus_icon);
        addMenuItem.setVisible(true);
        updateAddMenuVisibility();
        super.onToolbarMenuCreated(menu);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.plus_icon) {
            return addKeyword();
        }

        return false;
    }

    /**
     * Stops with a toast once 20 or more entries are held; otherwise it makes sure the list is
     * non-null and opens the dialog in make mode with seqId 0 and empty text. For example, 20
     * entries give only the toast. It returns true in both cases, so the menu click counts as
     * handled.
     */
    public final boolean addKeyword() {

        if (selectedDeviceList != null && selectedDeviceList.size() >= 20) {
            ToastUtil.showToastSafely(getActivity(), CommonUtils.getStringSafe(getActivity(), R.string.keyword_can_add_20_items));
            return true;
        }

        if (selectedDeviceList == null) {
            selectedDeviceList = new ArrayList<>();
        }

        KeywordEditDialog.newInstance()
                .show(getActivity(), this.getChildFragmentManager(), KeywordEditDialog.RequestType.REQUEST_TYPE_MAKE_MSG,
                        0, "", selectedDeviceList);

        return true;
    }

    /**
     * create toolbar back button
     */
    public final void setupToolbarWithBack(View view) {
        Toolbar settingToolbar = view.findViewById(R.id.setting_toolbar);
        setupToolbar(settingToolbar, R.menu.toolbar_add_menu);
        setNavigationIconAndListener(R.drawable.topbar_ic_back_nor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves this screen by popping the fragment back stack.
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If no fetch has finished yet, the list is null and updateKeywordList keeps the loading
        // view up. Otherwise it draws the list at once.
        setLoading(true);
        updateKeywordList(false);
    }

    @Override
    public void onItemRemoved(int position, UserSettingValueEntry msgModel) {
        try {
            int seqId = msgModel.seqId;
            String title =  CommonUtils.getStringSafe(getActivity(), R.string.settings_keyword_list_delete_title);
            String msg =  CommonUtils.getStringFormatted(getActivity(), R.string.settings_keyword_list_delete_comment, msgModel.value);
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                    MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitle(title);
            dialog.setFooterText(msg);
            dialog.setPositiveButtonColor(MessageBottomSheetDialog.ButtonColor.RED);

            dialog.setCheckButtonRes(R.string.btn_delete, (arg0, arg1) -> {
                setLoading(true);
                ArrayList<DeleteUserSettingsEntry> deleteUserSettings = new ArrayList<>();
                DeleteUserSettingsEntry entry = new DeleteUserSettingsEntry("KeywordList", seqId);
                deleteUserSettings.add(entry);

                // The reply arrives as code 1007 and triggers a refetch.
                notificationSettingsApi.deleteUserSettingsList(responseHandler,
                        1007, deleteUserSettings);
                // Runs before the delete reply arrives, so it still sees the current size; the
                // refetch recomputes it.
                updateAddMenuVisibility();
                dialog.dismiss();
            });

            dialog.setPositiveButton(R.string.btn_cancel, (arg0, arg1) -> {
                dialog.dismiss();
            });
            dialog.show(this.getChildFragmentManager(), TAG);
        } catch (Exception e) {
            Logger2.logError("edit Click Exception", TAG);
        }
    }

    /**
     * msg.what carries the request code and msg.obj the response, which may be null. If the
     * activity is gone or finishing, the method returns before any case, so the loading view is
     * not hidden.
     */
    public void handleResponse(Message msg) {

        BlueHttpTextResponseEntry responseEntry;
        responseEntry = (BlueHttpTextResponseEntry) msg.obj;

        if (getActivity() == null || getActivity().isFinishing()) {
            Logger2.logError("handleMessage() - Activity is null", TAG);
            return;
        }

        switch (msg.what) {

            case 1005:
                Logger2.logWarning("mHandler Response : REQUEST_CODE_GET_KEYWORD_ALARM_LIST", TAG);

                setLoading(false);

                // A failed connection leaves the current list untouched and only shows a
                // deduplicated toast.
                if (responseEntry == null || !responseEntry.isConnectionSuccess()) {
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
                    break;
                }

                // An ERROR result on a fetch is dropped without a toast, and the old list is kept.
                if (responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                    break;
                }

                UserSettingListEntry userSettingListEntry = (UserSettingListEntry) responseEntry.getHttpResponseObject();
                ArrayList<UserSettingEntry> userSettings = userSettingListEntry.settings;
                if (userSettings != null && userSettings.size() > 0) {
                    // Only the first setting is used. For example, a reply with two settings shows
                    // the values of settings[0] only.
                    UserSettingEntry selectedDevice = userSettings.get(0);
                    selectedDeviceList =   selectedDevice.values;
                } else {
                    // No settings give an empty list rather than null, so updateKeywordList shows
                    // the empty layout instead of the loading view.
                    if (selectedDeviceList != null) {
                        selectedDeviceList.clear();
                    } else {
                        selectedDeviceList = new ArrayList<>();
                    }
                }

                // True saves the fetched keywords to preferences before redrawing.
                updateKeywordList(true);
                updateAddMenuVisibility();
                break;
            case 1006:
                Logger2.logWarning("mHandler Response : REQUEST_CODE_ADD_KEYWORD_LIST", TAG);
                if (responseEntry == null || !responseEntry.isConnectionSuccess()) {
                    setLoading(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
                    break;
                }

               // Unlike a fetch, an add that returns ERROR also shows the network-error toast.
               if (responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                   setLoading(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
                    break;
                }

                // On success the loading view stays up; the reply to this refetch hides it.
                notificationSettingsApi.getUserSettingsList(responseHandler,
                        1005, 1);


                break;
            case 1007:
                Logger2.logWarning("mHandler Response : REQUEST_CODE_DELETE_KEYWORD_ALARM_LIST", TAG);

                if (responseEntry == null || !responseEntry.isConnectionSuccess()) {
                    setLoading(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
                    break;
                }

                if (responseEntry.getHttpResultCode() == HttpResultCode.ERROR) {
                    setLoading(false);
                    ToastUtil.showResToastDedup(getContext(), R.string.lifecycle_network_error);
                    break;
                }

                // As with add, the screen is refreshed from the server rather than by removing the
                // row locally.
                notificationSettingsApi.getUserSettingsList(responseHandler,
                        1005, 1);

                break;
            default:
                break;
        }

    }

    /**
     * Reads the limit from the keyword-limitation policy as a string and parses it as an int. For
     * example, a limit of "20" hides the item at 20 entries and shows it at 19.
     */
    public final void updateAddMenuVisibility() {
        Logger2.logError("setEnableAddMenu ", TAG);
        if (addMenuItem == null)
            return;
        int max = Integer.parseInt((String) PolicyManager.getInstance().getValue(PreferenceKey.POLICY_KEYWORD_ALARM_LIMITATION));

        if (selectedDeviceList != null && selectedDeviceList.size() >= max) {
            addMenuItem.setVisible(false);
        } else {
            addMenuItem.setVisible(true);
        }
    }
    public final void setLoading(boolean status) {
        if (status) {
            showLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Rebuilds the adapter and layout manager on every call instead of updating the existing
     * adapter. A null list means no fetch has finished, so only the loading view is shown.
     */
    public final void updateKeywordList(boolean isCallUpdate) {

        Logger2.logError("updateMsgList ", TAG);

        if (isCallUpdate) {
            saveKeywordsToPrefs();
        }

        if (selectedDeviceList != null) {
            keywordAdapter = new UserSettingAdapter(getActivity(), selectedDeviceList);
            keywordRecyclerView.setAdapter(keywordAdapter);
            keywordAdapter.notifyDataSetChanged();
            keywordAdapter.setListener(this);

            keywordRecyclerView.setVisibility(View.VISIBLE);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(),
                    RecyclerView.VERTICAL, false);

            keywordRecyclerView.setLayoutManager(linearLayoutManager);

            countText.setText(CommonUtils.getStringFormatted(getActivity(), R.string.vip_list_count, selectedDeviceList.size()));

            // With zero entries the empty layout replaces the list and the divider count is
            // hidden. The title is set the same way in both branches.
            if (selectedDeviceList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
                keywordRecyclerView.setVisibility(View.GONE);
                dividerCountText.setVisibility(View.GONE);
                setToolbarTitle((Toolbar) rootView.findViewById(R.id.setting_toolbar), getToolbarTitle());
            } else {
                setToolbarTitle((Toolbar) rootView.findViewById(R.id.setting_toolbar), getToolbarTitle());
                emptyLayout.setVisibility(View.GONE);
                keywordRecyclerView.setVisibility(View.VISIBLE);
                dividerCountText.setVisibility(View.VISIBLE);
            }


        } else {
            setLoading(true);
        }
    }

    /**
     * Title of the keyword list screen
     */
    @Override
    public String getToolbarTitle() {

        return CommonUtils.getStringSafe(getActivity(), R.string.settings_keyword_list_title);
    }

    @Override
    public void onDestroy() {
        // Without this, the shared helper would keep delivering events to a destroyed fragment.
        MessagingEvents.getSharedHelper().unregister(keywordSettingSubscriber);
        super.onDestroy();
    }

    public void hideLoading() {
        try {
            // Exceptions from hiding are logged and ignored; showLoading has no such guard.
            loadingView.hide();
        } catch (Exception e) {
            Logger2.logError("Dialog Exception", TAG);
        }
    }

    public void showLoading() {
        loadingView.showMessage("");
    }

    /**
     * Writes only the value strings, in list order. For example, entries "a" and "b" are stored as
     * ["a","b"]. A null list stores [].
     */
    public final void saveKeywordsToPrefs() {

        JSONArray jsonArray = new JSONArray();

        if (selectedDeviceList != null) {
            for (int i = 0; i < selectedDeviceList.size(); i++) {
                jsonArray.put(selectedDeviceList.get(i).value);
            }
        }

        NotificationChannels.getInstance().put(AlertPrefKey.PREF_SETTING_KEYWORD_STRING, jsonArray.toString());
    }
}
