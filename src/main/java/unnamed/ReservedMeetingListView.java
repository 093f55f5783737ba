/*
 * Builds a list of scheduled meetings once, at construction. The given meetings are copied and
 * sorted by their natural order, and for each one a row is inflated that shows the title, the
 * start and end, and the participants, then appended to the container. setContents changes only
 * the description text.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReservedMeetingListView extends LinearLayout {
    public final List<ScheduledConference> meetings = new ArrayList<>();
    public TextView descriptionView;
    public LinearLayout meetingContainer;

    public ReservedMeetingListView(Context context, List<ScheduledConference> meetings) {
        super(context);
        // Copies the caller's list so later changes to it do not reach this view. Sorting requires
        // ScheduledConference to be Comparable.
        this.meetings.clear();
        this.meetings.addAll(meetings);
        Collections.sort(this.meetings);
        // Must run after the sort because rows are added in list order.
        initView();
    }

    public final void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.layout_reserved_meeting_list, this);

        descriptionView = root.findViewById(R.id.tv_alert_desc);
        meetingContainer = root.findViewById(R.id.ll_reserved_meeting_view);

        populateMeetings();
    }

    public final void populateMeetings() {
        for (ScheduledConference meeting : meetings) {
            // Inflated with no parent, so the row root's layout params from the XML are not
            // applied.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.item_reserved_meeting, null, false);
            TextView title = item.findViewById(R.id.tv_meeting_title);
            title.setText(meeting.getDisplayTitle());
            TextView time = item.findViewById(R.id.tv_meeting_time);
            time.setText(meeting.getStartCalendar()+ " - " + meeting.getEndLabel());
            TextView hostInfo = item.findViewById(R.id.tv_host_info);
            hostInfo.setText(meeting.getParticipants());
            meetingContainer.addView(item);
        }
    }


    /**
     * Ignored when the description view was not found in the inflated layout.
     */
    public void setContents(String text) {
        if (descriptionView != null) descriptionView.setText(text);
    }
}
