/*
 * Shows one schedule item passed in the fragment arguments: its subject, start and end times,
 * place, attendees and HTML contents, inside a collapsing app bar. onCreateView reads the
 * arguments, then looks up and configures the views, then binds the item. A shimmer placeholder
 * stays until a bound item has at least one schedule id. App bar scrolling fades the toolbar title
 * in and the expanded header out. Tapping the place row opens a map app with a geo query. Tapping
 * the attendee row replaces this fragment with an attendee list on the back stack.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.contactprofile.model.ScheduleListItem;
import com.lansabex.knox.main.contactprofile.view.ContactScheduleAttendeeFragment;
import com.lansabex.squaremessenger.R;

import java.lang.reflect.Field;

public class ContactScheduleDetailFragment extends BaseToolbarFragment implements View.OnClickListener, AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    public static final String TAG = ContactScheduleDetailFragment.class.getSimpleName();

    public AppBarLayout appBarLayout;
    public TextView toolbarTitleView;
    public View toolbarContainer;
    public CollapsingToolbarLayout collapsingToolbarLayout;
    public ConstraintLayout collapseContainer;
    public LinearLayout subContainer;
    public ShimmerFrameLayout progressLayout;
    public ConstraintLayout placeLayout;
    public ConstraintLayout attendeeLayout;
    public ConstraintLayout contentsLayout;
    public TextView subjectView;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView placeView;
    public TextView attendeeView;
    public WebView contentsWebView;

    /**
     * Filled by loadArguments; stays null when there are no arguments or the key is absent.
     * openAttendeeList reads it later.
     */
    public ScheduleListItem scheduleModel;
    /**
     * Holds the first schedule id once bound and is passed on as the attendee screen title; stays
     * "" when the item has no ids.
     */
    public String titleText = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger2.logWarning("onCreate()", TAG);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView()", TAG);
        final View view = inflater.inflate(R.layout.layout_contact_schedule_detail_v2, container, false);
        // Order matters: bindSchedule uses scheduleModel and the view fields without null checks,
        // so both earlier steps must run first.
        loadArguments();
        initViews(view);
        bindSchedule(scheduleModel);
        return view;
    }

    @Override
    public void onDestroy() {
        Logger2.logWarning("onDestroy()", TAG);
        super.onDestroy();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every menu click unconsumed.
        return false;
    }

    /**
     * The offset i is 0 when the app bar is fully expanded and falls to minus the total scroll
     * range when it is fully collapsed.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (toolbarTitleView != null) {
            try {
                // The title fades in only over the second half of the collapse. Example with range
                // 200: mid is 100; at i = -150, realPos is 50, percent is 50 and alpha is 0.5; at
                // i = -200, alpha is 1; at any i above -100, alpha is 0.
                float mid = appBarLayout.getTotalScrollRange() / 2f;
                float realPos = appBarLayout.getTotalScrollRange() + i;
                if (mid > realPos) {
                    int percent = 100 - (int) ((realPos / mid) * 100);
                    float val = percent / 100f;
                    toolbarTitleView.setAlpha(val);
                } else {
                    toolbarTitleView.setAlpha(0f);
                }
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }

        if (collapseContainer != null) {
            try {
                // The header fades linearly with the remaining height. With range 200 and i = -50:
                // realPos 150, percent 75, alpha 0.75. With range 0, the float division gives NaN,
                // which the int cast turns into 0, so alpha is 0.
                float mid = appBarLayout.getTotalScrollRange();
                float realPos = appBarLayout.getTotalScrollRange() + i;
                float percent = (int) ((realPos / mid) * 100);
                float val = percent / 100f;
                collapseContainer.setAlpha(val);
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Logger2.logWarning("onClick()", TAG);
        // A true result from ClickGuard.tryPostDelayed(500) drops this click.
        if (ClickGuard.tryPostDelayed(500)) {
            return;
        }

        // Only the place and attendee layouts register this fragment as their click listener (see
        // initViews).
        switch (v.getId()) {
            case R.id.contact_schedule_detail_place_layout:
                MigratoryUtils.logVchatEvent("m_pfscrn_dtl_sch_mtroom");
                openMap();
                break;
            case R.id.contact_schedule_detail_attendee_layout:
                MigratoryUtils.logVchatEvent("m_pfscrn_dtl_sch_mtpt");
                MigratoryUtils.uploadAnalyticsLog("Vc", "4PrfSchDePa");
                openAttendeeList();
                break;
        }
    }

    public final void loadArguments() {
        Logger2.logWarning("initData()", TAG);
        if (getArguments() != null) {
            scheduleModel = (ScheduleListItem) getArguments().getSerializable("CONTACT_SCHEDULE_ITEM");
        }

    }

    public final void initViews(View view) {
        Logger2.logWarning("initView()", TAG);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.contact_schedule_toolbar);
        toolbarContainer = view.findViewById(com.lansabex.docviewer.R.id.toolbar_container);
        View backView = toolbarContainer.findViewById(R.id.toolbar_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the parent fragment manager's back stack, returning to whatever
                // fragment added this one.
                getParentFragmentManager().popBackStack();
            }
        });
        toolbarContainer.setVisibility(View.VISIBLE);
        appBarLayout = view.findViewById(R.id.contact_profile_appbar_layout);
        collapsingToolbarLayout = view.findViewById(R.id.contact_profile_collapsing_layout);
        collapseContainer = view.findViewById(R.id.collapse_container);
        // Drives onOffsetChanged for the title and header fading.
        appBarLayout.addOnOffsetChangedListener(this);
        // Disabling the collapsing layout's own title leaves only the toolbar title view to fade.
        collapsingToolbarLayout.setTitleEnabled(false);
        // A non-empty title makes the Toolbar create its title TextView, which the reflection
        // below reads; setToolbarTitle later replaces this text.
        toolbar.setTitle("aaaaa");
        progressLayout = view.findViewById(R.id.contact_profile_schedule_progress);
        subContainer = view.findViewById(R.id.sub_container);
        placeLayout = view.findViewById(R.id.contact_schedule_detail_place_layout);
        attendeeLayout = view.findViewById(R.id.contact_schedule_detail_attendee_layout);
        contentsLayout = view.findViewById(R.id.contact_schedule_detail_contents_layout);
        subjectView = view.findViewById(R.id.contact_schedule_detail_subject);
        startTimeView = view.findViewById(R.id.contact_schedule_detail_time1);
        endTimeView = view.findViewById(R.id.contact_schedule_detail_time2);
        placeView = view.findViewById(R.id.contact_schedule_detail_place);
        attendeeView = view.findViewById(R.id.contact_schedule_detail_attendee);
        contentsWebView = view.findViewById(R.id.contact_schedule_detail_contents);

        // Starts in the loading state; bindSchedule reveals the app bar and content and stops the
        // shimmer.
        progressLayout.setVisibility(View.VISIBLE);
        appBarLayout.setVisibility(View.GONE);
        subContainer.setVisibility(View.GONE);
        progressLayout.startShimmer();

        placeLayout.setOnClickListener(this);
        attendeeLayout.setOnClickListener(this);

        // A dark-mode value of 0 maps to forced dark off; any other value maps to on.
        if (StringCheckProxy.check("FORCE_DARK")) {
            if (ThemeUtils.getDarkModeValue(requireContext()) == 0) {
                DarkModeUtils.setForceDarkMode(contentsWebView.getSettings(), WebSettings.FORCE_DARK_OFF);
            } else {
                DarkModeUtils.setForceDarkMode(contentsWebView.getSettings(), WebSettings.FORCE_DARK_ON);
            }
        }

        // Any exception here is logged and skips the remaining settings and the title-view lookup,
        // leaving toolbarTitleView null.
        try {
            contentsWebView.getSettings().setJavaScriptEnabled(false);
            contentsWebView.setVerticalScrollbarOverlay(true);
            contentsWebView.setHorizontalScrollBarEnabled(true);
            // -1 is WebSettings.LOAD_DEFAULT; 8 * 1024 * 1024 is 8 MiB.
            contentsWebView.getSettings().setCacheMode(-1);
            contentsWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);
            contentsWebView.getSettings().setAllowFileAccess(true);
            contentsWebView.getSettings().setAppCacheEnabled(true);
            contentsWebView.getSettings().setSupportZoom(true);
            contentsWebView.getSettings().setUseWideViewPort(true);
            // Consumes every long press, so the web view performs no default long-press handling.
            contentsWebView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            // The mixed content setting exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                contentsWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }

            try {
                // Toolbar exposes no getter for its title TextView, so the field is read by
                // reflection. On failure the view stays null, and both title fading and
                // setToolbarTitle do nothing.
                Field mTitleField = toolbar.getClass().getDeclaredField("mTitleTextView");
                mTitleField.setAccessible(true);
                toolbarTitleView = (TextView) mTitleField.get(toolbar);
            } catch (Exception e) {
                Logger2.logError(e.getMessage(), TAG);
            }
        } catch (Exception e) {
            Logger2.logException(e, TAG);
        }
    }

    public final void setToolbarTitle(String title) {
        // Skipped when the title view was not found or the title is empty; otherwise applies the
        // text, a themed color and 17sp size.
        if (toolbarTitleView != null && !TextUtils.isEmpty(title)) {
            toolbarTitleView.setText(title);
            toolbarTitleView.setTextColor(getResources().getColor(com.lansabex.docviewer.R.color.color_de000000_ffffff));
            toolbarTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0f);
        }
    }

    public final void bindSchedule(ScheduleListItem scheduleItem) {
        Logger2.logWarning("setView()", TAG);

        // These two are always shown. The remaining binding, and hiding the shimmer, happen only
        // when the item has at least one schedule id.
        appBarLayout.setVisibility(View.VISIBLE);
        subContainer.setVisibility(View.VISIBLE);

        if (scheduleItem != null && scheduleItem.getScheduleIds() != null && scheduleItem.getScheduleIds().size() > 0) {
            setToolbarTitle(scheduleItem.getScheduleIds().get(0));
            titleText = scheduleItem.getScheduleIds().get(0);

            progressLayout.stopShimmer();
            progressLayout.setVisibility(View.GONE);

            try {
                subjectView.setText(scheduleItem.getScheduleIds().get(0));

                // All-day items show dates only. Otherwise date and time are shown, and a
                // non-empty uid is appended to the end time in parentheses, e.g. " (u1)".
                if (scheduleItem.isAllDay()) {
                    startTimeView.setText(ContactUtils.formatDate(scheduleItem.getStartTime(), "yyyy/MM/dd"));
                    endTimeView.setText(ContactUtils.formatDate(scheduleItem.getEndTime(), "yyyy/MM/dd"));
                } else {
                    String uidStr = "";
                    if (!TextUtils.isEmpty(scheduleItem.getUid())) {
                        uidStr = " (" + scheduleItem.getUid() + ")";
                    }

                    startTimeView.setText(ContactUtils.formatDate(scheduleItem.getStartTime(), "yyyy/MM/dd HH:mm"));
                    endTimeView.setText(ContactUtils.formatDate(scheduleItem.getEndTime(), "yyyy/MM/dd HH:mm") + uidStr);
                }

                // The place row is hidden when empty, so openMap is reached only with place text.
                if (!TextUtils.isEmpty(scheduleItem.getPlace())) {
                    placeView.setText(scheduleItem.getPlace());
                    placeLayout.setVisibility(View.VISIBLE);
                } else {
                    placeLayout.setVisibility(View.GONE);
                }

                // Only the first attendee's name before the first "/" is shown. With 3 attendees
                // whose first name is "A/B", the format gets "A" and 2. An empty first name sets
                // no text.
                if (scheduleItem.getAttendees() != null && scheduleItem.getAttendees().size() > 0) {
                    String attendeeName = scheduleItem.getAttendees().get(0).getDisplayName();
                    if (!TextUtils.isEmpty(attendeeName)) {
                        String[] nameSpt = attendeeName.split("/");

                        if (scheduleItem.getAttendees().size() > 1) {
                            String attendee =  CommonUtils.getStringFormatted(getSafeContext(), R.string.contact_schedule_detail_attendee,
                                    nameSpt[0], scheduleItem.getAttendees().size() - 1);
                            attendeeView.setText(attendee);
                        } else {
                            attendeeView.setText(nameSpt[0]);
                        }
                    }
                }
                // Visibility follows the text actually set, so the row hides when there are no
                // attendees or the first name is empty.
                if (!TextUtils.isEmpty(attendeeView.getText())) {
                    attendeeLayout.setVisibility(View.VISIBLE);
                } else {
                    attendeeLayout.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(scheduleItem.getContents())) {
                    contentsLayout.setVisibility(View.VISIBLE);

                    // Only the exact spellings "<img" and "<IMG" trigger the deduplicated toast;
                    // the HTML is loaded either way.
                    if (scheduleItem.getContents().contains("<img") || scheduleItem.getContents().contains("<IMG")) {
                        ToastUtil.showResToastDedup(getContext(), R.string.not_show_image_in_schedule);
                    }
                    // Loads the contents as UTF-8 HTML with no base URL and no history URL.
                    contentsWebView.loadDataWithBaseURL(null, scheduleItem.getContents(), "text/html", "utf-8", null);
                } else {
                    contentsLayout.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                // An exception stops binding the remaining fields and is only logged.
                Logger2.logException(e, TAG);
            }
        }

    }

    public final void openAttendeeList() {
        Logger2.logWarning("actionAttendee()", TAG);

        // Needs a bound model with a non-null attendee list (it may be empty). The list and
        // titleText go to the attendee fragment.
        if (scheduleModel != null && scheduleModel.getAttendees() != null) {
            try {
                Bundle bundle = new Bundle();
                bundle.putSerializable("CONTACT_SCHEDULE_ATTENDEE_ITEM", scheduleModel.getAttendees());
                bundle.putString("CONTACT_SCHEDULE_DETAIL_TITLE", titleText);
                Fragment frag = new ContactScheduleAttendeeFragment();
                frag.setArguments(bundle);

                FragmentTransaction ft = getParentFragmentManager().beginTransaction();
                // The four ids map in order to enter, exit, pop-enter and pop-exit animations.
                final int[] animIds = FragmentTransitions.getAnimationIds("KEY_CUSTOM_ANIMATION_FROM_LEFT_TO_RIGHT");
                ft.setCustomAnimations(
                        animIds[0], animIds[1],
                        animIds[2], animIds[3]);
                // Replaces the container holding this fragment, and adds the transaction to the
                // back stack so Back returns here.
                ft.replace(getId(), frag, ContactScheduleAttendeeFragment.TAG);
                ft.addToBackStack(ContactScheduleAttendeeFragment.TAG);
                ft.commit();
            } catch (Exception e) {
                Logger2.logException(e, TAG);
            }
        }
    }

    public final void openMap() {
        Logger2.logWarning("actionMap()", TAG);

        if (placeView != null && !TextUtils.isEmpty(placeView.getText().toString())) {
            String nativeAppName = placeView.getText().toString();
            // A geo URI with 0,0 coordinates and a q parameter asks map apps to search for the
            // normalized place text.
            Uri uri = Uri.parse("geo:0,0?q=" + ContactUtils.normalizeAddress(nativeAppName, true));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The map activity starts in its own task. If no app can resolve the intent, a
            // deduplicated toast is shown instead.
            mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ContactUtils.isIntentResolvable(CommonApplication.getAppContext(), mapIntent)) {
                startActivity(mapIntent);
            } else {
                ToastUtil.showResToastDedup(getContext(), R.string.intent_no_proper_application_exist);
            }
        }
    }

}
