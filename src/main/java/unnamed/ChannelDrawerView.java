package unnamed;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel drawer screen contract. It redeclares showMembers from MemberSelectionView with the same
 * MemberItem list.
 */
public interface ChannelDrawerView extends MemberSelectionView {
    ChannelInfoModel getChannelInfo();
    void showEmptyView2();
    void hideEmptyView();
    void setHeaderText(Resources resources, String headerText);//set/update header status text.
    void setChannelName(String channelName);
    @Override
    void showMembers(List<MemberItem> members);
    void setLoading(boolean isLoading);
    void setMemberCount(int memberSize);//변경된 채널 멤버 수를 화면에 업데이트 합니다.
    void showProgressBar();
    void clearSelection();
    void hideKeyboard();
    Fragment getCurrentFragment();
    FragmentManager getFragmentManager();
    void dismiss();
    /**
     * Both getters return ArrayList rather than List.
     */
    ArrayList<MemberItem> getMembers();
    ArrayList<MemberItem> getSelectedMembers();

    /**
     * The workspace's icon or introduction changed (ChannelInfoPresenter has already copied them
     * into the channel info): show them again.
     */
    void updateWorkspaceInfo();
}
