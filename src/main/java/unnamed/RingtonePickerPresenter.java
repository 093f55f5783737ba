/*
 * Loads notification sounds on a background executor when a tab is selected and hands them to the
 * attached picker view. Each load reuses one RingtoneManager and rebuilds a list and a URI-keyed
 * map. The list starts with a silent entry, followed by each system notification sound with a
 * running index. The view is held weakly and counts as attached only while it exists and has
 * ringtones enabled.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RingtonePickerPresenter extends BackgroundExecutorBase  implements TabSelectListener {
    /**
     * A running index given to each item. It is reset on every load, so the silent entry is 0 and
     * system sounds are 1, 2 and so on.
     */
    public int ringtoneCount;
    public final WeakReference<RingtonePicker> viewRef;
    /**
     * Created lazily on the first load and kept for later loads.
     */
    public RingtoneManager ringtoneManager;
    public ArrayList<RingtoneHelper.RingtoneItem> ringtones;
    /**
     * Holds the system items keyed by their URI without a query part. The silent entry is in the
     * list but not in this map.
     */
    public HashMap<Uri, RingtoneHelper.RingtoneItem> ringtonesByUri;


    public RingtonePickerPresenter(final RingtonePicker view) {
        super();
        this.viewRef = new WeakReference<>(view);
    }

    public final Runnable loadRingtonesTask(int tabId) {
        return () -> {
            final RingtonePicker view = getAttachedView();
            // Checked before any work, so a released or disabled view costs no cursor query.
            if (view == null) {
                return;
            }

            if (ringtoneManager == null) {
                Context ctx = CommonApplication.getAppContext();
                ringtoneManager = new RingtoneManager(ctx);
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                ringtoneManager.setIncludeDrm(true);
                ringtoneManager.setStopPreviousRingtone(false);
            }

            // Existing collections are cleared rather than replaced, so any reference the view
            // kept from an earlier load sees the new contents.
            if (ringtones != null) {
                ringtones.clear();
            } else {
                ringtones = new ArrayList<>();
            }

            if (ringtonesByUri != null) {
                ringtonesByUri.clear();
            } else {
                ringtonesByUri = new HashMap<>();
            }

            ringtoneCount = 0;

            {
                ringtones.add(new RingtoneHelper.RingtoneItem(ringtoneCount++, RingtoneHelper.RingtoneSource.SYSTEM, CommonApplication.getAppContext().getString(R.string.ringtone_silent), Uri.parse("Silent")));
            }

            // system
            {
            Cursor cursor = ringtoneManager.getCursor();
            if (cursor != null) {
                try {
                    // i counts cursor rows from 0 and is the position passed to getRingtoneUri.
                    // ringtoneCount runs one ahead of i because of the silent entry.
                    for (int i = 0; cursor.moveToNext(); i++) {
                        // Normal ringtone
                        String name = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                        String uri = ringtoneManager.getRingtoneUri(i).toString();
                        // Drop any query part from the ringtone uri
                        Uri ringtoneUri = uri.contains("?")? Uri.parse(uri.split("\\?")[0]) : ringtoneManager.getRingtoneUri(i);
                        RingtoneHelper.RingtoneItem item = new RingtoneHelper.RingtoneItem(ringtoneCount++, RingtoneHelper.RingtoneSource.SYSTEM, name, ringtoneUri, i);
                        ringtonesByUri.put(ringtoneUri, item);
                        ringtones.add(item);
                    }
                } finally {
                    // The cursor is closed even if building an item throws.
                    cursor.close();
                }
            }
            }

            // The view is fetched again because it may have been released or disabled during the
            // query.
            if (this.getAttachedView() != null) {
                this.getAttachedView().populateRingtones(ringtoneManager, ringtones, ringtonesByUri, tabId);
            }
        };
    }

    @Override
    public void onTabSelected(int tabId) {
        getExecutor().execute(loadRingtonesTask(tabId));
    }

    public final RingtonePicker getAttachedView() {
        final RingtonePicker view = viewRef.get();
        // A view with ringtones disabled is treated the same as a released one.
        return (view == null || !view.isRingtoneEnabled()) ? null : view;
    }
}
