/*
 * Shows one member's profile card with a collapsing header, name, role, company, contact rows and
 * a profile picture, and turns taps on those rows into call, SMS and email intents. onCreateView
 * binds the views, sets up the toolbar and then calls loadProfile. loadProfile shows a shimmer and
 * either asks a web service (for the signed-in user's own id) or reads the local contact provider.
 * The web reply arrives on the main-thread handler, which passes the returned id to
 * loadMemberById; that method builds a MemberItem from preferences or a cursor row and hands it to
 * bindMemberItem for display. The fields memberItem, email and profileExists are filled during
 * binding and read later by the click handlers, while pendingReload links the web edit page to a
 * reload in onResume.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.contact.TeamsProfileInfoEntry;
import com.lansabex.common.network.NetworkState;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.knox.main.contactprofile.view.MemberProfileActivity;
import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.util.PermissionHelper;
import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

/**
 * Displays a compact profile summary for external members.
 */
public class ExternalProfileFragment extends BaseFragment2 implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener {
    private static final String TAG = ExternalProfileFragment.class.getSimpleName();

    /**
     * Kept so setLoading can look up the content container long after onCreateView has returned.
     */
    private View rootView;
    private Context context;

    private CollapsingToolbarLayout collapsingLayout;
    private AppBarLayout headerLayout;
    private ConstraintLayout headerInfoLayout;
    private TextView customTitleView;
    private ConstraintLayout toolbarContainer;

    /**
     * Hidden in setLoading only when the shimmer is not running and the bar is enabled.
     */
    private ProgressBar loadingProgress;
    private NestedScrollView scrollView;

    private ProfileImageHelper profileImageHelper;
    private TextView localNameText;
    private TextView divisionPositionText;
    private TextView departmentText;
    private TextView companyText;
    private ImageButton moreButton;

    private ConstraintLayout emailLayout;
    private ConstraintLayout mobilePhoneLayout;
    private ConstraintLayout officePhoneLayout;
    private TextView emailText;
    private TextView mobilePhoneText;
    private TextView officePhoneText;
    /**
     * Shown together with shimmerFrame while loading, and hidden together with it when
     * setLoading(false) finds the shimmer running.
     */
    private ShimmerFrameLayout shimmerLayout;
    private FrameLayout shimmerFrame;
    private ImageView smsImage;
    /**
     * Must be a decimal number, because loadProfile and loadMemberById pass it to Long.parseLong.
     */
    private String memberId;
    /**
     * Copied from the bound item in bindMemberItem and used by actionEmail, even when the email
     * row is hidden.
     */
    private String email;
    /**
     * Falls back to 0 when the arguments lack the tenant key, and is compared with the item's rank
     * through FeatureGate.isTenantChanged.
     */
    private long tenantId;
    /**
     * Set only in bindMemberItem, from whether the image URL is non-empty; showProfileImagePopup
     * does nothing while it is false, so it stays false in branches that never set it.
     */
    private boolean profileExists = false;
    /**
     * 해당 편집화면 이동후 찾아오기 플래그
     */
    private boolean pendingReload = false;
    /**
     * Null until loadMemberById has run. isMyProfile, isExternalMember, goToEditView and the popup
     * check it, but the phone, office and SMS cases in onClick dereference it directly.
     */
    private MemberItem memberItem;
    /**
     * Evaluated once when the instance is created: any region scope other than "global" selects
     * the local name for both the header and the toolbar title, and "global" selects the global
     * name.
     */
    private boolean isLocalNameMode = !TextUtils.equals("global", DeviceUtil.getRegionScope());

    /**
     * Creates a new profile fragment for the given member identifier.
     *
     * @param memberId Member identifier that should be displayed inside the fragment
     * @param tenantId Workspace tenant id that should be used when looking up the profile
     * @return Newly created fragment instance configured with the requested member identifier
     */
    public static ExternalProfileFragment newInstance(String memberId, long tenantId) {
        // The keys "memberID" and "workspace_tenant_id" must match the keys that onCreate reads
        // back.
        ExternalProfileFragment fragment = new ExternalProfileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberID", memberId);
        bundle.putLong("workspace_tenant_id", tenantId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.logWarning("onCreate()", TAG);

        // The hosting activity, captured once and used afterwards for toasts, colors, network
        // checks and intents.
        context = getActivity();

        // Assumes arguments were set, as newInstance does; without them getString is called on
        // null.
        Bundle bundle = getArguments();
        memberId = bundle.getString("memberID");
        if(bundle.containsKey("workspace_tenant_id")) {
            tenantId = bundle.getLong("workspace_tenant_id");
        } else {
            tenantId = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logWarning("onCreateView() " + savedInstanceState, TAG);

        // The layout must contain every id that initView and initToolbar look up, or their later
        // calls on the views fail.
        rootView = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_external_user_profile, container, false);

        // Order matters: initToolbar calls scrollView.setBackground, and setLoading inside
        // loadProfile uses the shimmer views, and initView assigns both.
        initView(rootView);
        initToolbar();
        loadProfile();

        return rootView;
    }


    @Override
    public void onResume() {
        LogUtil.logWarning("onResume()", TAG);

        super.onResume();

        // pendingReload is set just before the web editor opens, so only the return from that
        // editor triggers a fresh load; every other resume leaves the shown data alone.
        if(pendingReload) {
            // reload only when entered goToEditView before
            loadProfile();
            pendingReload = false;
        }
    }

    @Override
    public void onPause() {
        LogUtil.logWarning("onPause()", TAG);

        super.onPause();
    }

    /**
     * Shows the more menu and opens the edit view when the edit entry is selected.
     */
    private void showMoreMenu() {
        // The listener receives the tapped option's view and tells options apart by the text
        // stored in its tag.
        PresenceOptionsBottomSheet.showMoreOptions(getChildFragmentManager(), getString(com.lansabex.squaremessenger.R.string.my_info_profile), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the option whose tag equals the localized edit-profile string opens the
                // editor; every other option is ignored here.
                if(((String) v.getTag()).equals(getString(com.lansabex.squaremessenger.R.string.edit_profile))) {
                    goToEditView();
                }
            }
        });
    }

    /**
     * Reads the stored email id from secure preferences. Any exception while reading is logged and
     * turned into an empty string, which goToEditView treats as missing and answers with a
     * service-error toast.
     */
    private String getEmailId() {
        String emailId;

        try {
            emailId = (String) SecurityPreferences2.getInstance().get(ConfigKey.EMAIL_ID);
        } catch (Exception e) {
            LogUtil.logError("getMemberId exception : " + e, this.TAG);
            emailId = "";
        }
        return emailId;
    }

    /**
     * Opens the web profile editor for the signed-in user's account.
     */
    private void goToEditView() {
        // A null item means nothing has been loaded yet, so there is no account to edit.
        if (memberItem == null) {
            LogUtil.logError("goToEditView() : not my profile", this.TAG);
            return;
        }

        String emailId = getEmailId();

        if (TextUtils.isEmpty(emailId)) {
            ToastUtil.showToast(getContext(), com.lansabex.squaremessenger.R.string.service_error_information_message);
            return;
        }

        String url;

        // The editor address differs only in host between production and staging; in both, the
        // email id is appended as the invitee query value.
        if (AppUtil.isProdServer()) {
            url = "https://teams.example/start/?comp=edit&inviteeId=" + emailId;
        } else {
            url = "https://teams.stage.example/start/?comp=edit&inviteeId=" + emailId;
        }

        // Set before startActivity so that onResume, which runs when the user returns from the
        // browser, reloads the profile that may have been edited.
        pendingReload = true;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        startActivity(intent);
    }

    /**
     * Shows default or HTTP related error toasts when the profile request fails.
     *
     * @param httpResponseEntry Response entry from the HTTP call or {@code null} when there is none
     * @param resourceId        Optional string resource id describing the failure
     */
    private void showHttpError(BlueHttpTextResponseEntry httpResponseEntry, int resourceId) {
        LogUtil.logWarning("httpResponseError()", this.TAG);

        String errorMessage = httpResponseEntry != null ? (String)httpResponseEntry.getHttpResponseErrorObject() : null;

        // A resourceId other than -1 takes priority, and only its toast is shown. With -1, the
        // entry's error text is toasted unless it contains "SFM-000001", and it is logged in both
        // cases; a null entry or empty text shows nothing. Example: (entry with "SFM-000001 ...",
        // -1) logs the text but shows no toast.
        if (resourceId != -1) {
            ToastUtil.showToast(this.context, resourceId);
        } else {
            if (httpResponseEntry != null) {
                if (errorMessage != null && !TextUtils.isEmpty(errorMessage)) {
                    if (!errorMessage.contains("SFM-000001")) {
                        ToastUtil.showTextToast(this.context, errorMessage);
                    }

                    LogUtil.logError(errorMessage, this.TAG);
                }
            }
        }

    }

    /**
     * Prepares the toolbar, collapsing header and back button overlay, hooking offset changes so the custom title fades in.
     */
    private void initToolbar() {
        LogUtil.logWarning("initToolbar()", TAG);

        // Without a host activity the header listener is never attached and customTitleView stays
        // null, so the title fade is skipped.
        if (getActivity() == null) {
            return;
        }

        toolbarContainer = ((ConstraintLayout) rootView.findViewById(com.lansabex.docviewer.R.id.toolbar_container));
        toolbarContainer.findViewById(com.lansabex.squaremessenger.R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back closes the whole activity when the fragment is hosted by
                // MemberProfileActivity; otherwise it pops the parent's back stack.
                if (getActivity() instanceof MemberProfileActivity) {
                    getActivity().finish();
                } else {
                    getParentFragmentManager().popBackStack(); // Pops off the topmost Fragment in the stack
                }
            }
        });

        toolbarContainer.setVisibility(View.VISIBLE);

        headerLayout = (AppBarLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_header_layout);
        collapsingLayout = (CollapsingToolbarLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_collapsing_layout);
        Toolbar toolbar = (Toolbar) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_toolbar);

        // Makes onOffsetChanged run on every collapse or expand step of the header, which drives
        // the title and header-info fades.
        headerLayout.addOnOffsetChangedListener(this);

        headerLayout.setBackgroundResource(com.lansabex.docviewer.R.drawable.topbar_bg_profile);


        ToolbarUtils.setStatusBarColor2(this.getActivity(), ColorUtil.getColor(this.context, com.lansabex.docviewer.R.color.color_eceef2_323236));

        // The built-in collapsing title is off; the custom title view found below takes its place.
        collapsingLayout.setTitleEnabled(false);
        // scrollView is assigned in initView, so this method must run after it.
        scrollView.setBackground(ColorUtil.getDrawable(context, com.lansabex.docviewer.R.drawable.bg_top_rounded_corner));

        Drawable backButtonDrawable = getResources().getDrawable(com.lansabex.squaremessenger.R.drawable.topbar_ic_back_nor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backButtonDrawable.setColorFilter(new BlendModeColorFilter(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_eaeaea), BlendMode.SRC_ATOP));
        } else {
            backButtonDrawable.setColorFilter(ColorUtil.getColor(context, com.lansabex.docviewer.R.color.color_111111_eaeaea), PorterDuff.Mode.SRC_ATOP);
        }
        customTitleView = (TextView) toolbar.findViewById(com.lansabex.squaremessenger.R.id.contact_custom_title);
        if (customTitleView != null) {
            // Starts fully transparent so the title appears only as the header collapses past its
            // midpoint.
            customTitleView.setAlpha(0.0f);
        }
    }

    /**
     * Binds views declared in the external profile layout and assigns button/touch listeners.
     *
     * @param rootView Root view provided by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     */
    private void initView(View rootView) {
        LogUtil.logWarning("initView()", TAG);

        loadingProgress = (ProgressBar) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_loading_progress);
        shimmerFrame = (FrameLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.shimmer_frame);
        shimmerLayout = (ShimmerFrameLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_shimmer_progress);
        headerInfoLayout = (ConstraintLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_header_info_layout);
        ProfileImageView profileImageView = (ProfileImageView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_main_image);
        FrameLayout profileImageLayout = (FrameLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_main_image_layout);
        // The helper wraps the image frame and image view; its clickable view goes to onClick,
        // which accepts the id of either one.
        profileImageHelper = new ProfileImageHelper(profileImageLayout, profileImageView);
        localNameText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_local_name);
        divisionPositionText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_division_position);
        departmentText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_department);
        companyText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_company);
        moreButton = (ImageButton) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_menu_more);
        emailLayout = (ConstraintLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_detail_email_layout);
        officePhoneLayout = (ConstraintLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_detail_office_phone_layout);
        mobilePhoneLayout = (ConstraintLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_detail_mobile_phone_layout);
        emailText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_detail_email_text2);
        officePhoneText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_detail_office_phone_text2);
        mobilePhoneText = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_detail_mobile_phone_text2);
        smsImage = (ImageView) rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_mobile_sms_image);
        scrollView = (NestedScrollView) rootView.findViewById(com.lansabex.squaremessenger.R.id.nestedScroll);

        // All click targets share this fragment's onClick, which dispatches on the view id.
        moreButton.setOnClickListener(this);
        profileImageHelper.getClickableView().setOnClickListener(this);
        smsImage.setOnClickListener(this);
        emailText.setOnClickListener(this);
        mobilePhoneText.setOnClickListener(this);
        officePhoneText.setOnClickListener(this);
    }

    /**
     * Toggles the visual loading indicator, hiding the shimmer layout once data is ready.
     *
     * @param isLoading {@code true} to show the loading shimmer, {@code false} to display the content
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            // INVISIBLE rather than GONE keeps the container's layout space while the shimmer runs
            // over it.
            rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_container).setVisibility(View.INVISIBLE);
            shimmerFrame.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.VISIBLE);
            shimmerLayout.startShimmer();
        } else {
            // This branch ends the shimmer that loadProfile started. When the shimmer is not
            // running, only the progress bar is hidden, and only if it is enabled.
            if (shimmerLayout.isShimmerStarted()) {
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                shimmerFrame.setVisibility(View.GONE);
                rootView.findViewById(com.lansabex.squaremessenger.R.id.contact_profile_container).setVisibility(View.VISIBLE);
            } else {
                if (loadingProgress.isEnabled()) {
                    loadingProgress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Determines whether this profile is the signed-in user and should swap in the edit action.
     *
     * @return {@code true} when the fragment is showing the current user's own profile
     */
    public boolean isMyProfile() {
        // Needs both a non-empty memberId and a loaded item. Before loading it returns false,
        // which keeps the more button hidden.
        if (!TextUtils.isEmpty(memberId) && memberItem != null) {
            return ModuleRegistry.getInstance().getLifecycleModule().getUserId().equals(memberItem.getUserId());
        }

        return false;
    }

    /**
     * Determines whether the current member's type is one of the external kinds.
     *
     * @return {@code true} when the member type is "B", "P" or "N"
     */
    public boolean isExternalMember() {
        // Reads the value stored through setPhone and accepts exactly "B", "P" or "N"; a null item
        // or value gives false. For the own profile that value comes from PREF_PHONE_NUMBER, and
        // for others from the PHONENUMBER column. The result picks the GIF loader in
        // setMainProfileImage and blocks the photo popup.
        return memberItem != null && memberItem.getPhone() != null && (memberItem.getPhone().equals("B") || memberItem.getPhone().equals("P") || memberItem.getPhone().equals("N"));
    }

    /**
     * Loads the profile, from the web service when the target member is the signed-in user and otherwise from the local contact database.
     */
    private void loadProfile() {
        // Shows the shimmer before either source is queried; both paths end in a setLoading(false)
        // call.
        setLoading(true);

        // Only the signed-in user's own id goes to the web service, with request code 1001, which
        // the handler matches. A non-numeric memberId makes Long.parseLong throw
        // NumberFormatException here.
        if (ModuleRegistry.getInstance().getLifecycleModule().getUserId() == Long.parseLong(memberId)) {
            ModuleRegistry.getInstance().getBuddyModule().getWSProfileInfo(handler, 1001, Long.parseLong(memberId));
        } else {
            loadMemberById(memberId);
        }
    }


    /**
     * Loads member information either from shared preferences of the logged-in member or from the contact database for the requested member.
     *
     * @param memberId Target member identifier
     */
    private void loadMemberById(String memberId) {
        ITeamsLifeCycleModule lifeCycleModule = ModuleRegistry.getInstance().getLifecycleModule();
        MemberItem item = new MemberItem();

        // For the signed-in user, values come from stored preferences. The field mapping is
        // uneven: position holds the division, display name the position, department the business
        // number and rank the tenant id, and bindMemberItem reads them under those names.
        if (lifeCycleModule.getUserId() == Long.parseLong(memberId)) {
            item.setLocalName((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_NAME));
            item.setGlobalName((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_ENGLISH_NAME));
            item.setPosition((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_DIVISION));
            item.setDisplayName((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_POSITION));
            item.setImageUrl((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_PROFILE_IMAGE_URL));
            item.setUserId(lifeCycleModule.getUserId());
            item.setEmail((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_EMAIL));
            item.setPhone((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_PHONE_NUMBER));
            item.setCompany((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_COMPANY));
            item.setDepartment((String) TBuddyManager.getInstance().getValue(PrefKey4.PREF_BIZ_NUMBER));
            // Member type 4 sets the email-fallback flag, which sends bindMemberItem into its
            // limited branch unless the tenant check overrides it.
            item.setEmailFallback(((Integer) TBuddyManager.getInstance().getValue(PrefKey4.PREF_MEMBER_TYPE)).intValue() == 4);
            item.setRank((Integer) TBuddyManager.getInstance().getValue(PrefKey4.PREF_TENANT_ID));

            memberItem = item;
        } else {
            // Despite its name, this holds the member id, which the query matches against the ID
            // column.
            String emailAddress = memberId;

            // Memberid로 Member 검색하는 쿼리
            String selection = UserProfileField2.ID.getColumnName() + "= ?";
            String[] selectionArgs = new String[]{String.valueOf(emailAddress)};

            Cursor cursor = getActivity().getContentResolver().query(ContactUriProvider.getContentUri(), null, selection, selectionArgs, null);

            // When no row matches, the item is stored and bound without any of its setters having
            // been called, and no error is shown.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                item.setLocalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.LOCAL_NAME.getColumnName())));
                item.setGlobalName(cursor.getString(cursor.getColumnIndex(UserProfileField2.GLOBAL_NAME.getColumnName())));
                item.setPosition(cursor.getString(cursor.getColumnIndex(UserProfileField2.DIVISION.getColumnName())));
                item.setDisplayName(cursor.getString(cursor.getColumnIndex(UserProfileField2.POSITION.getColumnName())));
                item.setCompany(cursor.getString(cursor.getColumnIndex(UserProfileField2.COMPANY.getColumnName())));
                item.setDepartment(cursor.getString(cursor.getColumnIndex(UserProfileField2.BIZNUMBER.getColumnName())));
                item.setImageUrl(cursor.getString(cursor.getColumnIndex(UserProfileField2.IMGURL.getColumnName())));
                item.setUserId(Long.valueOf(cursor.getString(cursor.getColumnIndex(UserProfileField2.ID.getColumnName()))));
                item.setEmail(cursor.getString(cursor.getColumnIndex(UserProfileField2.EMAIL.getColumnName())));
                item.setPhone(cursor.getString(cursor.getColumnIndex(UserProfileField2.PHONENUMBER.getColumnName())));
                item.setEmailFallback(cursor.getInt(cursor.getColumnIndex(UserProfileField2.MEMBER_TYPE.getColumnName())) == 4);
                // A value of 1 in the necessary-accept column sets owner, and 1 in the
                // optional-accept column sets manager. The limited branch of bindMemberItem uses
                // these flags to decide what to reveal.
                item.setOwner(cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_NECESSARY_ACCEPT.getColumnName())) == 1);
                item.setManager(cursor.getInt(cursor.getColumnIndex(UserProfileField2.IS_OPTIONAL_ACCEPT.getColumnName())) == 1);
                item.setRank(cursor.getInt(cursor.getColumnIndex(UserProfileField2.TENANT_ID.getColumnName())));
            }
            // The cursor is closed whether or not a row was read.
            if (cursor != null) {
                cursor.close();
            }
            memberItem = item;
        }

        // Both branches end here. Both callers, onCreateView and the main-looper handler, run on
        // the UI thread, so binding can touch views directly.
        bindMemberItem(memberItem);
    }


    /**
     * Applies the loaded {@link MemberItem} details to their corresponding UI
     * components and centralizes visibility logic for more menu, contact info and
     * customized subtitles.
     *
     * @param item Member data that should be rendered inside the profile view
     */
    private void bindMemberItem(MemberItem item) {
        // Loading ends before the views are filled, so the content shows even if binding later
        // throws.
        setLoading(false);

        try {
            if (isLocalNameMode) {
                localNameText.setText(item.getLocalName());    // Local name
            } else {
                localNameText.setText(item.getGlobalName());    // Global name
            }

            // isloaded is true, so outside network states -3 and -2 the cached image for the
            // memberId field is deleted first. The phone value is passed in as memberType.
            setMainProfileImage(
                    profileImageHelper.getProfileImageView(),
                    String.valueOf(item.getUserId()),
                    item.getImageUrl(),
                    item.getPhone(),
                    true);
            // The same name choice as the header text, so the collapsed title always matches it.
            String stateMessage = isLocalNameMode ? item.getLocalName() : item.getGlobalName();

            setCustomTitle(stateMessage);   // Set Actionbar Title
            // only enable for own profile
            if (isMyProfile()) {
                moreButton.setVisibility(View.VISIBLE);
            } else {
                moreButton.setVisibility(View.GONE);
            }
            email = item.getEmail();

            // Full details appear when the member is not in email fallback (type 4), or when
            // FeatureGate reports a tenant change between this fragment's tenantId and the item's
            // rank, which holds the tenant id.
            if (!item.getEmailFallback() || FeatureGate.isTenantChanged(tenantId, item.getRank())) {
                profileExists = !TextUtils.isEmpty(item.getImageUrl());
                // The display name holds the position value, so this line shows the position.
                if (!TextUtils.isEmpty(item.getDisplayName())) {
                    divisionPositionText.setText(item.getDisplayName());
                } else {
                    divisionPositionText.setText("");
                }
                setCompanyAndDepartment(item.getDepartment(), item.getCompany());

                if (!TextUtils.isEmpty(item.getEmail())) {
                    // An email that does not match StringUtils.EMAIL_PATTERN hides the row,
                    // although actionEmail can still use it.
                    if (StringUtils.EMAIL_PATTERN.matcher(item.getEmail()).find()) {
                        emailLayout.setVisibility(View.VISIBLE);
                        emailText.setText(item.getEmail());
                    } else {
                        emailLayout.setVisibility(View.GONE);
                    }
                } else {
                    emailLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getPhone())) {
                    mobilePhoneLayout.setVisibility(View.VISIBLE);
                    mobilePhoneText.setText(item.getPhone());
                } else {
                    mobilePhoneLayout.setVisibility(View.GONE);
                }

                // The office-phone row shows the department value, which is the business-number
                // field in both sources; onClick dials that same value.
                if (!TextUtils.isEmpty(item.getDepartment())) {
                    officePhoneLayout.setVisibility(View.VISIBLE);
                    officePhoneText.setText(item.getDepartment());
                } else {
                    officePhoneLayout.setVisibility(View.GONE);
                }
            } else {
                // Limited view: owners see the company and email, and managers additionally get
                // the real picture. Everyone else gets the default icon and no email row.
                if (item.getOwner()) {
                    // 회사이름 표시
                    companyText.setText(item.getCompany());

                    if (!TextUtils.isEmpty(item.getEmail())) {
                        if (StringUtils.EMAIL_PATTERN.matcher(item.getEmail()).find()) {
                            emailLayout.setVisibility(View.VISIBLE);
                            emailText.setText(item.getEmail());
                        } else {
                            emailLayout.setVisibility(View.GONE);
                        }
                    } else {
                        emailLayout.setVisibility(View.GONE);
                    }

                    if(item.getManager()) {
                        profileExists = !TextUtils.isEmpty(item.getImageUrl());
                        // Here the fragment's memberId string is passed, whereas the first image
                        // call used the item's user id.
                        setMainProfileImage(profileImageHelper.getProfileImageView(), memberId, item.getImageUrl(), item.getPhone(), true);
                    } else {
                        profileImageHelper.getProfileImageView().setImageResource(com.lansabex.docviewer.R.drawable.ic_profile_default_48);
                    }

                } else {
                    profileImageHelper.getProfileImageView().setImageResource(com.lansabex.docviewer.R.drawable.ic_profile_default_48);
                    emailLayout.setVisibility(View.GONE);
                }

                // Both phone rows are always hidden in the limited view, so their taps cannot
                // reach actionCall.
                officePhoneLayout.setVisibility(View.GONE);
                mobilePhoneLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while binding is printed, and the views it had not yet reached keep
            // their earlier content.
            e.printStackTrace();
        }
    }

    /**
     * Loads the main profile image.
     *
     * @param profileImageView {@link ProfileImageView} component that must be filled with the member image
     * @param memberId         Member identifier used to resolve the profile picture
     * @param imageUrl         Image URL that should be loaded for external members
     * @param memberType       Member type flag that indicates whether extra processing is required
     * @param isloaded         {@code true} to clear the cached image of the displayed member first
     */
    private void setMainProfileImage(ProfileImageView profileImageView, String memberId, String imageUrl, String memberType, boolean isloaded) {
        LogUtil.logWarning("setMainProfileImage()", TAG);
        int networkType = NetworkState.getNetState(context);
        // Network states -3 and -2, the same values for which the photo popup shows the
        // unstable-connection toast, load the image without touching the cache.
        if (-3 == networkType) {
            AppStorage.loadProfileImageWithStatus(profileImageView, memberId, imageUrl, memberType);
        } else if (-2 == networkType) {
            AppStorage.loadProfileImageWithStatus(profileImageView, memberId, imageUrl, memberType);
        } else {
            if (isloaded) {
                // Clears the cache for the fragment's memberId field, not for the parameter; the
                // two differ when the caller passes the item's user id.
                AppStorage.deleteBuddyProfileImage(this.memberId);   // 캐시를 삭제하고 호출하면 이미지를 가져옴.
            }

            // External members load through the GIF loader by URL alone; everyone else uses the
            // status loader with id, URL and type.
            if (isExternalMember()) {
                AppStorage.loadBuddyGifProfileImage(profileImageView, imageUrl, true);
            } else {
                AppStorage.loadProfileImageWithStatus(profileImageView, memberId, imageUrl, memberType);
            }
        }
    }

    /**
     * Sets the toolbar custom title text when the title is not empty.
     *
     * @param title Text that should appear in the custom title widget
     */
    private void setCustomTitle(String title) {
        // Empty titles are ignored, so a previous title stays in place.
        if (customTitleView != null && !TextUtils.isEmpty(title)) {
            customTitleView.setText(title);
            customTitleView.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_111111_eaeaea));
        }
    }

    /**
     * Updates the department and company labels based on available values.
     *
     * @param department Department text returned from the server
     * @param company    Company text returned from the server
     */
    private void setCompanyAndDepartment(String department, String company) {
        // Example: ("Sales", "") puts "Sales" in the company label and leaves the department label
        // unchanged; ("", "") clears both labels; both set fills each label with its own value.
        if (!TextUtils.isEmpty(department) && !TextUtils.isEmpty(company)) {
            departmentText.setText(department);
            companyText.setText(company);
        } else if (!TextUtils.isEmpty(department) && TextUtils.isEmpty(company)) {
            companyText.setText(department);
        } else if (TextUtils.isEmpty(department) && !TextUtils.isEmpty(company)) {
            companyText.setText(company);
        } else {
            departmentText.setText("");
            companyText.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        // The phone, office and SMS cases read memberItem without a null check.
        switch (v.getId()) {
            case com.lansabex.squaremessenger.R.id.contact_profile_menu_more:
                showMoreMenu();
                break;
            case com.lansabex.squaremessenger.R.id.contact_detail_email_text2:
                actionEmail();
                break;
            case com.lansabex.squaremessenger.R.id.contact_detail_mobile_phone_text2:
                actionCall(memberItem.getPhone());
                break;
            case com.lansabex.squaremessenger.R.id.contact_detail_office_phone_text2:
                actionCall(memberItem.getDepartment());
                break;
            case com.lansabex.squaremessenger.R.id.contact_mobile_sms_image:
                // The analytics event is sent before the SMS intent starts.
                MigratoryUtils.uploadAnalyticsLog("Vc","3PrfSMS");

                actionSms(memberItem.getPhone());
                break;
            case com.lansabex.squaremessenger.R.id.contact_profile_main_image:
            // Both the image and its frame lead to the popup, whichever one the helper made
            // clickable.
            case com.lansabex.squaremessenger.R.id.contact_profile_main_image_layout:
                MigratoryUtils.logVchatEvent("m_pfscrn_pf_pfpic");
                showProfileImagePopup();
                break;
            default:
                break;
        }
    }

    /**
     * 프로필 확대보기 다이얼로그
     */
    private void showProfileImagePopup() {
        LogUtil.logWarning("showProfileImgPopup()" , TAG);

        int networkType = NetworkState.getNetState(context);
        // Same network-state values as the cache-keeping path in setMainProfileImage; here they
        // block the popup with a toast.
        if (-3 == networkType || -2 == networkType) {
            ToastUtil.showToast(context, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
            return;
        }

        // profile이미지 없으면 팝업 막음
        if(!profileExists) {
            LogUtil.logError("showProfileImgPopup()  mProfileisexist : " + profileExists, TAG);
            return;
        }

        if(!isExternalMember() && memberItem != null) {    // 외부사용자는 팝업 안뜨게
            LookupPhotoDialogFragment dialogFragment = LookupPhotoDialogFragment.newInstance(memberItem.getImageUrl(), String.valueOf(memberItem.getUserId()));
            // The viewer is added into contact_profile_fragment_container on the child manager and
            // pushed on the back stack, so Back removes it before leaving the profile.
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.add(com.lansabex.squaremessenger.R.id.contact_profile_fragment_container, dialogFragment, LookupPhotoDialogFragment.TAG);
            t.addToBackStack(LookupPhotoDialogFragment.TAG);
            t.commit();
        }
    }

    /**
     * Launches the dialer for the provided phone number after cleaning unsupported characters,
     * showing the call caution dialog first when it is enabled.
     *
     * @param phoneNumber Phone number that should be dialed
     */
    public void actionCall(String phoneNumber) {
        LogUtil.logWarning("actionCall()", TAG);

        // An empty or null number does nothing.
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        // Normalized once and kept final so the dialog listener can use it.
        final String call = ContactUtils.normalizePhoneNumber(phoneNumber);

        // The caution sheet appears while the policy flag is true; confirming it can switch the
        // flag off for later calls.
        if ((boolean) PolicyManager.getInstance().getValue(PreferenceKey.CONTACT_SHOW_CALL_CAUTION_DIALOG)) {
            final MessageBottomSheetDialog dialog = MessageBottomSheetDialog.newInstance(MessageBottomSheetDialog.BodyType.TEXT, MessageBottomSheetDialog.FooterType.BUTTON);
            dialog.setTitleResId(com.lansabex.squaremessenger.R.string.contact_dialog_call_caution_title);
            dialog.setFooterResId(com.lansabex.squaremessenger.R.string.contact_dialog_call_caution_content1);
            dialog.setMessage(getContext().getString(com.lansabex.squaremessenger.R.string.contact_dialog_call_caution_content2));
            dialog.setFooterNeutral(false, getString(com.lansabex.squaremessenger.R.string.do_not_show_again));
            dialog.setCheckButtonRes(com.lansabex.squaremessenger.R.string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (dialog.isBodyVisible()) {
                        // checked: stop showing the caution dialog from now on
                        PolicyManager.getInstance().setValue(PreferenceKey.CONTACT_SHOW_CALL_CAUTION_DIALOG, false);
                    }

                    // Permission is requested through PermissionHelper with request code 2. When
                    // that returns false no call starts, and the dialog is still dismissed.
                    // Checking resolvability first makes a device without a dialer get a toast
                    // instead of a failed startActivity.
                    if (PermissionHelper.grantPermission2(getActivity(), PermissionHelper.PermissionType.CALL_PHONE, 2)) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));
                        if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), callIntent)) {
                            startActivity(callIntent);
                        } else {
                            ToastUtil.showToast(getContext(), com.lansabex.squaremessenger.R.string.intent_no_proper_application_exist);
                        }
                    }
                    dialog.dismiss();
                }
            });

            // Despite being set as the positive button, it carries the cancel label and only
            // dismisses.
            dialog.setPositiveButton(com.lansabex.squaremessenger.R.string.btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialog.dismiss();
                }
            });

            dialog.show(getChildFragmentManager(), "contact_dialog");
        } else {
            // Same permission, resolve and start steps without the sheet; resolvability is checked
            // against the fragment's context here instead of the application context.
            if (PermissionHelper.grantPermission2(getActivity(), PermissionHelper.PermissionType.CALL_PHONE, 2)) {
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + call));

                if (ContactUtils.isIntentResolvable(this.context, i)) {
                    startActivity(i);
                } else {
                    ToastUtil.showToast(context, com.lansabex.squaremessenger.R.string.intent_no_proper_application_exist);
                }
            }
        }
    }


    /**
     * Opens the default email client with the member's email prefilled.
     */
    public void actionEmail() {
        // Only null skips. The address is whatever the last bindMemberItem stored, even when the
        // email row was hidden.
        if (email != null) {
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null));
            // The chooser is shown only after confirming some app can handle the mailto intent.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if(ContactUtils.isIntentResolvable(context, i)) {
                startActivity(Intent.createChooser(i, CommonUtils.getStringSafe(context, com.lansabex.squaremessenger.R.string.email_intent_chooser_title)));
            } else {
                ToastUtil.showToast(context, com.lansabex.squaremessenger.R.string.intent_no_proper_application_exist);
            }
        }
    }

    /**
     * Starts an SMS intent for the requested phone number.
     *
     * @param phone Mobile number that should receive the SMS
     */
    public void actionSms(String phone) {
        // There is no emptiness check; the normalized number goes straight into an smsto URI.
        String call = ContactUtils.normalizePhoneNumber(phone);

        Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + call));
        if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), i)) {
            startActivity(i);
        } else {
            ToastUtil.showToast(getContext(), com.lansabex.squaremessenger.R.string.intent_no_proper_application_exist);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        // The offset runs from 0 when expanded to minus the total scroll range when collapsed, and
        // the title fades in over the second half. Example: range 200, offset -150 gives t 100, v
        // 50, value 50, alpha 0.5; offset -200 gives 1; any offset above -100 gives 0.
        if (customTitleView != null) {
            try {
                float t = ((float) appBarLayout.getTotalScrollRange() / 2.0f);
                float v = (appBarLayout.getTotalScrollRange() + offset);
                if (t > v) {
                    int max = 100;
                    int value = (int) ((v / t) * 100);
                    customTitleView.setAlpha((float) (max - (value)) / (float) 100);
                } else {
                    customTitleView.setAlpha(0);
                }
            } catch (Exception e) {
                LogUtil.logException(e, TAG);
            }
        }

        if (headerInfoLayout != null) {
            // Header info alpha follows the remaining height linearly: range 200, offset -150
            // gives value 25 and alpha 0.25, and full expansion gives 1. With a zero range, 0f/0f
            // is NaN, which casts to 0, so alpha becomes 0 without an exception.
            try {
                int max = 100;

                float t = appBarLayout.getTotalScrollRange();
                float v = appBarLayout.getTotalScrollRange() + offset;
                int value = (int) ((v / t) * 100);
                float alpha = (float) (value) / (float) max;

                headerInfoLayout.setAlpha(alpha);
            } catch (Exception e) {
                LogUtil.logException(e, TAG);
            }
        }
    }

    /**
     * Handles the web-service profile response, loading the member on success
     * and showing errors or leaving the screen otherwise.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Bound to the main looper so the reply updates views on the UI thread. Loading ends
            // for any message, but only code 1001 is processed.
            setLoading(false);

            switch (msg.what) {
                case 1001: {
                    BlueHttpTextResponseEntry httpResponseEntry = (BlueHttpTextResponseEntry)msg.obj;

                    // Success needs a completed connection and a result code other than ERROR;
                    // anything else goes to the error branches.
                    if (httpResponseEntry != null && httpResponseEntry.isConnectionSuccess() && (HttpResultCode.ERROR != httpResponseEntry.getHttpResultCode())) {
                        TeamsProfileInfoEntry resultEntry = (TeamsProfileInfoEntry)httpResponseEntry.getHttpResponseObject();

                        // The id returned by the service, not the requested one, is passed on; it
                        // reaches the preferences branch only if it equals the signed-in id.
                        String memberId = String.valueOf(resultEntry.userID);

                        loadMemberById(memberId);
                    } else {
                        if (httpResponseEntry != null) {
                            String errorCode = (String)httpResponseEntry.getHttpResponseErrorObject();

                            if (errorCode != null) {
                                // Error text is matched by substring in this order. Token expiry
                                // toasts and restarts the main activity with CLEAR_TOP and
                                // SINGLE_TOP, finishing this one. "BLUE-999999" does the same
                                // without a toast, "CFC-000011" toasts and goes back, and anything
                                // else goes to showHttpError with -1.
                                if (errorCode.contains("CFC-004010")) {
                                    showHttpError(httpResponseEntry, com.lansabex.squaremessenger.R.string.lifecycle_dilaog_auth_token_expired);

                                    Intent intent = new Intent(context, BottomNavigationMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }

                                } else if (errorCode.contains("BLUE-999999")) {
                                    Intent intent = new Intent(context, BottomNavigationMainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    startActivity(intent);
                                    if (getActivity() != null) {
                                        getActivity().finish();
                                    }

                                } else if (errorCode.contains("CFC-000011")) {
                                    ToastUtil.showToast(getContext(), com.lansabex.squaremessenger.R.string.service_error_information_message);

                                    handleBackPress();

                                } else {
                                    showHttpError(httpResponseEntry, -1);
                                }
                            } else {
                                // A reply with no error text is reported as an unstable
                                // connection.
                                showHttpError(httpResponseEntry, com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
                            }
                        } else {
                            showHttpError(httpResponseEntry, -1);
                        }
                    }
                    break;
                }
            }
        }
    };
}
