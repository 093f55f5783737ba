/*
 * Shows a horizontal member list in a RecyclerView and keeps it current. The list refreshes once
 * the view is created, 100 ms after the root view's bounds change, and whenever one of three
 * MessageBus codes arrives. A tap on the root view sends one of two bus codes, depending on
 * whether MeetingController reports itself visible. Bus registration happens in onCreateView and
 * is undone in onDestroyView.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.squaremessenger.R;

import java.util.Arrays;

public class FlexBottomFragment extends Fragment implements MessageBus.MessageReceiver {

    public RecyclerView recyclerView;

    public MemberAdapter adapter;

    public View rootView;


    public static FlexBottomFragment newInstance() {
        return new FlexBottomFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_flex_bottom, container, false);
        recyclerView = rootView.findViewById(R.id.rv_member);

        // 레이아웃이 바뀌면 잠시 후 목록을 갱신
        rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a real change of bounds schedules a refresh. Removing the pending runnable
                // first turns a burst of layout passes into a single refresh 100 ms after the last
                // one.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    TestLog.logVerbose("onLayoutChange() ", "[FlexBottomFragment]");
                    recyclerView.removeCallbacks(refreshRunnable);
                    recyclerView.postDelayed(refreshRunnable, 100);
                }
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MeetingController.isVisible()) {
                    MessageBus.send(10009);
                } else {
                    MessageBus.send(10008);
                }
            }
        });
        // The adapter is created before setAdapter and before onViewCreated calls refreshAdapter,
        // which depends on it.
        adapter = new MemberAdapter(getContext());

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // Registering with messageFilter means onReceive2 only gets the listed codes; the field
        // initializer has already set messageFilter when this line runs.
        MessageBus.register(this, messageFilter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        TestLog.logFine("onDestroyView()", "[FlexBottomFragment]");
        // Unregistering here pairs with the registration in onCreateView, so bus messages stop
        // once the view is destroyed.
        MessageBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        TestLog.logFine("onPause()", "[FlexBottomFragment]");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TestLog.logFine("onResume()", "[FlexBottomFragment]");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // First fill of the list, once the view and adapter exist.
        refreshAdapter();
    }
    
    public final void refreshAdapter() {
        adapter.refresh();
    }

    /**
     * A single shared Runnable, so removeCallbacks can cancel an earlier post of the same object
     * before a new one is scheduled.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshAdapter();
        }
    };

    public final MessageBus.MessageCodes messageFilter = new MessageBus.MessageCodes(Arrays.asList(
            20013,
            20017,
            20111
    ));

    @Override
    public void onReceive2(Message message) {
        TestLog.logWarning("handleUiEvent :: " + message.what, "[FlexBottomFragment]");

        // Messages arriving while the fragment is detached, being removed or without an activity
        // are dropped before the adapter is touched.
        if (getActivity() == null || isRemoving() || isDetached()) {
            TestLog.logFine("handleUiEvent() :: destroyed!", "[FlexBottomFragment]");
            return;
        }

        // All three filtered codes lead to the same adapter refresh.
        switch (message.what) {
            case 20013:
            case 20017:
            case 20111:
                refreshAdapter();
                break;

            default:
                break;
        }
    }
}
