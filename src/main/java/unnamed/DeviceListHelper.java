/*
 * Derives server-ID lists from a device list entry, counting only devices whose type contains
 * "mobile" and whose app code matches SessionManager.DEBUG_FLAG. The other-device list and the
 * current-device check both compare server IDs against the life-cycle module's device ID.
 * getMinDeviceServerId picks the smallest ID among the other mobile devices when the current
 * device is listed, and otherwise among all mobile devices.
 */
package unnamed;

import com.lansabex.common.entry.lifecycle.GetDeviceListEntry;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;

import java.util.Arrays;

/**
 * deviceList 를 사용하기 쉽고 가공된 형태로 제공하기 위한 클래스
 */
public class DeviceListHelper {

    public GetDeviceListEntry deviceListEntry;

    public DeviceListHelper(GetDeviceListEntry getDeviceListEntry) {
        deviceListEntry = getDeviceListEntry;
    }

    public int countMobileDevices() {

        int count = 0;

        // A null entry counts as zero devices.
        if (deviceListEntry == null) {
            return count;
        } else {
            for (int i = 0; i < deviceListEntry.deviceList.size(); i++) {
                if (deviceListEntry.deviceList.get(i).deviceType.contains("mobile") &&
                        deviceListEntry.deviceList.get(i).appCode.equalsIgnoreCase(SessionManager.DEBUG_FLAG)) {
                    count++;
                }
            }
        }
        return count;
    }

    public long[] getMobileDeviceServerIds() {
        long[] deviceServerIds;
        int deviceListSize = getDeviceListSize();
        int index = 0;

        // Sized by countMobileDevices, which uses the same filter, so the loop fills every slot in
        // list order.
        deviceServerIds = new long[countMobileDevices()];

        for (int i = 0; i < deviceListSize; i++) {
            if (deviceListEntry.deviceList.get(i).deviceType.contains("mobile") &&
                    deviceListEntry.deviceList.get(i).appCode.equalsIgnoreCase(SessionManager.DEBUG_FLAG)) {
                deviceServerIds[index] = deviceListEntry.deviceList.get(i).deviceServerID;
                index++;
            }
        }
        return deviceServerIds;
    }
    public long getMinDeviceServerId() {

        long ret;
        long[] devices;

        if (containsCurrentDevice()) {
            devices = getOtherMobileDeviceServerIds();
            // Sorting ascending puts the smallest ID first, e.g. {42, 7, 19} becomes {7, 19, 42}
            // and 7 is returned; the chosen array must hold at least one ID.
            Arrays.sort(devices);
            ret = devices[0];
        } else {
            devices = getMobileDeviceServerIds();
            Arrays.sort(devices);
            ret = devices[0];
        }
        return ret;
    }

    public long[] getOtherMobileDeviceServerIds() {

        long[] deviceServerIds;
        int deviceListSize = getDeviceListSize();
        int index = 0;

        deviceServerIds = new long[countMobileDevices() - 1]; // 1은 현재 디바이스를 빼기위해

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        if (lifeCycleModule == null || deviceListEntry == null) {
            return deviceServerIds;
        }
        for (int i = 0; i < deviceListSize; i++) {
            if (deviceListEntry.deviceList.get(i).deviceType.contains("mobile") &&
                    deviceListEntry.deviceList.get(i).appCode.equalsIgnoreCase(SessionManager.DEBUG_FLAG) &&
                    !lifeCycleModule.getDeviceId().equals(deviceListEntry.deviceList.get(i).deviceServerID)) {
                // Grows the array one slot at a time when more devices pass the filter than were
                // reserved, e.g. two mobile devices with neither being current start with one slot
                // and end with two; if fewer pass, the unfilled trailing slots stay 0.
                if (index == deviceServerIds.length) {
                    deviceServerIds = Arrays.copyOf(deviceServerIds, index + 1);
                }
                deviceServerIds[index] = deviceListEntry.deviceList.get(i).deviceServerID;
                index++;
            }
        }
        return deviceServerIds;
    }
    public int getDeviceListSize() {
        return deviceListEntry != null ? deviceListEntry.deviceList.size() : 0;
    }

    public boolean containsCurrentDevice() {

        ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

        if (lifeCycleModule == null || deviceListEntry == null) {
            return false;
        }
        // Matches against every listed device, not only mobile ones with the matching app code.
        for (int i = 0; i < deviceListEntry.deviceList.size(); i++) {
            if (lifeCycleModule.getDeviceId().equals(deviceListEntry.deviceList.get(i).deviceServerID)) {
                return true;
            }
        }
        return false;
    }
}
