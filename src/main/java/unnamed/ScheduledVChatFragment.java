/*
 * Shows a screen with a tab strip over a ViewPager of scheduled-VChat pages, with back and add
 * buttons in a toolbar. newInstance packs the chatroom id and ChatroomEntity into the arguments,
 * and onCreateView reads them back. onCreateView then builds ScheduledVChatPagerAdapter with the
 * id, links the tabs to the pager and configures the buttons. The add button opens
 * VChatReserveActivity carrying the stored chatroom.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomEntity;
import com.lansabex.mysinglesquare.main.call.vchat.view.ScheduledVChatPagerAdapter;
import com.lansabex.mysinglesquare.main.call.vchat.view.VChatReserveActivity;
import com.lansabex.squaremessenger.R;

public class ScheduledVChatFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public ScheduledVChatPagerAdapter pagerAdapter;

    public long chatroomId;
    public ChatroomEntity chatroom;

    public ImageView backButton;
    public ImageView addButton;

    private void onBackClicked(View view) {
        getActivity().onBackPressed();
    }

    private void onAddClicked(View view) {
        openReserveActivity();
    }

    /**
     * The empty public constructor lets the framework recreate the fragment, so state arrives only
     * through the arguments set by newInstance.
     */
    public ScheduledVChatFragment() {
    }

    public static ScheduledVChatFragment newInstance(long chatroomId, ChatroomEntity chatroom) {
        Bundle args = new Bundle();
        // These keys must match the ones onCreateView reads, spelling included; a mismatch leaves
        // chatroomId at 0 and chatroom null.
        args.putLong("EXTRA_SERVER_CHATROOM_ID", chatroomId);
        args.putParcelable("EXTRA_CHAROOM_ENTITY", chatroom);

        ScheduledVChatFragment fragment = new ScheduledVChatFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public final void openReserveActivity() {
        Intent intent = new Intent(getActivity(), VChatReserveActivity.class);

        Bundle arg = new Bundle();
        // chatroom is whatever onCreateView read from the arguments and is null if that key was
        // absent; the entity travels nested in a bundle stored under EXTRA_BUNDLE.
        arg.putParcelable("EXTRA_CHATROOM_ENTITY", chatroom);
        intent.putExtra("EXTRA_BUNDLE", arg);

        startActivity(intent);
    }

    public boolean canSwipeBack() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_scheduled_vchat_viewpager, container, false);

        // The arguments are read before the adapter is built because the adapter receives
        // chatroomId; without the key the id stays at its default of 0.
        if (getArguments() != null) {
            if (getArguments().containsKey("EXTRA_SERVER_CHATROOM_ID")) {
                chatroomId = getArguments().getLong("EXTRA_SERVER_CHATROOM_ID");
            }

            if (getArguments().containsKey("EXTRA_CHAROOM_ENTITY")) {
                chatroom = getArguments().getParcelable("EXTRA_CHAROOM_ENTITY");
            }
        }

        Toolbar toolbar = root.findViewById(R.id.toolbar_scheduled_vchat);

        backButton = root.findViewById(R.id.back);
        addButton = root.findViewById(R.id.add_vchat);

        viewPager = root.findViewById(R.id.viewpager_scheduled_vchat);
        pagerAdapter = new ScheduledVChatPagerAdapter(getChildFragmentManager(), getContext(), chatroomId);

        tabLayout = root.findViewById(R.id.tab_layout_scheduled_vchat);
        // With autoRefresh set to true the tabs follow adapter changes, so attaching the adapter
        // afterwards still fills the tabs from its pages.
        tabLayout.setupWithViewPager(viewPager, true);

        viewPager.setAdapter(pagerAdapter);

        // Runs after the view lookups above because it dereferences backButton and addButton.
        updateActionButtons();

        return root;
    }

    public final void updateActionButtons() {
        // The add button shows only when reservation is enabled, the AUDIO_ENABLE feature is on
        // and the grade is not secure. Listeners are attached either way, but a GONE button
        // receives no clicks.
        if (VChatMessageUtils.isVChatReservationEnabled()
                && CommonUtils.isVchatFeatureEnabled(CommonUtils.VchatFeature.AUDIO_ENABLE)
                && !CommonUtils.isSecureGrade()) {
            addButton.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(view -> onBackClicked(view));
        addButton.setOnClickListener(view -> onAddClicked(view));
    }
}
