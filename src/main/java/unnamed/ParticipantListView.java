/*
 * A LinearLayout that lists conference participants in two sections and is built entirely in the
 * constructor. initViews inflates audio_conf_participant_layout into this view, tints the dividers
 * and labels, and then calls populateMembers. populateMembers inflates one row per member and
 * files it into the attending or not-attending container, counting each. The member list is read
 * only once, so changing it later does not update the rows. showDialog wraps this view in a
 * TwoButtonDialog whose OK button just dismisses it.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.widget.profile.ProfileImageView;
import com.lansabex.mysinglesquare.core.resmanager.ProfileImageLoader;
import com.lansabex.mysinglesquare.widget.AdaptableTextView;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.List;

public class ParticipantListView extends LinearLayout {
    /**
     * The constructor replaces this empty list; passing null would make populateMembers throw.
     */
    public List<ChannelMemberItem> members = new ArrayList<>();
    public boolean showAttending;
    public LinearLayout attendeeContainer;
    public LinearLayout notAttendeeContainer;
    public TextView attendeeCountView;
    public TextView notAttendeeCountView;

    public ParticipantListView(Context context, List<ChannelMemberItem> members, boolean showAttending) {
        super(context);
        this.members = members;
        this.showAttending = showAttending;
        // Must run after both fields are set, because populateMembers reads members and
        // showAttending.
        initViews();
    }

    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout directly, so lookups through
        // rootView search this view.
        View rootView = inflater
                .inflate(R.layout.audio_conf_participant_layout, this);
        attendeeContainer = rootView.findViewById(R.id.ll_ac_attend_add_view);
        notAttendeeContainer = rootView
                .findViewById(R.id.ll_ac_not_attend_add_view);

        rootView.findViewById(R.id.divider1)
                .setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_0d000000_303134));
        rootView.findViewById(R.id.divider2)
                .setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_0d000000_303134));
        ((TextView) rootView.findViewById(R.id.tv_ac_attend_participant)).setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        ((TextView) rootView.findViewById(R.id.tv_ac_not_attend_participant)).setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        attendeeCountView = rootView.findViewById(R.id.tv_ac_attend_cnt);
        attendeeCountView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
        notAttendeeCountView = rootView.findViewById(R.id.tv_ac_not_attend_cnt);
        notAttendeeCountView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));

        // Runs last because it needs the containers and count views found above.
        populateMembers();
    }

    public final void populateMembers() {
        int attendCount = 0;
        int notAttendCount = 0;
        // An empty list adds no rows and sets both counts to "(0)".
        for(ChannelMemberItem member : members) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.item_audio_conf_member_list, null, false);
            TextView tv_audio_conf_member_name = (AdaptableTextView) itemView
                    .findViewById(R.id.tv_audio_conf_member_name);
            TextView tv_audio_conf_member_info = (AdaptableTextView) itemView
                    .findViewById(R.id.tv_audio_conf_member_info);
            ProfileImageView iv_audio_conf_profile = itemView
                    .findViewById(R.id.iv_audio_conf_profile);
            ImageView iv_audio_conf_presence = itemView
                    .findViewById(R.id.iv_audio_conf_presence);

            tv_audio_conf_member_name.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));
            tv_audio_conf_member_info.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.color_66000000_66ffffff));
            ProfileImageLoader.loadBuddyProfileImage(iv_audio_conf_profile,
                    member.getUserId(), member.getProfileUrl());

            // The policy is read again for each member; the presence icon is set only when the
            // value equals "YES", ignoring case, and otherwise the layout's default image stays.
            final String policy = (String) PolicyManager.getInstance()
                    .getValue(PreferenceKey.POLICY_ENABLE_PRESENCE);
            if ("YES".equalsIgnoreCase(policy)) {
                iv_audio_conf_presence.setImageResource(PresenceHelper
                        .getPresenceIcon(
                                member.getPresence()));
            }

            tv_audio_conf_member_name.setText(member.getName());
            // Info that is null or empty is hidden with GONE, so the row takes no space for it.
            if (TextUtils.isEmpty(member.getInfo())) {
                tv_audio_conf_member_info.setVisibility(GONE);
            } else {
                tv_audio_conf_member_info.setVisibility(VISIBLE);
                tv_audio_conf_member_info.setText(
                        member.getInfo());
            }
            ChannelMemberItem userItem = member;
            // 1: attending, 2: not attending
            int playStateNumber = showAttending ? 1
                    : 2;
            if (userItem.getState() == playStateNumber) {
                attendeeContainer.addView(itemView);
                attendCount++;
            } else {
                notAttendeeContainer.addView(itemView);
                notAttendCount++;
            }
        }
        // Counts are shown in parentheses, for example "(3)".
        attendeeCountView.setText("(" + attendCount + ")");
        notAttendeeCountView.setText("(" + notAttendCount + ")");
    }

    public void showDialog(){
        TwoButtonDialog twoBtnDialog = new TwoButtonDialog(getContext());
        twoBtnDialog.setTitle(R.string.st_view_audio_conference_participant);
        twoBtnDialog.setCustomContent(this);
        // OK only dismisses the dialog; no result is sent back.
        twoBtnDialog.setOkListener((v) -> {twoBtnDialog.dismiss();});
        twoBtnDialog.show();
    }
}
