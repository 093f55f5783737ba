/*
 * Shows a workspace's details: a header with title, introduction and icon, and a list of
 * label/value rows covering creation, leader, channel count, collaboration, invite scope, external
 * users and approval. newInstance puts the WorkspaceItem in the arguments. onCreateView subscribes
 * to the activity-scoped ChannelViewModel2, and setupView then reads the item and fills the header
 * and rows. Workspace updates from the view model refresh the header, owner id and edit
 * permissions. A true progress event publishes the workspace as an "ASSIGN_LEADER" fragment
 * result. The edit and channel-list buttons pass new fragments to the activity when it implements
 * ListActionCallback.
 */
package unnamed;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.lansabex.common.widget.profile.CustomIcon;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.WorkspaceItem;

import java.util.ArrayList;
import java.util.List;

public class WorkspaceInfoFragment extends BaseFragment2 {

    public FragmentBindingBase binding;
    public WorkspaceItem workspaceItem;
    public ChannelViewModel2 viewModel;
    public WorkspaceInfoAdapter adapter;
    /**
     * updateHeader uses the workspace's numeric icon id as an index into this array.
     */
    public final CustomIcon[] iconTypes = ProfileOptionLists.categories;

    private void onBackClicked(View v){
        getParentFragmentManager().popBackStack();
    }

    private void onCreatedClicked(View v){
        openCreatedWorkspace();
    }

    private void onChannelListClicked(View v){
        openChannelList();
    }

    /**
     * Only the owner id is copied into the held workspaceItem. The other new values go to the
     * header, and the rows are not rebuilt: refreshPermissions updates only the leader row.
     */
    private void onWorkspaceUpdated(WorkspaceItem workspaceItem2){
        workspaceItem.setWorkspaceOwnerId(workspaceItem2.getWorkspaceOwnerId());
        updateHeader(workspaceItem2.getWorkspaceTitleName(), workspaceItem2.getWorkspaceColor(), workspaceItem2.getWorkspaceIntroduction(), workspaceItem2.getWorkspaceIconId(), workspaceItem2.getWorkspaceAbbreviationText());
        refreshPermissions();
    }

    /**
     * Acts only on a true event while ClickGuard.tryPost() returns false. It posts the workspace
     * under "ASSIGN_LEADER" and sets progress back to false. That false reaches this observer
     * again and is ignored. event must not be null, since it is unboxed.
     */
    private void onLeaderAssigned(Boolean event){
        if (event && !ClickGuard.tryPost()) {
            Bundle bundle=new Bundle();
            bundle.putParcelable("workspace_data", workspaceItem);
            getActivity().getSupportFragmentManager().setFragmentResult("ASSIGN_LEADER",bundle);
            viewModel.setShowProgress(false);
        }
    }

    public static WorkspaceInfoFragment newInstance(WorkspaceItem item) {
        WorkspaceInfoFragment fragment = new WorkspaceInfoFragment();
        final Bundle args = new Bundle();
        // The key ends with a space, and setupView must read it with exactly the same string.
        args.putParcelable("KEY_WORKSPACE ", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding =
                (FragmentBindingBase) androidx.databinding.DataBindingUtil.inflate(inflater, R.layout.fragment_workspace_information, container, false);

        // The view model is scoped to the activity, so it is shared with other fragments of the
        // same activity. LiveData delivers values only once the view lifecycle is started, which
        // is after setupView has set workspaceItem.
        viewModel = new ViewModelProvider(getActivity()).get(ChannelViewModel2.class);
        observeViewModel();

        setupView(binding);

        return binding.getRoot();
    }




    /**
     * Rows are added in a fixed order: created, leader, channel count (owner only), collaboration
     * (when an option is set), invite scope (when it matches), external users and approval. The
     * leader row is therefore always at index 1.
     */
    public final List<String[]> buildInfoRows() {
        List<String[]> infoList = new ArrayList<>();

        addBasicInfoRows(infoList);

        String allowedTo =
                TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.SCOPE_ALLOWED_WHEN_INVITING_KNOX_USERS_AS_INVITEES.getCode(),workspaceItem.getWorkspaceTenantId());

        // A null policy becomes "" because a switch on a null String throws. Any value outside the
        // four cases adds no scope row.
        switch (allowedTo == null ? "" : allowedTo){
            case "AllKnoxUser":
                infoList.add(new String[]{getString(R.string.scope_allowed_text), getString(R.string.all_knox_members)});
                break;

            case "SameTenant":
                infoList.add(new String[]{getString(R.string.scope_allowed_text), getString(R.string.same_tenant_members)});
                break;

            case "SameCompany":
                infoList.add(new String[]{getString(R.string.scope_allowed_text), getString(R.string.same_comp_members)});
                break;

            case "SameOrg":
                infoList.add(new String[]{getString(R.string.scope_allowed_text), getString(R.string.same_org_members)});
                break;
        }

        // Only an option equal to the External code, ignoring case, counts as allowed. A null or
        // any other option shows not allowed.
        if(workspaceItem!=null&&workspaceItem.getWorkspaceOption()!=null&&workspaceItem.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            infoList.add(new String[]{getString(R.string.allow_external_users), getString(R.string.ws_info_allowed)});
        } else{
            infoList.add(new String[]{getString(R.string.allow_external_users), getString(R.string.ws_info_not_allowed)});
        }

          // A null or empty policy, or "Unnecessary" in any case, gives the unnecessary row. Any
          // other value, for example "Required", gives necessary.
          String policy =
                  TenantPolicyManager.getInstance().getPolicyByTenantId(TenantPolicyKey.CRITERIA_REQUIRE_APPROVAL_INVITING_MEMBERS.getCode(),
                        workspaceItem.getWorkspaceTenantId());

        // 가입 승인
        if (!TeamsStringUtils.isNotEmptyOrNull(policy) || policy.equalsIgnoreCase("Unnecessary")) {
            infoList.add(new String[]{getString(R.string.approval_criteria), getString(R.string.unnecessary)});
        } else {
            infoList.add(new String[]{getString(R.string.approval_criteria), getString(R.string.necessary)});
        }

        return infoList;
    }

    /**
     * The intent only serves to build an extras bundle carrying the create flag. The new fragment
     * is handed on only when getActivity() implements ListActionCallback.
     */
    public final void openCreatedWorkspace() {
        // The intent is used only to build an extras bundle carrying the create flag.
        FragmentManager fm = getParentFragmentManager();
        Intent intent = new Intent();
        intent.putExtra("key_chat_is_workspace_create", true);
        CreateWorkspaceFragment fragment = CreateWorkspaceFragment.newInstanceWithChatRoom(workspaceItem, intent.getExtras());
        if (getActivity() instanceof ListActionCallback) {
            ListActionCallback callback = (ListActionCallback) getActivity();
            callback.onItemMoved(fragment);
        }
        // executePendingTransactions runs at once any transaction the callback committed, before
        // this method returns.
        fm.executePendingTransactions();
    }

    public final void openChannelList() {
        ChannelInfoModel channelInfo = ChannelUtils.getDefaultChannel(workspaceItem);
        
        // -1 is sent when there is no default channel or it has no type code.
        int chatType = -1;
        if (channelInfo != null && channelInfo.getChannelTypeCode() != null) {
            chatType = channelInfo.getChannelTypeCode().getValue();
        }

        Bundle bundle = new Bundle();
        bundle.putInt("key_chat_type", chatType);
        CreateWorkspaceProfileFragment fragment = CreateWorkspaceProfileFragment.newInstance(workspaceItem, bundle);
        if (getActivity() instanceof ListActionCallback) {
            ListActionCallback callback = (ListActionCallback) getActivity();
            callback.onItemMoved(fragment);
        }
        getParentFragmentManager().executePendingTransactions();
    }

    public final void setupView(FragmentBindingBase binding) {
        // Without a workspace argument, the method shows a toast, pops the fragment and returns
        // before any field is read, so workspaceItem stays null.
        if (getArguments() == null || getArguments().getParcelable("KEY_WORKSPACE ") == null) {
            ToastUtil.showResToastDedup(getContext(), R.string.no_details_found);
            getParentFragmentManager().popBackStack();
            return;
        }

        workspaceItem = getArguments().getParcelable("KEY_WORKSPACE ");

        binding.toolbar.closeButton.setVisibility(View.GONE);
        binding.toolbar.optionButton.setVisibility(View.GONE);
        binding.toolbar.rightButton.setVisibility(View.INVISIBLE);
        binding.toolbar.titleText.setText(getString(R.string.about_workspace));

        binding.toolbar.backButton.setOnClickListener(this::onBackClicked);
        binding.toolbar.backButton.setImageDrawable(ColorUtil.getDrawable(requireActivity(), R.drawable.topbar_ic_back_nor));

        updateHeader(workspaceItem.getWorkspaceTitleName(), workspaceItem.getWorkspaceColor(),
                workspaceItem.getWorkspaceIntroduction(), workspaceItem.getWorkspaceIconId(), workspaceItem.getWorkspaceAbbreviationText());

        if (ChannelUtils.isWorkspaceOwner(ModuleRegistry.getInstance().getLifecycleModule(),workspaceItem)) {
            binding.editButton.setVisibility(View.VISIBLE);
        } else {
            binding.editButton.setVisibility(View.GONE);
        }

        if (workspaceItem.getWorkspaceOption()!=null&&workspaceItem.getWorkspaceOption().equalsIgnoreCase(ConnectionType.External.getCode())) {
            binding.externalBadge.setVisibility(View.VISIBLE);
        } else {
            binding.externalBadge.setVisibility(View.GONE);
        }

        binding.editButton.setOnClickListener(this::onCreatedClicked);
        binding.channelListButton.setOnClickListener(this::onChannelListClicked);

        // The action flag is true only when the owner id equals the current user id. longValue
        // unboxes it, so a null owner id throws here.
        adapter = new WorkspaceInfoAdapter(workspaceItem.getWorkspaceOwnerId().longValue()==MemberUtils.getCurrentUserId());
        binding.infoRecyclerView.setAdapter(adapter);
        adapter.addRows(buildInfoRows());
    }

    public final void addBasicInfoRows(List<String[]> infoList) {
        String date = "";
        String channelCount = "";

        if (workspaceItem != null) {
            // The value is the creation time formatted with DateFormatUtil, then a space, then the
            // creator's name looked up by id in NameIdCache.
            date = DateFormatUtil.getTimeFormat(workspaceItem.getWorkspaceCreateTime()).format(workspaceItem.getWorkspaceCreateTime()).toString() + " " + NameIdCache.getInstance().getIdToName().get(workspaceItem.getWorkspaceCreateBy());
            if (workspaceItem.getChannelInfoModels() != null) {
                channelCount = String.valueOf(workspaceItem.getChannelInfoModels().size());
            }
        }

        infoList.add(new String[]{getString(R.string.created), date});
        // The leader name also comes from NameIdCache. This row sits at index 1 because the
        // created row is always added first, and refreshPermissions relies on that index.
        String leader=NameIdCache.getInstance().getIdToName().get(workspaceItem.getWorkspaceOwnerId());
        infoList.add(new String[]{getString(R.string.workspace_leader), leader});

        // channelCount stays "" when the workspace has no channel models, so an owner then sees an
        // empty count.
        if (ChannelUtils.isWorkspaceOwner(ModuleRegistry.getInstance().getLifecycleModule(),workspaceItem)) {
            infoList.add(new String[]{getString(R.string.total_no_of_channel), channelCount});
        }

        // Without an option, no collaboration row is added. An option equal to the Internal code,
        // ignoring case, shows internal, and any other option shows external.
        if(workspaceItem.getWorkspaceOption()!=null){
        if (workspaceItem.getWorkspaceOption().equalsIgnoreCase(ConnectionType.Internal.getCode())) {
            infoList.add(new String[]{getString(R.string.collaboration), getString(R.string.ws_info_internal)});
        } else
            infoList.add(new String[]{getString(R.string.collaboration), getString(R.string.ws_info_external)});
            }
    }

    public final void observeViewModel() {
        viewModel.getWorkspace().observe(getViewLifecycleOwner(), this::onWorkspaceUpdated);

        // The progress flag also acts as the leader-assignment trigger handled by
        // onLeaderAssigned.
        viewModel.getShowProgress().observe(getViewLifecycleOwner(), this::onLeaderAssigned);
    }

    public void refreshPermissions() {
        if (ChannelUtils.isWorkspaceOwner(ModuleRegistry.getInstance().getLifecycleModule(),workspaceItem)) {
            binding.editButton.setVisibility(View.VISIBLE);
        } else {
            binding.editButton.setVisibility(View.GONE);
        }

        adapter.setShowAction(workspaceItem.getWorkspaceOwnerId().longValue()==MemberUtils.getCurrentUserId());
        adapter.updateLeaderName(workspaceItem.getWorkspaceOwnerId());
        // Position 1 is the leader row built by addBasicInfoRows, so only that row is redrawn with
        // the new leader name and action flag.
        adapter.notifyItemChanged(1);
    }

    public void updateHeader(String title, String color, String introduction, String iconId, String abbreviationText) {
        try {
            binding.workspaceTitle.setText(title);
            binding.workspaceIntroduction.setText(introduction);
            binding.workspaceIntroduction.setVisibility(View.VISIBLE);

            // Without a background on the icon view, only the title and introduction are updated.
            // The tint and the icon or abbreviation are skipped.
            if (binding.workspaceIcon.getBackground() != null) {
                Drawable background = binding.workspaceIcon.getBackground();
                // A colour that Color.parseColor cannot parse throws, and the catch below then
                // skips the rest of the icon setup.
                DrawableCompat.setTint(background,   Color.parseColor(color));

                // An icon id wins over the abbreviation, which wins over the title's initials. The
                // text or the image is cleared so only one shows. The text fallbacks read
                // the abbreviationText and title arguments.
                if (!TextUtils.isEmpty(iconId)) {
                    // The icon id is parsed as an array index. A non-numeric or out-of-range id
                    // throws, and the catch leaves the earlier icon and text in place.
                    binding.workspaceIcon.setImageResource(iconTypes[Integer.parseInt(iconId)].getIconRes());
                    binding.workspaceIcon.setColorFilter(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fafafa), PorterDuff.Mode.SRC_IN);
                    binding.abbreviationText.setText("");
                } else if(!TextUtils.isEmpty(abbreviationText)){
                    binding.abbreviationText.setText(abbreviationText);
                    binding.workspaceIcon.setImageDrawable(null);
                } else{
                    binding.abbreviationText.setText(MemberUtils.getInitials(title));
                    binding.workspaceIcon.setImageDrawable(null);
                }
            }
        } catch (Exception e) {
            // Any failure while filling the header is only printed, so the screen stays open with
            // whatever was set before it.
            e.printStackTrace();
        }
    }
}
