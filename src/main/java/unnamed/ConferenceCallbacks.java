/*
 * Callback contract through which conference UI reports chosen ids or text, dismissal, refresh and
 * changed settings, and answers whether it is visible.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

public interface ConferenceCallbacks {

    void onIdsChosen(Bundle event, ArrayList<Long> ids);

    void onTextChosen(String text);

    void onDismissRequested();

    boolean isVisibleState();

    void onRefresh();

    void onSettingsChanged(boolean audioOnly, boolean video, boolean chat, String what);

}
