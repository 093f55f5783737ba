/*
 * Singleton ScheduleApi that fetches profile schedules through the contact module. The holder
 * class creates the instance when getInstance first loads it.
 */
package unnamed;

import com.lansabex.common.entry.contact.ScheduleEntry;
import com.lansabex.common.network.http.WebResponse;

public class ProfileScheduleApi implements ScheduleApi {

    public static ScheduleApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    public WebResponse<ScheduleEntry[]> getSchedules(String user, String user1, String user2, int year) {
        WebResponse<ScheduleEntry[]> response = new WebResponse<>();
        final ContactService buddyModule = ModuleManager.getInstance().getBuddyModule();

        try {
            // get() blocks the calling thread until the result arrives; any exception instead
            // becomes a network error that carries its message.
            response.setBlueHttpTextResponseEntry(buddyModule.getProfileSchedule(null, 0, user, user1, user2, year).get());
        } catch (Exception e) {
            response.setNetworkError(e.getMessage());
        }
        return response;
    }

    public static class InstanceHolder {
        public static final ProfileScheduleApi INSTANCE = new ProfileScheduleApi();
    }
}
