package unnamed;

import com.lansabex.knox.main.contactprofile.model.ScheduleAttendeeMemberItem;

import java.util.ArrayList;

/**
 * Callbacks for attendee loading, count changes, selection and error text.
 */
public interface ScheduleAttendeeListener {

	/**
	 * 참석자가 불러와졌을 때 이벤트 리스너.
	 */
	void onAttendeesLoaded(final ArrayList<ScheduleAttendeeMemberItem> membersFromServer);

	/**
	 * 참석자 변경이 있을 때 이벤트
	 */
	void onAttendeeCountChanged(int changedCount);

	/**
	 * 뷰가 아직 연결되어 있는지 확인
	 */
	boolean isAttached();

	void onAttendeesSelected(ArrayList<ScheduleAttendeeMemberItem> attendeeList);

	/**
	 * 에러 메세지.
	 */
	void onErrorMessage(String msg);


}
