/*
 * Holds a named list of device entries and finds the entry that matches the user and device IDs
 * reported by the lifecycle module.
 */
package unnamed;

import com.lansabex.teams.core.module.interfaces.ITeamsLifeCycleModule;

import java.util.ArrayList;
import java.util.List;

public class DeviceGroup {
    private String name = null;
    private List<DeviceEntry> items = null;

    public DeviceGroup(List<DeviceEntry> items, String name) {
        // Copies the given entries, so later changes to the caller's list do not reach this group.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first entry whose device ID and user ID both match the module's, or null when
     * the module is absent or nothing matches.
     */
    public DeviceEntry findCurrentItem() {
        if (items == null) return null;
        final ITeamsLifeCycleModule module = ModuleRegistry.getInstance().getLifecycleModule();
        if (module == null) return null;
        final long userId = module.getUserId();
        final long deviceId = module.getDeviceId();
        for (DeviceEntry deviceEntry : items) {
            if (deviceEntry.getDeviceId() == deviceId && deviceEntry.getUserId() == userId) {
                return deviceEntry;
            }
        }
        return null;
    }

    public List<DeviceEntry> getItems() {
        return items;
    }
}
