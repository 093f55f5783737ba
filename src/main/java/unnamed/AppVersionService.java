/*
 * Declares app version operations: comparing three version strings, deciding from two version
 * names whether an update is required, fetching two kinds of version entries as WebResponse
 * results, and saving a version file.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;
import com.lansabex.common.network.http.WebResponse;

import java.io.File;

public interface AppVersionService {
    int compareVersions(String first, String second, String third);

    boolean isUpdateRequired(String versionName, String iosVersion);

    WebResponse<GetAppVersionEntry> requestAppVersion();

    WebResponse<GetAppVersionTeamsEntry> requestAppVersionTeams();

    void saveVersionFile(File file);
}
