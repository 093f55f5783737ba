/*
 * Fragment that shows a vertical list of chat members for one tab, built from the arguments packed
 * by newInstance. onCreateView inflates the layout, reads those arguments, creates the adapter
 * once and routes item clicks to handleItemClick. handleItemClick filters and debounces clicks,
 * then forwards them to the listener, which is called without a null check. setListener must
 * therefore run before any click gets past the checks.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

/**
 * 메신저 > 인원 화면 Fragment
 */
public class ChatReadCountFragment extends BaseFragment2 {

    public interface OnMemberSelectedListener {
        void onMemberSelected(ChatMemberItem member);
    }

    public View rootView;
    public RecyclerView memberList;
    public ChatMemberListAdapter adapter;

    public int tabIndex;
    public long messageTime;
    public OnMemberSelectedListener listener;
    public boolean clickHandled = false;

    public ArrayList<ChatMemberItem> members = new ArrayList<>();

    /**
     * Fetched from the ModuleManager singleton when the fragment object is constructed, not in a
     * lifecycle callback.
     */
    public ILifeCycleModule lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();

    /**
     * The bundle keys written here must match the keys readArguments reads back.
     */
    public static ChatReadCountFragment newInstance(int tabIndex, long messageTime, ArrayList<ChatMemberItem> items, int chattype) {
        ChatReadCountFragment ChatReadCountFragment = new ChatReadCountFragment();
        Bundle args = new Bundle();
        args.putInt("tabIndex", tabIndex);
        args.putLong("messageTime", messageTime);
        args.putParcelableArrayList("members", items);
        args.putInt("chattype", chattype);
        ChatReadCountFragment.setArguments(args);
        return ChatReadCountFragment;
    }

    /**
     * Does nothing when no arguments were set, leaving tabIndex and messageTime at 0 and members
     * as the empty list from its initializer.
     */
    public final void readArguments() {
        if (getArguments() != null) {
            tabIndex = getArguments().getInt("tabIndex");
            messageTime = getArguments().getLong("messageTime");
            members = getArguments().getParcelableArrayList("members");
            getArguments().getInt("chattype");
        }
    }

    // 뷰 화면에 데이터가 변경됨을 반영
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 리스너 설정
    public void setListener(OnMemberSelectedListener listener) {
        this.listener = listener;
    }


    // 인원 선택 처리
    public final void handleItemClick(ChatMemberItem item) {
        // A click is dropped when the item has no user id, when another click was accepted within
        // the last 500 ms, or when CommonUtils reports a secure grade.
        if (item.getUserId() == null) {
            return;
        }

        if (clickHandled) {
            return;
        }

        if (CommonUtils.isSecureGrade()) {
            return;
        }


        // Debounce: the flag is cleared 500 ms later on memberList's message queue. For example,
        // taps at 0 ms and 200 ms forward only the first, while a tap at 600 ms is forwarded
        // again.
        clickHandled = true;
        memberList.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickHandled = false;
            }
        }, 500);

        listener.onMemberSelected(item);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView
        rootView = inflater.inflate(R.layout.layout_chat_read_count_list, container, false);

        // Without an activity, the bare inflated view is returned: arguments are not read, and
        // memberList and adapter stay unset.
        if (getActivity() == null) {
            return rootView;
        }

        // argument 설정
        readArguments();

        // recyclerview
        memberList = (RecyclerView) rootView.findViewById(R.id.rv_chat_member);

        // adapter 초기화
        if (adapter == null) {
            // Built only when no adapter exists yet, so a recreated view on the same fragment
            // instance reuses the existing adapter and its list.
            adapter = new ChatMemberListAdapter(getContext(), tabIndex, messageTime, members);
        }

        // recyclerview 설정
        memberList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        memberList.setAdapter(adapter);

        // adapter 클릭 리스너 설정
        adapter.setItemClickListener(new ChatMemberListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChatMemberItem item) {
                handleItemClick(item);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
