/*
 * Builds and handles the settings menu shown in the left pane of the split settings screen.
 * onCreateView inflates the layout, wires the back button and calls loadMenuItems, which puts
 * together an ordered list of menu and spacer rows from feature flags, account type and a stored
 * invite URL and then attaches a SettingAdapter. A tap on a row comes back through
 * onSettingItemClick, which maps the item's SettingKey to a new page fragment. openSettingPage
 * gives that fragment the item's title as an argument and asks the host activity to show it in the
 * right container. The menu is rebuilt each time the view is created.
 */
package com.lansabex.mysinglesquare.main.settings.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.AccountManager2;
import unnamed.AnnouncementListFragment;
import unnamed.BaseFragment2;
import unnamed.BaseToolbarFragment;
import unnamed.ChatSettingsFragment;
import unnamed.ChatWorkspaceSettingFragment;
import unnamed.CommonUtils;
import unnamed.ContactSettingFragment;
import unnamed.DisplaySettingFragment;
import unnamed.FeatureGate;
import unnamed.InviteMemberLinkFragment;
import unnamed.LifecycleSettingsFragment;
import unnamed.ListActionCallback;
import unnamed.LockSettingsFragment;
import unnamed.MemberTypeChecker;
import unnamed.MigratoryUtils;
import unnamed.NotificationSettingsFragment;
import unnamed.OthersSettingFragment;
import unnamed.PrefKey3;
import unnamed.BuddyManager;
import unnamed.SyncSettingFragment;
import unnamed.VoiceChatSettingFragment;
import unnamed.WorkspaceSettingsFragment;

public class SettingFragment extends BaseToolbarFragment implements View.OnClickListener {
    public RecyclerView recyclerView;
    public ViewGroup rootView;
    public SettingAdapter adapter;
    public ImageButton backButton;

    /**
     * Returns a new instance each time; no arguments are set on it.
     */
    public static BaseFragment2 newInstance() {
        return new SettingFragment();
    }

    /**
     * Row order in the list is the order shown; spacer items between groups split the menu into
     * sections. It needs recyclerView to be set already, so it runs at the end of onCreateView.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public final void loadMenuItems() {
        // Without a host activity no drawables can be loaded, so the list and adapter are left
        // unchanged.
        if (getHostActivity() == null) return;

        ArrayList<SettingAdapter.SettingItem> settingItems = new ArrayList<>();
        // The stored value is cast to String; it is read even when the cloud check below fails,
        // but isEmpty is called only when isCloudClient returns true.
        String compInviteUrl = (String) BuddyManager.getInstance().get(PrefKey3.PREF_COMP_INVITE_URL);

        // The invite link row and its spacer appear only for cloud clients with a non-empty invite
        // URL, and they come first in the menu.
        if(FeatureGate.isCloudClient() && !compInviteUrl.isEmpty()) {
            settingItems.add(new SettingAdapter.SettingItem(SettingKey.LINK, getResources().getString(R.string.invite_member_link),
                getHostActivity().getDrawable(R.drawable.ic_icn_menu_list_invite_member_link), SettingAdapter.SettingItem.ItemType.MENU));
            settingItems.add(
                new SettingAdapter.SettingItem(SettingKey.EMPTY, "empty", null, SettingAdapter.SettingItem.ItemType.EMPTY_SPACE));
        }

        settingItems.add(new SettingAdapter.SettingItem(SettingKey.NOTIFICATION, getResources().getString(R.string.settings_notification),
                getHostActivity().getDrawable(R.drawable.ic_icn_menu_list_alarm_on), SettingAdapter.SettingItem.ItemType.MENU));
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.EMPTY, "empty", null, SettingAdapter.SettingItem.ItemType.EMPTY_SPACE));

        // External users get no chat row at all; other users get the same CHATROOM_WORKSPACE key,
        // and only its label depends on whether the workspace tab is shown.
        MemberTypeChecker memberTypeChecker = AccountManager2.getInstance().getMemberTypeChecker();
        if (!memberTypeChecker.checkIfExternalUser() && MigratoryUtils.shouldShowWorkspaceTab()){
            settingItems.add(new SettingAdapter.SettingItem(SettingKey.CHATROOM_WORKSPACE, getResources().getString(R.string.settings_chat_workspace),
                    getHostActivity().getDrawable(R.drawable.ic_icn_menu_list_chat), SettingAdapter.SettingItem.ItemType.MENU));
        } else if (!memberTypeChecker.checkIfExternalUser()  && !MigratoryUtils.shouldShowWorkspaceTab() ){
            settingItems.add(new SettingAdapter.SettingItem(SettingKey.CHATROOM_WORKSPACE, getResources().getString(R.string.select_chat),
                    getHostActivity().getDrawable(R.drawable.ic_icn_menu_list_chat), SettingAdapter.SettingItem.ItemType.MENU));
        }

        // admin grade 별 setting
        if (CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE) && !CommonUtils.isSecureGrade()) {
            // The voice chat row needs the audio feature to be on and the account not to be in the
            // secure grade.
            settingItems.add(new SettingAdapter.SettingItem(SettingKey.VCHAT, getResources().getString(R.string.settings_vchat),
                    getHostActivity().getDrawable(R.drawable.icn_menu_list_voicevideochat), SettingAdapter.SettingItem.ItemType.MENU));
        }

        settingItems.add(new SettingAdapter.SettingItem(SettingKey.CONTACT, getResources().getString(R.string.setting_content_contacts_settings),
                getHostActivity().getDrawable(R.drawable.icn_menu_list_contacts), SettingAdapter.SettingItem.ItemType.MENU));
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.OTHERS, getResources().getString(R.string.settings_others),
                getHostActivity().getDrawable(R.drawable.icn_menu_list_others), SettingAdapter.SettingItem.ItemType.MENU));
        // Spacer between the contacts and others group and the display, sync and lock group.
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.EMPTY, "empty", null, SettingAdapter.SettingItem.ItemType.EMPTY_SPACE));
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.DISPLAY, getResources().getString(R.string.settings_display),
                getHostActivity().getDrawable(R.drawable.icn_setting_menu_display), SettingAdapter.SettingItem.ItemType.MENU));
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.SYNC, getResources().getString(R.string.setting_content_sync_settings),
                getHostActivity().getDrawable(R.drawable.ic_refresh_nor), SettingAdapter.SettingItem.ItemType.MENU));
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.LOCK, getResources().getString(R.string.settings_lock_screen_setting),
                getHostActivity().getDrawable(R.drawable.icn_menu_list_scret), SettingAdapter.SettingItem.ItemType.MENU));

        // Spacer before the final group of announcements and service information.
        settingItems.add(new SettingAdapter.SettingItem(SettingKey.EMPTY, "empty", null, SettingAdapter.SettingItem.ItemType.EMPTY_SPACE));

        // Secure grade accounts don't see the announcement list; the service information row is
        // always added.
        if (!CommonUtils.isSecureGrade()) {
            settingItems.add(new SettingAdapter.SettingItem(SettingKey.ANNOUNCEMENT_LIST, getResources().getString(R.string.settings_announcement_list),
                getHostActivity().getDrawable(R.drawable.icn_menu_list_notice), SettingAdapter.SettingItem.ItemType.MENU));
        }

        settingItems.add(new SettingAdapter.SettingItem(SettingKey.SERVICE_INFO, getResources().getString(R.string.lifecycle_settings_service_information),
                getHostActivity().getDrawable(R.drawable.ic_setting_menu_service), SettingAdapter.SettingItem.ItemType.MENU));

        // A new adapter replaces any earlier one, so calling this again fully rebuilds the menu.
        adapter = new SettingAdapter(getHostActivity(), this, settingItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call creates a fresh page fragment. EMPTY, SETTING_MAIN and any key without a case
     * reach the default branch and open nothing.
     */
    public void onSettingItemClick(SettingAdapter.SettingItem item) {
        switch(item.getSetting()) {
            case OTHERS:
                openSettingPage(new OthersSettingFragment(), item);
                break;
            case NOTIFICATION:
                openSettingPage(new NotificationSettingsFragment(), item);
                break;
            case CONTACT:
                openSettingPage(new ContactSettingFragment(), item);
                break;
            case CHATROOM:
                openSettingPage(new ChatSettingsFragment(), item);
                break;
            case CHATROOM_WORKSPACE:
                openSettingPage(new ChatWorkspaceSettingFragment(), item);
                break;
            case VCHAT:
                openSettingPage(new VoiceChatSettingFragment(), item);
                break;
            case WORKSPACE:
                openSettingPage(new WorkspaceSettingsFragment(), item);
                break;
            case DISPLAY:
                openSettingPage(new DisplaySettingFragment(), item);
                break;
            case SYNC:
                openSettingPage(new SyncSettingFragment(), item);
                break;
            case LOCK:
                openSettingPage(new LockSettingsFragment(), item);
                break;
            case LINK:
                openSettingPage(new InviteMemberLinkFragment(), item);
                break;
            case ANNOUNCEMENT_LIST:
                openSettingPage(new AnnouncementListFragment(), item);
                break;
            case SERVICE_INFO:
                openSettingPage(new LifecycleSettingsFragment(), item);
                break;
            default:
        }
    }

    /**
     * The item's title is passed to the page under "REQUEST_KEY". If the host doesn't implement
     * ListActionCallback, the arguments are still set but nothing is shown.
     */
    public void openSettingPage(BaseFragment2 settingPage , SettingAdapter.SettingItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("REQUEST_KEY", item.getTitle());
        settingPage.setArguments(bundle);

        if(getHostActivity() instanceof ListActionCallback) {
            ListActionCallback callback = (ListActionCallback)getHostActivity();
            callback.replaceFragmentInRightContainer(settingPage);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The back icon closes the whole host activity, not just this fragment.
        if (id == R.id.back_icon) {
            getHostActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stores the container's view id for later use, or -1 when the fragment is inflated
        // without a container.
        containerId = (container != null) ? container.getId() : -1;
        rootView = (ViewGroup) inflater.inflate(R.layout.setting_recyclerview_layout, container, false);
        recyclerView = rootView.findViewById(R.id.setting_list);
        backButton = rootView.findViewById(R.id.back_icon);
        backButton.setOnClickListener(this);
        // Runs after recyclerView is assigned, since loadMenuItems sets its adapter.
        loadMenuItems();

        return rootView;
    }
}
