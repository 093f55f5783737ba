package unnamed;

import com.lansabex.common.entry.lifecycle.GetAppVersionEntry;
import com.lansabex.common.entry.lifecycle.GetAppVersionTeamsEntry;

/**
 * Screen contract for app version checks. Team results and plain version results arrive through
 * separate callbacks, each with its own entry type.
 */
public interface AppVersionView {
    void setProgress(int progress);

    /**
     * 模块信息提示
     */
    void showMessage(String args);

    /**
     * 网络错误
     */
    void showNetworkError();

    /**
     * 服务器返回信息错误代码
     */
    void showErrorCode(int errorCode);

    /**
     * 视图是否仍然附着
     */
    boolean isAttached();

    /**
     * 数据被更新
     */
    void notifyDataChanged();

    void hideProgress();

    void showAppVersionTeams(GetAppVersionTeamsEntry resutlsEntry);

    void showAppVersion(GetAppVersionEntry versionEntry);

    void setUpdateRequired(boolean b);

}
