/*
 * Runs chat-room data queries off the caller's thread and hands the results to a weakly held view.
 * Each public post method queues a lambda on the executor from BackgroundExecutorBase. The private
 * deliver method that the lambda runs queries the ChatRoomDataSource, then fetches the view
 * through getView. If the view has been collected or is detached, the result is dropped.
 */
package unnamed;

import android.os.Build;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.Executor;

public class PersonPresenter extends BackgroundExecutorBase {
  /**
   * Held weakly, so a queued task does not keep the view alive after it is discarded.
   */
  public final WeakReference<ListUpdateListener> viewRef;
  public final ChatRoomDataSource dataSource;

  public PersonPresenter(ListUpdateListener listener) {
    ListUpdateListener hintedView = listener;
    this.viewRef = new WeakReference<>(hintedView);
    this.dataSource = new MediaRepository();
  }

  private void deliverGroupList(long roomId) {
    List<MessageItem2> entities = (List<MessageItem2>) dataSource.getParticipants(roomId);
    ListUpdateListener view = getView();
    if (view != null) {
      // Participant results go to onListRemoved; the attachment list is the one that goes to
      // onListUpdated.
      view.onListRemoved(AppUtil2.getInstance().convertList(entities));
    }
  }

  private void deliverOtherList(long roomId) {
    List<MessageItem2> entities = (List<MessageItem2>) dataSource.getAttachments(roomId);
    ListUpdateListener view = getView();
    if (view != null) {
      view.onListUpdated(AppUtil2.getInstance().convertList(entities));
    }
  }

  private void deliverSettingState(boolean flag) {
    // On SDK 19 and above the room id is sent; on older releases the room name is sent.
    String room = Build.VERSION.SDK_INT >= 19 ? dataSource.getRoomId() : dataSource.getRoomName();
    ListUpdateListener view = getView();
    if (view != null) {
      view.onStatusChanged(flag, room);
    }
  }

  private void deliverSearchResults(String query, long roomId) {
    List<FileItem2> results = dataSource.searchMessages(query, roomId);
    ListUpdateListener view = getView();
    if (view != null) {
      view.onListLoaded(results);
    }
  }

  public void postSettingState(boolean flag) {
    Executor exec = getExecutor();
    exec.execute(() -> deliverSettingState(flag));
  }

  public void postSearchResults(String query, long roomId) {
    Executor exec = getExecutor();
    exec.execute(() -> deliverSearchResults(query, roomId));
  }

  public void postGroupList(long roomId) {
    Executor exec = getExecutor();
    exec.execute(() -> deliverGroupList(roomId));
  }

  public void postOtherList(long roomId) {
    Executor exec = getExecutor();
    exec.execute(() -> deliverOtherList(roomId));
  }

  /**
   * Null when the view was collected or isAttached() is false, and every deliver method then drops
   * its result.
   */
  public final ListUpdateListener getView() {
    ListUpdateListener view = viewRef.get();
    if (view == null || !view.isAttached()) {
      return null;
    }
    return view;
  }
}
