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
 * participant picker tabs, and selectTab switches between them by index.
 */
public interface VcCallView {
    void finishView();

    void setButtonEnabled(boolean enabled);

    void showParticipants(List<CustomParticipantItem> participants);

    void showDeviceList(List<VcDevice> devices);

    void showDeviceInfo(VChatVcDeviceInfoResponseEntry deviceInfo);

    void updateDeviceInfo(VChatVcDeviceInfoResponseEntry deviceInfo);

    @Nullable
    VcDevice findDeviceById(@NonNull String str);

    void onRetry();

    void showFavoriteList(VChatVcFavoriteListResponseEntry vChatVcFavoriteListResponseEntry);

    void showCompanyList(ArrayList<VChatVcTreeResponseEntry.VChatCompanyListEntry> arrayList);

    void showDepthList(String str, ArrayList<VChatVcTreeResponseEntry.VChatDepthListEntry> arrayList);

    void showTree(String str, String str2, VChatVcTreeResponseEntry vChatVcTreeResponseEntry);

    void showSelectedUsers(List<Long> list);

    void selectTab(int i);

    void refreshList();

    @Nullable
    FragmentActivity getHostActivity();

    boolean isViewActive();

    void dismissLoading();

    void showNetworkError();

    void showCallError(String str);

    void hideEmptyView();

    String getRoomId();
}
