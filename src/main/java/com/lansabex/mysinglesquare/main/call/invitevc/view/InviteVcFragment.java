/*
 * Lets the user pick video-conference devices to invite, in one of three modes set by purpose. The
 * user can browse a company and department tree with favorites, view recent devices or search
 * results, scan a QR code, or pass in a device id by NFC. Each request goes through the presenter,
 * and its callbacks pass through RunOnUiThread into private methods that rebuild the shared lists.
 * invitedDevices, addedDevices, favoriteDevices and companyList are passed by reference to the
 * adapters, so each change is followed by an adapter refresh. The OK action either asks the
 * presenter to add members or returns addedDevices to the calling activity.
 */
package com.lansabex.mysinglesquare.main.call.invitevc.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcFavoriteListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.call.qrreader.view.QRReaderActivity;
import com.lansabex.docviewer.image.HorizonViewPager;
import com.lansabex.mysinglesquare.main.global.MainApplication;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;
import com.lansabex.mysinglesquare.widget.VcSearchClearableEditText;
import com.lansabex.sdk.Channel;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.MessageBottomSheetDialog;
import unnamed.ChatMemberManager;
import unnamed.ChatViewCallback3;
import unnamed.CommonUtils;
import unnamed.CompanyNode;
import unnamed.ContentCheckView;
import unnamed.DeviceUtils;
import unnamed.LoadingDialog;
import unnamed.Logger2;
import unnamed.MaxLengthToastFilter;
import unnamed.MessageBus;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.TestLog;
import unnamed.TwoButtonDialog;
import unnamed.ModuleManager;
import unnamed.VcCallView;
import unnamed.VcDepartment;
import unnamed.VcDeviceInviteAdapter;
import unnamed.VcDeviceListener;
import unnamed.VcRequestPresenter;
import unnamed.ViewPagerAdapter;

/**
 * Acts as the device and department listener for its adapters, as a MessageBus receiver, and as
 * the view that VcRequestPresenter is built with.
 */
public class InviteVcFragment extends Fragment implements VcDeviceListener, MessageBus.MessageReceiver, VcCallView {

    public static final String TAG = InviteVcFragment.class.getSimpleName();

    /** 0: IN_MEETING, 1: OUT_MEETING, 2: OUT_MEETING_NOW. */
    public int purpose = 0;

    public CommonToolbar toolbar;
    public HorizonViewPager viewPager;
    public ViewPagerAdapter viewPagerAdapter;
    public View rootView;
    public LoadingDialog loadingDialog;

    public View dividerLine1;
    public View dividerLine2;

    // 만들고자 하는 대화방에 초대되었지만, 아직 대화방이 만들어지지 않은 디바이스들의 리스트.
    public final ArrayList<VcDevice> invitedDevices = new ArrayList<>();

    // 전사 트리의 회사 모델 클래스를 담는 List
    public final List<CompanyNode> companyList = new ArrayList<>();

    // Device trees
    public ExpandableListView treeListView;
    /**
     * Built in setupViews with the same invitedDevices, addedDevices, companyList and
     * favoriteDevices objects this fragment holds, so edits made here show after a refresh call.
     * It is null before setupViews runs.
     */
    public VcListAdapter treeAdapter;
    // 즐겨찾기 디바이스의 모델 클래스를 담는 List
    public final ArrayList<VcDevice> favoriteDevices = new ArrayList<>();

    // 추가된 디바이스의 모델 클래스를 담는 List
    public final ArrayList<VcDevice> addedDevices = new ArrayList<>();

    // Candidate list
    public ExpandableListView recentListView;
    /**
     * Feeds recentListView, which shows either the recent-used group or search results, depending
     * on the GroupMode given to updateGroup. recentDeviceIds below holds at most 10 ids, oldest
     * first, and recentUsedDevices holds the devices loaded for those ids.
     */
    public VcInviteListAdapter recentAdapter;
    // 최근 사용된 화상회의 디바이스의 모델 클래스를 담는 List
    public final ArrayList<VcDevice> recentUsedDevices = new ArrayList<>();
    // 최근에 사용한 화상회의 디바이스들의 ID를 저장하는 List
    public final ArrayList<Integer> recentDeviceIds = new ArrayList<>();

    // Selected view // 추가된 디바이스 RecyclerView
    public LinearLayout inviteConfRoomLayout;
    public RecyclerView selectedDeviceList;
    /**
     * Horizontal strip of invited and added devices. New picks are inserted at position 0 to match
     * addedDevices.add(0, ...).
     */
    public VcDeviceInviteAdapter selectedDeviceAdapter;

    public RelativeLayout noResultLayout;
    /**
     * Toolbar OK item, shown only while invitedDevices or addedDevices has an entry (see
     * updateBottomBar). It is null until setupToolbar runs.
     */
    public MenuItem doneMenuItem;

    // 화면 하단의 검색
    public VcSearchClearableEditText searchEditText;
    public ImageButton searchButton;
    public ImageButton qrCodeButton;

    /**
     * Last scroll state seen by each list's listener, so the keyboard is dropped only on the first
     * move away from idle.
     */
    public int recentListScrollState = RecyclerView.SCROLL_STATE_IDLE;
    public int treeListScrollState = RecyclerView.SCROLL_STATE_IDLE;

    /** 현재 Search 모드인지 여부. */
    public boolean isSearchMode = false;

    /**
     * Stays true until expandAllTreeGroups first runs. While it is true, a favorites refresh
     * expands every group instead of restoring the earlier expansion. It is saved and restored as
     * ARG_IS_INIT.
     */
    public boolean isTreeInitial = true;

    /**
     * Read from ARG_START_TIME. In purpose 1 it goes to the presenter and to the QR reader, and
     * getRoomId returns it.
     */
    public String startTime = null;

    /**
     * Read from ARG_CHATROOM_ID and 0 when absent. retryRequest and the purpose 0 addMembers call
     * use it.
     */
    public long chatroomId = 0L;

    /**
     * Device id handed in by ARG_VC_DEVICE_ID_FROM_NFC. onCreateView sends one invite request for
     * it and then resets it to 0, so the same view does not send it again.
     */
    public int nfcDeviceId = 0;

    /**
     * Built during construction with this fragment as its view. Its answers come back through the
     * VcCallView callbacks in this class.
     */
    public final ChatViewCallback3 presenter = new VcRequestPresenter(this);

    /**
     * Only onTextChanged has an effect: when the field becomes empty, search mode is switched off.
     * The other two callbacks only log.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            TestLog.logDebug("[text_watcher]beforeTextChanged(): " + s.toString(), TAG);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s)) {
                setSearchMode(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            TestLog.logDebug("[text_watcher]afterTextChanged(): " + s.toString(), TAG);
        }
    };

    /**
     * 검색 모드를 켜거나 끈다.
     */
    public void setSearchMode(boolean searchMode) {
        // Search mode swaps the visible list, showing recentListView in place of the tree pager.
        // Entering it first fills the list with recentUsedDevices, and showSearchResults then
        // replaces that group with results.
        isSearchMode = searchMode;
        if (isSearchMode) {
            recentListView.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

            recentAdapter.updateGroup(VcInviteListAdapter.GroupMode.RECENT_USED_MODE, recentUsedDevices);
        } else {
            recentListView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);

            // The no-result panel belongs only to search mode, so it is hidden on leaving.
            noResultLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 최근 사용한 디바이스 ID 목록을 갱신하고 저장한다. (최대 10개)
     */
    private void updateRecentDevices(final List<Long> communicationIds) {
        // Long ids are narrowed to int, and a null id stays null in the list.
        final List<Integer> comms = new ArrayList<>();
        for (Long value : communicationIds) {
            Integer intValue = null;
            if (value != null) {
                intValue = value.intValue();
            }
            comms.add(intValue);
        }

        // Merges by moving ids to the end: stored ids that appear again are removed, then all new
        // ids are appended in the given order. Example: stored [1,3,2] with incoming [2,5] becomes
        // [1,3], then [1,3,2,5].
        final List<Integer> tempCommList = new ArrayList<>();
        tempCommList.addAll(recentDeviceIds);
        tempCommList.removeAll(comms);
        tempCommList.addAll(comms);

        recentDeviceIds.clear();

        int size = tempCommList.size();

        // Keeps only the newest 10 ids. Example: 12 ids keep entries 2 to 11 and drop the two
        // oldest.
        if (size > 10) {
            recentDeviceIds.addAll(tempCommList.subList(size - 10, size));
        } else {
            recentDeviceIds.addAll(tempCommList);
        }

        // Each entry is stored as "index|id" in a set, because the set has no order of its own.
        // With at most 10 entries the index is one digit, so the plain string sort in onCreate
        // restores this order. Example: [1,3,2,5] is stored as "0|1", "1|3", "2|2", "3|5".
        int itemKey = 0;
        LinkedHashSet<String> itemList = new LinkedHashSet<>();

        // "순번|ID" 형식으로 저장
        for (int i = 0; i < recentDeviceIds.size(); i++) {
            itemList.add((itemKey++) + "|" + recentDeviceIds.get(i).intValue());
        }

        // Persisting the list lets onCreate rebuild recentDeviceIds on the next launch.
        // requestDevicesInfo then reloads recentUsedDevices for the updated ids.
        PolicyManager.getInstance().put(PreferenceKey.MTOM_RECENT_VC_DEVICE, itemList);

        // recentUsedDevices 를 update
        requestDevicesInfo();
    }

    // Data refreshing methods.

    // 회사 목록 데이터를 Adapter 에 설정하는 메서드
    private void setCompanyList(final ArrayList<VChatVcTreeResponseEntry.VChatCompanyListEntry> treeGetItems) {
        // The list is cleared before it is refilled from the response, so a null response leaves
        // the tree with no companies.
        companyList.clear();

        final List<CompanyNode> inviteCompanyList = companyList;

        if (treeGetItems == null) {
            TestLog.logInfo("VcCompanyList empty", TAG);
        } else {
            TestLog.logInfo("VcCompanyList size : " + treeGetItems.size(), TAG);
            for (VChatVcTreeResponseEntry.VChatCompanyListEntry tree : treeGetItems) {
                inviteCompanyList.add(new CompanyNode(tree));
            }
        }

        // Auto-load to my company.
        if (!inviteCompanyList.isEmpty()) {
            // selectMyCompany goes through onCompanyClick, which either selects the company or
            // requests its departments. If no company matches, or the list is empty, the adapter
            // is reset to no selection.
            if (selectMyCompany()) {
                return;
            }
        }
        treeAdapter.setSelection(null, null);
    }

    // 전사 트리에서 회사의 부서 정보를 받아와서, 그 회사 아래의 부서 리스트에 갱신해준다.
    private void setDepartmentList(final String companyCode, final ArrayList<VChatVcTreeResponseEntry.VChatDepthListEntry> depthList) {
        // Builds first-level departments for the company with this code, each with no parent code,
        // attaches them and makes that company the selection. A code that matches no company
        // changes nothing.
        if (companyCode == null) {
            TestLog.logInfo("Company code is null!", TAG);
        } else {
            for (CompanyNode company : companyList) {
                if (companyCode.equals(company.getCompanyCode())) {
                    final List<VcDepartment> departments = new ArrayList<VcDepartment>();
                    for (VChatVcTreeResponseEntry.VChatDepthListEntry vcDeptInvite : depthList) {
                        departments.add(new VcDepartment(company, null, vcDeptInvite.depthCode, vcDeptInvite.korDepthName, vcDeptInvite.engDepthName));
                    }

                    company.setChildren(departments);
                    treeAdapter.setSelection(company, null);
                    break;
                }
            }
        }
    }

    // VcTreeItem 데이터를 Adapter 에 설정하는 메서드
    private void setTreeNode(final String companyCode, final String vcDeptCode, VChatVcTreeResponseEntry treeGetItem) {
        if (companyCode == null || vcDeptCode == null) {
            TestLog.logInfo("Company or Dept code is null!", TAG);
        } else {
            for (CompanyNode company : companyList) {
                if (companyCode.equals(company.getCompanyCode())) {
                    // Finds the requested department in this company. A non-empty depthList fills
                    // its sub-departments; otherwise a non-empty deviceList fills its devices.
                    // That department then becomes the selection.
                    final VcDepartment selected = VcDepartment.findByCode(company.getChildren(), vcDeptCode);

                    if (treeGetItem.depthList != null && !treeGetItem.depthList.isEmpty()) {
                        final List<VcDepartment> departments = new ArrayList<VcDepartment>();
                        for (VChatVcTreeResponseEntry.VChatDepthListEntry vcDeptInvite : treeGetItem.depthList) {
                            // Each sub-department records the selected department's code as its
                            // parent.
                            departments.add(new VcDepartment(company, selected.getDeptCode(), vcDeptInvite.depthCode, vcDeptInvite.korDepthName,
                                    vcDeptInvite.engDepthName));
                        }
                        selected.setSubDepartments(departments);
                    } else if (treeGetItem.deviceList != null && !treeGetItem.deviceList.isEmpty()) {
                        final List<VcDevice> devices = new ArrayList<VcDevice>();
                        for (VChatVcTreeResponseEntry.VChatDeviceListEntry deviceItem : treeGetItem.deviceList) {
                            devices.add(new VcDevice(deviceItem));
                        }
                        selected.setDevices(devices);
                    }

                    treeAdapter.setSelection(company, selected);
                    break;
                }
            }
        }
    }

    // VcFavoriteListItem 데이터를 Adapter 에 설정하는 메서드
    // 즐겨찾기 업데이트 이후, 확장 상태를 유지하기 위해 treeListView 를 검색하는 코드 작성.
    private void updateFavoriteList(VChatVcFavoriteListResponseEntry item) {
        TestLog.logDebug("updateVcFavoriteList()", TAG);
        // The expansion of the type-0 and type-1 groups is recorded before the refresh so it can
        // be restored after it. A type-0 group that was absent before is treated as new.
        boolean isFavoriteExpanded = false, isOthersExpanded = false, isFavoriteExist = false;

        // On the first load there is nothing to keep, and every group is expanded further down
        // instead.
        if (!isTreeInitial) {
            for (int i = 0; i < treeAdapter.getGroupCount(); i++) {
                if (((VcListAdapter.GroupItem) treeAdapter.getGroup(i)).getItemType() == 0) {
                    isFavoriteExpanded = treeListView.isGroupExpanded(i);
                    isFavoriteExist = true;
                }
                if (1 == ((VcListAdapter.GroupItem) treeAdapter.getGroup(i)).getItemType()) {
                    isOthersExpanded = treeListView.isGroupExpanded(i);
                }
            }
        }

        // favoriteDevices is rebuilt in place because both adapters hold this same list. It is
        // then sorted with VcDevice.COMPARATOR.
        favoriteDevices.clear();
        if (item != null && item.devices != null) {
            for (VChatVcFavoriteListResponseEntry.VChatVcFavoriteListEntry vcFavoriteItem : item.devices) {
                favoriteDevices.add(new VcDevice(vcFavoriteItem));
            }
            Collections.sort(favoriteDevices, VcDevice.COMPARATOR);
        } else {
            TestLog.logInfo("VcFavoriteList empty", TAG);
        }

        treeAdapter.refresh();
        recentAdapter.notifyDataSetChanged();

        if (isTreeInitial) {
            expandAllTreeGroups();
        } else {
            for (int i = 0; i < treeAdapter.getGroupCount(); i++) {
                if (((VcListAdapter.GroupItem) treeAdapter.getGroup(i)).getItemType() == 0) {
                    // A type-0 group that did not exist before the refresh is expanded. One that
                    // did exist keeps its earlier state, and the type-1 group always keeps its
                    // earlier state.
                    if (isFavoriteExpanded || !isFavoriteExist) {
                        treeListView.expandGroup(i);
                    } else {
                        treeListView.collapseGroup(i);
                    }
                }
                if (1 == ((VcListAdapter.GroupItem) treeAdapter.getGroup(i)).getItemType()) {
                    if (isOthersExpanded) {
                        treeListView.expandGroup(i);
                    } else {
                        treeListView.collapseGroup(i);
                    }
                }
            }
        }
    }

    /**
     * Does nothing once the fragment has no activity.
     */
    private void finishActivity() {

        if (getActivity() == null) {
            return;
        }

        getActivity().finish();

    }

    /**
     * Replaces recentUsedDevices with the returned devices, leaving it empty for a null or empty
     * response. Nothing is redrawn here: setSearchMode shows the list the next time search mode
     * starts.
     */
    private void storeDeviceInfo(VChatVcDeviceInfoResponseEntry item) {
        recentUsedDevices.clear();
        if (item != null && item.devices != null && item.devices.size() > 0) {
            for (VChatVcDeviceInfoResponseEntry.VcDeviceInfo deviceInfo : item.devices) {
                recentUsedDevices.add(new VcDevice(deviceInfo));
            }
        }
    }

    // 응답으로 받은 디바이스들을 상태에 따라 추가하거나 안내 팝업을 띄운다.
    private void addDevicesFromInfo(VChatVcDeviceInfoResponseEntry item) {
        // Checks each returned device in order. Devices already added or invited are skipped. The
        // first device over the limit shows the limit dialog and ends the loop. Other devices are
        // handled by status: 0 is added, 1 and 2 show a message dialog, and any other value is
        // ignored.
        if (item != null && item.devices != null && item.devices.size() > 0) {
            if (selectedDeviceAdapter != null) {
                for (VChatVcDeviceInfoResponseEntry.VcDeviceInfo deviceInfo : item.devices) {
                    VcDevice device = new VcDevice(deviceInfo);
                    if (addedDevices.contains(device) || invitedDevices.contains(device)) {
                        continue;
                    }
                    if (!canAddDevice()) {
                        showLimitDialog();
                        break;
                    }
                    if (device.getStatus() == 0) {
                        addInvitedDevice(device);
                    } else if (device.getStatus() == 1) {
                        showMessageDialog(R.string.st_invite_conference_room,
                                R.string.st_conference_room_is_already_in_use);
                    } else if (device.getStatus() == 2) {
                        showMessageDialog(R.string.st_invite_conference_room,
                                R.string.st_not_available_due_to_company_security_policy);
                    }
                }
                // One bottom-bar update after the loop also refreshes both list adapters.
                updateBottomBar();
            }
            return;
        }
        // Reached when the response holds no devices.
        showCallError(null);
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public boolean isViewActive() {
        // True only while the fragment has an activity and is neither being removed nor detached.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void showCompanyList(ArrayList<VChatVcTreeResponseEntry.VChatCompanyListEntry> treeGetItems) {
        // Every presenter callback below hands its work to RunOnUiThread.runOnUiThread, where a
        // private method updates the views and shared lists.
        RunOnUiThread.runOnUiThread(() -> setCompanyList(treeGetItems));
    }

    @Override
    public void showDepthList(String companyCode, ArrayList<VChatVcTreeResponseEntry.VChatDepthListEntry> depthList) {
        RunOnUiThread.runOnUiThread(() -> setDepartmentList(companyCode, depthList));
    }

    @Override
    public void showTree(String companyCode, String vcDeptCode,
                         VChatVcTreeResponseEntry treeGetItem) {
        RunOnUiThread.runOnUiThread(() -> setTreeNode(companyCode, vcDeptCode, treeGetItem));
    }

    @Override
    public void showDeviceInfo(VChatVcDeviceInfoResponseEntry item) {
        RunOnUiThread.runOnUiThread(() -> addDevicesFromInfo(item));
    }

    @Override
    public void updateDeviceInfo(VChatVcDeviceInfoResponseEntry item) {
        RunOnUiThread.runOnUiThread(() -> storeDeviceInfo(item));
    }

    @Override
    public void showFavoriteList(VChatVcFavoriteListResponseEntry item) {
        RunOnUiThread.runOnUiThread(() -> updateFavoriteList(item));
    }

    @Override
    public void showErrorMessageDialog(int errorCode) {
        // The dialog's OK button closes the activity (see finishOnDialogOk).
        RunOnUiThread.runOnUiThread(() -> {
            showErrorDialog(errorCode);
        });
    }

    @Override
    public void reissueRequest() {
        // Runs retryRequest, which sends the per-purpose request for chatroomId. onCreateView
        // calls this once per view.
        RunOnUiThread.runOnUiThread(this::retryRequest);
    }

    @Override
    public void finishView() {
        RunOnUiThread.runOnUiThread(this::finishActivity);
    }

    @Override
    public void onRetry() {
        // Shows the reserved-message toast, then closes the activity.
        RunOnUiThread.runOnUiThread(this::showReservedErrorAndFinish);
    }

    private void showReservedErrorAndFinish() {
        if (getActivity() != null) {
            Toast.makeText(MainApplication.getInstance3(), R.string.reserved_message_error, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    @Override
    public void setButtonEnabled(boolean isEnabled) {
        RunOnUiThread.runOnUiThread(() -> {
            // This callback only shows or hides the keyboard on the search field. The scroll
            // listeners, searches and onResume pass false to drop the keyboard.
            toggleSoftInput(isEnabled);
        });
    }

    /** 파라미터 showSIP 에 따라서 하단의 SearchEditText 에서 SoftInput 을 띄우거나 숨김처리한다. */
    private void toggleSoftInput(boolean showSIP) {
        if (searchEditText == null) {
            return;
        }

        TestLog.logDebug("showSIP : " + showSIP, TAG);

        InputMethodManager imm = (InputMethodManager) CommonApplication.getAppContext().getSystemService(Context
                .INPUT_METHOD_SERVICE);

        if (showSIP) {
            // Showing targets the inner clearable_text1 view of the composite search widget.
            // Hiding needs only the window token.
            imm.showSoftInput(searchEditText.findViewById(R.id.clearable_text1), InputMethodManager.SHOW_FORCED);
        } else {
            final IBinder token = searchEditText.getWindowToken();
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /** 검색어를 지우고, 검색 모드이면 해제한다. 처리한 경우 true. */
    public boolean onBackPressed() {
        VcSearchClearableEditText editText = searchEditText;
        // Read before the field is cleared, because emptying the field can switch search mode off
        // through the text watcher.
        final boolean wasSearchMode = isSearchMode;
        if (editText != null && !TextUtils.isEmpty(editText.getText())) {
            searchEditText.setText("");
        }
        if (wasSearchMode) {
            setSearchMode(false);
            return true;
        }
        // Outside search mode, the tree adapter decides whether the back press is consumed.
        return treeAdapter.selectDefault();
    }

    @Override
    public void showParticipants(final List<CustomParticipantItem> participantList) {
        RunOnUiThread.runOnUiThread(() -> {
            showInUseDialog(participantList);
        });
    }

    @Override
    public void showCallError(String vchatCallError) {
        RunOnUiThread.runOnUiThread(() -> {
            showReservedMessageError(vchatCallError);
        });
    }

    /**
     * Only an error string that contains BVI-200134 shows a toast. Null, empty or other strings
     * show nothing.
     */
    public static void showReservedMessageError(String vchatCallError) {
        if (!TextUtils.isEmpty(vchatCallError) && vchatCallError.contains("BVI-200134")) {
            // Toast 처리.
            Toast.makeText(MainApplication.getInstance3(), R.string.reserved_message_error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStateChanged(VcDepartment vcDepartment) {
        // Adapter department and company events are routed to onDepartmentClick and onCompanyClick
        // below.
        onDepartmentClick(vcDepartment);
    }

    @Override
    public void onEventReceived(CompanyNode companyNode) {
        onCompanyClick(companyNode);
    }

    @Override
    public void dismissLoading() {
        // dismissLoading shows the add-failed dialog, while hideEmptyView below is the callback
        // that closes the loading dialog.
        RunOnUiThread.runOnUiThread(this::showAddFailedDialog);
    }

    @Override
    public void hideEmptyView() {
        RunOnUiThread.runOnUiThread(this::hideLoadingDialog);
    }

    private void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    // VcTreeAdapter 관련 메서드
    public final void onCompanyClick(CompanyNode company) {
        // A company with no children has no departments loaded yet, so the loading dialog opens
        // and the purpose-specific presenter request goes out. A company with departments is just
        // selected. An empty company code only logs.
        if (TextUtils.isEmpty(company.getCompanyCode())) {
            TestLog.logInfo("Company code is null!", TAG);
        } else if (company.getChildren().isEmpty()) {
            showLoading();

            switch (purpose) {
                case 0:
                    presenter.clearHistory(company.getCompanyCode());
                    break;
                case 1:
                    presenter.renameChannel(startTime, company.getCompanyCode());
                    break;
                case 2:
                    presenter.onSelect(company.getCompanyCode());
                    break;
                default:
                    break;
            } // end switch
        } else {
            treeAdapter.setSelection(company, null);
        }
    }

    public final void onDepartmentClick(VcDepartment dept) {
        String companyCode = dept.getCompany().getCompanyCode();
        String deptCode = dept.getDeptCode();
        if (companyCode == null || deptCode == null) {
            TestLog.logInfo("Company or Dept code is null!", TAG);
        } else {
            // Finds the company again in companyList by code, then the department with
            // VcDepartment.findByCode. An unloaded department triggers the purpose-specific
            // request, and a loaded one is selected. If no company or department matches, nothing
            // happens.
            for (CompanyNode company : companyList) {
                if (companyCode.equals(company.getCompanyCode())) {
                    final VcDepartment selected = VcDepartment.findByCode(company.getChildren(), deptCode);

                    if (selected != null) {
                        if (selected.isNotLoaded()) {
                            showLoading();

                            switch (purpose) {
                                case 0:
                                    presenter.updateStatus(companyCode, deptCode);
                                    break;
                                case 1:
                                    presenter.showDialogText(startTime, companyCode, deptCode);
                                    break;
                                case 2:
                                    presenter.setSubtitle(companyCode, deptCode);
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            treeAdapter.setSelection(company, selected);
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public String getRoomId() {
        // Returns startTime.
        return startTime;
    }

    // QR 코드 인식 호출.
    public final void startQrReader() {

        // Each purpose sends startTime, a mode string and channelId to QRReaderActivity. Only
        // purpose 0 fills channelId with the current channel, and only purpose 1 fills startTime.
        final Intent intent = new Intent(getActivity(), QRReaderActivity.class);
        String channelId;
        switch (purpose) {
            case 0:
                intent.putExtra("startTime", "");
                intent.putExtra("mode", "IN_MEETING");
                channelId = Channel.getInstance().getChannelId();
                intent.putExtra("channelId", channelId);
                break;

            case 1:
                intent.putExtra("startTime", startTime);
                intent.putExtra("mode", "OUT_MEETING");
                intent.putExtra("channelId", "");
                break;

            case 2:
                intent.putExtra("startTime", "");
                intent.putExtra("mode", "OUT_MEETING_NOW");
                intent.putExtra("channelId", "");
                break;

            default:
                break;
        }
        // Started through the activity with request code 10002, the same code onActivityResult
        // checks for.
        getActivity().startActivityForResult(intent, 10002);

    }

    /** NFC 로 선택된 디바이스의 초대를 요청한다. */
    public void onDeviceSelectedByNFC(int deviceId) {
        TestLog.logDebug("onDeviceSelectedByNFC() ", TAG);

        // Sends an invite for this single id. Purpose 0 passes the current channel id, purpose 1
        // passes startTime, and purpose 2 passes the time 20 s ahead as a decimal string; the
        // other argument stays null. Example: at 1,000,000 ms, purpose 2 sends "1020000".
        final ArrayList<Integer> selected = new ArrayList<>();
        selected.add(deviceId);

        String channelId = null;
        String lastReadTime = null;

        switch (purpose) {
            case 0:
                channelId = Channel.getInstance().getChannelId();
                break;
            case 1:
                lastReadTime = startTime;
                break;
            case 2:
                final long closeTime = System.currentTimeMillis() + 20000L;
                lastReadTime = Long.toString(closeTime);
                break;
        }

        presenter.sendMessages(selected, channelId, lastReadTime);
    }

    @Override
    public void onDeviceUpdated(VcDevice device) {
        // A device click works as a toggle. An invited device is left alone, an added device is
        // removed, and a new device is added if the limit allows; otherwise the limit dialog
        // shows. Clicks are ignored until setupViews creates the strip adapter.
        if (selectedDeviceAdapter == null) {
            return;
        }
        if (invitedDevices.contains(device)) {
            Logger2.logInfo("Already invited device", TAG);
            return;
        } else if (addedDevices.contains(device)) {
            removeInvitedDevice(device);
            return;
        }

        if (canAddDevice()) {
            addInvitedDevice(device);
            return;
        }

        showLimitDialog();

    }

    @Override
    public void onDeviceConnected(VcDevice device) {
        // Expects a numeric device id, parses it as an int and passes it to presenter.setFontSize.
        final String deviceId = device.getDeviceId();
        presenter.setFontSize(Integer.parseInt(deviceId));
    }

    /**
     * 추가할 수 있는 디바이스의 개수를 검사하여 아직 20개를 넘지 않은 경우 true. 고로 사용처에서는 넘어온
     * device 가 새로 추가된 디바이스라고 전제 해야함.
     */
    public final boolean canAddDevice() {
        // Example: in purpose 1 with 15 invited and 4 added devices, one more is allowed (19 <
        // 20); with 15 and 5 it is refused. Purpose 0 counts only added devices. Any other purpose
        // returns false.
        boolean result = false;
        switch (purpose) {
            case 0:
                result = this.addedDevices.size() < 20;
                break;
            case 1:
            case 2:
                result = this.invitedDevices.size() + this.addedDevices.size() < 20;
                break;
        }

        return result;
    }

    @Override
    public void onDeviceRemoved(VcDevice device) {
        // Refuses with the limit dialog when favoriteDevices already holds 20 or more. Otherwise
        // it passes the numeric id to presenter.setViewMode.
        if (favoriteDevices.size() >= 20) {
            showLimitDialog();
        } else {
            int deviceId = Integer.parseInt(device.getDeviceId());
            presenter.setViewMode(deviceId);
        }
    }

    public final void expandAllTreeGroups() {
        Logger2.logDebug("expandAllTreeGroup()", TAG);
        // The flag is cleared first, so later favorites refreshes restore the earlier expansion
        // instead of expanding every group.
        isTreeInitial = false;
        for (int i = 0; i < treeAdapter.getGroupCount(); i++) {
            treeListView.expandGroup(i);
        }
    }

    /**
     * 전사 트리 정보가 없다면 조회를 시작하고, 있다면 내 회사를 선택한다.
     */
    public final void loadTreeIfNeeded() {
        // An empty companyList means the tree was never loaded, so the loading dialog opens and
        // the purpose-specific request goes out. Otherwise my company is selected again, or the
        // selection is cleared if no company matches.
        if (companyList.isEmpty()) {
            showLoading();
            switch (purpose) {
                case 0:
                    presenter.refresh();
                    break;
                case 1:
                    presenter.openChannel(startTime);
                    break;
                case 2:
                    presenter.close();
                    break;
                default:
                    break;
            }
        } else {
            if (!selectMyCompany()) {
                treeAdapter.setSelection(null, null);
            }
        }
    }

    /** 내 회사와 이름이 같은 회사를 찾아 선택한다. 찾은 경우 true. */
    public final boolean selectMyCompany() {
        // Strips spaces from both sides and compares ignoring case, against both the Korean and
        // English names. The first match is clicked through onEventReceived. Example: "Acme Corp"
        // matches "ACME CORP" because both reduce to the same letters.
        String myCompany = ModuleManager.getInstance().getBuddyModule().getMyCompany().replaceAll(" ", "");
        for (CompanyNode company : companyList) {
            if (myCompany.equalsIgnoreCase(company.getKoreanName().replaceAll(" ", ""))
                    || myCompany.equalsIgnoreCase(company.getEnglishName().replaceAll(" ", ""))) {
                onEventReceived(company);
                return true;
            }
        }
        return false;
    }

    public final void requestDevicesInfo() {
        // 저장된 ID 를 역순으로 복사해서 새로 요청.
        final List<Integer> designatedRecentCommunicationIds = new ArrayList<>();
        // recentDeviceIds is oldest first, so inserting each id at index 0 sends the ids newest
        // first. Example: [1,3,2,5] is requested as [5,2,3,1].
        for (Integer recentCommunicationId : recentDeviceIds) {
            designatedRecentCommunicationIds.add(0, recentCommunicationId);
        }

        // When called from onCreate, loadingDialog does not exist yet, so showLoading shows
        // nothing.
        showLoading();

        switch (purpose) {
            case 0:
                presenter.hideMessages(designatedRecentCommunicationIds, Channel.getInstance().getChannelId());
                break;
            case 1:
                presenter.forwardMessages(designatedRecentCommunicationIds, startTime);
                break;
            case 2:
                presenter.deleteMessages(designatedRecentCommunicationIds);
                break;
            default:
        }
    }

    public final void updateBottomBar() {
        // The bar and the OK item appear once either list holds a device. Both list adapters are
        // refreshed in every case.
        if (invitedDevices.isEmpty() && addedDevices.isEmpty()) {
            inviteConfRoomLayout.setVisibility(View.GONE);
            doneMenuItem.setVisible(false);
        } else {
            inviteConfRoomLayout.setVisibility(View.VISIBLE);
            doneMenuItem.setVisible(true);
        }

        refreshAdapters();
    }

    public final void refreshAdapters() {
        treeAdapter.refreshIfNotEmpty();
        recentAdapter.refreshList();
    }

    public final void removeInvitedDevice(VcDevice desiredDevice) {
        // Only devices in addedDevices can be removed here. The index is read before removal so
        // the strip can animate that one slot.
        int index = addedDevices.indexOf(desiredDevice);

        if (index < 0) {
            return;
        }

        addedDevices.remove(desiredDevice);

        treeAdapter.refresh();
        selectedDeviceAdapter.refreshDevices();
        selectedDeviceAdapter.refreshDevices();
        selectedDeviceAdapter.notifyItemRangeRemoved(index, 1);

        updateBottomBar();
    }

    public void requestSearchFocus() {
        FrameLayout searchLayout = searchEditText;
        if (searchLayout != null) {
            searchLayout.requestFocus();
        }
    }

    public final void addInvitedDevice(VcDevice desiredDevice) {
        // The newest pick goes to the front of addedDevices and the strip, and the strip scrolls
        // back to show it.
        addedDevices.add(0, desiredDevice);
        recentAdapter.refreshList();
        treeAdapter.refresh();
        selectedDeviceAdapter.refreshDevices();

        selectedDeviceAdapter.notifyItemInserted(0);
        selectedDeviceList.scrollToPosition(0);

        updateBottomBar();
    }

    @Override
    public VcDevice findDeviceById(String deviceId) {
        // Searches only addedDevices, not invitedDevices, and returns null when no id matches.
        for (VcDevice device : addedDevices) {
            if (TextUtils.equals(device.getDeviceId(), deviceId)) {
                return device;
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Lifecycles
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Rebuilds recentDeviceIds from the stored "index|id" strings. Sorting restores the saved
        // order, and the part after the pipe is parsed as the id. Example: {"1|3", "0|1"} sorts to
        // "0|1", "1|3" and gives [1,3].
        Set<String> dataList = (Set<String>) PolicyManager.getInstance().get(PreferenceKey.MTOM_RECENT_VC_DEVICE);
        if (dataList != null) {
            List<String> myList = new ArrayList<>(dataList);
            sortStrings(myList);

            for (String recentDevice : myList) {
                Integer itemValue = null;
                if (recentDevice != null) {
                    itemValue = Integer.valueOf(Integer.parseInt(recentDevice.split("\\|")[1]));
                }
                recentDeviceIds.add(itemValue);
            }
        }

        // argument 값 설정.
        if (getArguments() != null) {
            // Arguments supply the purpose, the devices already invited, the devices already
            // picked, an optional NFC device id, startTime and chatroomId. A reload of recent
            // devices follows.
            purpose = getArguments().getInt("ARG_PURPOSE", 0);

            // 없을 수 있음. 인지 체크.
            if (getArguments().getParcelableArrayList("ARG_INVITED_DEVICES") != null) {
                final ArrayList<VcDevice> incomingDevices = getArguments().getParcelableArrayList("ARG_INVITED_DEVICES");

                // invitedDevices 정보를 채운다.
                invitedDevices.clear();
                invitedDevices.addAll(incomingDevices);

            } else if (purpose == 0) {

                // ChatMemberManager 에서 받은 Device 정보를 invitedDevices 에 저장.
                invitedDevices.clear();
                // Without ARG_INVITED_DEVICES, purpose 0 takes its invited devices from
                // ChatMemberManager.
                invitedDevices.addAll(ChatMemberManager.getInstance().getVcDevices());
            }

            // 없을 수 있음. 인지 체크.
            if (getArguments().getParcelableArrayList("ARG_ADDED_DEVICES") != null) {
                final ArrayList<VcDevice> invitedDevices = getArguments().getParcelableArrayList("ARG_ADDED_DEVICES");
                // addedDevices 리스트정보 update 하자.
                addedDevices.clear();
                addedDevices.addAll(invitedDevices);
            }

            // NFC 로 전달된 디바이스 ID 가 있는지 체크.
            int deviceId = getArguments().getInt("ARG_VC_DEVICE_ID_FROM_NFC");
            // Only positive ids are kept. getInt returns 0 when the key is absent.
            if (deviceId > 0) {
                nfcDeviceId = deviceId;
            }

            startTime = getArguments().getString("ARG_START_TIME");

            chatroomId = getArguments().getLong("ARG_CHATROOM_ID", 0L);

            // recentUsedDevices 를 업데이트 한다.
            requestDevicesInfo();
        }

        // Saved state overrides purpose, added devices, recent ids, the tree flag, startTime and
        // chatroomId from the arguments. invitedDevices and the NFC id are not saved, so they keep
        // the values read from the arguments.
        if (savedInstanceState != null) {
            purpose = savedInstanceState.getInt("ARG_PURPOSE", 0);

            addedDevices.clear();
            ArrayList<VcDevice> savedVcDeviceList = (ArrayList<VcDevice>) savedInstanceState.getSerializable("ARG_ADDED_DEVICES");
            addedDevices.addAll(savedVcDeviceList);

            recentDeviceIds.clear();
            recentDeviceIds.addAll((ArrayList<Integer>) savedInstanceState.getSerializable("ARG_RECENT_DEVICES"));

            isTreeInitial = savedInstanceState.getBoolean("ARG_IS_INIT", false);

            startTime = savedInstanceState.getString("ARG_START_TIME");

            chatroomId = savedInstanceState.getLong("ARG_CHATROOM_ID", 0L);

            // recentUsedDevices 를 업데이트 한다.
            requestDevicesInfo();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The window stops resizing for the keyboard while this view exists, and onDestroyView
        // restores ADJUST_RESIZE.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        // Receives only message codes 10015 and 20009 through mEventFilter, until onDestroyView
        // unregisters.
        MessageBus.register(this, mEventFilter);

        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.fragment_invite_vc, container, false);

        if (getActivity() == null) {
            return this.rootView;
        }

        getString(R.string.st_invite_conference_room);

        loadingDialog = new LoadingDialog(getActivity());

        // The order matters. setupToolbar creates doneMenuItem, and setupViews creates the
        // adapters and layouts that loadTreeIfNeeded, the NFC request and updateBottomBar use.
        setupToolbar();

        setupViews();

        loadTreeIfNeeded();

        // Sends the purpose-specific request for chatroomId through retryRequest.
        reissueRequest();

        // NFC 로 전달된 디바이스가 있으면 초대를 요청한다.
        if (nfcDeviceId > 0) {
            TestLog.logDebug("mHandedVcDeviceId : " + nfcDeviceId, TAG);

            // Sends the same request as onDeviceSelectedByNFC. nfcDeviceId is cleared afterwards
            // so the request goes out once.
            final ArrayList<Integer> selected = new ArrayList<>();
            selected.add(nfcDeviceId);

            String channelId = null;
            String lastReadTime = null;

            switch (purpose) {
                case 0:
                    channelId = Channel.getInstance().getChannelId();
                    break;
                case 1:
                    lastReadTime = startTime;
                    break;
                case 2:
                    final long closeTime = System.currentTimeMillis() + 20000L;
                    lastReadTime = Long.toString(closeTime);
                    break;
            }

            presenter.sendMessages(selected, channelId, lastReadTime);

            nfcDeviceId = 0;
        }

        updateBottomBar();

        return this.rootView;
    }

    public final void sortStrings(List<String> strings) {
        try {
            // Sorts in plain lexicographic order, which matches the saved order because the stored
            // indexes are single digits. Any exception during the sort is logged instead of being
            // thrown.
            Collections.sort(strings, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    private void retryRequest() {
        showLoading();

        // Each purpose sends chatroomId to its own presenter method, and purpose 1 also sends
        // startTime.
        switch (purpose) {
            case 0:
                presenter.setRoomId(chatroomId);
                break;
            case 1:
                presenter.setMessageText(chatroomId, startTime);
                break;
            case 2:
                presenter.setLastReadTime(chatroomId);
                break;
        }
    }

    public final void setupViews() {

        // Recent / search result list.
        recentListView = rootView.findViewById(R.id.recent_invite_vc_list);
        recentListView.setFastScrollEnabled(false);
        recentListView.setVerticalScrollBarEnabled(true);
        recentListView.setGroupIndicator(null);
        // Both lists drop the keyboard and clear search focus when scrolling starts. RecyclerView
        // and AbsListView both use 0 for the idle state, so this fires once per move away from
        // idle.
        recentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 목록을 스크롤 할때, 키보드 내리기.
                if (RecyclerView.SCROLL_STATE_IDLE == recentListScrollState && recentListScrollState !=
                        scrollState) {

                    Logger2.logInfo("onScrollStateChanged : change", TAG);
                    setButtonEnabled(false);
                    if (searchEditText != null && searchEditText.hasFocus()) {
                        searchEditText.clearFocus();
                    }
                }
                recentListScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
            }
        });

        // The adapter holds the fragment's own list objects, so later changes show after
        // refreshList or updateGroup.
        this.recentAdapter = new VcInviteListAdapter(getContext(), invitedDevices, addedDevices, favoriteDevices);
        this.recentAdapter.setListener(this);
        this.recentListView.setAdapter(this.recentAdapter);


        noResultLayout = rootView.findViewById(R.id.rl_no_result);
        TextView noResultTextView = rootView.findViewById(R.id.tv_no_result);


        // HorizonViewPager.
        this.viewPagerAdapter = new ViewPagerAdapter();
        this.viewPager = rootView.findViewById(R.id.vp_pager_layout);
        this.viewPager.setAdapter(viewPagerAdapter);

        // The tree list lives in a separately inflated page, added as the only page of the pager.
        View treeTabContent = getActivity().getLayoutInflater().inflate(R.layout.layout_vc_expandable_list, null);

        this.treeListView = treeTabContent.findViewById(R.id.lv_vc_expandable);

        viewPagerAdapter.add(treeTabContent);
        viewPagerAdapter.notifyDataSetChanged();

        // Device tree view.
        this.treeListView.setFastScrollEnabled(false);
        this.treeListView.setVerticalScrollBarEnabled(true);
        this.treeListView.setGroupIndicator(null);
        this.treeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 목록을 스크롤 할때, 키보드 내리기.
                if (RecyclerView.SCROLL_STATE_IDLE == treeListScrollState && treeListScrollState !=
                        scrollState) {
                    TestLog.logDebug("onScrollStateChanged : change", TAG);

                    setButtonEnabled(false);
                    if (searchEditText != null && searchEditText.hasFocus()) {
                        searchEditText.clearFocus();
                    }

                }

                treeListScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int
                    totalItemCount) {
            }
        });
        this.treeListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return handleTreeKey(keyCode, event);
            }
        });

        LinearLayout llVcSearchLayout = rootView.findViewById(R.id.ll_vc_search_layout);
        searchEditText = rootView.findViewById(R.id.vc_search_edit_text);

        searchButton = rootView.findViewById(R.id.vc_search);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestLog.logDebug("mBtnVcSearch onclick", TAG);
                onEnterSearch();
            }
        });

        qrCodeButton = rootView.findViewById(R.id.ib_qr_code);
        qrCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestLog.logDebug("mBtnVcSearchByQRCode onclick", TAG);
                startQrReader();
            }
        });
        searchEditText.setFilters(new InputFilter[]{new MaxLengthToastFilter(getActivity(), 30)});

        // The keyboard's search action runs onEnterSearch, and the no-extract flag keeps the
        // full-screen editor from replacing the layout.
        searchEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // 검색엔터시 키보드 내려감.
                    setButtonEnabled(false);

                    onEnterSearch();
                    handled = true;

                }

                return handled;
            }
        });

        searchEditText.setHintText(CommonUtils.getStringSafe(getActivity(), R.string
                .st_search_conference_room_by_name), true);
        searchEditText.addTextWatcher(mTextWatcher);

        searchEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        searchEditText.setVisibility(View.VISIBLE);
        searchEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                TestLog.logWarning("mVcSearchEditText onKey() " + keyCode, TAG);
                return handleSearchKey(keyCode, event);
            }
        });

        // Gets companyList as well as the device lists, and this fragment as its item listener for
        // device and department events.
        this.treeAdapter = new VcListAdapter(getContext(), invitedDevices, addedDevices, companyList, favoriteDevices);
        this.treeAdapter.setItemListener(this);
        // Group rows expand and collapse through this listener, because onGroupClick blocks the
        // list's own group handling.
        this.treeAdapter.setGroupClickListener(new VcListAdapter.GroupClickListener() {
            @Override
            public void onGroupClick(int groupPosition) {
                if (treeListView.isGroupExpanded(groupPosition)) {
                    treeListView.collapseGroup(groupPosition);
                } else {
                    treeListView.expandGroup(groupPosition);
                }
            }
        });
        this.treeListView.setAdapter(treeAdapter);
        this.treeListView.setOnGroupClickListener((parent, v, groupPosition, id) -> onGroupClick(parent, v, groupPosition, id));

        this.dividerLine1 = rootView.findViewById(R.id.view_divide_line1);
        this.dividerLine2 = rootView.findViewById(R.id.view_divide_line2);
        this.inviteConfRoomLayout = rootView.findViewById(R.id.ll_invite_conf_room);

        // Bottom screen.
        this.selectedDeviceList = rootView.findViewById(R.id.rv_vc_selected_view);
        // A horizontal list whose adapter shares invitedDevices and addedDevices with this
        // fragment.
        this.selectedDeviceList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.selectedDeviceAdapter = new VcDeviceInviteAdapter(getContext(), invitedDevices, addedDevices);
        this.selectedDeviceAdapter.setListener(this);
        this.selectedDeviceList.setAdapter(selectedDeviceAdapter);

    }

    /**
     * Returning true consumes the click, so ExpandableListView does not expand or collapse the
     * group by itself.
     */
    public static boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // 그룹 클릭 시 기본 접힘/펼침 동작 방지.
        return true;
    }

    public final void setupToolbar() {

        this.toolbar = this.rootView.findViewById(R.id.toolbar_vc_invite);
        toolbar.inflateMenu(R.menu.ok_simple_menu);

        toolbar.setTitle(R.string.vchat_add_a_conference_room);

        MenuItem doneMenuItem = toolbar.getMenu().findItem(R.id.menu_ok);
        this.doneMenuItem = doneMenuItem;

        doneMenuItem.setVisible(false);
        // Any click on the toolbar menu runs finishWithResult. The item stays hidden until
        // updateBottomBar shows it.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                finishWithResult();
                return false;
            }
        });
        toolbar.setNavigationIcon(R.drawable.topbar_ic_delete_nor);
        // The close icon finishes the activity without setting a result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Restores the soft-input mode and stops bus messages before the view goes away. The
        // loading dialog is then dismissed and dropped, so showLoading does nothing until a new
        // view creates one.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        MessageBus.unregister(this);
        super.onDestroyView();

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is hidden each time the screen resumes.
        setButtonEnabled(false);
    }

    /**
     * 추가된 디바이스들을 초대 요청하거나 결과로 반환한다.
     */
    public final void finishWithResult() {

        switch (purpose) {

            // Purpose 0 asks the presenter to add the picked devices to chatroomId at once. The
            // whole conversion loop sits in one try, so a non-numeric id stops it and only the ids
            // before it are sent. Example: "12", "x", "7" sends [12]. If nothing converts, no
            // request goes out.
            case 0: {
                // 즉시 추가.
                final List<Integer> callTargets = new ArrayList<>();
                try {
                    // addedDevices 의 목록을 ArrayList<Integer>가 담을 수 있게 변환해주는 과정이 필요하다.
                    for (VcDevice item : addedDevices) {
                        String deviceId = item.getDeviceId();
                        int deviceIdInteger = Integer.parseInt(deviceId);
                        callTargets.add(deviceIdInteger);
                    }
                } catch (Exception e) {
                    TestLog.logError(e, TAG);
                }

                if (!callTargets.isEmpty()) {
                    showLoading();
                    presenter.addMembers(chatroomId, callTargets);
                }
                break;
            }

            case 1:
            // Purposes 1 and 2 return addedDevices to the caller under ARG_ADDED_DEVICES with
            // RESULT_OK, then close.
            case 2: {
                // Result 전달.
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("ARG_ADDED_DEVICES", addedDevices);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
                break;
            }
        }

    }

    public final void showLoading() {
        // Skipped when no dialog has been created yet or when it is already showing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void refreshList() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the QR reader's result for request 10002. Scanned devices are merged the same
        // way as clicks: duplicates are skipped and the loop stops at the limit, but unlike
        // devices from showDeviceInfo, no status check is made.
        switch (requestCode) {
            case 10002:
                if (data != null && data.hasExtra("ARG_ADDED_DEVICES")) {
                    final ArrayList<VcDevice> scannedCommunicationInfoList = data.getParcelableArrayListExtra
                            ("ARG_ADDED_DEVICES");

                    if (!scannedCommunicationInfoList.isEmpty() && selectedDeviceAdapter != null) {
                        for (VcDevice item : scannedCommunicationInfoList) {
                            if (addedDevices.contains(item)) {
                                continue;// 이미 추가된 것.
                            } else if (invitedDevices.contains(item)) {
                                continue; // 이미 추가된 것
                            } else if (!canAddDevice()) {
                                showLimitDialog();
                                break;
                            }
                            addInvitedDevice(item);

                        }
                        updateBottomBar();
                    }
                }
                break;
        }

    }


    /**
     * 검색창의 키 이벤트 처리.
     *
     * @return 이벤트를 처리한 경우 true. 그 외에는 false.
     */
    public final boolean handleSearchKey(int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:

                // Enter with text starts a search and is consumed. Enter on an empty field is not
                // consumed.
                if (searchEditText.getText().length() != 0) {
                    // 검색엔터시 키보드 내려감.
                    setButtonEnabled(false);
                    onEnterSearch();
                    return true;
                }

                break;
            case KeyEvent.KEYCODE_BACK:

                // Back on an empty field only clears focus and is not consumed, so normal back
                // handling continues.
                if (searchEditText.getText().length() == 0) {
                    // 먼저 포커스만 해제
                    searchEditText.clearFocus();
                    return false;
                }
                break;

            // Up and down move focus to the selected strip or the tree on key-down. Both key-down
            // and key-up are consumed, so the keyboard stays up.
            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (selectedDeviceList != null && selectedDeviceList.isShown()) {
                        selectedDeviceList.requestFocus();
                    }
                }
                // 위쪽키 눌러도 키패드 유지.
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (treeListView != null) {
                        treeListView.requestFocus();
                    }
                }

                return true;
        }

        return false;
    }

    /**
     * 트리 목록의 키 이벤트 처리. 엔터 키로 그룹이 아닌 선택 항목을 클릭한다.
     *
     * @param keyCode 키 코드
     * @param event   KeyEvent
     * @return 클릭을 처리한 경우 true.
     */
    public final boolean handleTreeKey(int keyCode, KeyEvent event) {

        // Only key-down events act. Enter clicks the tree's selected row unless its tag marks a
        // group header row.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_ENTER:
                View view = treeListView.getSelectedView();
                if (view != null && !(view.getTag() instanceof VcListAdapter.GroupViewHolder)) {
                    view.callOnClick();
                    return true;
                }
        }
        return false;
    }

    /**
     * 검색어로 회의실 검색을 요청한다.
     */
    public void onEnterSearch() {
        TestLog.logDebug("onEnterSearch", TAG);

        if (searchEditText == null) {
            TestLog.logFine("onEnterSearch is null", TAG);

            return;
        }
        // An empty query sends nothing. Otherwise the loading dialog opens and the query goes to
        // the presenter method for the current purpose.
        final String query = searchEditText.getText().toString();
        if (TextUtils.isEmpty(query)) {
            TestLog.logFine("onEnterSearch is empty", TAG);
        } else {
            showLoading();

            switch (purpose) {
                case 0:
                    presenter.removeChannel(query);
                    break;
                case 1:
                    presenter.showNotice(query, startTime);
                    break;
                case 2:
                    presenter.logError(query);
                    break;
            }

        }
    }

    @Override
    public void showDeviceList(List<VcDevice> searchResults) {
        RunOnUiThread.runOnUiThread(() -> showSearchResults(searchResults));
    }

    @Override
    public void showSelectedUsers(List<Long> communicationIds) {
        RunOnUiThread.runOnUiThread(() -> updateRecentDevices(communicationIds));
    }

    private void showSearchResults(List<VcDevice> searchResults) {
        // Entering search mode first loads the recent group, which the sorted results then
        // replace. The sort changes the given list in place, and an empty result shows the
        // no-result panel.
        setSearchMode(true);

        Collections.sort(searchResults, VcDevice.COMPARATOR);
        recentAdapter.updateGroup(VcInviteListAdapter.GroupMode.SEARCH_RESULT_MODE, searchResults);

        if (searchResults.isEmpty()) {
            noResultLayout.setVisibility(View.VISIBLE);
        } else {
            noResultLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReceive2(Message msg) {
        TestLog.logDebug("handleUiEvent :: " + msg.what, TAG);
        // Messages 10015 and 20009 close the screen only in purpose 0. Other codes are ignored.
        switch (msg.what) {
            case 10015:
            case 20009:
                if (this.purpose == 0 && this.getActivity() != null) {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    private void showErrorDialog(int res) {
        // A notice with the given text id, whose OK button closes the activity.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT,
                MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.popup_notice);
        dialog.setFooterResId(res);
        dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, (dialog1, which) -> finishOnDialogOk(dialog1, which));
        dialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    private void finishOnDialogOk(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 다이얼로그 confirm 이후 finish 처리
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public final void showLimitDialog() {
        // The limit notice. Its OK button only dismisses it, and the screen stays open.
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(
                R.string.st_invite_conference_room, R.string.st_invite_conference_room_limit);

        String okText = CommonUtils.getStringSafe(CommonApplication.getAppContext(), com.lansabex.docviewer.R.string.dialog_ok);

        dialog.setOkButton(okText, (dialog1, which) -> dismissLimitDialog(dialog, dialog1, which));
        dialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    public static void dismissLimitDialog(MessageBottomSheetDialog dialog1, DialogInterface dialog, int which) {
        dialog1.dismiss();
    }

    public final void showMessageDialog(final int title, final int message) {
        final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newWithTitleResIds(title, message);
        String ok = CommonUtils.getStringSafe(getActivity(), com.lansabex.docviewer.R.string.dialog_ok);
        dialog.setOkButton(ok, (dialog1, which) -> dismissMessageDialog(dialog, dialog1, which));
        dialog.show(getFragmentManager(), TAG);

    }

    public static void dismissMessageDialog(MessageBottomSheetDialog dialog1, DialogInterface dialog, int which) {
        dialog1.dismiss();
    }

    /**
     * Reports a failed add. Its confirm button only dismisses it.
     */
    private void showAddFailedDialog() {
        MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
        dialog.setTitleResId(R.string.st_invite_conference_room);
        dialog.setFooterResId(R.string.st_failed_to_add_room);
        dialog.setCheckButtonRes(com.lansabex.squaremessenger.R.string.dialog_confirm, (dialog1, which) -> dismissDialogInterface(
                dialog1, which));
        dialog.show(getActivity().getSupportFragmentManager(), TAG);
    }

    public static void dismissDialogInterface(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Lists the participants under the in-use message, in a two-button dialog with 24 dp margins
     * on every side. OK closes the activity.
     */
    private void showInUseDialog(List<CustomParticipantItem> participantList) {

        ContentCheckView bodyView = new ContentCheckView(getContext(), participantList);
        String title = getString(R.string.st_invite_conference_room_failed_in_use);
        bodyView.setCheckBoxVisibility(false);
        bodyView.setContents(title);

        final TwoButtonDialog dialog = new TwoButtonDialog(getActivity());
        dialog.setTitle(R.string.st_invite_conference_room_failed);
        dialog.setCustomContent(bodyView);

        final int leftMargin = (int) DeviceUtils.dpToPx(24.0F);
        final int topMargin = (int) DeviceUtils.dpToPx(24.0F);
        final int rightMargin = (int) DeviceUtils.dpToPx(24.0F);
        final int bottomMargin = (int) DeviceUtils.dpToPx(24.0F);
        dialog.setContentMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        dialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the values onCreate reads back: purpose, addedDevices, recentDeviceIds,
        // isTreeInitial, startTime and chatroomId.
        super.onSaveInstanceState(outState);

        outState.putInt("ARG_PURPOSE", purpose);
        outState.putSerializable("ARG_ADDED_DEVICES", addedDevices);
        outState.putSerializable("ARG_RECENT_DEVICES", recentDeviceIds);
        outState.putBoolean("ARG_IS_INIT", isTreeInitial);

        outState.putString("ARG_START_TIME", startTime);

        outState.putLong("ARG_CHATROOM_ID", chatroomId);
    }

    /**
     * Field initializers run when the fragment is constructed, before onCreateView, so this filter
     * exists when the fragment registers with MessageBus.
     */
    public final MessageBus.MessageCodes mEventFilter = new MessageBus.MessageCodes(Arrays.asList(10015, 20009));
}
