/*
 * Builds the about page in code from the arguments packed by newInstance. onCreate unpacks the
 * channel, its members and the request key, and onCreateView stacks plain text rows in a padded
 * vertical layout. The assign-leader row is added only when the channel's owner id matches the
 * current user. Its click closes this page and sends the result bundle to the host's fragment
 * manager when the parent implements AboutChannelListener, otherwise to the activity's. titleView
 * and introductionView are kept so the two update methods can change those rows later.
 */
package unnamed;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.ChannelInfoModel;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.List;

/**
 * "About channel": the channel's title, introduction and member count. The channel's leader can
 * hand the leadership on from here: the screen closes and posts action 10006 with the channel
 * under the request key it was opened with, and the opener starts the leader assignment.
 */
public class ChannelInfoAboutFragment extends BaseFragment2 {
    public static final String TAG = ChannelInfoAboutFragment.class.getSimpleName();

    /**
     * The opening screen (the channel info screen) when it hosts this one.
     */
    public interface AboutChannelListener {
        void applySelection(List<MemberItem> selectedMembers, List<MemberItem> members, List<Long> requiredMember, List<String> requiredExternalMember);

        void removeShortcut();

        FragmentManager getHostFragmentManager();
    }

    public ChannelInfoModel channelInfo;
    public ArrayList<MemberItem> members;
    public String requestKey;
    public TextView titleView;
    public TextView introductionView;

    /**
     * The bundle keys here must match the ones onCreate reads. Because the values travel as
     * arguments, a fragment recreated by the system gets them back.
     */
    public static ChannelInfoAboutFragment newInstance(ChannelInfoModel channelInfo, ArrayList<MemberItem> members, String requestKey) {
        Bundle args = new Bundle();
        args.putParcelable("channel_data", channelInfo);
        args.putParcelableArrayList("channel_members", members);
        args.putString("request_key", requestKey);
        ChannelInfoAboutFragment fragment = new ChannelInfoAboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getArguments() is assumed non-null, so the fragment must be created through newInstance.
        channelInfo = getArguments().getParcelable("channel_data");
        members = getArguments().getParcelableArrayList("channel_members");
        requestKey = getArguments().getString("request_key");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the screen density; for example, 16 dp at density 2.5 gives
        // 40 px on every side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);

        addText(layout, getString(R.string.about_channel));
        titleView = addText(layout, channelInfo.getChannelTitleName());
        introductionView = addText(layout, channelInfo.getChannelIntroduction());
        // A null member list is shown as zero members: the members label followed by " (0)".
        addText(layout, getString(R.string.members) + " (" + (members == null ? 0 : members.size()) + ")");
        if (isLeader()) {
            TextView assign = addText(layout, getString(R.string.assign_channel_leader));
            assign.setOnClickListener(this::onAssignLeaderClick);
        }
        return layout;
    }

    public final TextView addText(LinearLayout layout, String text) {
        TextView view = new TextView(layout.getContext());
        view.setText(text);
        layout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public final boolean isLeader() {
        Long ownerId = channelInfo.getChannelOwnerId();
        // The null check comes first so a channel without an owner id never shows the assign row
        // and the boxed id is never unboxed while null.
        return ownerId != null && ownerId == MemberUtils.getCurrentUserId();
    }

    private void onAssignLeaderClick(View view) {
        Bundle result = new Bundle();
        result.putInt("action", 10006);
        result.putParcelable("channel_data", channelInfo);
        // When the parent is an AboutChannelListener, the result goes to its host's manager, where
        // a listener registered under requestKey receives it. Otherwise it goes to the activity's
        // manager.
        FragmentManager fragmentManager = getParentFragment() instanceof AboutChannelListener
                ? ((AboutChannelListener) getParentFragment()).getHostFragmentManager()
                : requireActivity().getSupportFragmentManager();
        // Closes this page first; the result is then set on the manager chosen above.
        getParentFragmentManager().popBackStack();
        fragmentManager.setFragmentResult(requestKey, result);
    }

    /** The channel's title changed. */
    public void showError(String title) {
        // The views are null until onCreateView runs, so a call before that is dropped. The same
        // holds for the introduction row below.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The channel's introduction changed. */
    public void showToast(String introduction) {
        if (introductionView != null) {
            introductionView.setText(introduction);
        }
    }
}
