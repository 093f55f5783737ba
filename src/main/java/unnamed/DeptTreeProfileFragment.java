/*
 * Fragment that lists the members of one department, named by the deptCode and deptName arguments,
 * and lets the user open a member's profile or start a group or announcement chat for the whole
 * department. onCreate builds the presenter and ViewModel and reads the arguments, onCreateView
 * inflates the binding and wires views, and onViewCreated starts observing the ViewModel and asks
 * the presenter for the first load. Presenter results come back through onResultsLoaded, are
 * posted to the UI thread, and are pushed into the ViewModel. The ViewModel's LiveData observer
 * then copies them into the contacts list that backs the adapter. Taps on list rows reach
 * openContactProfile, which hands the chosen screen to the host activity when it implements
 * ListActionCallback.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeptTreeProfileFragment extends BaseFragment2 implements MessageListView3, SearchCallback, View.OnClickListener {

    public String deptCode;
    public String deptName;
    public ImageView chatIcon;
    public ImageView announceChatIcon;
    public LayoutDeptTreeFragmentBinding binding;
    public final ArrayList<ContactItem2> contacts = new ArrayList<>();
    public ContactAdapter adapter;
    public ItemListViewModel viewModel;
    public ContactSearchPresenter3 presenter;
    public LoadMoreScrollListener scrollListener;
    public boolean includeChildren = false;

    /**
     * The argument keys "deptCode" and "deptName" must match the keys that onCreate reads back.
     */
    public static DeptTreeProfileFragment newInstance(String deptCode, String deptName) {
        Bundle args = new Bundle();
        DeptTreeProfileFragment fragment = new DeptTreeProfileFragment();
        args.putString("deptCode", deptCode);
        args.putString("deptName", deptName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each guard returns silently, in order: a blocked click, no network (which shows a toast), a
     * non-numeric id, or an external Teams user. Bots get a web view when the app directory
     * feature is on. Everyone else gets a ContactProfileFragment. In both cases nothing opens
     * unless the host activity implements ListActionCallback.
     */
    public final void openContactProfile(ContactItem2 contactItem) {
        if (ClickGuard.isClickBlocked()) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(this.getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        // This check keeps Long.parseLong below from throwing on the id.
        if (!StringUtils.isNumeric(contactItem.getId())) {
            return;
        }
        if (CommonUtils.isTeamsExternalUser()) {
            return;
        }
        if (ContactUtils.isBot(contactItem) && FeatureGate.usesAppDirectory()) {
            AppBotWebViewFragment appBotWebViewFragment = AppBotWebViewFragment.newContactInstance(
                    contactItem.getId(),
                    ContactUtils.isLegacyBot(contactItem.getUserTypeCode())
            );
            if (getHostActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getHostActivity()).replaceFragmentInRightContainer(appBotWebViewFragment);
            }
        } else {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("CONTACT_ITEM_ID", contactItem.getId());
                // When the id matches the signed-in user, only the id is passed, and the
                // own-profile analytics event is logged. For other users, the whole ContactItem2
                // is also serialized into the bundle.
                if (ModuleManager.getInstance().getLifeCycleModule().getUserId() == Long.parseLong(contactItem.getId())) {
                    MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcMePic");
                } else {
                    MigratoryUtils.uploadAnalyticsLog("Vc", "4HmTcCnPic");
                    bundle.putSerializable("CONTACT_ITEM", contactItem);
                }
                ContactProfileFragment profileFragment = new ContactProfileFragment();
                profileFragment.setArguments(bundle);
                if (getHostActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getHostActivity()).onItemOpened(profileFragment);
                }
            } catch (Exception e) {
                Logger2.logException(e, className);
            }
        }
    }


    /**
     * Needs binding, presenter and deptCode to be set already. The scroll listener captures the
     * presenter and deptCode here, so both must exist before onCreateView runs. Any exception is
     * printed and the rest of the wiring is skipped.
     */
    public final void initViews() {
        try {
            binding.backButton.setOnClickListener(this);

            final LinearLayoutManager recyclerView = new LinearLayoutManager(getHostActivity());
            binding.recyclerView.setLayoutManager(recyclerView);

            adapter = new ContactAdapter(getContext(), this, contacts);
            binding.recyclerView.setAdapter(adapter);

            scrollListener = new LoadMoreScrollListener(this, presenter, deptCode);
            binding.recyclerView.addOnScrollListener(scrollListener);

            binding.titleText.setText(deptName);

            chatIcon = binding.profileFunctionLayout.findViewById(R.id.img_chat_icon);
            chatIcon.setOnClickListener(this);

            announceChatIcon = binding.profileFunctionLayout.findViewById(R.id.img_announce_chat_icon);
            announceChatIcon.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When presenter.getPageSize() returns 1, the batch replaces the ViewModel's items and the
     * header is rewritten with presenter.getTotalCount(). For a total of 42, the format "%s (%d)"
     * gives "<member label> (42)". Any other value appends the batch instead.
     */
    private void applyMemberList(final ArrayList<ContactItem2> contacts) {
        binding.loadingView.hide();
        if (presenter.getPageSize() == 1) {
            viewModel.replaceItems(contacts);
            binding.countText.setText(String.format(Locale.getDefault(), "%s (%d)", binding.countText.getContext().getString(R.string.member), presenter.getTotalCount()));
        } else {
            viewModel.addItems(contacts);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Despite the interface method's name, a call here only logs and opens the item's profile.
     */
    @Override
    public void addItem(ContactItem2 item) {
        Logger2.logWarning("onChildProfileImageClick() : " + item.getId(), className);
        openContactProfile(item);
    }

    private void hideLoadingIndicator() {
        binding.loadingView.hide();
    }

    /**
     * updateEmptyState runs first so the right container shows while the request is pending.
     * includeChildren defaults to false, so the load asks only for the department itself unless
     * the field is changed before this call.
     */
    public final void reloadData() {
        updateEmptyState();
        binding.loadingView.showMessage("");
        presenter.requestLoad(deptCode, includeChildren);
    }

    /**
     * An empty list shows the nestedScrollView placeholder and resets the header count to 0. A
     * non-empty list shows the RecyclerView. The count for that case is written only by
     * applyMemberList.
     */
    public final void updateEmptyState() {
        if (CollectionUtils.isEmpty(contacts)) {
            binding.nestedScrollView.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
            binding.countText.setText(String.format(Locale.getDefault(), "%s (%d)", getString(R.string.member), 0));
        } else {
            binding.nestedScrollView.setVisibility(View.GONE);
            binding.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    // 하위 BottomSheet 의 확인 버튼 결과 수신
    public final void setupFragmentResultListener() {
        // The key must match the one the child bottom sheet posts when its confirm button is
        // pressed. The whole result bundle is forwarded to ChatStarterHelper.
        getChildFragmentManager().setFragmentResultListener("KEY_POSITIVE_BUTTON_CALLBACK", this,
                (requestKey, bundle) -> ChatStarterHelper.handleBottomSheetAction(getHostActivity(), getContext(), bundle));
    }

    public final void observeViewModel() {
        // The observer is tied to the view lifecycle, so emissions stop once the view is
        // destroyed. Each emission replaces the displayed list.
        viewModel.getItems().observe(getViewLifecycleOwner(), contacts -> {
            submitContacts(contacts);
        });
    }

    /**
     * 업데이트된 데이터로 어댑터 갱신
     * @param updatedContacts 새로운 주소록 아이템 리스트
     */
    private void submitContacts(List<ContactItem2> updatedContacts) {
        // contacts is the same final list the adapter was built with, so it is refilled in place
        // rather than reassigned. A new list would leave the adapter showing stale rows.
        this.contacts.clear();
        this.contacts.addAll(updatedContacts);
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void clearItems() {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void updateItem(ContactItem2 item) {

    }

    /**
     * Reports true only while the fragment is not being removed, still has a host activity, and is
     * not detached.
     */
    @Override
    public boolean isAttached() {
        return !isRemoving() && getHostActivity() != null && !isDetached();
    }

    @Override
    public void onRefresh() {
        // Only hides the loading view. It is posted to the UI thread because it touches views.
        RunOnUiThread.runOnUiThread(
                this::hideLoadingIndicator
        );
    }

    @Override
    public void onTextChanged(String text) {
        RunOnUiThread.runOnUiThread(() -> showToastText(text));
    }

    private void showToastText(String text) {
        ToastUtil.showToastSafely(getContext(), text);
    }

    /**
     * The id is treated as a string resource and shown as a deduplicated toast on the UI thread.
     */
    @Override
    public void onSelected(final int id) {
        RunOnUiThread.runOnUiThread(() -> showToastResId(id));
    }

    private void showToastResId(int messageId) {
        ToastUtil.showResToastDedup(getContext(), messageId);
    }

    /**
     * Like addItem, this only logs and opens the item's profile.
     */
    @Override
    public void removeItem(ContactItem2 item) {
        Logger2.logWarning("onChildListClick() : " + item.getId(), className);
        openContactProfile(item);
    }

    @Override
    public void onResultsLoaded(ArrayList<ContactItem2> contacts) {
        // Posted to the UI thread because applyMemberList touches the binding's views.
        RunOnUiThread.runOnUiThread(() -> applyMemberList(contacts));
    }

    @SuppressLint(value = "NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // When ClickGuard.tryPostDelayed(1000L) returns true, the click is dropped.
        if (ClickGuard.tryPostDelayed(1000L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.img_chat_icon: // 대화
                // Both chat icons open an AddMemberDialog for the whole department. They differ
                // only in the title resource and the AddMemberType, which selects a normal group
                // chat or an announcement chat.
                AddMemberDialog addDialog = AddMemberDialog.newInstance(R.string.menu_start_a_group_chat, deptName, deptCode, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_CHAT);
                addDialog.show(getChildFragmentManager(), className);
                break;
            case R.id.img_announce_chat_icon: // 공지
                AddMemberDialog announceDialog = AddMemberDialog.newInstance(R.string.menu_create_an_announcement, deptName, deptCode, AddMemberType.ADD_MEMBER_BY_DEPT_ID_FOR_ANNOUNCEMENT_CHAT);
                announceDialog.show(getChildFragmentManager(), className);
                break;
            case R.id.toolbar_back:
                handleBackPress();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and ViewModel are created before the host check, so they exist for later
        // view callbacks even when the arguments are not read.
        presenter = new ContactSearchPresenter3(this);
        viewModel = new ViewModelProvider(this).get(ItemListViewModel.class);
        if (getHostActivity() == null) {
            return;
        }
        if (getArguments() != null) {
            deptCode = getArguments().getString("deptCode");
            deptName = getArguments().getString("deptName");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to container. initViews needs this binding to
        // be non-null.
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_dept_tree_profile_fragment, container, false);
        initViews();
        setupFragmentResultListener();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is registered before reloadData starts the first request, so results routed
        // through the ViewModel reach the adapter.
        observeViewModel();
        reloadData();
    }
}
