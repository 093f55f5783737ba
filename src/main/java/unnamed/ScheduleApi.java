/*
 * Fetches schedules for a user between start and end date strings, with a monthly size, as a
 * WebResponse wrapping an entry array.
 */
package unnamed;

import com.lansabex.common.entry.contact.ScheduleEntry;
import com.lansabex.common.network.http.WebResponse;

public interface ScheduleApi {
    WebResponse<ScheduleEntry[]> getSchedules(String startDate, String endDate, String userId, int monthlySize);
}
