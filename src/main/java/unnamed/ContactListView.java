/*
 * Callbacks for a view receiving OtpMethod lists, refresh completion and authentication-method
 * errors.
 */
package unnamed;

import java.util.ArrayList;

public interface ContactListView extends BaseView {

    void onContactsReceived(ArrayList<OtpMethod> items);

    void onRefreshComplete();

    void onAuthMethodError(String errorBody);

}
