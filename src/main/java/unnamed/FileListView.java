package unnamed;

import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared-files list as FileListPresenterImpl drives it: getAllFiles holds every file of the
 * channel; onFilesLoaded shows one page of them.
 */
public interface FileListView {
    ArrayList<FileItem> getFiles();

    ArrayList<FileItem> getFilteredFiles();

    ArrayList<FileItem> getAllFiles();

    ChannelInfoModel getChannelModel();

    boolean isViewActive();

    boolean isFileSizeAllowed(long fileSize);

    void hideProgress();

    void showMessageRes(int stringResId);

    void showMessageText(String message);

    void onNoFileAccess();

    void showNoRecordView(boolean isEmpty);

    void onFilesReady();

    void onFilesLoaded(List<FileItem> items);
}
