/*
 * Shows a vertical list of chat members for one tab of a read-count screen. newInstance packs the
 * tab index, message time, member list and chat type into the fragment arguments, and onCreateView
 * reads them back. onCreateView then builds the adapter and routes each member tap through
 * notifyMemberSelected to the ChannelReadListener. Taps are debounced for 500 ms through a shared
 * clickPending flag. setListener must be called before any tap is accepted.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;

public class ChannelReadCountFragment2 extends BaseFragment2 {
    public int tabIndex;
    public long messageTime;
    public int chatType;
    public ArrayList<MemberItem> members = new ArrayList<>();
    public View rootView;
    public RecyclerView memberRecyclerView;
    public ChatMemberListAdapter2 adapter;
    public boolean clickPending = false;
    public ChannelReadListener listener;

    /**
     * The values travel in the arguments Bundle so the framework can restore them when it
     * recreates the fragment; the keys here must match the ones readArguments uses.
     */
    public static ChannelReadCountFragment2 newInstance(int tabIndex, long dataTime, ArrayList<MemberItem> members, int chatType) {
        ChannelReadCountFragment2 fragment = new ChannelReadCountFragment2();
        Bundle bundle = new Bundle();
        bundle.putInt("tabIndex", tabIndex);
        bundle.putLong("messageTime", dataTime);
        bundle.putParcelableArrayList("members", members);
        bundle.putInt("chattype", chatType);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * With no arguments set, every field keeps its default, including the empty members list
     * created at declaration.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            this.tabIndex = getArguments().getInt("tabIndex");
            this.messageTime = getArguments().getLong("messageTime");
            this.members = getArguments().getParcelableArrayList("members");
            this.chatType = getArguments().getInt("chattype");
        }
    }

    public void setListener(ChannelReadListener listener) {
        this.listener = listener;
    }

    /**
     * A tap is dropped when the item has no user id, when it comes within 500 ms of the last
     * accepted tap, or whenever CommonUtils.isSecureGrade() returns true. Only taps that pass all
     * three checks reach the listener.
     */
    public final void notifyMemberSelected(MemberItem item) {
        if(item.getUserId() == null)
            return;

        if (clickPending) {
            return;
        }

        if(CommonUtils.isSecureGrade()) {
            return;
        }

        // The flag is set before the reset is posted, so a second tap arriving during the 500 ms
        // window returns early; the reset runs on the RecyclerView's thread once the delay ends.
        clickPending = true;
        memberRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickPending = false;
            }
        }, 500);

        listener.onMemberSelected(item, chatType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_channel_read_count_list, container, false);

        // Without a host activity, the inflated layout is returned as is: no arguments are read
        // and no list or adapter is set up.
        if(getHostActivity() == null) {
            return rootView;
        }

        readArguments();

        memberRecyclerView = rootView.findViewById(R.id.rv_chat_member);

        // An adapter kept from an earlier onCreateView call is reused unchanged, so arguments read
        // again afterwards do not reach it.
        if (adapter == null) {
            adapter = new ChatMemberListAdapter2(getContext(), tabIndex, messageTime, members);
        }
        memberRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        memberRecyclerView.setAdapter(adapter);
        // Each onCreateView call installs a new click listener on the adapter, replacing any
        // earlier one.
        adapter.setOnMemberClickListener(new ChatMemberListAdapter2.OnMemberClickListener() {
            @Override
            public void onMemberClick(MemberItem item) {
                notifyMemberSelected(item);
            }
        });


        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public interface ChannelReadListener {
        void onMemberSelected(MemberItem item, int chatType);
    }
}
