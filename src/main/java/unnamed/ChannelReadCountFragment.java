/*
 * Shows a message's read status as a three-tab pager of member lists, each tab a
 * ChannelReadCountFragment2 built over the shared members list, lastReadTime and chatType.
 * onCreate reads the message and channel ids from the Bundle, resolves the channel owner and, when
 * needed, the client channel id, and hands both ids to a ChannelReadCountPresenter. The
 * MemberListView callbacks pass their work to RunOnUiThread.runOnUiThread, where they replace
 * members, store the unread info, build the tabs, set up the toolbar or sort the members. Tapping
 * a member stacks a profile or bot screen over this one in the parent fragment manager.
 */
package unnamed;

import androidx.databinding.DataBindingUtil;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;

public class ChannelReadCountFragment extends BaseFragment2 implements
        ChannelReadCountFragment2.ChannelReadListener, MemberListView {
    public static final String TAG = ChannelReadCountFragment.class.getSimpleName();
    public long messageId; // from Bundle
    /**
     * Left at 0 when the Bundle lacks the key; onCreate then looks it up from the server channel
     * id, so any value <= 0 counts as missing.
     */
    public long clientChannelId; // from Bundle
    /**
     * Also the key for the channel owner lookup in onCreate, and passed on to bot screens in
     * onMemberSelected.
     */
    public long serverChannelId; // from Bundle
    public View inflatedView;

    /**
     * Set in onCreateView; initTabAndViewPager and initToolbar dereference it, so they must not
     * run before the view exists.
     */
    public TabbedPagerBinding binding;
    /**
     * Parent ViewGroup received in onCreateView; showFragment adds new screens into this
     * container's id.
     */
    public View container;

    public ChannelReadCountPresenter presenter;
    public long channelOwnerId;
    /**
     * Final so the same list instance goes to all three tab fragments; replaceMembers and
     * sortMembers change its contents in place.
     */
    public final ArrayList<MemberItem> members = new ArrayList<>();
    /**
     * Shown as the second tab's count; the third tab shows members.size() minus this value.
     */
    public int unreadCount;
    public long lastReadTime;
    public int chatType;

    /**
     * Clears and refills instead of reassigning, which keeps the list instance the tabs were
     * given.
     */
    private void replaceMembers(final ArrayList<MemberItem> items) {
        members.clear();
        members.addAll(items);
    }

    private void setUnreadInfo(final int unreadCount, final long lastReadTime) {
        this.unreadCount = unreadCount;
        this.lastReadTime = lastReadTime;
    }

    /**
     * Pops the top back-stack entry of the parent fragment manager, the same manager showFragment
     * pushes onto.
     */
    private void onBackClick(final View view) {
        final FragmentManager fragmentManager = getParentFragmentManager();
        fragmentManager.popBackStack();
    }

    /**
     * Each key is read only when present, so a missing key leaves the field at its current value
     * (0 for a new fragment). Must run before the lookups in onCreate, which read serverChannelId
     * and clientChannelId.
     */
    public final void readArguments() {
        final Bundle arguments = getArguments();

        if (arguments!= null) {
            if (arguments.containsKey("EXTRA_MESSAGE_ID")) {
                messageId = arguments.getLong("EXTRA_MESSAGE_ID");
            }
            if (arguments.containsKey("EXTRA_CLIENT_CHANNEL_ID")) {
                clientChannelId = arguments.getLong("EXTRA_CLIENT_CHANNEL_ID");
            }
            if (arguments.containsKey("EXTRA_SERVER_CHANNEL_ID")) {
                serverChannelId = arguments.getLong("EXTRA_SERVER_CHANNEL_ID");
            }
            if (arguments.containsKey("EXTRA_CHAT_TYPE")) {
                chatType = arguments.getInt("EXTRA_CHAT_TYPE");
            }
        }
    }

    /**
     * Builds three tab header views from one layout, fills in their titles and counts, then
     * creates one ChannelReadCountFragment2 for each mode 0, 1 and 2, all over the same members
     * list and with this fragment as listener. Counts and lastReadTime are taken from the state
     * held at the moment this runs.
     */
    public final void initTabAndViewPager() {
        Logger2.logWarning("initTabAndViewPager()", TAG);
        final FragmentManager fm = getChildFragmentManager();

        TabFragmentAdapter adapter = new TabFragmentAdapter(fm);

        // tab view
        final View tab1View = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_contact_profile_detail_tab_layout, null);
        final View tab2View = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_contact_profile_detail_tab_layout, null);
        final View tab3View = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_contact_profile_detail_tab_layout, null);

        ((TextView) tab1View.findViewById(R.id.layout_contact_profile_tab_view_title))
                .setText(R.string.chat_read_count_all);
        ((TextView) tab2View.findViewById(R.id.layout_contact_profile_tab_view_title))
                .setText(R.string.read);
        ((TextView) tab3View.findViewById(R.id.layout_contact_profile_tab_view_title))
                .setText(R.string.unread);
        // Counts are written into the custom views before those views are attached to the tabs
        // below.
        setTabCounts(tab1View, tab2View, tab3View);

        Fragment tabFragment1 = ChannelReadCountFragment2.newInstance(
                0, lastReadTime, members, chatType);
        ((ChannelReadCountFragment2) tabFragment1).setListener(this);

        Fragment tabFragment2 = ChannelReadCountFragment2.newInstance(
                1, lastReadTime, members, chatType);
        ((ChannelReadCountFragment2) tabFragment2).setListener(this);

        Fragment tabFragment3 = ChannelReadCountFragment2.newInstance(
                2, lastReadTime, members, chatType);
        ((ChannelReadCountFragment2) tabFragment3).setListener(this);

        adapter.addFragment(tabFragment1, getString(R.string.chat_read_count_all));
        adapter.addFragment(tabFragment2, getString(R.string.read));
        adapter.addFragment(tabFragment3, getString(R.string.unread));
        binding.viewPager.setAdapter(adapter);

        // Setup tab layout with view pager
        binding.tabLayout.setupWithViewPager(binding.viewPager);

        // The guard only checks that some tab exists; indices 1 and 2 rely on setupWithViewPager
        // creating one tab per adapter page, three here.
        if (binding.tabLayout.getTabCount() > 0) {
            Objects.requireNonNull(binding.tabLayout.getTabAt(0)).setCustomView(tab1View);
            Objects.requireNonNull(binding.tabLayout.getTabAt(1)).setCustomView(tab2View);
            Objects.requireNonNull(binding.tabLayout.getTabAt(2)).setCustomView(tab3View);
        }
    }

    public final void initToolbar() {
        Logger2.logWarning("initToolbar()", TAG);
        // The toolbar action button pops this screen off the parent back stack.
        binding.actionButton.setOnClickListener(v -> {
            onBackClick(v);
        });

        binding.titleText.setText(R.string.chat_read_status);
    }

    @Override
    public void showMemberList(final ArrayList<MemberItem> items) {
        RunOnUiThread.runOnUiThread(() -> {
            replaceMembers(items);
        });
    }

    /**
     * Adds the target on top of this screen inside container rather than replacing it, with slide
     * animations for enter, exit, pop-enter and pop-exit, and records it on the back stack under
     * tag so onBackClick or system back can pop it. Needs container, which is set only in
     * onCreateView.
     */
    public final void showFragment(final Fragment targetFragment, final String tag) {
        final FragmentManager fm = getParentFragmentManager();
        final FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(
                R.anim.full_screen_edittext_anim_slide_up_enter,
                R.anim.full_screen_edittext_anim_slide_down_exit,
                R.anim.full_screen_edittext_anim_slide_up_enter,
                R.anim.full_screen_edittext_anim_slide_down_exit);
        transaction.add(container.getId(), targetFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onListEmpty() {
        RunOnUiThread.runOnUiThread(() -> {
            initTabAndViewPager();
        });
    }

    /**
     * Each count is clamped for display: above 99 the chat_999_max_unread string is shown, and
     * below zero or for an empty list "0". Example: 30 members and unreadCount 12 show 30, 12 and
     * 18; with unreadCount 40 the third tab computes -10 and shows 0.
     */
    @SuppressLint("SetTextI18n")
    public final void setTabCounts(final View tab1View, final View tab2View, final View tab3View) {
        final TextView allTextView = tab1View.findViewById(
                R.id.layout_contact_profile_tab_view_count);
        if (members.size() > 99) {
            allTextView.setText(R.string.chat_999_max_unread);
        } else if (members.isEmpty()) {
            allTextView.setText("0");
        } else {
            allTextView.setText("" + members.size());
        }

        final TextView readCountView = tab2View.findViewById(
                R.id.layout_contact_profile_tab_view_count);
        if (unreadCount > 99) {
            readCountView.setText(R.string.chat_999_max_unread);
        } else if (unreadCount < 0) {
            readCountView.setText("0");
        } else {
            readCountView.setText("" + unreadCount);
        }

        final TextView unreadCountView = tab3View.findViewById(
                R.id.layout_contact_profile_tab_view_count);
        // Derived rather than stored: members.size() - unreadCount.
        final int unreadTabCount = members.size() - unreadCount;
        if (unreadTabCount > 99) {
            unreadCountView.setText(R.string.chat_999_max_unread);
        } else if (unreadTabCount < 0) {
            unreadCountView.setText("0");
        } else {
            unreadCountView.setText("" + unreadTabCount);
        }
    }

    public final void sortMembers() {
        // The order is whatever MemberComparator defines, given the owner id resolved in onCreate;
        // the shared list is sorted in place.
        Collections.sort(members, new MemberComparator(channelOwnerId));
    }

    @Override
    public boolean isAttached() {
        // False while the fragment is being removed, is detached, or has no host activity; true
        // only when all three checks pass.
        return !(isRemoving() || getHostActivity() == null || isDetached());
    }

    /**
     * Chooses one of three screens: when getChannelCount() returns 4, an ExternalProfileFragment
     * keyed by memberID; else, for a nickname ContactUtils treats as a bot, an
     * AppBotWebViewFragment for this server channel; otherwise a ContactProfileFragment with the
     * user id and chatroomType. User ids are passed as decimal strings.
     */
    @Override
    public void onMemberSelected(MemberItem item, int chatroomType) {

        final String TAG3 = ContactProfileFragment.TAG22;
        if (item.getChannelCount() == 4) {
            final String userId = String.valueOf(item.getUserId());
            final Bundle bundle = new Bundle();
            bundle.putString("memberID", userId);

            ExternalProfileFragment externalProfileFragment = new ExternalProfileFragment();
            externalProfileFragment.setArguments(bundle);
            // Uses ContactProfileFragment's tag, so back-stack entries for external and contact
            // profiles share one name.
            showFragment(externalProfileFragment, TAG3);
            return;
        }

        if (ContactUtils.isBot(item.getNickname())) {
            final String userId = String.valueOf(item.getUserId());
            final String botProviderCode = ContactUtils.getBotProviderCode(item.getNickname());

            AppBotWebViewFragment fragment = AppBotWebViewFragment.newChannelInstance(
                    userId, ContactUtils.isBotChannel(botProviderCode), serverChannelId);
            showFragment(fragment, AppBotWebViewFragment.TAG);
        } else {
            final String userId = String.valueOf(item.getUserId());
            final Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", userId);
            bundle.putInt("CONTACT_DIALOG_CHATROOM_TYPE", chatroomType);
            ContactProfileFragment contactProfileFragment = new ContactProfileFragment();
            contactProfileFragment.setArguments(bundle);
            showFragment(contactProfileFragment, ContactProfileFragment.TAG22);
        }

    }

    @Override
    public void onLoadFailed() {
        RunOnUiThread.runOnUiThread(() -> {
            initToolbar();
        });
    }

    @Override
    public void onLoadMore() {
        RunOnUiThread.runOnUiThread(() -> {
            sortMembers();
        });
    }

    /**
     * Order matters: readArguments must run before the owner and client channel lookups that read
     * the ids it sets, and the presenter receives clientChannelId only after it has been resolved.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger2.logWarning("onCreate()", TAG);
        super.onCreate(savedInstanceState);
        presenter = new ChannelReadCountPresenter(this);
        readArguments();

        final WorkspaceChannelService channelService = ModuleRegistry.getInstance().
                        getWorkspaceModule();
        channelOwnerId = channelService.getChannelOwnerId(
                String.valueOf(serverChannelId));
        // A missing or non-positive client channel id is looked up from the server channel id.
        if (clientChannelId <= 0) {
            clientChannelId = channelService.
                    getClientChannelId(serverChannelId);
        }
        presenter.setMessageId(messageId);
        presenter.setClientChannelId(clientChannelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.logWarning("onCreateView() " + savedInstanceState, TAG);
        inflatedView = inflater.inflate(R.layout.layout_channel_read_count, container, false);
        // The returned view is the data-binding root, from a second inflation of the same layout
        // separate from inflatedView.
        binding = (TabbedPagerBinding) DataBindingUtil.inflate(inflater,
                R.layout.layout_channel_read_count, container, false);
        this.container = container;
        return binding.getRoot();
    }

    @Override
    public void onPause() {
        Logger2.logWarning("onPause()", TAG);

        super.onPause();
    }

    @Override
    public void onResume() {
        Logger2.logWarning("onResume()", TAG);

        super.onResume();
    }

    /**
     * Only stores the values for later use by setTabCounts and the tab fragments; nothing is
     * redrawn here.
     */
    @Override
    public void onMemberChanged(final int unreadCount, final long lastReadTime) {
        RunOnUiThread.runOnUiThread(() -> {
            setUnreadInfo(unreadCount, lastReadTime);
        });
    }
}
