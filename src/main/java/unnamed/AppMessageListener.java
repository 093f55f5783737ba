/*
 * Callback for an action on an app message view, which comes with an extra string, and for the
 * view being dismissed.
 */
package unnamed;

import com.lansabex.mysinglesquare.appmessage.view.AppMessageView;

public interface AppMessageListener {

    void onMessageAction(AppMessageView messageView, String extra);

    void onDismiss();
}
