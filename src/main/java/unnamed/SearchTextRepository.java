/*
 * Singleton repository that runs a message search: searchMessages cleans the channel id list,
 * builds a SearchTextRequestEntry with buildSearchRequest and blocks on the workspace module's
 * request, wrapping the outcome in a WebResponse. buildSearchRequest turns day strings into
 * millisecond bounds through parseDate, which uses isToday to swap today's parsed time for the
 * current time.
 */
package unnamed;

import com.lansabex.common.entry.workspace.SearchTextRequestEntry;
import com.lansabex.common.entry.workspace.SearchTextResponseTeamsEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchTextRepository implements SearchRepository {

    /**
     * The holder class is initialized on the first getInstance call, which the JVM makes
     * thread-safe.
     */
    public static class InstanceHolder {
        public static final SearchTextRepository INSTANCE = new SearchTextRepository();
    }

    public static SearchRepository getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static Long parseDate(String date, String format) {
        // Returns -1 when the string does not match the format or cannot be parsed.
        Long result = -1L;
        try {
            long unixTime = new SimpleDateFormat(format).parse(date).getTime();
            boolean isToday = isToday(date, format);
            // isToday compares whole formatted strings, so with a time part only an exact match to
            // the current second counts; a plain yy/MM/dd string for today yields the current
            // time.
            result = isToday ? System.currentTimeMillis() : unixTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isToday(String date, String format) {
        Date today = Calendar.getInstance().getTime();
        String todayWithZeroTime = new SimpleDateFormat(format).format(today);
        if (todayWithZeroTime.equals(date)) {
            return true;
        }
        return false;
    }

    @Override
    public WebResponse<SearchTextResponseTeamsEntry> searchMessages(String userId, List<Long> channelIds, int offset, String startDate, String endDate, int searchType, String sort) {
        WebResponse<SearchTextResponseTeamsEntry> webResponse = new WebResponse<>();
        // Drops every -1 entry from the caller's list in place, since removeAll mutates it.
        if (channelIds != null && channelIds.size() > 0) {
            List<Long> lastRoomIds = new ArrayList<>();
            lastRoomIds.add(-1L);
            channelIds.removeAll(lastRoomIds);
        }

        // With nothing left, no request is sent and the response carries NO_CONTENT.
        if (channelIds != null && !channelIds.isEmpty()) {
            try {
                // get() blocks the calling thread until the workspace request completes; any
                // failure, an interrupt included, becomes a network error carrying the exception
                // message.
                BlueHttpTextResponseEntry response = ModuleRegistry.getInstance().getWorkspaceModule().requestSearchText(null, -1,
                    buildSearchRequest(userId, channelIds, offset, startDate, endDate, searchType, sort)).get();
                webResponse.setBlueHttpTextResponseEntry(response);
            } catch (Exception e) {
                webResponse.setNetworkError(e.getMessage());
            }
        } else {
            webResponse.setHttpResultCode(HttpResultCode.NO_CONTENT);
        }

        return webResponse;
    }

    public final SearchTextRequestEntry buildSearchRequest(String userId, List<Long> channelIds, int offset, String startDate, String endDate, int searchType, String sort) {
        SearchTextRequestEntry cloudMessageRequestEntry = new SearchTextRequestEntry();
        // userId is used as the search text here and as sender and content below.
        cloudMessageRequestEntry.setSearchText(userId);
        // The cast needs channelIds to be an ArrayList; another List type throws
        // ClassCastException.
        cloudMessageRequestEntry.setChannelsId((ArrayList<Long>) channelIds);
        // Offset is sent as a string in From and the sort value in To.
        cloudMessageRequestEntry.setFrom(offset + "");
        cloudMessageRequestEntry.setTo(sort);
        cloudMessageRequestEntry.setType("channel");
        if (startDate.equalsIgnoreCase(endDate)) { // same day: cover it from its start to its end
            cloudMessageRequestEntry.setStartDate(SearchTextRepository.parseDate(startDate + " 00:00:00", "yy/MM/dd HH:mm:ss"));
            cloudMessageRequestEntry.setEndDate(SearchTextRepository.parseDate(endDate + " 23:59:59", "yy/MM/dd HH:mm:ss"));
        } else {
            // The start day parses to its midnight (or the current time if it is today), and the
            // end day to its last second, so the whole end day is included.
            cloudMessageRequestEntry.setStartDate(SearchTextRepository.parseDate(startDate, "yy/MM/dd"));
            cloudMessageRequestEntry.setEndDate(SearchTextRepository.parseDate(endDate + " 23:59:59", "yy/MM/dd HH:mm:ss"));
        }

        // Other searchType values leave sender and content unset.
        switch (searchType) {
            case 0:
                cloudMessageRequestEntry.setSender(userId); // search both sender and content
                cloudMessageRequestEntry.setContent(userId);
                break;
            case 1:
                cloudMessageRequestEntry.setSender(userId);
                cloudMessageRequestEntry.setContent(null);
                break;
            case 2:
                cloudMessageRequestEntry.setSender(null);
                cloudMessageRequestEntry.setContent(userId);
                break;
        }
        return cloudMessageRequestEntry;
    }


}
