/*
 * Loads poll results for a chat room or channel and feeds them to a weakly held PollEditView.
 * onEvent starts the flow: a positive id marks the view editable and, unless the member is
 * destructed or expelled, queues fetchPollResult on the background executor. fetchPollResult picks
 * the repository by PollPurpose, splits the returned entries into in-progress and ended items with
 * splitPollItems, and updates the view according to the HTTP result code. Every view access goes
 * through getView, which yields null once the view is collected or detached.
 */
package unnamed;

import android.text.TextUtils;

import com.lansabex.common.entry.lifecycle.CreatePollEntry;
import com.lansabex.common.entry.lifecycle.GetPollResultEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.network.http.WebResponse;
import com.lansabex.knox.main.poll.model.PollInfoChildItemV2;
import com.lansabex.mysinglesquare.core.module.messaging.SurveyStatus;
import com.lansabex.teams.core.module.messaging.MemberState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PollPresenter extends BackgroundExecutorBase implements EventListener {
	/**
	 * The WeakReference does not keep the view alive after the screen is gone.
	 */
	public final WeakReference<PollEditView> viewRef;
	public final PollApi chatRoomRepository;
	public final PollApi2 channelRepository;

	public PollPresenter(PollEditView view) {
		viewRef = new WeakReference<>(view);
		chatRoomRepository = ChatroomServiceFactory.getInstance();
		channelRepository = PollRepository.getInstance();
	}

	@Override
	public void onEvent(PollPurpose purpose, long id, int memberState) {

		if(this.getView() == null) return;

		// An id of zero or less skips the fetch and finishes editing at once.
		if (id > 0) {
			PollEditView v = this.getView();
			if(v != null) v.setEditable(true);

            if(memberState != MemberState.DESTRUCTED.getCode() && memberState != MemberState.EXPELLED.getCode()) {
				this.getExecutor().execute(createFetchTask(purpose, id));
            }
		} else {
			PollEditView v = this.getView();
			if(v != null) v.onEditDone();
		}
	}

	public Runnable createFetchTask(PollPurpose purpose, long id) {
		return () -> fetchPollResult(purpose ,id);
	}

	private void fetchPollResult(PollPurpose purpose, long id) {
		PollEditView view = this.getView();
		if(view == null) return;

		WebResponse webResponse = null;

		// Chat room polls use the ChatroomServiceFactory instance and channel polls use the
		// PollRepository instance.
		if(purpose == PollPurpose.PURPOSE_POLL_TO_CHATROOM) {
			webResponse = chatRoomRepository.getPollResults(id);
		}else if(purpose == PollPurpose.PURPOSE_POLL_TO_CHANNEL) {
			webResponse = channelRepository.getPollResults(id);
		}

		// A network error leaves the view unchanged apart from the final setEditable(false).
		if(webResponse.isNetworkError()) {
		} else {

			WebResponse<GetPollResultEntry[]> response = webResponse;
			if(response.getHttpResultCode() == HttpResultCode.SUCCESS) {

				GetPollResultEntry[] resultEntries = response.getResponseBody();

				if(resultEntries != null) {
					ArrayList<PollInfoChildItemV2> inProgressList = new ArrayList<PollInfoChildItemV2>();
					ArrayList<PollInfoChildItemV2> endedList = new ArrayList<PollInfoChildItemV2>();

					boolean bVoteEnabled = splitPollItems(resultEntries, inProgressList, endedList);
					view.setVoteEnabled(bVoteEnabled);

					view.updateChildItems(inProgressList);
					view.showChildItems(endedList);

				}
				// onEditDone runs on success even when the body is null and no items were
				// delivered.
				view.onEditDone();

			}else if(response.getHttpResultCode() == HttpResultCode.NO_CONTENT) {
				view.updateChildItems(null);
				view.showChildItems(null);
				view.onEditDone();
			}else{
				// The error body is matched by substring: CSI-10010 calls onVoteSubmitted,
				// CSI-10011 calls refreshPoll, and anything else only ends editing.
				String errorBody = response.getErrorResponseBody();
				if(!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10010")){
					view.onVoteSubmitted();
				} else if(!TextUtils.isEmpty(errorBody) && errorBody.contains("CSI-10011")){
					view.refreshPoll();
				}else{
					view.onEditDone();
				}
			}
		}
		// Reached after every response path, network errors included.
		view.setEditable(false);
	}

	public final boolean splitPollItems(GetPollResultEntry[] resultEntries, ArrayList<PollInfoChildItemV2> inProgressList, ArrayList<PollInfoChildItemV2> endedList) {

		boolean bVoteEnabled = false;
		int nVoteItemsCount = 0;
		int nMaxVoteItemsCount = 10;

		for(GetPollResultEntry pollResultEntry : resultEntries) {
			// Status is compared case-insensitively with SURVEY_IN_PROGRESS; any other status
			// sends the item to the ended list.
			if(pollResultEntry.srvyStatsCdByUtil.equalsIgnoreCase(SurveyStatus.SURVEY_IN_PROGRESS.getValue())) {
				nVoteItemsCount++;
			}

			boolean bIsAnyExampleChecked = false;
			for(CreatePollEntry.PollExampleVoEntry exampleVoEntry : pollResultEntry.exampleVOs) {
				if(exampleVoEntry.chosenFlag.equals("Y")) { // 내가 선택한 Item 처리
					bIsAnyExampleChecked = true;
				}
			}
			// Integer.parseInt throws NumberFormatException if rspndEmpNum is not a decimal
			// integer, which stops the whole split.
			PollInfoChildItemV2 pollInfoChildItem = new PollInfoChildItemV2(true, pollResultEntry.srvyId, pollResultEntry.qustId, pollResultEntry.srvyEndDt, pollResultEntry.srvyTtl, Integer.parseInt(pollResultEntry.rspndEmpNum), bIsAnyExampleChecked);
			if(pollResultEntry.srvyStatsCdByUtil.equalsIgnoreCase(SurveyStatus.SURVEY_IN_PROGRESS.getValue())) {
				inProgressList.add(pollInfoChildItem);
			}else {
				endedList.add(pollInfoChildItem);
			}

			// Once true it stays true: ten in-progress entries among any number of ended ones give
			// true, while nine give false.
			if((inProgressList.size() > 0) && (nVoteItemsCount >= nMaxVoteItemsCount)) { // set once 10 or more polls are in progress
					bVoteEnabled = true;
			}
		}

		return bVoteEnabled;
	}

	public PollEditView getView(){
		PollEditView view = viewRef.get();

		// Returns null both when the view is gone and when it is not attached, which stops
		// every caller here.
		return view == null ? null : !view.isAttached() ? null: view;
	}
}
