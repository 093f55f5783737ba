/*
 * Declares the calls a channel info screen takes. It binds and shows a ChannelInfoModel, opens a
 * create-channel dialog, lists members for edit or view, and handles tab, selection and paging
 * changes. It also covers cancel and progress, and reports whether edit mode is on.
 */
package unnamed;

import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

public interface ChannelInfoContract {

    void bindChannelInfo(ChannelInfoModel model);
    void showChannelInfo(ChannelInfoModel model);
    void showCreateChannelDialog(String title, String content, String test,
                                 String arguments, String errorMessage,
                                 List<MemberItem> list);

    void showMembersForEdit(List<MemberItem> simpleList, List<MemberItem> memberItems, ChannelInfoModel model, int invitedUserList);
    void showMembersForView(List<MemberItem> simpleList, List<MemberItem> memberItems, ChannelInfoModel model, int invitedUserList);

    void setTabIndex(int tabIndex);
    void onSelectionChanged(int model, int value);
    void onPageRequested(int page, int count, long id);

    void onCancel();
    void hideProgress();
    boolean isInEditMode();
}
