/*
 * Declares what a device list view shows: device additions and removals by id, loading state, the
 * list, errors and messages.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDeviceListTeamsEntry;

public interface DeviceListView {
    void addDevices(long[] ids);

    void removeDevices(long[] ids);

    boolean isLoading();

    void showLoading();

    void showDeviceList(GetDeviceListTeamsEntry entry);

    void showErrorCode(int code);

    void showMessage(String message);

    void hideProgress();
}
