/*
 * Runs as a Runnable that reads the channel members for one query id from the content resolver. It
 * keeps the ids of members whose status matches the activated label and passes them, with the
 * request id and handler, to ProfileInfoUpdater.updateProfileInfos. The flag chooses which of two
 * ChannelMemberDao queries runs.
 */
package unnamed;

import android.database.Cursor;
import android.os.Handler;

import com.lansabex.common.CommonApplication;

import java.util.ArrayList;
import java.util.List;

public class ActiveMemberIdFetcher implements Runnable {
  public static final String TAG = ActiveMemberIdFetcher.class.getSimpleName();

  public int requestId;
  public long queryId;
  public boolean useAlternateQuery = false;
  public Handler handler;

  public ActiveMemberIdFetcher(Handler handler, int requestId, long queryId, boolean useAlternateQuery) {
    this.handler = handler;
    this.requestId = requestId;
    this.queryId = queryId;
    this.useAlternateQuery = useAlternateQuery;
  }

  @Override
  public void run() {
    // Returns before touching the database when the registry has no buddy module, so nothing is
    // queried or updated.
    if (ModuleRegistry.getInstance().getBuddyModule() == null) {
      return;
    }

    Cursor cursor = null;
    try {
      if (!this.useAlternateQuery) {
        cursor = ChannelMemberDao.queryChannelMembers(CommonApplication.getAppContext()
            .getContentResolver(), this.queryId);
      } else {
        cursor = ChannelMemberDao.queryChannelMembersWithoutEmail(CommonApplication.getAppContext()
            .getContentResolver(), this.queryId);
      }

      // A null or empty cursor only logs a warning, and only when verbose logging is on; no update
      // call is made then.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();

        List<String> ids = new ArrayList<String>();
        do {
          // The status is compared ignoring case, so rows with statuses "ACTIVATED" and "removed"
          // give a list of one id.
          if (cursor.getString(cursor.getColumnIndex(ChannelMemberColumn.MEMBER_STATUS.getColumnName())).equalsIgnoreCase(AccountStatus.ACTIVATED.getLabel())) {
            ids.add(cursor.getString(cursor.getColumnIndex(UserProfileField2.ID.getValue())));
          }
        } while (cursor.moveToNext());

        ProfileInfoUpdater.updateProfileInfos(this.handler, this.requestId,
            ids.toArray(new String[0]));
      } else {
        if (Logger.isVerboseEnabled()) {
          Logger.logWarning("There are not members that don't have a email.", TAG);
        }
      }
    } catch (Exception e) {
      // Any exception ends the scan and is logged only when error logging is enabled; the finally
      // block still closes the cursor.
      if (Logger.isErrorEnabled()) {
        Logger.logException(e, TAG);
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
}
