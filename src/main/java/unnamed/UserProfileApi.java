/*
 * Turns asynchronous profile requests into blocking calls: each method starts a request on a
 * service, waits with Future.get, and stores the HTTP text response in a new WebResponse. The
 * calling thread blocks until the request finishes or fails. One shared instance comes from a
 * holder class.
 */
package unnamed;

import com.lansabex.common.entry.contact.CountryCodeResponseBrityEntry;
import com.lansabex.common.entry.contact.EditProfileRequestEntry;
import com.lansabex.common.entry.contact.UserProfileResponseEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;

import java.util.concurrent.Future;

import org.json.JSONObject;

public class UserProfileApi {

    public static UserProfileApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Any exception, including an interruption of get, is recorded as a network error with its
     * message. Callers therefore inspect the response instead of catching.
     */
    public WebResponse<CountryCodeResponseBrityEntry> getCountryCodes() {
        WebResponse<CountryCodeResponseBrityEntry> result = new WebResponse<>();

        ModuleManager module = ModuleManager.getInstance();

        Future<BlueHttpTextResponseEntry> task = module.getBuddyModule().getCountryCodeList(null, 1033);

        try {
            result.setBlueHttpTextResponseEntry(task.get());
        } catch (Exception e) {
            result.setNetworkError(e.getMessage());
        }
        return result;
    }

    public WebResponse<UserProfileResponseEntry> fetchEditProfile(ContactService contactService, JSONObject jsonObject) {
        WebResponse<UserProfileResponseEntry> result = new WebResponse<>();
        Future<?> task;

        try {
            task = contactService.getEditProfileInfo(null, -1, jsonObject);
            // An exception here, including a failed cast of the result, is only printed. The
            // returned response then has no entry set.
            result.setBlueHttpTextResponseEntry((BlueHttpTextResponseEntry) task.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public WebResponse<UserProfileResponseEntry> updateProfile(ContactService contactService, EditProfileRequestEntry requestEntry) {
        WebResponse<UserProfileResponseEntry> result = new WebResponse<>();
        Future<?> task;

        try {
            task = contactService.updateProfile(null, requestEntry);
            // Failures are handled the same way as in fetchEditProfile: printed, with an empty
            // response returned.
            result.setBlueHttpTextResponseEntry((BlueHttpTextResponseEntry) task.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * The JVM initialises this holder on its first use, so INSTANCE is created once, without
     * explicit locking.
     */
    public static class InstanceHolder {
        public static final UserProfileApi INSTANCE = new UserProfileApi();
    }


}
