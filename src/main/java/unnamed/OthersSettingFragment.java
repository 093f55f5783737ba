/*
 * Settings screen with three sections. The first is an instant search toggle stored in
 * PolicyManager, the second is a flip connection row that drives location permission requests, and
 * the third is a time zone row that opens TimezoneFragment. onCreateView subscribes to MessageBus2
 * for code 20008 and onDestroyView unsubscribes, so that message refreshes the time zone summary
 * only between those calls. onResume refreshes the permission summary and either starts a time
 * zone file download or shows the current time zone.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.network.future.download.TimezoneDownloadFuture;
import com.lansabex.mysinglesquare.main.widget.LayoutCheckBox;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OthersSettingFragment extends BaseToolbarFragment implements MessageBus2.MessageReceiver, View.OnClickListener {

    public static String TAG = "OthersSettingFragment";
    public LayoutCheckBox instantSearchLayout;
    public TextView instantSearchTitle;
    public TextView instantSearchSummary;
    public CheckBox instantSearchCheckBox;
    public TextView headerTitle;
    public ImageView backIcon;
    /**
     * Set from the stored preference in onCreateView. The checkbox listener writes the preference
     * directly and does not update this field.
     */
    public boolean instantSearchEnabled = true;
    /**
     * Limits this receiver to message code 20008, the only code onMessage handles.
     */
    public final MessageBus2.MessageCodes busFilter = new MessageBus2.MessageCodes(Arrays.asList(20008));
    public View flipConnectionLayout;
    public TextView flipConnectionTitle;
    public TextView flipConnectionValue;
    public View flipConnectionDivider;
    public TextView flipConnectionSummary;
    public View timeZoneLayout;
    /**
     * Two title/summary pairs share the time zone row. The "before" pair stays visible until
     * updateTimeZoneSummary gets a non-empty summary, and then the other pair replaces it.
     */
    public TextView timeZoneTitleBefore;
    public TextView timeZoneSummaryBefore;
    public TextView timeZoneTitle;
    public TextView timeZoneSummary;

    private void onTimeZoneClick(View view) {

        // A weak Wi-Fi signal only shows a toast; the click still proceeds.
        if (!DeviceUtils.isWifiSignalGood()) {
            ToastUtil.showResToastDedup(getContext(), R.string.common_network_connection_unstable_check_connection);
        }

        // Without a local time zone file, it starts a download, shows a load-failure toast and
        // does not open the picker. A later click, once the file exists, can open it.
        if (!TimezoneUtil.hasLocalTimezoneFile()) {
            downloadTimeZone();
            ToastUtil.showResToastDedup(getContext(), R.string.toast_error_failt_to_load);
            return;
        }

        // Shows TimezoneFragment in this fragment's child container.
        replaceChildFragment(com.lansabex.squaremessenger.R.id.fragment_timezone_container, new TimezoneFragment());
    }

    private void requestLocationPermission(View view) {
        // A true result from ClickGuard.tryPostDelayed(200) ends the call with no permission
        // request.
        if (ClickGuard.tryPostDelayed(200)) {
            return;
        }

        // Permission requests need the host activity, so nothing happens when getHostActivity
        // returns null.
        if (getHostActivity() == null) {
            return;
        }

        // If a rationale should be shown, the user is sent to app settings. If fine location is
        // already granted, Android 10 and later open settings when background location is also
        // granted and request it otherwise, while older versions open settings. In every other
        // case fine location is requested. Both requests use request code 1015.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getHostActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            Logger2.logWarning("ACCESS_FINE_LOCATION :: 1", TAG);
            openAppSettings();
        } else if (FlipMirrorManager.hasLocationPermission()) {
            Logger2.logWarning("ACCESS_FINE_LOCATION :: 2", TAG);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (FlipMirrorManager.hasBackgroundLocationPermission()) {
                    openAppSettings();
                } else {
                    ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1015);
                }
            } else
                openAppSettings();
        } else {
            Logger2.logWarning("ACCESS_FINE_LOCATION :: 3", TAG);
            ActivityCompat.requestPermissions(getHostActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1015);
        }
    }

    public final void openAppSettings() {
        ToastUtil.showResToastDedup(getContext(), com.lansabex.squaremessenger.R.string.setting_flip_connection_guide);

        // Opens the system app details screen for the package named by AppVariant, launched for a
        // result with request code 123.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + AppVariant.getPackageName());
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    public void updateTimeZoneSummary() {
        // Reads the own time zone from the buddy module. If TimezoneUtil yields a non-empty
        // summary, it hides the "before" pair and shows the summary pair with that text. An empty
        // summary leaves the row unchanged.
        String currentTimeZone = ModuleManager.getInstance().getBuddyModule().getMyTimeZone();
        Logger2.logError("Timezone : " + currentTimeZone, TAG);

        // Any exception while building the summary is logged, and the row keeps its current state.
        try {
            String timezoneSummary = TimezoneUtil.getTimezoneSummary(currentTimeZone);
            if (!TextUtils.isEmpty(timezoneSummary)) {
                timeZoneTitleBefore.setVisibility(View.GONE);
                timeZoneSummaryBefore.setVisibility(View.GONE);
                timeZoneTitle.setVisibility(View.VISIBLE);
                timeZoneSummary.setVisibility(View.VISIBLE);
                timeZoneSummary.setText(timezoneSummary);
            }
        } catch (Exception e) {
            Logger2.logError("Timezone Summary Exception : " + e.getMessage(), TAG);
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Only code 20008 is handled, by refreshing the time zone summary; other codes are
        // ignored.
        switch (msg.what) {
            case 20008:
                updateTimeZoneSummary();
                break;
        }
    }

    public final void downloadTimeZone() {
        // On the AsyncTask background thread, a new single-thread executor runs
        // TimezoneDownloadFuture. shutdown lets that task finish but does not wait for it, so
        // doInBackground returns, and "End" is logged, before the download completes.
        new AsyncTask<Void, Void, Void> () {
            @Override
            public Void doInBackground(Void... params) {
                try {
                    Logger2.logError("Timezone Do Start" ,TAG);
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(new TimezoneDownloadFuture());
                    executor.shutdown();
                    Logger2.logError("Timezone Do End",TAG);
                } catch (Exception e) {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("Timezone Error", TAG);
                }
                return null;
            }

            public void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(Void result) {
                // In this class updateTimeZoneSummary runs only from onResume and onMessage, so
                // finishing here does not refresh the row.
                try {
                    super.onPostExecute(result);

                } catch (Exception e) {
                    if (Logger2.isErrorEnabled())
                        Logger2.logError("Timezone Exception : " + e, TAG);
                }
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener; it pops the parent fragment
        // manager's back stack.
        if (v.getId() == com.lansabex.squaremessenger.R.id.back_icon) {
            getParentFragmentManager().popBackStack();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subscription is undone in onDestroyView. containerId records the parent container
        // id, or -1 when there is no container.
        MessageBus2.subscribe(this, busFilter);
        containerId = container != null ? container.getId() : -1;
        View rootView = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_settings_others, container, false);

        LinearLayout searchlayout = (LinearLayout) rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_others_search_option_layout);
        searchlayout.setVisibility(CommonUtils.isSecureGrade() ? View.GONE : View.VISIBLE);
        TextView title = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_others_search_option).findViewById(com.lansabex.squaremessenger.R.id.setting_title_text);
        title.setText(getString(com.lansabex.squaremessenger.R.string.settings_others_search_title));

        instantSearchLayout = rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_enter_search);
        // The same title and checkbox ids recur in the flip connection and time zone rows, so each
        // is looked up inside its own row layout rather than from rootView.
        instantSearchTitle = instantSearchLayout.findViewById(io.adaptivecards.R.id.title);
        instantSearchSummary = instantSearchLayout.findViewById(com.lansabex.squaremessenger.R.id.summary);
        FrameLayout frameLayout = instantSearchLayout.findViewById(io.adaptivecards.R.id.image);
        instantSearchTitle.setText(com.lansabex.squaremessenger.R.string.settings_search_option_instant_searh_title);
        instantSearchSummary.setText(com.lansabex.squaremessenger.R.string.settings_search_option_instant_searh_content);
        instantSearchCheckBox = instantSearchLayout.findViewById(io.adaptivecards.R.id.checkbox);

        headerTitle = rootView.findViewById(R.id.header_title);
        headerTitle.setText(this.getString(com.lansabex.squaremessenger.R.string.settings_others));
        backIcon = (ImageView) rootView.findViewById(com.lansabex.squaremessenger.R.id.back_icon);
        backIcon.setOnClickListener(this);
        // The stored preference is cast to boolean, so it must hold a Boolean. The checkbox shows
        // it, and each toggle writes the new state straight back under the same key.
        instantSearchEnabled = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH);
        instantSearchCheckBox.setChecked(instantSearchEnabled);
        instantSearchCheckBox.setButtonDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.skin_onoff_selector));
        instantSearchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PolicyManager.getInstance().setValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH, isChecked);
            }
        });

        //device connection < flip connection
        TextView deviceConnectionTitle = rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_others_device_connection).findViewById(com.lansabex.squaremessenger.R.id.setting_title_text);
        deviceConnectionTitle.setText(getString(com.lansabex.squaremessenger.R.string.setting_title_device_connection));
        flipConnectionLayout = rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_flip_connection);
        flipConnectionTitle = flipConnectionLayout.findViewById(io.adaptivecards.R.id.title);
        flipConnectionValue = flipConnectionLayout.findViewById(com.lansabex.squaremessenger.R.id.set_value);
        View moveArrowImage = flipConnectionLayout.findViewById(com.lansabex.squaremessenger.R.id.move_arrow_image);
        moveArrowImage.setVisibility(View.GONE);
        flipConnectionDivider = flipConnectionLayout.findViewById(com.lansabex.squaremessenger.R.id.divider);
        flipConnectionSummary = flipConnectionLayout.findViewById(com.lansabex.squaremessenger.R.id.arrow_summary_text);

        // The flip connection row and its section title appear only on Android 6.0 and later when
        // flip mirroring is enabled. The summary shows whether location permission is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && FlipMirrorManager.isFlipMirrorEnabled()) {
            flipConnectionLayout.setVisibility(View.VISIBLE);
            deviceConnectionTitle.setVisibility(View.VISIBLE);
            CommonUtils.applyHoverState(flipConnectionLayout);
            flipConnectionTitle.setText(com.lansabex.squaremessenger.R.string.setting_flip_connection);
            flipConnectionValue.setText(com.lansabex.squaremessenger.R.string.setting_flip_connection_summary);
            flipConnectionValue.setVisibility(View.VISIBLE);
            flipConnectionDivider.setVisibility(View.VISIBLE);
            flipConnectionSummary.setVisibility(View.VISIBLE);
            flipConnectionSummary.setText(FlipMirrorManager.hasLocationPermission() ? com.lansabex.squaremessenger.R.string.settings_locksreen_on : com.lansabex.squaremessenger.R.string.settings_locksreen_off);
        } else {
            flipConnectionLayout.setVisibility(View.GONE);
            deviceConnectionTitle.setVisibility(View.GONE);
        }
        // The listener is attached even when the row is GONE; a GONE view receives no clicks.
        flipConnectionLayout.setOnClickListener(v -> {
            requestLocationPermission(v);
        });

        // timezone setting
        timeZoneLayout = rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_timezone);
        TextView timezoneTitle = (TextView) rootView.findViewById(com.lansabex.squaremessenger.R.id.layout_setting_others_time_zone).findViewById(com.lansabex.squaremessenger.R.id.setting_title_text);
        timezoneTitle.setText(getString(com.lansabex.squaremessenger.R.string.settings_timezone_setting_title));
        CommonUtils.applyHoverState(timeZoneLayout);
        timeZoneTitleBefore = timeZoneLayout.findViewById(com.lansabex.squaremessenger.R.id.title_before);
        timeZoneSummaryBefore = timeZoneLayout.findViewById(com.lansabex.squaremessenger.R.id.summary_before);
        timeZoneTitle = timeZoneLayout.findViewById(io.adaptivecards.R.id.title);
        timeZoneSummary = timeZoneLayout.findViewById(com.lansabex.squaremessenger.R.id.right_summary_text);
        // Both pairs get the same texts, so the row reads the same before a summary arrives; only
        // the summary pair's text is replaced later.
        timeZoneTitleBefore.setText(com.lansabex.squaremessenger.R.string.settings_timezone_setting);
        timeZoneSummaryBefore.setText(com.lansabex.squaremessenger.R.string.settings_timezone_setting_summary);
        timeZoneTitle.setText(com.lansabex.squaremessenger.R.string.settings_timezone_setting);
        timeZoneSummary.setText(com.lansabex.squaremessenger.R.string.settings_timezone_setting_summary);
        timeZoneTitle.setVisibility(View.GONE);
        timeZoneSummary.setVisibility(View.GONE);

        // When FeatureGate.isExternalOrCloud() is true, the time zone section and its title are
        // hidden, but the click listener below is still attached.
        if (FeatureGate.isExternalOrCloud()) {
            timezoneTitle.setVisibility(View.GONE);
            timeZoneLayout.setVisibility(View.GONE);
        }
        timeZoneLayout.setOnClickListener(view -> {
            onTimeZoneClick(view);
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing here keeps 20008 messages from updating views that are being torn down.
        MessageBus2.unsubscribe(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        // flipConnectionSummary is set in onCreateView, which runs before onResume, so it is
        // non-null here. The text is refreshed because permission can change in system settings
        // while the screen is away.
        flipConnectionSummary.setText(FlipMirrorManager.hasLocationPermission() ? com.lansabex.squaremessenger.R.string.settings_locksreen_on : com.lansabex.squaremessenger.R.string.settings_locksreen_off);

        // Without a local file, a download starts and the summary is not updated on this pass.
        // Otherwise the summary is rebuilt from the current time zone.
        if (!TimezoneUtil.hasLocalTimezoneFile()) {
            downloadTimeZone();
        } else {
            updateTimeZoneSummary();
        }
        super.onResume();
    }
}
