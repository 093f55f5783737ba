/*
 * Callbacks for a screen showing app version results: errors, progress, messages, update dialogs
 * and team version data, plus playback and lifecycle calls.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;

public interface AppVersionView2
{
    void showError();
    void showTeamsVersion(final GetAppVersionTeamsEntry responseEntry);
    void showAppVersion(final GetAppVersionEntry responseEntry);
    boolean isPlaying();
    void onCompleted();
    void showMessage(final String message);
    void clearState();
    void onStop();
    void hideProgress();
    void showUpdateDialog(final GetAppVersionEntry responseEntry);
}
