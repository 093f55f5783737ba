/*
 * Declares the callbacks of a channel-info screen that shows shared albums and files: whether it
 * is active, its channel and file list, and notices for query, clear, refresh, load and tab
 * changes.
 */
package unnamed;

import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;

/**
 * 채널정보화면의 채널내앨범, 파일 view interface
 */
public interface ChannelSharedContentsView {
    boolean isActive();

    ChannelInfoModel getChannelInfo();

    ArrayList<FileItem> getFiles();

    void onFilesChanged();

    void onQueryChanged(String query);

    void onClear();

    void onRefresh();

    void onLoadStart();

    void onDataLoaded();

    void onTabSelected(int index);
}
