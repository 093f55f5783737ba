/*
 * Loads the participants of a poll posted in a channel or a chatroom, resolves them to contact
 * profiles with presence, and delivers the list to a weakly held view. onChatEvent queues
 * fetchAndNotify on the background executor. That method first gathers participant epids from the
 * requested page through the last page, then buildProfiles requests profiles and presence for
 * those epids and joins them. Each network step goes through handleErrorResponse, which reports
 * failures to the view and makes the caller stop with an empty list.
 */
package unnamed;

import com.lansabex.common.entry.contact.MultiProfileInfoEntry;
import com.lansabex.common.entry.contact.PresenceEntry;
import com.lansabex.common.entry.contact.PresenceListEntry;
import com.lansabex.common.entry.contact.ProfileInfoEntry;
import com.lansabex.common.entry.lifecycle.GetPollParticipantListEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PollParticipantPresenter extends BackgroundExecutorBase implements ChatEventListener {

  public final String simpleName = PollParticipantPresenter.class.getSimpleName();
  public final WeakReference<SearchResultView2> viewRef;
  public final PollApi chatroomRepository;
  public final PollApi2 channelRepository;
  public final ContactApi2 contactRepository;

  public PollParticipantPresenter(SearchResultView2 view) {
    this.viewRef = new WeakReference<>(view);
    this.chatroomRepository = ChatroomServiceFactory.getInstance();
    this.channelRepository = PollRepository.getInstance();
    this.contactRepository = ContactRepository2.getInstance();
  }

  @Override
  public void onChatEvent(PollPurpose pollPurpose, String srnId, String pollId, String clientMessageID, String conversationId, int page, int size) {
    getExecutor().execute(createFetchTask(pollPurpose, srnId, pollId, clientMessageID, conversationId, page, size));
  }

  /**
   * Stops quietly on an empty epid or contact list. Error cases have already been reported by
   * handleErrorResponse, but a successful response with no participants produces no view callback
   * at all.
   */
  private void fetchAndNotify(PollPurpose pollPurpose, String srnId, String pollId, String clientMessageID, String conversationId, int page, int size) {
    ArrayList<String> epids = fetchParticipantEpids(pollPurpose, srnId, pollId, clientMessageID, conversationId, page, size);

    if (epids.isEmpty()) {
      return;
    }

    ArrayList<ContactItem> contacts = buildProfiles(epids);
    if (contacts.isEmpty()) {
      return;
    }

    SearchResultView2 view = getView();
    if (view != null) {
      view.onContactsLoaded(contacts);
    }
  }

  /**
   * Makes two requests in order, profiles then presence, and either failure returns an empty list.
   * Entries are matched in a nested loop by comparing profile.userID with presenceItem.u parsed as
   * a long. A profile therefore gets one ContactItem per matching presence entry, and none if
   * presence lacks it; a non-numeric u throws NumberFormatException.
   */
  public final ArrayList<ContactItem> buildProfiles(ArrayList<String> epids) {

    ArrayList<ContactItem> listEntries = new ArrayList<>();

    WebResponse<MultiProfileInfoEntry> reqGetMultiProfileInfo = contactRepository.getMultipleProfileInfo(epids.toArray(new String[epids.size()]));
    if (handleErrorResponse(reqGetMultiProfileInfo)) {
      return listEntries;
    }
    MultiProfileInfoEntry profiles = reqGetMultiProfileInfo.getResponseBody();

    WebResponse<PresenceListEntry> reqGetPresenceList = contactRepository.getPresenceByUserIds(epids);
    if (handleErrorResponse(reqGetPresenceList)) {
      return listEntries;
    }
    PresenceListEntry presenceList = reqGetPresenceList.getResponseBody();

    for (ProfileInfoEntry profile : profiles.profileList) {

      for (PresenceEntry presenceItem : presenceList.pList) {

        if (profile.userID == Long.parseLong(presenceItem.u)) {
          ContactItem item = new ContactItem(
            Long.toString(profile.userID),
            profile.epid,
            profile.profileImageUrl,
            profile.localName,
            profile.globalName,
            profile.position,
            profile.department,
            profile.companyName,
            profile.userTypeCd,
            PresenceHelper.getPresenceCodeFromJson(PresenceHelper.toJsonString(presenceItem)));
          listEntries.add(item);
        }
      }
    }
    return listEntries;
  }

  /**
   * A pollPurpose other than the channel and chatroom values leaves response null, which
   * handleErrorResponse turns into showMessage(null) and an empty result.
   */
  public final ArrayList<String> fetchParticipantEpids(PollPurpose pollPurpose, String srnId, String pollId, String clientMessageID, String conversationId, int page, int size) {
    ArrayList<String> epids = new ArrayList<>();
    WebResponse<GetPollParticipantListEntry> response = null;

    if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) { //Poll from channel
      response = channelRepository.getPollParticipants(srnId, pollId, clientMessageID, conversationId, page, size);
    } else if (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) { //Poll from chatroom
      response = chatroomRepository.getPollParticipants(srnId, pollId, clientMessageID, conversationId, page, size);
    }

    if (handleErrorResponse(response)) {
      return epids;
    }

    if (response.getHttpResultCode() == HttpResultCode.SUCCESS) {

      GetPollParticipantListEntry pollParticipantList = response.getResponseBody();
      int size_ParticipantList2 = pollParticipantList.elements.size();

      // add participants of the requested page
      for (int i = 0; i < size_ParticipantList2; i++) {
        String epid = pollParticipantList.elements.get(i).cnvtEpid;
        epids.add(epid);
      }

      // add participants of the remaining pages
      int totalPages = Integer.parseInt(pollParticipantList.totalPages);

      // Pages after the requested one are fetched up to and including totalPages with the same
      // size; with page 1 and totalPages 3, pages 2 and 3 are requested. totalPages must be a
      // numeric string, or parseInt throws.
      for (int j = (page + 1); j <= totalPages; j++) {
        WebResponse<GetPollParticipantListEntry> response2 = (pollPurpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL)
          ? channelRepository.getPollParticipants(srnId, pollId, clientMessageID, conversationId, j, size)
          : chatroomRepository.getPollParticipants(srnId, pollId, clientMessageID, conversationId, j, size);

        // A failed later page discards every epid collected so far, the first page included, so
        // callers never get a partial list. handleErrorResponse still notifies the view, for
        // example with onEmpty on NO_CONTENT.
        if (response2 == null || response2.getHttpResultCode() != HttpResultCode.SUCCESS) {
          handleErrorResponse(response2);
          epids.clear();
          return epids;
        }

        pollParticipantList = response2.getResponseBody();
        for (int k = 0; k < pollParticipantList.elements.size(); k++) {
          String epid = pollParticipantList.elements.get(k).cnvtEpid;
          epids.add(epid);
        }
      }
    }
    return epids;
  }

  public final Runnable createFetchTask(PollPurpose pollPurpose, String srnId, String pollId, String clientMessageID, String conversationId, int page, int size) {
    return () -> fetchAndNotify(pollPurpose, srnId, pollId, clientMessageID, conversationId, page, size);
  }

  /**
   * Returns the view only while it is still referenced and reports isActive, so results that
   * arrive after that are dropped.
   */
  public final SearchResultView2 getView() {
    SearchResultView2 view = this.viewRef.get();
    return (view != null && view.isActive()) ? view : null;
  }

  /**
   * Returns true when the caller must stop. A null response leads to showMessage(null), NO_CONTENT
   * to onEmpty, and any other non-SUCCESS code logs the error body and passes it to showMessage.
   * False means SUCCESS.
   */
  public final boolean handleErrorResponse(WebResponse<?> response) {
    if (response == null) {
      SearchResultView2 view = getView();
      if (view != null) {
        view.showMessage(null);
      }
      return true;
    }

    if (response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
      SearchResultView2 view = getView();
      if (view != null) {
        view.onEmpty();
      }
      return true;
    }

    if (response.getHttpResultCode() != HttpResultCode.SUCCESS) {
      String msg = response.getErrorResponseBody();
      if (Logger2.isErrorEnabled()) {
        Logger2.logError(msg, simpleName);
      }
      SearchResultView2 view = getView();
      if (view != null) {
        view.showMessage(msg);
      }
      return true;
    }

    return false;
  }
}
