package unnamed;

import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;

/**
 * Callback for device readiness checks, error reports and device info replies.
 */
public interface VChatDeviceCallback {
    boolean isDeviceReady();
    void onDeviceError(String what);
    void onDeviceInfoResponse(VChatVcDeviceInfoResponseEntry info);
}
