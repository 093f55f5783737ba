/*
 * Declares presence-status operations as signatures only. These cover joining and splitting id
 * strings, normalizing phone numbers, looking up and matching phone book entries, and saving a
 * presence entity. It also declares web calls that download or upload settings and fetch the
 * presence list, each returning a WebResponse.
 */
package unnamed;

import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.mysinglesquare.core.entry.contact.PhoneBook;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;

import java.util.ArrayList;

/**
 * 재실 상태 서비스 로직
 */
public interface PresenceApi {

    String joinIds(ArrayList<String> id);
    String[] splitIds(String id);
    String normalizeNumber(String number);
    ArrayList<PhoneBook> getPhoneBooks(String id);
    boolean containsEntry(String number, String uniqueNumber, int userKey);

    void savePresence(PresenceJsonEntity entity);

    WebResponse<BlueHttpTextResponseEntry> downloadSettings(int identifier, boolean presenceAlarmEnabled, String strPresenceOption);
    WebResponse<BlueHttpTextResponseEntry> uploadSettings(int token);
    /**
     * Takes a ContactService together with the list of ids to query.
     */
    WebResponse<PresenceListEntry> getPresenceList(ContactService contactService, ArrayList<String> asList);
}
