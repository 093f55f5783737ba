/*
 * Callbacks for a profile edit flow: field updates, submitting the built request, and completion.
 */
package unnamed;

import com.lansabex.common.entry.contact.EditProfileRequestEntry;

public interface EditProfileListener {

    void updateProfileFields(String param, String paramValue, String country, String city);

    void submitProfile(EditProfileRequestEntry requestEntry);

    void onEditFinished();

}
