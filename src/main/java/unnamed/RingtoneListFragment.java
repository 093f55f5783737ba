/*
 * Lets the user pick the notification sound for one alert type from a single-choice list, previews
 * each tapped sound and saves it at once. onCreate builds the presenter. onCreateView shows the
 * loading view and asks the presenter for the ringtones of this alert type. The presenter answers
 * through populateRingtones, which runs populateList on the UI thread; populateList fills the
 * list, checks the stored tone and hides the loading view. A tap pauses music playback and stops
 * earlier previews. It then plays the item through a sound pool (embedded and downloaded sounds)
 * or a system Ringtone, and stores the item's URI, with "Silent" meaning no sound. The setters
 * show that alert types 100 to 103 are the general, keyword, mention and VIP alerts.
 */
package unnamed;

import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.CommonApplication;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.common.widget.CheckableRelativeLayout;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RingtoneListFragment extends BaseToolbarFragment implements View.OnClickListener, RingtonePicker {
    public final String logTag = RingtoneListFragment.class.getSimpleName();
    public RingtoneAdapter adapter;
    public ListView ringtoneList;
    public ImageView backIcon;
    /**
     * Set in populateList to the stored tone's item and replaced on each tap; saveRingtone reads
     * its URI.
     */
    public RingtoneHelper.RingtoneItem selectedRingtone;
    public TextView titleView;
    public RingtoneManager ringtoneManager;
    public CustomLoadingView loadingView;
    /**
     * Maps a ringtone URI without its query part to its item, so findSelectedIndex can get the
     * stored tone's row.
     */
    public HashMap<Uri, RingtoneHelper.RingtoneItem> ringtoneMap;
    public ArrayList<RingtoneHelper.RingtoneItem> ringtones;
    /**
     * Chooses which setting is read and written; any type outside 101 to 103 reads the general
     * alert tone in getAlertRingtoneUri.
     */
    public int alertType = 0;
    public TabSelectListener presenter;
    public View rootView = null;
    /**
     * Created on the first embedded or downloaded preview.
     */
    public SoundPlayer soundPlayer;
    /**
     * The system tone being previewed; it is stopped before the next preview and in onDestroy.
     */
    private Ringtone previewRingtone;
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Pauses other music and stops both kinds of system preview before anything else, so
            // two sounds never overlap.
            RingtoneListFragment.this.sendPauseBroadcast();
            RingtoneListFragment.this.ringtoneManager.stopPreviousRingtone();
            if (RingtoneListFragment.this.previewRingtone != null) {
                RingtoneListFragment.this.previewRingtone.stop();
            }
            // When ClickGuard.tryPostDelayed(500) returns true, the tap ends here: playback is
            // already stopped, but nothing is selected or saved.
            if (ClickGuard.tryPostDelayed(500L)) {
                return;
            }
            RingtoneListFragment.this.selectedRingtone = null;
            // Out-of-range positions leave the selection null and skip saving.
            if (position < RingtoneListFragment.this.ringtones.size()) {
                RingtoneListFragment.this.selectedRingtone = RingtoneListFragment.this.ringtones.get(position);
                if (RingtoneListFragment.this.selectedRingtone != null) {
                    switch (RingtoneListFragment.this.selectedRingtone.getType()) {
                        case EMBED:
                            if (RingtoneListFragment.this.soundPlayer == null) {
                                RingtoneListFragment.this.initSoundPool();
                            }

                            int resId = RingtoneListFragment.this.selectedRingtone.getResId();
                            // The resource id, as a string, is the sound's key; it is played
                            // directly only when loadSoundResource returns false, and the pool's
                            // load-complete listener also plays each sample once loaded.
                            if (resId > 0 && !RingtoneListFragment.this.soundPlayer.loadSoundResource(resId, String.valueOf(resId))) {
                                RingtoneListFragment.this.soundPlayer.playSound(String.valueOf(resId));
                            }
                            break;
                        case SYSTEM:
                            // A null URI or the literal "Silent" in any case plays nothing, but
                            // the entry is still saved.
                            if (RingtoneListFragment.this.selectedRingtone.getUri() != null && !RingtoneListFragment.this.selectedRingtone.getUri().toString().equalsIgnoreCase("Silent")) {
                                Ringtone r = RingtoneManager.getRingtone(CommonApplication.getAppContext(), RingtoneListFragment.this.selectedRingtone.getUri());
                                RingtoneListFragment.this.previewRingtone = r;
                                if (r != null) {
                                    r.play();
                                }
                            }
                            break;
                        case DOWNLOAD:
                            if (RingtoneListFragment.this.soundPlayer == null) {
                                RingtoneListFragment.this.initSoundPool();
                            }

                            Uri data = RingtoneListFragment.this.selectedRingtone.getUri();
                            // The file path serves both as the file to load and as the key passed
                            // to playSound.
                            if (data != null && !RingtoneListFragment.this.soundPlayer.loadSoundFile(data.getPath(), data.getPath())) {
                                RingtoneListFragment.this.soundPlayer.playSound(data.getPath());
                            }
                    }
                }

                // Each in-range tap that passes the guard is saved at once; there is no separate
                // confirm step.
                RingtoneListFragment.this.saveRingtone();
            }

        }
    };

    public RingtoneListFragment(int alertType) {
        super();
        this.alertType = alertType;
    }

    @Override
    public boolean isRingtoneEnabled() {
        // False once the fragment is being removed or is detached, or when getActivity() returns null.
        return !this.isRemoving() && this.getActivity() != null && !this.isDetached();
    }

    public void hideLoading() {
        this.loadingView.hide();
    }

    public void showLoading() {
        // Shows the loading view with an empty message until populateList hides it.
        this.loadingView.showMessage("");
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                // Only the back icon is handled; it pops the parent fragment manager's back stack.
                this.getParentFragmentManager().popBackStack();
            default:
        }
    }

    /**
     * Reads the stored tone for an alert type. A non-empty value other than "Silent" is parsed,
     * "Silent" gives null, and an empty or missing value falls back to applyDefaultRingtone, which
     * also stores the default. When the notification module is null, the value is treated as
     * missing. Example: type 102 with "Silent" stored returns null.
     */
    public static Uri getAlertRingtoneUri(int alertType) {
        NotificationSettingsApi notiinstance = ModuleManager.getInstance().getNotificationModule();
        String strUri = null;
        if (notiinstance != null) {
            switch (alertType) {
                case 101:
                    strUri = notiinstance.getKeywordAlertRingtonUri();
                    break;
                case 102:
                    strUri = notiinstance.getMentionAlertRingtonUri();
                    break;
                case 103:
                    strUri = notiinstance.getVipAlertRingtonUri();
                    break;
                default:
                    strUri = notiinstance.getAlertRingtonUri();
                    break;
            }
        }

        Uri toneUri = null;
        if (!TextUtils.isEmpty(strUri)) {
            if (!"Silent".equals(strUri)) {
                toneUri = Uri.parse(strUri);
            } else {
                toneUri = null;
            }
        } else {
            toneUri = applyDefaultRingtone(alertType);
        }

        return toneUri;
    }

    /**
     * Stores the system default notification URI in the setting for types 100 to 103 and returns
     * it. Other types get the URI back without storing anything, and a null module skips storing.
     */
    public static Uri applyDefaultRingtone(int alertType) {
        Uri defaultUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        if (defaultUri != null) {
            NotificationSettingsApi notiInstance = ModuleManager.getInstance().getNotificationModule();
            if (notiInstance != null) {
                switch (alertType) {
                    case 100:
                        notiInstance.setAlertRingtonUri(defaultUri.toString());
                        break;
                    case 101:
                        notiInstance.setKeywordAlertRingtonUri(defaultUri.toString());
                        break;
                    case 102:
                        notiInstance.setMentionAlertRingtonUri(defaultUri.toString());
                        break;
                    case 103:
                        notiInstance.setVipAlertRingtonUri(defaultUri.toString());
                }
            }
        }

        return defaultUri;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before onCreateView, which asks it for the ringtones.
        this.presenter = new RingtonePickerPresenter(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.getActivity() != null) {
            this.getActivity().setTitle(CommonUtils.getStringSafe(this.getActivity(), R.string.settings_notification_message_sound));
        }

        this.rootView = inflater.inflate(R.layout.layout_ringtone_list, container, false);
        this.loadingView = (CustomLoadingView)this.rootView.findViewById(R.id.loading_view);
        this.ringtoneList = (ListView)this.rootView.findViewById(R.id.ringtone_list);
        this.showLoading();
        // Starts the load; the list stays behind the loading view until populateRingtones arrives.
        this.presenter.onTabSelected(this.alertType);
        return this.rootView;
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.previewRingtone != null) {
            this.previewRingtone.stop();
        }
        // Stops a running system preview so it does not outlive the fragment.
        this.hideLoading();
    }

    /**
     * Keeps the presenter's data and builds a title array in list order, so row positions match
     * indexes into ringtones. It finds the stored tone's row, checks that row and scrolls to it.
     */
    private void populateList(RingtoneManager ringtoneManager, HashMap<Uri, RingtoneHelper.RingtoneItem> ringtoneMap, ArrayList<RingtoneHelper.RingtoneItem> ringtones, int ringtoneNameId) {
        this.ringtoneManager = ringtoneManager;
        this.ringtoneMap = ringtoneMap;
        this.ringtones = ringtones;
        String[] titles = new String[ringtones.size()];

        for(int ringPosition = 0; ringPosition < this.ringtones.size(); ++ringPosition) {
            titles[ringPosition] = (this.ringtones.get(ringPosition)).getTitle();
        }

        // The id received here is used as an alert type when looking up the stored URI.
        int ringPosition = this.findSelectedIndex(ringtoneNameId);
        this.selectedRingtone = this.ringtones.get(ringPosition);
        this.adapter = new RingtoneAdapter(titles);
        this.ringtoneList.setOnItemClickListener(this.itemClickListener);
        this.ringtoneList.setAdapter(this.adapter);
        // 1 is ListView.CHOICE_MODE_SINGLE, so checking a row unchecks the previously checked one.
        this.ringtoneList.setChoiceMode(1);
        this.ringtoneList.setItemChecked(ringPosition, true);
        this.ringtoneList.setSelection(ringPosition);
        // The header and back icon are bound only here, so the back icon works only after the data
        // has arrived.
        this.bindViews(this.rootView);
        this.hideLoading();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Saves the selected URI for the current alert type, storing a null or blank URI as "Silent",
     * then posts message 50000 on the bus.
     */
    public final void saveRingtone() {
        NotificationSettingsApi settings = ModuleManager.getInstance().getNotificationModule();
        String uri = null;
        Uri ringtoneUri = this.selectedRingtone.getUri();
        if (ringtoneUri != null) {
            uri = ringtoneUri.toString();
        }

        if (uri == null || uri.trim().length() == 0) {
            uri = "Silent";
        }

        // For the general alert, the method type follows the sound. With "Silent", type 0 becomes
        // 3 and type 2 becomes 1. With any other sound, type 1 becomes 2 and type 3 becomes 0.
        // Example: type 2 plus a chosen tone stays 2. Any type outside 0 to 3 is only logged, and
        // the URI is still saved.
        switch (this.alertType) {
            case 100:
                int type = settings.getAlertMethodType();
                if (type == 0) {
                    if ("Silent".equals(uri)) {
                        settings.setAlertMethodType(3);
                    }
                } else if (type == 1) {
                    if (!"Silent".equals(uri)) {
                        settings.setAlertMethodType(2);
                    }
                } else if (type == 2) {
                    if ("Silent".equals(uri)) {
                        settings.setAlertMethodType(1);
                    }
                } else if (type == 3) {
                    if (!"Silent".equals(uri)) {
                        settings.setAlertMethodType(0);
                    }
                } else if (Logger2.isErrorEnabled()) {
                    Logger2.logError("Noti Method Sound Type Exception", logTag);
                }

                settings.setAlertRingtonUri(uri);
                break;
            case 101:
                settings.setKeywordAlertRingtonUri(uri);
                break;
            case 102:
                settings.setMentionAlertRingtonUri(uri);
                break;
            case 103:
                settings.setVipAlertRingtonUri(uri);
        }

        MessageBus2.sendEmpty(50000);
    }

    /**
     * Returns the stored tone's row, or 0 when no URI is stored, the URI is not a ringtone URI, it
     * resolves to null, or it is missing from the map.
     */
    public final int findSelectedIndex(int ringtoneNameId) {
        Uri uri = getAlertRingtoneUri(ringtoneNameId);
        int position = 0;
        if (uri != null && RingtoneHelper.isRingtoneUri(uri)) {
            Uri realUri = RingtoneHelper.getRealUri(uri);
            if (realUri != null) {
                // Map keys carry no query, so everything from the first "?" on is dropped before
                // lookup; for example, a URI ending in ?title=x loses that suffix.
                if (realUri.toString().contains("?")) {
                    realUri = Uri.parse((realUri.toString().split("\\?"))[0]);
                }

                RingtoneHelper.RingtoneItem item = this.ringtoneMap.get(realUri);
                if (item != null) {
                    position = item.getPosition();
                }
            }
        }

        return position;
    }

    public final void bindViews(View view) {
        this.titleView = (TextView)view.findViewById(com.lansabex.docviewer.R.id.header_title);
        this.titleView.setText(this.getString(R.string.settings_notification_message_sound));
        this.backIcon = (ImageView)view.findViewById(R.id.back_icon);
        this.backIcon.setOnClickListener(this);
    }

    public final void sendPauseBroadcast() {
        // Standard music-service command intent asking a running music player to pause, so it does
        // not play over the preview.
        Intent intentParams = new Intent("com.android.music.musicservicecommand");
        intentParams.putExtra("command", "pause");
        CommonApplication.getAppContext().sendBroadcast(intentParams);
    }

    /**
     * Builds the player whose listener plays each sample as soon as it loads. Volume is the
     * current notification stream volume (stream 5 is STREAM_NOTIFICATION) divided by its maximum;
     * for example, 4 of 7 gives about 0.57. At volume 0 nothing plays.
     */
    public final void initSoundPool() {
        this.soundPlayer = new SoundPlayer(new SoundPool.OnLoadCompleteListener() {
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                AudioManager audioManager = (AudioManager)CommonApplication.getAppContext().getSystemService("audio");
                int curVolume = audioManager.getStreamVolume(5);
                if (curVolume > 0) {
                    int maxVolume = audioManager.getStreamMaxVolume(5);
                    // Pauses sounds already playing in this pool so the new sample plays alone.
                    soundPool.autoPause();

                    float volume = (float)curVolume / (float)maxVolume;
                    soundPool.play(sampleId, volume, volume, 0, 0, 1.0F);
                }
            }
        });
    }

    @Override
    public void populateRingtones(RingtoneManager ringtoneManager, ArrayList<RingtoneHelper.RingtoneItem> ringtones, HashMap<Uri, RingtoneHelper.RingtoneItem> ringtoneMap, int ringName) {
        // Runs populateList on the UI thread because it touches the list views; note that the map
        // and list arguments swap places between the two signatures.
        RunOnUiThread.runOnUiThread(() -> populateList(ringtoneManager, ringtoneMap, ringtones, ringName));
    }

    /**
     * Holds its own copy of the titles; a row's position equals its index into ringtones.
     */
    public class RingtoneAdapter extends BaseAdapter {
        public List<String> items = null;

        public RingtoneAdapter(String[] items) {
            this.items = new ArrayList<>();

            for (String item : items) {
                this.items.add(item);
            }

        }

        public int getCount() {
            return this.items.size();
        }

        public Object getItem(int position) {
            return this.items.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            RingtoneAdapter.ViewHolder holder;
            // New rows are inflated, set to single choice and given a holder; recycled rows reuse
            // the holder kept in their tag.
            if (view == null) {
                view = LayoutInflater.from(RingtoneListFragment.this.getContext()).inflate(R.layout.list_item_common_1, parent, false);
                ((CheckableRelativeLayout)view).setChoiceMode(1);
                holder = new RingtoneAdapter.ViewHolder();
                holder.label = (TextView)view.findViewById(R.id.text1);
                holder.checkBox = (CheckBox)view.findViewById(android.R.id.checkbox);
                view.setTag(holder);
            } else {
                holder = (RingtoneAdapter.ViewHolder)view.getTag();
            }

            String item = this.items.get(position);
            holder.label.setText(item);
            RingtoneAdapter.ViewHolder finalHolder = holder;
            // The listener is replaced on every bind, so a recycled checkbox drives its own label:
            // the label's selected state follows the check state.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    finalHolder.label.setSelected(isChecked);
                }
            });
            return view;
        }

        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        public class ViewHolder {
            public TextView label;
            public CheckBox checkBox;
        }
    }
}
