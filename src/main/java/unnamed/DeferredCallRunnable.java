/*
 * Stores the arguments of one save call and replays them later. Each field is final and set once
 * in the constructor. run passes the presenter and the eight values, unchanged, to
 * FileSearchPresenter.saveFileStatic, so the save uses the values from construction time.
 */
package unnamed;

import com.lansabex.teams.core.module.messaging.ChatType;

public final class DeferredCallRunnable implements Runnable {
    public final ChatType chatType;
    public final boolean cropFile;
    public final String dbPath;
    public final long docId;
    public final long duration;
    public final long endTime;
    public final FileSearchPresenter fileSearchPresenter;
    public final long fileSize;
    public final long startTime;

    public DeferredCallRunnable(FileSearchPresenter fileSearchPresenter, long docId, long startTime, ChatType chatType, long duration, long fileSize, boolean cropFile, long endTime, String dbPath) {
        this.fileSearchPresenter = fileSearchPresenter;
        this.docId = docId;
        this.startTime = startTime;
        this.chatType = chatType;
        this.duration = duration;
        this.fileSize = fileSize;
        this.cropFile = cropFile;
        this.endTime = endTime;
        this.dbPath = dbPath;
    }

    @Override
    public final void run() {
        // Arguments go in the constructor's order, not the field declaration order. Several of
        // them are longs, so swapping two here would still compile but pass the wrong values.
        FileSearchPresenter.saveFileStatic(this.fileSearchPresenter, this.docId, this.startTime, this.chatType, this.duration, this.fileSize, this.cropFile, this.endTime, this.dbPath);
    }
}
