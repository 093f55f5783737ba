/*
 * Answers channel-search queries: it reads non-deleted channel ids from the channel content
 * provider and sends text-search requests for a set of channel ids. searchText builds a request
 * entry from the text, a date range and a scope, sends it through the workspace module and blocks
 * until the reply arrives. The result is always a WebResponse. It carries the reply, or NO_CONTENT
 * when no usable channel id is left. A single shared instance is created lazily through the holder
 * class.
 */
package unnamed;

import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.teams.workspace.provider.WorkspaceChannelDao;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Future;

public class ChannelSearchRepository implements ChannelSearchSource{

    public static ChannelSearchRepository getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public List<Long> getChannelIdsByWorkspace(long workspaceId) {
        // Only rows of the given workspace whose deleted flag is "0" match, and only the server
        // channel id column is read.
        String selection = ChannelColumn.WORKSPACE_ID + " = ? AND " + ChannelColumn.IS_DELETED + "=?";
        String[] col = { ChannelColumn.SERVER_CHANNEL_ID.getColumnName() };
        Cursor cur = CommonApplication.getAppContext().getContentResolver().query(ChannelUri.CONTENT_URI, col,
                selection,
				new String[] { String.valueOf(workspaceId), "0" }, null);
        List<Long> chIds = new ArrayList<Long>();

        try {
            // A null cursor or zero rows gives an empty list. The finally block closes the cursor
            // on every path, including when reading a row throws.
            if (cur != null && cur.getCount() > 0) {
                if(cur.moveToFirst()) {
                    do {
                        chIds.add(cur.getLong(cur.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())));
                    } while (cur.moveToNext());

                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return chIds;
    }

    @Override
    public WebResponse<SearchTextResponseTeamsEntry> searchText(final String text, List<Long> channelIds,
                                                                String startDate, String endDate, SearchScope scope) {

        WebResponse<SearchTextResponseTeamsEntry> webResponse = new WebResponse<>();

        // removeAll drops every -1 entry, not just the first, and it changes the caller's list.
        // For example, [5, -1, 7, -1] becomes [5, 7]. A list that held only -1 ends up empty and
        // takes the NO_CONTENT branch.
        if (channelIds != null && channelIds.size() > 0) {
            List<Long> toRemove = new ArrayList<>();
            toRemove.add(-1L);
            channelIds.removeAll(toRemove);
        }

        if (channelIds != null && !channelIds.isEmpty()) {

            WorkspaceChannelService dataSource = ModuleRegistry.getInstance().getWorkspaceModule();
            SearchTextRequestEntry entry = new SearchTextRequestEntry();

            entry.setSearchText(text);
            // The cast requires the caller to pass an ArrayList. Any other List implementation
            // throws ClassCastException here.
            entry.setChannelsId((ArrayList<Long>) channelIds);
            // The result window is fixed at entries 0 to 30.
            entry.setFrom(String.valueOf(0));
            entry.setTo(String.valueOf(30));
            entry.setType(null);
            // Both dates must use the pattern "yy/MM/dd HH:mm:ss". An unparsable date becomes -1,
            // and a date equal to the current second becomes the current time in milliseconds.
            entry.setStartDate(parseDateToMillis(startDate, "yy/MM/dd HH:mm:ss"));
            entry.setEndDate(parseDateToMillis(endDate, "yy/MM/dd HH:mm:ss"));

            // ALL sends the text as both sender and content filter. SENDER and CONTENT each send
            // it in one field and null in the other.
            switch (scope) {
                case ALL:
                    entry.setSender(text);
                    entry.setContent(text);
                    break;
                case SENDER:
                    entry.setSender(text);
                    entry.setContent(null);
                    break;
                case CONTENT:
                    entry.setSender(null);
                    entry.setContent(text);
                    break;
            }

            Future<BlueHttpTextResponseEntry> future = dataSource.requestSearchText(null, 0, entry);
            BlueHttpTextResponseEntry response = null;

            try {
                // get blocks the calling thread until the request finishes. On any exception the
                // stack trace is printed and webResponse is returned with no reply entry and no
                // result code set.
                response = future.get();
                webResponse.setBlueHttpTextResponseEntry(response);

            } catch (Exception e){
                e.printStackTrace();
            }

        } else {
            webResponse.setHttpResultCode(HttpResultCode.NO_CONTENT);
        }

        return webResponse;
    }

    @Override
    public List<Long> filterWorkspaceChannels(List<Long> channelIds) {

        // The cast again requires an ArrayList argument.
        List<Long> filteredIds = WorkspaceChannelDao.getChannelIdsByWorkspaces((ArrayList<Long>) channelIds);

        return filteredIds;
    }

    @Override
    public List<Long> getUndeletedChannelIds() {

        // Same query as getChannelIdsByWorkspace, but with no workspace filter, so it covers
        // non-deleted channels of every workspace.
        String selection = ChannelColumn.IS_DELETED + "=?";
        String[] col = {ChannelColumn.SERVER_CHANNEL_ID.getColumnName()};
        Cursor cur = CommonApplication.getAppContext().getContentResolver().query(ChannelUri.CONTENT_URI, col, selection,
                new String[]{"0"}, null);

        List<Long> chIds = new ArrayList<>();

        try {
            if (cur != null && cur.getCount() > 0) {
                if (cur.moveToFirst()) {
                    do {
                        chIds.add(cur.getLong(cur.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName())));
                    } while (cur.moveToNext());
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return chIds;
    }

    public static Long parseDateToMillis(String dateString, String dateFormat) {

        // -1 is the result whenever parsing throws, including a null dateString, which fails
        // inside parse.
        Long millisDate = -1L;

        try {

            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

            millisDate = formatter.parse(dateString).getTime();

            // The current-time check runs only after a successful parse. It compares the string
            // text itself, so only an input equal to now formatted down to the second is replaced
            // by System.currentTimeMillis().
            if(isCurrentDate(dateString, dateFormat)) {
                return System.currentTimeMillis();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return millisDate;
    }

    public static boolean isCurrentDate(String dateString, String dateFormat) {

        boolean isCurDate = false;

        Date currentTime = Calendar.getInstance().getTime();
        // Formats the current time with the caller's pattern, so the precision of the comparison
        // follows that pattern.
        String curDate = new SimpleDateFormat(dateFormat).format(currentTime);

        if (curDate.equals(dateString))
            isCurDate = true;

        return isCurDate;
    }

    /**
     * The holder class is loaded only on the first getInstance call, so INSTANCE is created lazily
     * and the JVM's class initialization makes that creation happen once.
     */
    public static class SingletonHolder {

        public static final ChannelSearchRepository INSTANCE = new ChannelSearchRepository();
    }

}
