/*
 * Loads regular or team chat announcements on a background executor and turns each one's JSON
 * message into a FileInfo for a weakly held listener. Each request method submits a Runnable from
 * the matching create method to getExecutor(). The task checks the network, calls onStart3,
 * fetches from the repository, parses the list on success or reports the error body, and then
 * calls onClear. Every callback goes through getView, so callbacks are skipped once the listener
 * is gone or no longer loading.
 */
package unnamed;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageListTeamsEntry;
import com.lansabex.common.entry.messaging.ChatAnnouncementMessageTeamsEntry;
import com.lansabex.common.entry.messaging.CustomMsgEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementPresenter extends BackgroundExecutorBase {
  public static final String TAG = "ke";

  /**
   * Held weakly so this presenter does not keep the listener alive; after it is collected, getView
   * yields null and the background task runs without callbacks.
   */
  public final WeakReference<SearchEventListener> viewRef;
  public final ChatAnnouncementApi repository;

  public AnnouncementPresenter(SearchEventListener view) {
    this.viewRef = new WeakReference<>(view);
    this.repository = new AnnouncementRepositoryImpl();
  }

  private void loadTeamsAnnouncements() {
    if (!isReadyToLoad()) {
      return;
    }
    if (getView() != null) {
      getView().onStart3();
    }

    WebResponse<ChatAnnouncementMessageListTeamsEntry> result = repository.getTeamsChatAnnouncements();
    // A network error or a non-SUCCESS code skips both onResults and onQueryChanged, but onClear
    // below still runs.
    if (!result.isNetworkError() && isSuccessResponse(result)) {
      ChatAnnouncementMessageListTeamsEntry response = result.getResponseBody();
      if (response.announcement != null) {
        List<FileInfo> datas = parseTeamsAnnouncements(response);
        if (getView() != null) {
          getView().onResults(datas);
        }
      } else {
        // Reached when the call succeeded but the body has no announcement list; the error body is
        // passed on as the code.
        String code = result.getErrorResponseBody();
        Logger2.logWarning("GET_ANNOUNCEMENT_LIST_TEAMS : " + code, TAG);
        if (getView() != null) {
          getView().onQueryChanged(code);
        }
      }
    }

    // Runs after every fetch outcome, but not when isReadyToLoad returned false, where onStop3 was
    // sent instead.
    if (getView() != null) {
      getView().onClear();
    }
  }

  private void loadAnnouncements() {
    if (!isReadyToLoad()) {
      return;
    }
    if (getView() != null) {
      getView().onStart3();
    }

    WebResponse<ChatAnnouncementMessageListEntry> result = repository.getChatAnnouncements();
    if (!result.isNetworkError() && isSuccessResponse(result)) {
      ChatAnnouncementMessageListEntry response = result.getResponseBody();
      if (response.announcement != null) {
        List<FileInfo> datas = parseAnnouncements(response);
        if (getView() != null) {
          getView().onResults(datas);
        }
      } else {
        String code = result.getErrorResponseBody();
        Logger2.logWarning("GET_ANNOUNCEMENT_LIST_TEAMS : " + code, TAG);
        if (getView() != null) {
          getView().onQueryChanged(code);
        }
      }
    }

    if (getView() != null) {
      getView().onClear();
    }
  }

  public void requestAnnouncements() {
    this.getExecutor().execute(createLoadTask());
  }

  public void requestTeamsAnnouncements() {
    this.getExecutor().execute(createTeamsLoadTask());
  }

  // Newest announcements first
  public final List<FileInfo> parseAnnouncements(ChatAnnouncementMessageListEntry response) {
    List<FileInfo> datas = new ArrayList<>();

    for (ChatAnnouncementMessageEntry entry: response.announcement) {
      FileInfo fileInfo = new FileInfo();
      // The sent time goes into the file path slot, the title into the file id and the text into
      // the file name.
      BlueJsonParser jsonParser = new BlueJsonParser(entry.message);
      fileInfo.setFilePath(entry.sentTime);

      try {
        CustomMsgEntry message = (CustomMsgEntry) jsonParser.deserialize(CustomMsgEntry.class);
        JSONObject item = new JSONObject(message.contents);
        // Entries whose contents lack "text" are dropped; if "text" is present but "title" is
        // missing, getString throws JSONException, which is caught, so that entry is dropped as
        // well.
        if (item.has("text")) {
          String title = item.getString("title");
          String content = item.getString("text");
          fileInfo.setFileId(title);
          fileInfo.setFileName(content);
          datas.add(fileInfo);
        }
      } catch (IllegalAccessException | JSONException | InstantiationException e) {
        e.printStackTrace();
      }
    }
    // Only accepted entries are reversed: if the server sends A, B and C and B lacks text, the
    // result is C, A.
    Collections.reverse(datas);

    return datas;
  }

  public final List<FileInfo> parseTeamsAnnouncements(ChatAnnouncementMessageListTeamsEntry response) {
    List<FileInfo> datas = new ArrayList<>();

    for (ChatAnnouncementMessageTeamsEntry entry: response.announcement) {
      FileInfo fileInfo = new FileInfo();
      BlueJsonParser jsonParser = new BlueJsonParser(entry.message);
      fileInfo.setFilePath(entry.sentTime);

      try {
        CustomMsgEntry message = (CustomMsgEntry) jsonParser.deserialize(CustomMsgEntry.class);
        JSONObject item = new JSONObject(message.contents);
        if (item.has("text")) {
          String title = item.getString("title");
          String content = item.getString("text");
          fileInfo.setFileId(title);
          fileInfo.setFileName(content);
          datas.add(fileInfo);
        }
      } catch (IllegalAccessException | JSONException | InstantiationException e) {
        e.printStackTrace();
      }
    }

    // Unlike parseAnnouncements, the team list keeps server order.
    return datas;
  }

  public final Runnable createTeamsLoadTask() {
    return () -> {
      loadTeamsAnnouncements();
    };
  }

  public final Runnable createLoadTask() {
    return () -> {
      loadAnnouncements();
    };
  }

  /**
   * Returns null unless the listener is still reachable and isLoading() is true; callers call this
   * again before each callback, so the check is repeated each time.
   */
  public final SearchEventListener getView() {
    SearchEventListener listener = viewRef.get();
    if (listener == null || !listener.isLoading()) {
      return null;
    }
    return listener;
  }

  public boolean isReadyToLoad() {
    // When offline, the listener gets onStop3 instead of onStart3, and the load stops before any
    // fetch.
    if (DeviceUtils.isNetworkAvailable()) {
      return true;
    }
    if (getView() != null) {
      getView().onStop3();
    }
    return false;
  }

  public final boolean isSuccessResponse(WebResponse response) {
    // Only HttpResultCode.SUCCESS counts; any other code is treated like a network error by the
    // load methods.
    return (response.getHttpResultCode() == HttpResultCode.SUCCESS);
  }
}
