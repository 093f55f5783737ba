/*
 * Contract that a call screen implements to drive device lookup and info, participant and favorite
 * lists, the company and department tree, loading, errors and retry. It also exposes host state
 * through getHostActivity, isViewActive and getRoomId.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.lansabex.common.entry.lifecycle.VChatVcDeviceInfoResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcFavoriteListResponseEntry;
import com.lansabex.common.entry.lifecycle.VChatVcTreeResponseEntry;
import com.lansabex.mysinglesquare.main.call.VcDevice;
import com.lansabex.mysinglesquare.main.popup.CustomParticipantItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Contract for the call screen. getHostActivity and findDeviceById may return null, so callers
 * must check before use. showTree, showDepthList and showSelectedUsers receive data for the
 * participant picker tabs, and showErrorMessageDialog shows an error dialog by string resource.
 */
public interface VcCallView {
    void finishView();

    void setButtonEnabled(boolean enabled);

    void showParticipants(List<CustomParticipantItem> participants);

    void showDeviceList(List<VcDevice> devices);

    void showDeviceInfo(VChatVcDeviceInfoResponseEntry deviceInfo);

    void updateDeviceInfo(VChatVcDeviceInfoResponseEntry deviceInfo);

    @Nullable
    VcDevice findDeviceById(@NonNull String deviceId);

    void onRetry();

    void showFavoriteList(VChatVcFavoriteListResponseEntry vChatVcFavoriteListResponseEntry);

    void showCompanyList(ArrayList<VChatVcTreeResponseEntry.VChatCompanyListEntry> companyList);

    void showDepthList(String companyCode, ArrayList<VChatVcTreeResponseEntry.VChatDepthListEntry> depthList);

    void showTree(String companyCode, String vcDeptCode, VChatVcTreeResponseEntry vChatVcTreeResponseEntry);

    void showSelectedUsers(List<Long> communicationIds);

    void showErrorMessageDialog(int i);

    void refreshList();

    @Nullable
    FragmentActivity getHostActivity();

    boolean isViewActive();

    void dismissLoading();

    void reissueRequest();

    void showCallError(String errorMessage);

    void hideEmptyView();

    String getRoomId();
}
