/*
 * Callback contract that receives id arrays to add or remove, error text, a device list entry,
 * selection counts, and refresh or cancel signals.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;

public interface DeviceListCallback {
    void addIds(long[] ids);

    void onError(String errorMessage);

    void removeIds(long[] ids);

    void onRefresh();

    void onResult(GetDeviceListEntry entry);

    boolean isEnabled();

    void onCancel();

    void onSelect(int allCount);
}
