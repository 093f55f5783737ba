package unnamed;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.teams.core.module.messaging.ChatType;
import com.lansabex.teams.core.module.messaging.MessageType;
import com.lansabex.teams.main.channel.info.sharedcontents.model.FileItem;
import com.lansabex.teams.main.models.ChannelInfoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class FileListPresenter {

  /**
   * The presenter edits the list from getFiles2() in place, then calls notifyDataChanged.
   */
  public interface FileListView{
    void setEmptyVisible(boolean isVisible);

    void notifyDataChanged();

    ArrayList<FileItem> getFiles2();

    ChannelInfoModel getChannelInfo2();
  }

  public FileListView view;
  public FileListPresenter(FileListView v){
    this.view = v;
  }

  /**
   * With no file name, the info minus its last extension is used, e.g. "a.b.pdf" becomes "a.b".
   * An info with no dot, or a non-numeric file id, throws.
   */
  public final FileItem createFileItem(MessageInfo2 messageInfo2){
    ChannelInfoModel info = this.view.getChannelInfo2();

    MessageRecord2 record = messageInfo2.getContent();

    FileItem fileItem = new FileItem(Long.parseLong(record.getMediaExtra().getEspFileId()),
            (record.getMediaExtra().getFileName() == null) ? record.getMediaExtra().getInfo().substring(0, record.getMediaExtra().getInfo().lastIndexOf('.'))
                    : record.getMediaExtra().getFileName(),
            record.getMediaExtra().getSize(),
            record.getMediaExtra().getExtension(),
            record.getSenderId(),
            record.getReceiveTime(),
            info,
            0L,
            record.getReceiveTime(),
            messageInfo2.getMessageId(),
            record.getParentMessageId(),
            record.getMultiParentMessageId(),
            record.getMediaExtra().getConstraint()
            );
    fileItem.setWorkspaceId(info.getServerWorkspaceId());
    fileItem.setChannelId(info.getServerChannelId());

    // In security level "A" channels, files that pass the local backup check are pinned
    if(info.getChannelSecurityLevel().equalsIgnoreCase("A")
            && AppUtil.isWithinLocalBackup(ChatType.GROUPCHAT, fileItem.getCreatorId())) {
      fileItem.setPinned(true);
    }
    return fileItem;
  }

  /**
   * Adds a received file message to the top of the file list.
   * @param messageInfo2
   */
  public void onFileMessageReceived(MessageInfo2 messageInfo2) {

    MessageRecord2 record = messageInfo2.getContent();

    // Only FILE-type records are added.
    if (record == null || !record.getType().equals(MessageType.FILE)) {
      return;
    }
    try {
      FileItem fileItem = createFileItem(messageInfo2);
      // New files go to index 0, so the newest file is listed first.
      view.getFiles2().add(0, fileItem);

      // The list holds at least the new item here, so the empty view is always hidden.
      if (view.getFiles2().size() > 0) view.setEmptyVisible(false);

      view.notifyDataChanged();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the first file item with the given message id.
   */
  public final void removeFileById(long messageId){
    try {
      // Removes at most one item. The empty state is refreshed even when nothing matched.
      ListIterator<FileItem> iterator = view.getFiles2().listIterator();
      while(iterator.hasNext()){
        FileItem next = iterator.next();
        if(next.getMessageId()==messageId){
          iterator.remove();
          break;
        }
      }

      refreshEmptyState();
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public void refreshEmptyState(){
    // A null list counts as empty.
    if(view.getFiles2() == null || view.getFiles2().size() == 0){
      view.setEmptyVisible(true);
    } else {
      view.setEmptyVisible(false);
    }

    view.notifyDataChanged();
  }

  /**
   * Updates the file list when messages are inserted or deleted.
   * @param messageEvent
   */
  @MethodMarker
  public void onMessageChanged(MessageEvents.MessageEvent messageEvent) {
      // The events come on the poster's (worker) thread: the views change on the main thread.
      RunOnUiThread.runOnUiThread(() -> applyMessageChange(messageEvent));
  }

  private void applyMessageChange(MessageEvents.MessageEvent messageEvent) {

    switch (messageEvent.getType()) {
      case INSERT_DB:
        // Only events for this channel are handled
        if(view.getChannelInfo2().getClientChannelId()!=messageEvent.getChatroomId()){
          return;
        }

        List<MessageInfo2> messageInfo2s = messageEvent.getTargets();
        for(MessageInfo2 message: messageInfo2s){
          MessageRecord2 messageRecord = message.getContent();
          // Only messages with a non-empty file id are passed on.
          if(messageRecord.getMediaExtra()!=null && messageRecord.getMediaExtra().getEspFileId().length()>0){
            onFileMessageReceived(message);
          }
        }
        break;
      case DELETE_DB:
      case DELETE_DB_LOCAL:
      case DELETED_FILE:
        // A delete event must carry at least one target, or get(0) throws.
        List<MessageInfo2> deleteInfo = messageEvent.getTargets();

        // Only the first target of a delete event is removed
        removeFileById(deleteInfo.get(0).messageId);
        break;
      default:
        break;
    }
  }
}
