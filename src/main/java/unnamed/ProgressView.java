/*
 * View contract for progress, messages, dialogs, channel lists, upgrade status, no-network state,
 * Bundle state restoring and closing.
 */
package unnamed;

import android.os.Bundle;

import java.util.List;

public interface ProgressView {

    void hideProgress();

    boolean isActive();

    void onUpgradeStatus(int progress);

    void showChannels(List<String> channels, boolean flag);

    void showDialog();

    void showMessage(String message);

    void showNoNetwork();

    void showProgress();

    void finishView();
    void restoreState(Bundle bundle);
    void dismiss();
}
