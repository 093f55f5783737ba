package unnamed;

import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;

/**
 * Callback for the attached check, error reports and device info replies.
 */
public interface VChatDeviceCallback {
    boolean isAttached();
    void onDeviceError(String what);
    void onDeviceInfoResponse(VChatVcDeviceInfoResponseEntry info);
}
