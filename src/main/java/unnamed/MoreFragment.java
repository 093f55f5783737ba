/*
 * A "More" tab screen that shows the signed-in user's name, organisation line, mail and profile
 * photo, the last sync time, and two grids of shortcut items, and turns taps into screens,
 * external app launches, a data sync or a logout. onCreateView inflates the layout, wires the
 * toolbar and decides isTeamsUser from the host activity before initViews binds views, click
 * listeners and the menu grids. Every tap funnels into handleMenuAction, which dispatches on
 * MenuType. Sync results return through onSyncStep and onSyncResult, and logout ends in
 * ClearAllDataTask followed by an app restart.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.MyInfo;
import com.lansabex.common.entry.contact.TeamsMyInfo;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.task.view.TaskViewActivity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.BrityDetailDisclaimerActivity;
import com.lansabex.mysinglesquare.main.memo.view.MemoActivity;
import com.lansabex.mysinglesquare.main.policyagreement.view.AgreementListActivity;
import com.lansabex.mysinglesquare.main.settings.main.SettingActivity;
import com.lansabex.mysinglesquare.main.settings.servicedesk.view.ServiceDeskFragment;
import com.lansabex.mysinglesquare.main.settings.usagetip.UsageTipsActivity;
import com.lansabex.mysinglesquare.main.navigation.main.ExternalBottomNavigationMainActivity;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.ArrayList;

/**
 * Acts as the view for DataSyncPresenter and for LogoutPresenter. The view fields below are public
 * and stay null until initViews runs, so any method that touches them (onResume, refreshMenuLists,
 * updateUserInfo, startSync) must run after onCreateView.
 */
public class MoreFragment extends BaseToolbarFragment implements Toolbar.OnMenuItemClickListener, DataSyncPresenter.DataSyncView, StatusEditView {

    public static final String TAG = MoreFragment.class.getSimpleName();
    /**
     * Chosen once from the build variant flag: 8 when AppVariant.featureFlagI is true, otherwise
     * 9. launchExternalApp passes it to presenter.startLinkSignature when the meeting app is not
     * installed.
     */
    public static final int MEETING_CODE = AppVariant.featureFlagI ? 8 : 9;
    /**
     * Created at the end of onCreateView, after initViews. startSync uses it, and startSync is
     * only reached from click listeners on views bound there.
     */
    public DataSyncPresenter syncController;
    public ViewGroup rootView;

    public TextView userNameText;
    public TextView departmentText;
    public TextView mailText;
    public TextView syncTimeText;

    public CommonToolbar toolbar;
    public ProfileImageView profileImage;
    public ImageView syncRefreshIcon;
    public RecyclerView innerMenuRecycler;
    public RecyclerView collaborationRecycler;

    public LinearLayout usageTipBanner;
    public TextView usageTipBannerTitle;
    public TextView usageTipBannerDesc;

    /**
     * Evaluated once, when the fragment object is constructed. Any region scope other than
     * "global" makes it true, and the raw name is then shown. Otherwise pickDisplayName prefers
     * the English name.
     */
    public boolean isLocalizedName = !TextUtils.equals("global", DeviceUtil.getRegionScope());
    /**
     * Set to true only in onCreateView, when the host is ExternalBottomNavigationMainActivity, and
     * never cleared in this class. It selects ModuleRegistry rather than ModuleManager as the
     * source of profile data and picks the Teams branches of logout and profile opening.
     */
    public boolean isTeamsUser;
    /**
     * Filled lazily from ModuleManager by updateUserInfo and openProfileDetail. getCurrentUserId
     * returns an empty string while it is still null.
     */
    public ILifeCycleModule userModule;

    /**
     * Built during field initialisation with this fragment as its view, so it exists before
     * onCreateView and can be used by any callback.
     */
    public LogoutPresenter presenter = new LogoutPresenter(this);

    /**
     * Presenter callback. logoutAsync is posted to the UI thread and ends in startLogout, which
     * clears local data unless a clear task is already running.
     */
    @Override
    public void onDismissed() {
        RunOnUiThread.runOnUiThread(this::logoutAsync);
    }

    private void logoutAsync() {
        startLogout();
    }

    /**
     * Despite its name, this starts the presenter's logout check. logout uses it for online
     * non-Teams users, and so do showLoading and onLogoutDialogOk.
     */
    public final void reloadData() {
        presenter.startLogoutCheck();
    }

    private void doReloadData() {
        reloadData();
    }

    /**
     * Posts reloadData to the UI thread, so this callback triggers another presenter logout check.
     */
    @Override
    public void showLoading() {
        RunOnUiThread.runOnUiThread(this::doReloadData);
    }

    /**
     * The link is opened on the UI thread. An empty or null link produces a toast instead of an
     * intent.
     */
    @Override
    public void showMessage(String link) {
        RunOnUiThread.runOnUiThread(() -> this.openLink(link));
    }

    /**
     * Rebuilds both grid layout managers so the column count follows the new orientation without
     * recreating the view.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateGridColumns();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_new_more, container, false);
        this.toolbar = rootView.findViewById(R.id.toolbar_more);
        this.setupToolbar();
        // This must run before initViews, which reads isTeamsUser to choose where the initial name
        // comes from.
        if (this.getHostActivity() != null && this.getHostActivity() instanceof ExternalBottomNavigationMainActivity) {
            this.isTeamsUser = true;
        }
        initViews();
        this.syncController = new DataSyncPresenter(this);
        return rootView;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Only the settings action is handled. Returning false reports the click as not consumed.
        if (menuItem.getItemId() == R.id.actionbar_more_setting) {
            openSettings();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        PolicyManager policies = PolicyManager.getInstance();
        PolicyKey syncDateKey = PolicyKey.PRFF_SETTING_SYNC_DATE;
        // A stored value of zero means no sync time has been recorded yet. In that case the
        // current time is saved and shown, so the label never formats time zero.
        Long syncTime = (Long) policies.getValue(syncDateKey);
        if (syncTime == 0) {
            syncTime = System.currentTimeMillis();
            PolicyManager.getInstance().putValue(syncDateKey, syncTime);
        }
        syncTimeText.setText(DateFormatUtil.formatDateTimeShort(syncTime));
        // Each resume refreshes the profile, the column count and both menus, so changes made on
        // other screens, such as feature policy or installed apps, appear when the user returns.
        updateUserInfo();
        updateGridColumns();
        refreshMenuLists();
    }

    @Override
    public void onSyncStep(int step) {
        // Only two step values are acted on. Step 4 asks the host to clear its state, step 100
        // asks it to hide its progress, and every other step is ignored.
        if (step == 4) {
            this.requestMainRefresh();
        } else if (step == 100) {
            this.requestMainReset();
        }
    }

    @Override
    public void onSyncResult(int resultCode) {
        // Result 1000 shows the completion toast, may open the logout failure dialog and rebuilds
        // the menus. Result 1002 shows the unverified-mail toast. Result 1001 shows a toast only
        // while offline. Any other code shows nothing, but still falls through to the shared
        // cleanup below.
        if (resultCode == 1000) {
            ToastUtil.showResToastWithDuration(getContext(), R.string.settings_sync_complete, 108);
            // Shown when the workspace (Teams) tab is on with no device id (0) or off with a non-zero
            // one; the two checks exclude each other, and both are false otherwise.
            if (this.isDeviceUnregistered() || this.isDeviceRegistered()) {
                this.showLogoutFailureDialog();
            }
            refreshMenuLists();
        } else if (resultCode == 1002) {
            ToastUtil.showResToastWithDuration(getContext(), R.string.lifecycle_email_not_verified, 108);
        } else if (resultCode == 1001) {
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtil.showResToastWithDuration(getContext(), R.string.popup_no_network_connection, 108);
            }
        }

        // Runs for every result code. It stamps now as the sync time, clears the rotation started
        // in startSync and re-enables the two controls that startSync disabled, so a failed sync
        // can be retried.
        long currentTimeMillis = System.currentTimeMillis();
        PolicyManager.getInstance().putValue(PolicyKey.PRFF_SETTING_SYNC_DATE, currentTimeMillis);
        syncTimeText.setText(DateFormatUtil.formatDateTimeShort(currentTimeMillis));
        syncRefreshIcon.setAnimation(null);
        syncRefreshIcon.setEnabled(true);
        syncTimeText.setEnabled(true);
    }

    @Override
    public boolean isActive() {
        // The view counts as active only while the fragment is attached to a host and is not being
        // removed or detached. The presenter can check this before delivering results.
        return !this.isRemoving() && this.getHostActivity() != null && !this.isDetached();
    }

    /**
     * The title, the menu resource and this fragment as click listener are set together.
     * onMenuItemClick depends on the inflated menu's settings item id.
     */
    public final void setupToolbar() {
        this.toolbar.setTitle(R.string.tab_more);
        this.toolbar.inflateMenu(R.menu.actionbar_more_menu);
        this.toolbar.setOnMenuItemClickListener(this);
    }

    /**
     * A fresh GridLayoutManager is assigned to both lists on every call. For example, portrait
     * gives 4 columns and landscape gives 6, so a tablet rotated to landscape shows six items per
     * row.
     */
    public final void updateGridColumns() {
        // more columns in landscape
        int spanCount = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 6 : 4;
        innerMenuRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        collaborationRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    /**
     * Both adapters are rebuilt from scratch, which is why this can be called repeatedly: from
     * initViews, from onResume and after a successful sync. Inner items appear in the fixed order
     * memo, task, apps, support.
     */
    public final void refreshMenuLists() {
        // build inner menu adapter
        ArrayList<MoreMenuAdapter.MoreMenuItem> innerMenuItems = new ArrayList<>();
        // Memo requires memo or PIMS enablement plus four more conditions: memo feature support, a
        // non-external user, no secure grade and MO service support. If any one fails, the item is
        // left out.
        if ((MemoUtils.isMemoEnabled() || MemoUtils.isPimsEnabledByPolicy()) 
            && FeatureFlags.supportsMemo()
            && !this.isExternalUser()
            && !CommonUtils.isSecureGrade()
            && FeatureGate.supportsMoService()) {
            innerMenuItems.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.MEMO
                , this.getSafeContext().getString(R.string.setting_memo)
                , this.getHostActivity().getDrawable(R.drawable.ic_more_memo_nor)));
        }
        // Task depends only on its feature flag, so external users can still see it.
        if (FeatureFlags.supportsTask()) {
            innerMenuItems.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.TASK
                , this.getSafeContext().getString(R.string.task)
                , this.getHostActivity().getDrawable(com.lansabex.docviewer.R.drawable.ic_more_task_nor)));
        }
        // Apps is hidden for external users and when the app directory gate is off. An external
        // user therefore sees at most task and support in this grid.
        if (!this.isExternalUser() && FeatureGate.usesAppDirectory()) {
            innerMenuItems.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.APPS
                , this.getSafeContext().getString(R.string.apps_title)
                , this.getHostActivity().getDrawable(R.drawable.ic_app_directory)));
        }
        // Support is added unconditionally, so the inner grid is never empty and needs no
        // visibility handling.
        innerMenuItems.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.SUPPORT
            , this.getSafeContext().getString(R.string.setting_title_support)
            , this.getHostActivity().getDrawable(R.drawable.ic_more_support_nor)));

        MoreMenuAdapter innerAdapter = new MoreMenuAdapter(this, innerMenuItems);
        this.innerMenuRecycler.setAdapter(innerAdapter);

        // build Collaboration menu
        boolean isExternal = (Boolean) PolicyManager.getInstance().getValue(PolicyKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        ArrayList<MoreMenuAdapter.MoreMenuItem> collaborationItems = buildCollaborationItems();
        // External status here comes from the stored policy value rather than isExternalUser().
        // When that value is true or the list is empty, both the grid and its title are hidden.
        // Otherwise both become visible with a new adapter.
        if (!isExternal && collaborationItems.size() > 0) {
            MoreMenuAdapter collaborationAdapter = new MoreMenuAdapter(this, collaborationItems);
            collaborationRecycler.setAdapter(collaborationAdapter);
            collaborationRecycler.setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.text_more_collaboration_title).setVisibility(View.VISIBLE);
        } else {
            collaborationRecycler.setVisibility(View.GONE);
            rootView.findViewById(R.id.text_more_collaboration_title).setVisibility(View.GONE);
        }
    }

    /**
     * The item set depends on a device flag. With the flag on, up to five items appear, each only
     * if its package is installed. With the flag off, up to three items appear, each behind a
     * feature gate. The order is fixed, so with only the meeting and drive apps installed the list
     * is meeting then drive.
     */
    public final ArrayList<MoreMenuAdapter.MoreMenuItem> buildCollaborationItems() {
        ArrayList<MoreMenuAdapter.MoreMenuItem> collaborationMenuList = new ArrayList();
        if (FeatureFlags.isKnoxDevice()) {
            if (MigratoryUtils.isPackageInstalled(ExternalAppPackages.getPortalPackage())) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.PORTAL, this.getSafeContext().getString(R.string.setting_portal), this.getHostActivity().getDrawable(R.drawable.ic_more_knox_messenger_nor)));
            }

            if (MigratoryUtils.isPackageInstalled(BuildFlavor.getMeetingPackage())) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.MEETING, this.getSafeContext().getString(R.string.setting_meeting), this.getHostActivity().getDrawable(R.drawable.ic_more_knox_meeting_nor)));
            }

            if (MigratoryUtils.isPackageInstalled("com.lansabex.ioffice.efss")) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.EFSS, this.getSafeContext().getString(R.string.setting_efss), this.getHostActivity().getDrawable(R.drawable.more_knox_efss_nor)));
            }

            if (MigratoryUtils.isPackageInstalled("com.lansabex.BizAppLauncher")) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.MOFFICE, this.getSafeContext().getString(R.string.setting_moffice), this.getHostActivity().getDrawable(R.drawable.more_knox_m_office_nor)));
            }

            if (MigratoryUtils.isPackageInstalled(BuildFlavor.getDrivePackage())) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.DRIVE, this.getSafeContext().getString(R.string.setting_drive), this.getHostActivity().getDrawable(R.drawable.ic_more_knox_drive)));
            }
        } else {
            if (FeatureGate.supportsPtService()) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.PORTAL, this.getSafeContext().getString(R.string.setting_portal), this.getHostActivity().getDrawable(R.drawable.ic_more_knox_messenger_nor)));
            }

            if (FeatureGate.supportsMtService()) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.MEETING, this.getSafeContext().getString(R.string.setting_meeting), this.getHostActivity().getDrawable(R.drawable.ic_more_knox_meeting_nor)));
            }

            if (FeatureGate.supportsDvService()) {
                collaborationMenuList.add(new MoreMenuAdapter.MoreMenuItem(MoreFragment.MenuType.DRIVE, this.getSafeContext().getString(R.string.setting_drive), this.getHostActivity().getDrawable(R.drawable.ic_more_knox_drive)));
            }
        }

        return collaborationMenuList;
    }

    /**
     * When ClickGuard.tryPost() returns true, the tap does nothing. Every item from both grids,
     * the profile card, the privacy row, logout and refresh all pass through this switch.
     */
    public void handleMenuAction(MoreFragment.MenuType menuType) {
        if (ClickGuard.tryPost()) {
            return;
        }
        switch (menuType) {
            case PORTAL:
            case MEETING:
            case EFSS:
            case MOFFICE:
            case DRIVE:
                // All five external app types share one launcher, which maps each type to a
                // package and an app code.
                this.launchExternalApp(menuType);
                break;
            case SUPPORT:
                // Support checks the host and the network first. It then shows the service desk
                // only when the host is a ChatContainer; any other host silently gets nothing.
                if (this.getHostActivity() == null) {
                    return;
                }
                if (!DeviceUtils.isNetworkAvailable()) {
                    ToastUtil.showResToastDedup(this.getContext(), 
                        com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                ServiceDeskFragment supportFragment = new ServiceDeskFragment();
                if (this.getHostActivity() instanceof ChatContainer) {
                    ((ChatContainer) this.getHostActivity()).showFragment(supportFragment);
                }
                break;
            case APPS:
                // Apps uses replaceFragment, unlike the other screens here, which use
                // showFragment. Its toast uses the host activity as context.
                if (!DeviceUtils.isNetworkAvailable()) {
                    ToastUtil.showResToastDedup(this.getHostActivity(), 
                        com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                } else {
                    BotAppWebViewFragment botAppFragment = BotAppWebViewFragment.newInstance();
                    if (this.getHostActivity() instanceof ChatContainer) {
                        ((ChatContainer) this.getHostActivity()).replaceFragment(botAppFragment);
                    }
                }
                break;
            case MEMO:
                if (this.getHostActivity() == null) {
                    return;
                }
                // Memo needs a host and a network connection. The analytics event is sent only
                // after the activity has been started.
                if (!DeviceUtils.isNetworkAvailable()) {
                    ToastUtil.showResToastDedup(this.getContext(), 
                        com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                MemoActivity.start(this.getHostActivity());
                MigratoryUtils.uploadAnalyticsLog("Vc", "3MrTMm");
                break;
            case TASK:
                // The task screen is launched only when the host is a ChatContainer.
                if (this.getHostActivity() instanceof ChatContainer) {
                    TaskViewActivity.launch(this.getHostActivity());

                }
                break;
            case PROFILE_DETAIL:
                // The analytics event is sent before openProfileDetail, so it is recorded even
                // when that method returns early on one of its guards.
                MigratoryUtils.uploadAnalyticsLog("Vc", "3MrTMyPrf");
                this.openProfileDetail();
                break;
            case PRIVACY_POLICY:
                this.openPrivacyPolicy();
                break;
            case LOGOUT:
                this.showLogoutDialog();
                break;
            case REFRESH:
                // Notification channels are reset before the sync begins. Both calls run even if
                // startSync then stops because the device is offline.
                this.clearSyncState();
                this.startSync();
                break;
            default:
                break;
        }
    }

    // Opens the installed app, otherwise lets the presenter handle the app code
    public final void launchExternalApp(MoreFragment.MenuType menuType) {
        // Each type sets both values. The default leaves an empty package and code 0, so it can
        // only reach the presenter. For example, DRIVE with the drive package installed starts
        // that app's launch intent; without it, the call becomes startLinkSignature(17).
        String packageName;
        int appCode;
        switch (menuType) {
            case PORTAL:
                packageName = ExternalAppPackages.getPortalPackage();
                appCode = 3;
                break;
            case MEETING:
                packageName = BuildFlavor.getMeetingPackage();
                appCode = MEETING_CODE;
                break;
            case EFSS:
                appCode = 1;
                packageName = "com.lansabex.ioffice.efss";
                break;
            case MOFFICE:
                appCode = 12;
                packageName = "com.lansabex.BizAppLauncher";
                break;
            case DRIVE:
                packageName = BuildFlavor.getDrivePackage();
                appCode = 17;
                break;
            default:
                packageName = "";
                appCode = 0;
                break;
        }
        // The package has to be both non-empty and installed before its launch intent is requested
        // from the host's PackageManager.
        if (!TextUtils.isEmpty(packageName) && MigratoryUtils.isPackageInstalled(packageName)) {
            startActivity(this.getHostActivity().getPackageManager().getLaunchIntentForPackage(packageName));
        } else {
            presenter.startLinkSignature(appCode);
        }
    }

    /**
     * The dialog is shown through the child fragment manager under TAG, so it belongs to this
     * fragment rather than to the host.
     */
    private void onPolicyClick(View view) {
        new PolicyDialogFragment().show(this.getChildFragmentManager(), TAG);
    }

    /**
     * The card, privacy row and logout row listeners only translate the view into a MenuType. That
     * way each one shares the guard in handleMenuAction.
     */
    private void onMyInfoClick(View view) {
        handleMenuAction(MoreFragment.MenuType.PROFILE_DETAIL);
    }

    private void onPrivacyPolicyClick(View view) {
        handleMenuAction(MoreFragment.MenuType.PRIVACY_POLICY);
    }

    private void onLogoutClick(View view) {
        handleMenuAction(MoreFragment.MenuType.LOGOUT);
    }

    /**
     * The refresh icon and the sync-time label both map to REFRESH, and startSync disables both
     * while a sync runs.
     */
    private void onRefreshClick(View view) {
        handleMenuAction(MoreFragment.MenuType.REFRESH);
    }

    private void onSyncTimeClick(View view) {
        handleMenuAction(MoreFragment.MenuType.REFRESH);
    }

    private void onUsageTipClick(View view) {
        // Uses the delayed 500 ms ClickGuard variant. The tips screen opens only when the guard
        // allows it and a host exists.
        if (!ClickGuard.tryPostDelayed(500L) && this.getHostActivity() != null) {
            UsageTipsActivity.launch(this.getHostActivity());
        }
    }

    /**
     * Always reads MyInfo from ModuleManager, even for Teams users. When MyInfo is null, the edit
     * screen still opens, but with an empty argument bundle.
     */
    private void onEditProfileClick(View view) {
        Bundle bundle = new Bundle();
        MyInfo myInfo = ModuleManager.getInstance().getBuddyModule().getMyInfo();
        if (myInfo != null) {
            bundle.putString("CONTACT_COUNTRY_CODE", myInfo.getCompCd());
            bundle.putString("CONTACT_EP_ID", myInfo.getEpid());
            bundle.putString("CONTACT_DEPARTMENT_CODE", myInfo.getDeptCd());
            bundle.putString("CONTACT_SECURE_GRD_CODE", myInfo.getSecuGrdCd());
        }

        EditProfileFragment editProfileFragment = new EditProfileFragment();
        editProfileFragment.setArguments(bundle);
        FragmentActivity activity = this.getHostActivity();
        if (activity instanceof ChatContainer) {
            ((ChatContainer) activity).showFragment(editProfileFragment);
        }
    }

    /**
     * The analytics event is sent after openContactDetail returns, including when that method
     * stops early on its guard, the network check or secure grade.
     */
    private void onProfileClick(View view) {
        this.openContactDetail();
        MigratoryUtils.uploadAnalyticsLog("Vc", "3MrTMyPrf");
    }

    /**
     * The checks run in this order: 500 ms guard, network, secure grade. After them, external
     * users get ExternalProfileFragment keyed by "memberID" and others get ContactProfileFragment
     * keyed by "CONTACT_ITEM_ID". The id can be an empty string when getCurrentUserId finds no
     * module.
     */
    public final void openContactDetail() {
        if (ClickGuard.tryPostDelayed(500L)) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        if (CommonUtils.isSecureGrade()) {
            return;
        }
        String userId = getCurrentUserId();
        if (!this.isExternalUser()) {
            Bundle params = new Bundle();
            params.putString("CONTACT_ITEM_ID", userId);
            ContactProfileFragment detailFragment = new ContactProfileFragment();
            detailFragment.setArguments(params);
            FragmentActivity activity = this.getHostActivity();
            if (activity instanceof ChatContainer) {
                ((ChatContainer) activity).showFragment(detailFragment);
            }
        } else {
            Bundle params = new Bundle();
            params.putString("memberID", userId);
            ExternalProfileFragment profileFragment = new ExternalProfileFragment();
            profileFragment.setArguments(params);
            FragmentActivity activity = this.getHostActivity();
            if (activity instanceof ChatContainer) {
                ((ChatContainer) activity).showFragment(profileFragment);
            }
        }
    }

    /**
     * The four locals start empty and are filled from whichever profile source isTeamsUser
     * selects. When no profile is available they stay empty, so the code after the branch hides
     * the organisation line and the mail again. Any exception is logged and swallowed, which can
     * leave the views partly updated.
     */
    public final void updateUserInfo() {
        try {
            String position = "";
            String department = "";
            String companyName = "";
            String email = "";
            if (this.isTeamsUser) {
                TeamsMyInfo teamsMyInfo = ModuleRegistry.getInstance().getBuddyModule().getMyInfo();
                if (teamsMyInfo != null) {
                    position = teamsMyInfo.getPosition();
                    department = teamsMyInfo.getDivision();
                    companyName = teamsMyInfo.getCompany();
                    email = teamsMyInfo.getEmail();
                    String userName = teamsMyInfo.getName();
                    // userModule is fetched lazily here and reused later by getCurrentUserId and
                    // openProfileDetail.
                    if (this.userModule == null) {
                        this.userModule = ModuleManager.getInstance().getLifeCycleModule();
                    }

                    String userId = String.valueOf(this.userModule.getUserId());
                    userNameText.setText(isLocalizedName ? userName : pickDisplayName(userName, teamsMyInfo.getEnglishName()));
                    // On this path the cached profile image is deleted before every load. On the
                    // other path it is deleted only when online, so an offline user keeps the
                    // cached photo.
                    ProfileImageLoader.deleteBuddyProfileImage(userId);
                    ProfileImageLoader.loadExternalUserProfileImage(profileImage, userId, userName);
                } else {
                    departmentText.setVisibility(View.GONE);
                    mailText.setVisibility(View.GONE);
                }
            } else {
                MyInfo myInfo = ModuleManager.getInstance().getBuddyModule().getMyInfo();
                if (myInfo != null) {
                    position = myInfo.getPosition();
                    department = myInfo.getDivision();
                    companyName = myInfo.getCompany();
                    email = myInfo.getEmail();
                    if (this.userModule == null) {
                        this.userModule = ModuleManager.getInstance().getLifeCycleModule();
                    }

                    String userId = String.valueOf(this.userModule.getUserId());
                    userNameText.setText(isLocalizedName ? myInfo.getName() : pickDisplayName(myInfo.getName(), myInfo.getEnglishName()));
                    if (DeviceUtils.isNetworkAvailable()) {
                        ProfileImageLoader.deleteBuddyProfileImage(userId);
                    }
                    // The image URL comes from the buddy module rather than from MyInfo.
                    ProfileImageLoader.loadBuddyProfileImage(profileImage, userId, ModuleManager.getInstance().getBuddyModule().getMyProfileImageURL());
                } else {
                    departmentText.setVisibility(View.GONE);
                    mailText.setVisibility(View.GONE);
                }
            }

            // Company, department and position are joined into one line. An empty result hides the
            // view, and its text is set either way.
            String jobTitle = ContactUtils.joinOrgParts(companyName, department, position);
            if (jobTitle.isEmpty()) {
                departmentText.setVisibility(View.GONE);
                departmentText.setText(jobTitle);
            } else {
                departmentText.setVisibility(View.VISIBLE);
                departmentText.setText(jobTitle);
            }

            // An empty or null mail hides the row and clears the text, so an old address is not
            // left behind.
            if (TextUtils.isEmpty(email)) {
                mailText.setVisibility(View.GONE);
                mailText.setText("");
            } else {
                mailText.setVisibility(View.VISIBLE);
                mailText.setText(email);
            }
        } catch (Exception e) {
            Logger2.logError("UAInfo Exception", TAG);
        }
    }

    /**
     * Returns the English name when it is non-empty, otherwise the given name. For example, ("A",
     * "") gives "A" and ("A", "B") gives "B"; a null English name also falls back, because
     * TextUtils.isEmpty treats null as empty.
     */
    public final String pickDisplayName(String name, String englishName) {
        return !TextUtils.isEmpty(englishName) ? englishName : name;
    }

    /**
     * Sends a bare android.os.Message with what 10006 and no target Handler. The receivers inside
     * MessageBus decide what it does.
     */
    public void logMorePageOpen() {
        MessageBus.sendMessage(android.os.Message.obtain(null, 10006));
    }

    /**
     * Same pattern as logMorePageOpen, but with what 10033.
     */
    public void postMoreTabMessage() {
        MessageBus.sendMessage(android.os.Message.obtain(null, 10033));
    }

    /**
     * There are three branches. In an enterprise session, the network is required, Teams users get
     * the agreement fragment (type 2, from settings) and others get the disclaimer activity with
     * TYPE_ALL. With the workspace tab shown, the same agreement fragment is used after a network
     * check. Otherwise the disclaimer fragment with type 2 is shown with no network check.
     */
    public final void openPrivacyPolicy() {
        if (FeatureGate.isEnterpriseSession()) {
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                return;
            }
            if (this.isTeamsUser) {
                Bundle params = new Bundle();
                params.putInt(AgreementListActivity.AGREEMENT_TYPE_KEY, 2);
                params.putBoolean(AgreementListActivity.AGREEMENT_FROM_SETTING_KEY, true);
                FragmentActivity activity = getHostActivity();
                if (activity instanceof ChatContainer) {
                    ((ChatContainer) activity).showFragment(AgreementDetailFragment.newInstance(params));
                }
            } else {
                Intent detailIntent = new Intent(this.getHostActivity(), BrityDetailDisclaimerActivity.class);
                detailIntent.putExtra(BrityDetailDisclaimerActivity.EXTRA_TYPE, BrityDetailDisclaimerActivity.TYPE_ALL);
                startActivity(detailIntent);
            }
        } else if (MigratoryUtils.shouldShowWorkspaceTab()) {
            if (!DeviceUtils.isNetworkAvailable()) {
                ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            } else {
                Bundle params = new Bundle();
                params.putInt(AgreementListActivity.AGREEMENT_TYPE_KEY, 2);
                params.putBoolean(AgreementListActivity.AGREEMENT_FROM_SETTING_KEY, true);
                FragmentActivity activity = getHostActivity();
                if (activity instanceof ChatContainer) {
                    ((ChatContainer) activity).showFragment(AgreementDetailFragment.newInstance(params));
                }
            }
        } else {
            DisclaimerDetailFragment detailFragment = DisclaimerDetailFragment.newInstance(2);
            FragmentActivity activity = getHostActivity();
            if (activity instanceof ChatContainer) {
                ((ChatContainer) activity).showFragment(detailFragment);
            }
        }
    }

    /**
     * The dialog is not cancelable, so it can only be left through OK, which re-checks device
     * state in onLogoutDialogOk. The inner catch covers show(), which throws IllegalStateException
     * once the fragment manager has saved its state. The outer catch covers building the dialog.
     */
    public void showLogoutFailureDialog() {
        try {
            MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(
                MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON
            );
            dialog.setTitleResId(R.string.fail_link_create_chat_wrong_loginid_title);
            dialog.setFooterResId(R.string.message_popup_logout_contents);
            dialog.setMessageRes(R.string.message_popup_logout_subcontents);
            dialog.setCancelable(false);
            dialog.setLockScreenFlag(false);
            dialog.setCheckButtonRes(com.lansabex.docviewer.R.string.dialog_ok, this::onLogoutDialogOk);

            try {
                dialog.show(this.getFragmentManager(), TAG);
            } catch (IllegalStateException e) {
                if (Logger2.isErrorEnabled()) {
                    Logger2.logException(e, TAG);
                }
            }
        } catch (Exception e) {
            if (Logger2.isErrorEnabled()) {
                Logger2.logException(e, TAG);
            }
        }
    }

    /**
     * Device state is read again when OK is tapped, not when the dialog opened. If it has become
     * unregistered, a logout check starts; if registered, a feature-change logout starts; if
     * neither holds any longer, the dialog only closes.
     */
    private void onLogoutDialogOk(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (this.isDeviceUnregistered()) {
            this.reloadData();
        } else if (this.isDeviceRegistered()) {
            this.refreshPresenterData();
        }
    }

    /**
     * True only when the workspace tab is off and a non-zero device id exists. This is the
     * counterpart of isDeviceUnregistered, and both read the ModuleRegistry lifecycle module.
     */
    public final boolean isDeviceRegistered() {
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        return !MigratoryUtils.shouldShowWorkspaceTab() && lifeCycleModule.getDeviceId() != 0L;
    }

    /**
     * True only when the workspace tab is on and the device id is zero.
     */
    public final boolean isDeviceUnregistered() {
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        return MigratoryUtils.shouldShowWorkspaceTab() && lifeCycleModule.getDeviceId() == 0L;
    }

    /**
     * The SSO checkbox is visible only when featureFlagI is set, an SSO access token is enabled
     * and the login is not individual. The guide row copies that visibility and toggles the box
     * when tapped. The confirm handler drops the featureFlagI condition, so the SSO path can run
     * with the box hidden; the box then stays unchecked and the path ends in an app logout.
     */
    public final void showLogoutDialog() {
        MessageBottomSheetDialog logoutDialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
        logoutDialog.setTitleResId(R.string.lifecycle_logout);
        logoutDialog.setLockScreenFlag(false);
        logoutDialog.setScrollable(false);
        View logoutDialogView = LayoutInflater.from(this.getContext()).inflate(R.layout.layout_dialog_logout_ask, null);
        logoutDialog.setCustomView(logoutDialogView);
        final CheckBox ssoCheckBox = logoutDialogView.findViewById(R.id.sso_logout_checkbox);
        LinearLayout ssoLogoutGuide = logoutDialogView.findViewById(R.id.sso_logout_guide);
        if (AppVariant.featureFlagI && SessionManager.isSsoAccessTokenEnabled()
            && !(Boolean) PolicyManager.getInstance().getValue(PolicyKey.PRFF_SETTING_INDIVIDUAL_LOGIN)) {
            ssoCheckBox.setVisibility(View.VISIBLE);
        } else {
            ssoCheckBox.setVisibility(View.GONE);
        }
        // Read after the checkbox's visibility is set, so the guide row can never show without the
        // checkbox.
        ssoLogoutGuide.setVisibility(ssoCheckBox.getVisibility());
        ssoLogoutGuide.setOnClickListener(clickedView -> toggleCheckBox(ssoCheckBox, clickedView));
        if (SessionManager.isSsoAccessTokenEnabled() && !(Boolean) PolicyManager.getInstance().getValue(PolicyKey.PRFF_SETTING_INDIVIDUAL_LOGIN)) {
            logoutDialog.setCheckButtonRes(R.string.lifecycle_logout, (dialogInterface, which) -> this.confirmLogoutWithSso(ssoCheckBox, dialogInterface, which));
        } else {
            logoutDialog.setCheckButtonRes(R.string.lifecycle_logout, this::confirmLogout);
        }

        // The button labelled cancel just cancels the dialog without logging out.
        logoutDialog.setPositiveButton(R.string.cancel, MoreFragment::cancelDialog);
        logoutDialog.show(this.getFragmentManager(), "dialog");
    }

    public static void cancelDialog(DialogInterface dialogInterface, int which) {
        dialogInterface.cancel();
    }

    public static void toggleCheckBox(CheckBox checkBox, View view) {
        checkBox.toggle();
    }

    /**
     * Shows progress and ends any active meeting before choosing a path. An SSO logout of all
     * sessions happens only when the box is checked, SSO is enabled and the SSO agent reports a
     * non-empty user id. Every other case falls back to the app logout. The dialog is cancelled
     * afterwards in all cases.
     */
    private void confirmLogoutWithSso(CheckBox checkBox, DialogInterface dialogInterface, int which) {
        this.showProgress(this.getSafeContext().getString(R.string.setting_acc_msg_removingacc));
        if (CallEventListener.getInstance().isInMeeting2()) {
            CallEventListener.getInstance().disconnect2();
        }
        if (checkBox.isChecked() && SessionManager.isSsoAccessTokenEnabled()) {
            if (!TextUtils.isEmpty(SsoAgentManager.getInstance().requestUserID())) {
                Logger2.logError("TM_LOG - sso mode : sso logout", TAG);
                SsoAgentManager.getInstance().requestLogoutAll();
            } else {
                Logger2.logError("TM_LOG - sso mode : app logout", TAG);
                this.logout();
            }
        } else {
            Logger2.logError("TM_LOG - not sso mode : app logout", TAG);
            this.logout();
        }

        dialogInterface.cancel();
    }

    /**
     * Used when SSO does not apply. It shows progress, runs the app logout and then cancels the
     * dialog.
     */
    private void confirmLogout(DialogInterface dialogInterface, int which) {
        this.showProgress(this.getSafeContext().getString(R.string.setting_acc_msg_removingacc));
        this.logout();
        dialogInterface.cancel();
    }

    /**
     * Offline users and Teams users go straight to clearing local data. Online non-Teams users
     * first go through the presenter's logout check via reloadData, which can call back into
     * showLoading or onDismissed.
     */
    public final void logout() {
        int networkState = NetworkState.getNetState(CommonApplication.getAppContext());
        if (-3 == networkState || -2 == networkState) {
            // no network
            Logger2.logError("Logout - no network", TAG);
            this.startLogout();
        } else {
            Logger2.logError("Logout - network start", TAG);
            if (this.isTeamsUser) {
                this.startLogout();
            } else {
                this.reloadData();
            }
        }
    }

    /**
     * The guards run in this order: secure grade, 200 ms click guard, host, network. Teams users
     * then repeat the host, network and secure-grade checks and need a positive, valid user id
     * before ExternalProfileFragment opens. Others get ContactProfileFragment with the lazily
     * fetched userModule id.
     */
    public final void openProfileDetail() {
        if (CommonUtils.isSecureGrade()) {
            return;
        }
        if (ClickGuard.tryPostDelayed(200L)) {
            return;
        }
        if (this.getHostActivity() == null) {
            return;
        }
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        if (this.isTeamsUser) {
            ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
            if (this.getHostActivity() == null) {
                return;
            }
            // A null or non-positive id only logs an error, and no screen opens.
            if (lifeCycleModule.getUserId() != null
                && lifeCycleModule.getUserId() > 0L) {
                String userId = String.valueOf(lifeCycleModule.getUserId());
                if (!StringUtils.isValidId(userId)) {
                    return;
                }
                if (!DeviceUtils.isNetworkAvailable()) {
                    ToastUtil.showResToastDedup(this.getContext(), 
                        com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                    return;
                }
                if (CommonUtils.isSecureGrade()) {
                    return;
                }
                Bundle params = new Bundle();
                params.putString("memberID", userId);
                ExternalProfileFragment profileFragment = new ExternalProfileFragment();
                profileFragment.setArguments(params);
                FragmentActivity activity = this.getHostActivity();
                if (activity instanceof ChatContainer) {
                    ((ChatContainer) activity).showFragment(profileFragment);
                }
            } else {
                Logger2.logError("Invalid User", TAG);
            }
        } else if (this.getHostActivity() != null) {
            if (this.userModule == null) {
                this.userModule = ModuleManager.getInstance().getLifeCycleModule();
            }
            Bundle params = new Bundle();
            params.putString("CONTACT_ITEM_ID", String.valueOf(this.userModule.getUserId()));
            ContactProfileFragment detailFragment = new ContactProfileFragment();
            detailFragment.setArguments(params);
            FragmentActivity activity = this.getHostActivity();
            if (activity instanceof ChatContainer) {
                ((ChatContainer) activity).showFragment(detailFragment);
            }
        }
    }

    /**
     * Settings opens only while a host activity exists.
     */
    public final void openSettings() {
        if (this.getHostActivity() != null) {
            SettingActivity.start(this.getHostActivity());
        }
    }

    /**
     * Offline, it only shows a toast and leaves the controls enabled. Online, the icon spins about
     * its own centre (pivot 0.5 relative to itself) with infinite restarts, one linear turn per
     * 2000 ms. The icon and the label stay disabled until onSyncResult re-enables them.
     */
    public final void startSync() {
        if (!DeviceUtils.isNetworkAvailable()) {
            ToastUtil.showResToastDedup(this.getContext(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }
        RotateAnimation rotateAnimation = new RotateAnimation(0.0F, 360.0F, 1, 0.5F, 1, 0.5F);
        rotateAnimation.setRepeatMode(1);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        syncRefreshIcon.startAnimation(rotateAnimation);
        syncRefreshIcon.setEnabled(false);
        syncTimeText.setEnabled(false);
        ToastUtil.showResToastWithDuration(this.getContext(), R.string.settings_sync_start, 108);
        // The external flag is passed along, so the presenter can sync differently for external
        // users.
        syncController.startDataSync(this.isExternalUser());
    }

    /**
     * Called only before startSync, from the REFRESH case.
     */
    public final void clearSyncState() {
        NotificationChannelHelper.resetNotificationChannels();
    }

    /**
     * External users take their id from the ModuleRegistry lifecycle module and others from
     * userModule. Either source returns an empty string when its module is null. That includes the
     * case where userModule has not yet been fetched by updateUserInfo or openProfileDetail.
     */
    public final String getCurrentUserId() {
        if (this.isExternalUser()) {
            if (ModuleRegistry.getInstance().getLifecycleModule() == null) {
                return "";
            }
            return String.valueOf(ModuleRegistry.getInstance().getLifecycleModule().getUserId());
        } else {
            if (this.userModule == null) {
                return "";
            }
            return String.valueOf(this.userModule.getUserId());
        }
    }

    /**
     * A non-empty link becomes an ACTION_VIEW intent for whichever app handles the parsed URI.
     * Otherwise a toast reports that there is no link.
     */
    private void openLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
        } else {
            ToastUtil.showResToastDedup(getContext(), R.string.no_links_message);
        }

    }

    /**
     * Depends on rootView and isTeamsUser already being set. The name is filled right away from
     * the buddy module's cached name, and onResume later replaces it through updateUserInfo. The
     * method ends by building both menus, so they exist before the first resume.
     */
    public final void initViews() {
        this.innerMenuRecycler = rootView.findViewById(R.id.recyclerview_inner_menu);
        this.collaborationRecycler = rootView.findViewById(R.id.recyclerview_collaboration_menu);
        userNameText = rootView.findViewById(R.id.setting_account_user_name);
        if (this.isTeamsUser) {
            userNameText.setText(isLocalizedName
                ? ModuleRegistry.getInstance().getBuddyModule().getMyName()
                : pickDisplayName(
                    ModuleRegistry.getInstance().getBuddyModule().getMyName()
                    , ModuleRegistry.getInstance().getBuddyModule().getMyEnglishName()));
        } else {
            userNameText.setText(isLocalizedName
                ? ModuleManager.getInstance().getBuddyModule().getMyName()
                : pickDisplayName(
                    ModuleManager.getInstance().getBuddyModule().getMyName()
                    , ModuleManager.getInstance().getBuddyModule().getMyEnglishName()));
        }

        this.profileImage = rootView.findViewById(R.id.setting_account_employee_photo);
        this.profileImage.setOnClickListener(this::onProfileClick);
        this.departmentText = rootView.findViewById(R.id.setting_account_user_department);
        this.mailText = rootView.findViewById(R.id.setting_account_user_mail);
        this.syncTimeText = rootView.findViewById(R.id.more_sync_time);
        this.syncRefreshIcon = rootView.findViewById(R.id.image_more_sync_refresh);
        ConstraintLayout employeeInfo = rootView.findViewById(R.id.setting_account_employee_information);
        LinearLayout privacyPolicy = rootView.findViewById(R.id.more_privacy_policy);
        LinearLayout logout = rootView.findViewById(R.id.more_logout);

        TextView myPolicy = rootView.findViewById(R.id.text_my_policy);
        // The policy link is hidden unless its feature flag allows it, but its click listener is
        // attached either way.
        if (FeatureFlags.isPolicyVisible()) {
            myPolicy.setVisibility(View.VISIBLE);
        } else {
            myPolicy.setVisibility(View.GONE);
        }
        myPolicy.setOnClickListener(this::onPolicyClick);

        employeeInfo.setOnClickListener(this::onMyInfoClick);
        privacyPolicy.setOnClickListener(this::onPrivacyPolicyClick);
        logout.setOnClickListener(this::onLogoutClick);
        this.syncRefreshIcon.setOnClickListener(this::onRefreshClick);
        this.syncTimeText.setOnClickListener(this::onSyncTimeClick);
        refreshMenuLists();

        this.usageTipBanner = rootView.findViewById(R.id.usage_tip_banner);
        this.usageTipBannerTitle = rootView.findViewById(R.id.usage_tip_banner_title);
        this.usageTipBannerDesc = rootView.findViewById(R.id.usage_tip_banner_desc);
        // The banner strings are formatted with each view's current text colour, so any colour
        // markup matches the theme already applied to that view.
        this.usageTipBannerTitle.setText(HtmlTextFormatter.format(
            this.getSafeContext().getString(R.string.usage_tips_banner_title)
            , this.usageTipBannerTitle.getCurrentTextColor()));
        this.usageTipBannerDesc.setText(HtmlTextFormatter.format(
            this.getSafeContext().getString(R.string.usage_tips_banner_desc)
            , this.usageTipBannerDesc.getCurrentTextColor()));
        this.usageTipBanner.setOnClickListener(this::onUsageTipClick);
        // The banner's visibility uses the same external-user policy value as the collaboration
        // section in refreshMenuLists.
        boolean isExternal = (Boolean) PolicyManager.getInstance().getValue(PolicyKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        if (isExternal) {
            usageTipBanner.setVisibility(View.GONE);
        } else {
            usageTipBanner.setVisibility(View.VISIBLE);
        }
        final ImageView editProfile = rootView.findViewById(R.id.iv_editProfile);
        // Only the visible case is handled. Without the flag, the edit icon keeps whatever
        // visibility the layout gives it and gets no listener.
        if (FeatureFlags.supportsProfileEdit()) {
            editProfile.setVisibility(View.VISIBLE);
            editProfile.setOnClickListener(this::onEditProfileClick);
        }
    }

    /**
     * Progress can be shown only through a ChatContainer host; any other host shows nothing.
     */
    public final void showProgress(String message) {
        if (this.getHostActivity() instanceof ChatContainer) {
            ((ChatContainer) this.getHostActivity()).showProgress(message);
        }
    }

    /**
     * Called from onLogoutResult just before the app restarts. It clears the host's fragments when
     * the host is a ChatContainer.
     */
    public final void requestLogout() {
        if (this.getHostActivity() instanceof ChatContainer) {
            ((ChatContainer) this.getHostActivity()).clearFragments();
        }
    }

    /**
     * Reached from the failure dialog when the device is still registered while the workspace tab
     * is off.
     */
    public final void refreshPresenterData() {
        presenter.startFeatureChangeLogout();
    }

    /**
     * A second task is not started while one is running, so logout paths that arrive at the same
     * time, such as onDismissed and logout, share one clear.
     */
    public final void startLogout() {
        if (!ClearAllDataTask.isRunning()) {
            ClearAllDataTask task = new ClearAllDataTask(CommonApplication.getAppContext(), this::onLogoutResult);
            task.execute();
        }
    }

    /**
     * The boolean result is not checked. The fragments are cleared and the app is restarted with a
     * toast in either case, and any exception is only logged.
     */
    private void onLogoutResult(boolean result) {
        try {
            requestLogout();
            ProfileRestoreHelper.killAndStartAppWithToast(CommonApplication.getAppContext(), null);
        } catch (Exception e) {
            Logger2.logError("Logout Network Exception", TAG);
        }
    }

    /**
     * Sync step 4 lands here. It clears state only when the host implements AppVersionView2.
     */
    public final void requestMainRefresh() {
        FragmentActivity activity = this.getHostActivity();
        if (activity instanceof AppVersionView2) {
            AppVersionView2 chatGroupListActivity = (AppVersionView2) activity;
            chatGroupListActivity.clearState();
        }
    }

    /**
     * Sync step 100 lands here. It hides the progress shown by an AppVersionView2 host.
     */
    public final void requestMainReset() {
        FragmentActivity activity = this.getHostActivity();
        if (activity instanceof AppVersionView2) {
            AppVersionView2 chatGroupListActivity = (AppVersionView2) activity;
            chatGroupListActivity.hideProgress();
        }
    }

    /**
     * The constants carry no data. Behaviour for each one lives in the switches of
     * handleMenuAction and launchExternalApp, and TASK and the external app types are also used by
     * the grid adapters.
     */
    public static enum MenuType {
        PROFILE_DETAIL,
        REFRESH,
        MEMO,
        APPS,
        SUPPORT,
        PRIVACY_POLICY,
        LOGOUT,
        PORTAL,
        MEETING,
        EFSS,
        MOFFICE,
        TASK,
        DRIVE;

        private MenuType() {
        }
    }
}
