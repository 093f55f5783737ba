/*
 * Callbacks for video-conference devices being connected, updated or removed, plus a raw event
 * node and a department state change.
 */
package unnamed;

import com.lansabex.mysinglesquare.main.call.VcDevice;

public interface VcDeviceListener {
    void onEventReceived(CompanyNode event);
    void onDeviceConnected(VcDevice device);
    void onDeviceUpdated(VcDevice device);
    void onDeviceRemoved(VcDevice device);
    void onStateChanged(VcDepartment department);
}
