/*
 * Shows who has read one chat message, split across All, Read and Unread tabs. onCreate takes the
 * message, room and chat type from the arguments, reads the message's read count and receive time,
 * and starts an asynchronous query for the room's members. The query callback fills the shared
 * members list, sorts it, asks the server for presence, and only then builds the toolbar and the
 * three tab pages. Presence replies arrive through the handler as what 101, and presence events
 * arrive from the event bus; both re-read each member's stored presence and tell the pages to
 * redraw. Tapping a member opens a bot web view or a contact profile on top of this fragment.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.common.widget.CustomViewPager;
import com.lansabex.mysinglesquare.core.model.PresenceJsonEntity;
import com.lansabex.mysinglesquare.core.module.interfaces.ILifeCycleModule;
import com.lansabex.mysinglesquare.core.module.messaging.MemberRole;
import com.lansabex.mysinglesquare.main.chatroommember.ChatMemberItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the listener for all three of its ChatReadCountFragment pages, so a tap in any tab
 * arrives in onMemberSelected.
 */
public class ReadCountFragment extends BaseFragment2 implements ChatReadCountFragment.OnMemberSelectedListener {
    /**
     * Assigned to the simple class name in the static initializer at the end of the class and used
     * as the log tag.
     */
    public static final String TAG;
    private TextView titleView;
    private ImageButton backButton;
    private ILifeCycleModule lifeCycleModule;
    private ContactService presenceRequestManager;
    private ChatDataAccessor chatDataAccessor;
    private PresenceEventSubscriber presenceEventSubscriber;
    private Context context;
    private View rootView;
    private View containerView;
    private View allTabView;
    private View readTabView;
    private View unreadTabView;
    private TextView allCountView;
    private TextView readCountView;
    private TextView unreadCountView;
    /**
     * messageId, chatRoomId and chatType come from the arguments in onCreate, and each stays 0
     * when its key is absent.
     */
    private long messageId;
    private long chatRoomId;
    private int chatType;
    /**
     * readCount and receiveTime come from the message row in loadMessageInfo; receiveTime decides
     * the sort order and is passed to every page.
     */
    private int readCount;
    private long receiveTime;
    private ChatMemberQueryHandler queryHandler;
    private Handler handler;
    /**
     * Written by the query callback, updated by loadPresence and ordered by the comparator, and
     * the same list is handed to all three pages; it is cleared and refilled on each member query
     * result.
     */
    private final ArrayList<ChatMemberItem> members;
    /**
     * Recomputed from the default locale on every sort; it chooses which name compareMembers
     * orders by.
     */
    private boolean isKorean;
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    private ChatMemberPagerAdapter pagerAdapter;

    public ReadCountFragment() {
        this.members = new ArrayList();
        this.isKorean = false;
    }

    /**
     * Runs on the handler's thread for what 101 replies. A null or non-success reply changes
     * nothing; otherwise presence is re-read from the local store rather than taken from the
     * response, and the pages are redrawn.
     */
    private void handlePresenceResponse(final BlueHttpTextResponseEntry response) {
        if (response != null && response.getHttpResultCode() == HttpResultCode.SUCCESS) {
            Logger2.logWarning("SERVER_REQ_CODE_GET_PRESENCE_BY_USERID", ReadCountFragment.TAG);
            this.loadPresence();
            this.refreshFragments();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        Logger4.logWarning("onCreate()", ReadCountFragment.TAG);
        super.onCreate(savedInstanceState);
        this.context = this.getActivity();
        this.lifeCycleModule = ModuleManager.getInstance().getLifeCycleModule();
        this.chatDataAccessor = ModuleManager.getInstance().getMessagingModule();
        this.presenceRequestManager = ModuleManager.getInstance().getBuddyModule();
        // queryCallback is a field initializer, so it is already set when the constructor finishes
        // and can be passed here.
        this.queryHandler = new ChatMemberQueryHandler(this.context.getContentResolver(), this.queryCallback);
        this.handler = this.createHandler();
        this.presenceEventSubscriber = new PresenceEventSubscriber();
        // The subscriber stays registered until onDestroy.
        MessagingEvents.getSharedHelper().register(this.presenceEventSubscriber);
        // The fragment must be created with arguments; a null bundle throws on the next line.
        final Bundle args = this.getArguments();
        if (args.containsKey("EXTRA_MESSAGE_ID")) {
            this.messageId = args.getLong("EXTRA_MESSAGE_ID");
        }
        if (args.containsKey("EXTRA_CHATROOM_ID")) {
            this.chatRoomId = args.getLong("EXTRA_CHATROOM_ID");
        }
        if (args.containsKey("EXTRA_CHAT_TYPE")) {
            this.chatType = args.getInt("EXTRA_CHAT_TYPE");
        }
        // The message info is read synchronously before the member query starts, so receiveTime is
        // already set when the query callback sorts on it.
        this.loadMessageInfo();
        this.startMemberQuery();
    }

    /**
     * A no-argument Handler binds to the looper of the thread calling onCreate, the main thread
     * for a fragment, so presence replies run there; codes other than 101 are ignored.
     */
    private Handler createHandler() {
        return new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (msg.what == 101) {
                    ReadCountFragment.this.handlePresenceResponse((BlueHttpTextResponseEntry)msg.obj);
                }
            }
        };
    }

    /**
     * Only query completions matter here; the update, delete and insert callbacks do nothing
     * because this fragment only starts queries.
     */
    private final ChatMemberQueryHandler.QueryCompleteListener queryCallback = new ChatMemberQueryHandler.QueryCompleteListener() {
        @Override
        public void onUpdateComplete(final int token, final Object cookie, final int result) {
        }

        @Override
        public void onDeleteComplete(final int token, final Object cookie, final int result) {
        }

        @Override
        public void onInsertComplete(final int token, final Object cookie, final Uri uri) {
        }

        @Override
        public void onQueryComplete(final int token, final Object cookie, final Cursor cursor) {
            // Token 3 matches the one used in startMemberQuery; results for other tokens are
            // ignored.
            if (token == 3) {
                // The list is cleared even when the cursor is null or empty, so a room with no
                // rows still builds the tabs with a count of 0.
                ReadCountFragment.this.members.clear();
                if (cursor != null && cursor.getCount() > 0) {
                    // Column indices are resolved once per result; a name missing from the result
                    // yields -1.
                    final int MEMBER_USERID_COLMN_INDEX = cursor.getColumnIndex(ChatQueries.memberUserAlias);
                    final int MEMBER_CONTACT_USERID_COLMN_INDEX = cursor.getColumnIndex(ChatQueries.contactUserAlias);
                    final int LOCAL_NAME_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.LOCAL_NAME.getValue());
                    final int GLOBAL_NAME_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.GLOBAL_NAME.getValue());
                    final int STATUS_MSG_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.STATUSMSG.getValue());
                    final int MEMBER_ROLE_COLMN_INDEX = cursor.getColumnIndex(ChatRoomMemberColumn.TYPE.getColumnName());
                    final int MEMBER_IMAGE_URL_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.IMGURL.getValue());
                    final int POSITION_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.POSITION.getValue());
                    final int DIVISION_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.DIVISION.getValue());
                    final int COMPANY_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.COMPANY.getValue());
                    final int EMAIL_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.EMAIL.getValue());
                    final int PHONENUMBER_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.PHONENUMBER.getValue());
                    final int BIZNUMBER_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.BIZNUMBER.getValue());
                    final int EXECUTIVE_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.EXECUTIVE.getValue());
                    final int PRESENCE_JSON_IDX = cursor.getColumnIndex(UserProfileField.PRESENCE_JSON.getValue());
                    final int VASID_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.USR_R2.getValue());
                    final int EPDID_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.EPID.getValue());
                    final int JID_COLMN_INDEX = cursor.getColumnIndex(UserProfileField.VCHATCD.getValue());
                    final int CHATMEMBER_JOIN_TIME_COLN_INDEX = cursor.getColumnIndex(ChatRoomMemberColumn.READ_MESSAGE_TIME.getColumnName());
                    final int CHATMEMBER_REVISION_TIME_COLN_INDEX = cursor.getColumnIndex(ChatRoomMemberColumn.CHATROOM_MEMB_R2.getColumnName());
                    final int BOTPVDCD_COLN_INDEX = cursor.getColumnIndex(UserProfileField.BOTPVDCD.getValue());
                    final ArrayList<String> buddyIdList = new ArrayList<String>();
                    // Without the life-cycle module the callback returns early, so no sorting,
                    // presence request or tabs happen for this result.
                    if (ReadCountFragment.this.lifeCycleModule == null) {
                        return;
                    }
                    // The current user's id is turned into a string so it can be compared with the
                    // member id column.
                    String myId = String.valueOf(ReadCountFragment.this.lifeCycleModule.getUserId());
                    cursor.moveToFirst();
                    String statusMessage = "";
                    String email = "";
                    // A do-while is used because getCount() > 0 was checked and moveToFirst
                    // already placed the cursor on the first row.
                    do {
                        final String userId = cursor.getString(MEMBER_USERID_COLMN_INDEX);
                        final int memberRoleValue = cursor.getInt(MEMBER_ROLE_COLMN_INDEX);
                        final MemberRole memberRole = MemberRole.fromCode(memberRoleValue);
                        final String imageUrl = cursor.getString(MEMBER_IMAGE_URL_COLMN_INDEX);
                        final String displayName;
                        final String nickname;
                        final String globalName;
                        final boolean isContact;
                        // For the current user's row the status message comes from the buddy
                        // module instead of the row, and the row is always treated as a contact.
                        if (myId.equals(userId)) {
                            nickname = cursor.getString(LOCAL_NAME_COLMN_INDEX);
                            globalName = cursor.getString(GLOBAL_NAME_COLMN_INDEX);
                            if (!TextUtils.isEmpty(globalName)) {
                                // With nickname "Kim" and global name "Jay" the display name is
                                // "Kim / Jay"; an empty or null global name leaves only the
                                // nickname.
                                displayName = nickname + " / " + globalName;
                            }
                            else {
                                displayName = nickname;
                            }
                            if (ReadCountFragment.this.presenceRequestManager != null) {
                                statusMessage = ReadCountFragment.this.presenceRequestManager.getMyStatusMsg();
                            }
                            isContact = true;
                        }
                        else {
                            nickname = cursor.getString(LOCAL_NAME_COLMN_INDEX);
                            globalName = cursor.getString(GLOBAL_NAME_COLMN_INDEX);
                            displayName = !TextUtils.isEmpty(globalName) ? nickname + " / " + globalName : nickname;
                            statusMessage = cursor.getString(STATUS_MSG_COLMN_INDEX);
                            final String contactUserId = cursor.getString(MEMBER_CONTACT_USERID_COLMN_INDEX);
                            // A member counts as a contact only when the joined contact user id
                            // column is non-empty.
                            isContact = !TextUtils.isEmpty(contactUserId);
                            email = cursor.getString(EMAIL_COLMN_INDEX);
                        }
                        buddyIdList.add(userId);
                        // Secure-pending members get status 11, every other role gets 10.
                        final int status = memberRole == MemberRole.SECURE_PENDING ? 11 : 10;
                        final String position = cursor.getString(POSITION_COLMN_INDEX);
                        final String division = cursor.getString(DIVISION_COLMN_INDEX);
                        final String company = cursor.getString(COMPANY_COLMN_INDEX);
                        final String phone = cursor.getString(PHONENUMBER_COLMN_INDEX);
                        final String bizPhone = cursor.getString(BIZNUMBER_COLMN_INDEX);
                        final int executiveBoolValue = cursor.getInt(EXECUTIVE_COLMN_INDEX);
                        // The executive flag is stored as an int, and only the value 1 counts as
                        // true.
                        final boolean isExecutive = executiveBoolValue == 1;
                        final String vasId = cursor.getString(VASID_COLMN_INDEX);
                        final String epdId = cursor.getString(EPDID_COLMN_INDEX);
                        final String presenceJson = cursor.getString(PRESENCE_JSON_IDX);
                        // The presence JSON stored on the row is parsed and reduced to a single
                        // presence code.
                        final PresenceJsonEntity presenceEntity = new PresenceJsonEntity(presenceJson);
                        final int presenceVal = PresenceHelper.getPresenceCode(presenceEntity);
                        final String jid = cursor.getString(JID_COLMN_INDEX);
                        final long joinTime = cursor.getLong(CHATMEMBER_JOIN_TIME_COLN_INDEX);
                        final long revisionTime = cursor.getLong(CHATMEMBER_REVISION_TIME_COLN_INDEX);
                        final String botPvdCd = cursor.getString(BOTPVDCD_COLN_INDEX);
                        // The member id column is read again here; a null id also keeps the row
                        // out of the list.
                        final String MemberId = cursor.getString(cursor.getColumnIndex(ChatQueries.memberUserAlias));
                        // The current user is not listed as a member
                        if (MemberId != null && !MemberId.equals(Long.toString(ReadCountFragment.this.lifeCycleModule.getUserId()))) {
                            ReadCountFragment.this.members.add(new ChatMemberItem(userId, nickname, globalName, statusMessage, memberRoleValue, imageUrl, isContact, status, displayName, position, division, company, email, phone, bizPhone, isExecutive, presenceVal, vasId, epdId, jid, joinTime, revisionTime, botPvdCd, "", false));
                        }
                    } while (cursor.moveToNext());
                }
                // Order matters: the list is sorted and presence requested before the tabs are
                // built, because every page is created with the members list as it stands at this
                // point.
                ReadCountFragment.this.sortMembers();
                ReadCountFragment.this.requestPresence();
                ReadCountFragment.this.setupToolbar();
                ReadCountFragment.this.setupTabs();
                // The callback closes the cursor it was given once all rows have been read.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    };

    /**
     * Runs one local query per member for only the presence JSON column and stores the value on
     * that item; a member with no matching row keeps its old value. try-with-resources closes each
     * cursor, and a null cursor is skipped.
     */
    private void loadPresence() {
        for (final ChatMemberItem member : this.members) {
            final String mUserId = member.getUserId();
            try (final Cursor cursor = this.presenceRequestManager.queryUser(this.context.getContentResolver(), mUserId, new String[] { UserProfileField.PRESENCE_JSON.getValue() }, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    member.setPresenceJson(cursor.getString(0));
                }
            }
        }
    }

    // Members whose time range covers the message's receive time are placed after the others
    private Comparator<ChatMemberItem> memberComparator = new Comparator<ChatMemberItem>() {
        // Both bounds are inclusive. Example: with receiveTime 500, m1 having read time 600 and
        // membership time 400 covers it, while m2 with read time 300 does not, so the result is 1
        // and m1 sorts after m2. When both or neither cover it, the names decide.
        @Override
        public int compare(final ChatMemberItem m1, final ChatMemberItem m2) {
            if (ReadCountFragment.this.receiveTime <= m1.getReadMessageTime() && ReadCountFragment.this.receiveTime >= m1.getChatroomMembR2()) {
                if (ReadCountFragment.this.receiveTime <= m2.getReadMessageTime() && ReadCountFragment.this.receiveTime >= m2.getChatroomMembR2()) {
                    return compareMembers(m1, m2);
                }
                return 1;
            }
            else if (ReadCountFragment.this.receiveTime <= m2.getReadMessageTime() && ReadCountFragment.this.receiveTime >= m2.getChatroomMembR2()) {
                return -1;
            }
            return compareMembers(m1, m2);
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Logger4.logWarning("onCreateView() " + savedInstanceState, ReadCountFragment.TAG);
        // The layout is only inflated here; it is filled after the member query returns, in
        // setupToolbar and setupTabs.
        this.rootView = inflater.inflate(R.layout.layout_chat_read_count, container, false);
        // The parent container is kept so showFragment can add new fragments into the same
        // container id.
        this.containerView = container;
        return this.rootView;
    }

    @Override
    public void onPause() {
        Logger4.logWarning("onPause()", ReadCountFragment.TAG);
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger4.logWarning("onResume()", ReadCountFragment.TAG);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        Logger4.logWarning("onDestroy()", ReadCountFragment.TAG);
        // Unregistering stops the bus from calling back into this fragment after it is destroyed.
        if (this.presenceEventSubscriber != null) {
            MessagingEvents.getSharedHelper().unregister(this.presenceEventSubscriber);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void setupToolbar() {
        Logger4.logWarning("initToolbar()", ReadCountFragment.TAG);
        final AppBarLayout l = (AppBarLayout)this.rootView.findViewById(R.id.read_count_header_layout);
        final Toolbar toolbar = (Toolbar)this.rootView.findViewById(R.id.read_count_toolbar);
        // A failed lookup is logged rather than thrown, and titleView may then stay null, which
        // the check below allows for.
        try {
            this.titleView = (TextView)toolbar.findViewById(R.id.read_count_custom_title);
            (this.backButton = (ImageButton)toolbar.findViewById(R.id.read_count_toolbar_back)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Back pops the top entry of this fragment's fragment manager back stack.
                    ReadCountFragment.this.getFragmentManager().popBackStack();
                }
            });
        }
        catch (Exception e) {
            Logger4.logError(e.getMessage(), ReadCountFragment.TAG);
        }
        if (this.titleView != null) {
            this.titleView.setText(R.string.chat_read_status);
        }
    }

    /**
     * Builds three custom tab views from one shared layout and three pages created with modes 0, 1
     * and 2, added in the order All, Read, Unread to match the tab labels.
     */
    private void setupTabs() {
        Logger4.logWarning("initTabAndViewPager()", ReadCountFragment.TAG);
        final LinearLayout tabLayout = (LinearLayout)this.rootView.findViewById(R.id.read_count_tabs_layout);
        this.tabLayout = (TabLayout)this.rootView.findViewById(R.id.read_count_tabs);
        this.viewPager = (CustomViewPager)this.rootView.findViewById(R.id.read_count_viewpager);
        final View tabDivider = this.rootView.findViewById(R.id.read_count_tabs_divider);
        final FragmentManager fm = this.getChildFragmentManager();
        this.pagerAdapter = new ChatMemberPagerAdapter(fm);
        this.allTabView = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_contact_profile_detail_tab_layout, null);
        this.readTabView = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_contact_profile_detail_tab_layout, null);
        this.unreadTabView = LayoutInflater.from(this.getActivity()).inflate(R.layout.layout_contact_profile_detail_tab_layout, null);
        final TextView tempAllText = (TextView)this.allTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        tempAllText.setText(R.string.chat_read_count_all);
        final TextView tempReadText = (TextView)this.readTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        tempReadText.setText(R.string.read);
        final TextView tempUnreadText = (TextView)this.unreadTabView.findViewById(R.id.layout_contact_profile_tab_view_title);
        tempUnreadText.setText(R.string.unread);
        this.allCountView = (TextView)this.allTabView.findViewById(R.id.layout_contact_profile_tab_view_count);
        // Counts above 99 show a capped string resource instead of the number, and an empty list
        // shows "0".
        if (this.members.size() > 99) {
            this.allCountView.setText(R.string.chat_999_max_unread);
        }
        else if (!this.members.isEmpty()) {
            this.allCountView.setText(this.members.size() + "");
        }
        else {
            this.allCountView.setText("0");
        }
        this.readCountView = (TextView)this.readTabView.findViewById(R.id.layout_contact_profile_tab_view_count);
        if (this.readCount > 99) {
            this.readCountView.setText(R.string.chat_999_max_unread);
        }
        else if (this.readCount < 0) {
            this.readCountView.setText("0");
        }
        else {
            this.readCountView.setText(this.readCount + "");
        }
        this.unreadCountView = (TextView)this.unreadTabView.findViewById(R.id.layout_contact_profile_tab_view_count);
        // The unread count is derived, not queried: 12 members with a readCount of 5 show 7, and a
        // negative result, as when readCount exceeds the list size, shows 0.
        final int unreadCount = this.members.size() - this.readCount;
        if (unreadCount > 99) {
            this.unreadCountView.setText(R.string.chat_999_max_unread);
        }
        else if (unreadCount < 0) {
            this.unreadCountView.setText("0");
        }
        else {
            this.unreadCountView.setText(unreadCount + "");
        }
        // All three pages get the same receive time, chat type and members list, and report taps
        // back to this fragment.
        final ChatReadCountFragment allFragment = ChatReadCountFragment.newInstance(0, this.receiveTime, this.members, this.chatType);
        allFragment.setListener(this);
        final ChatReadCountFragment readFragment = ChatReadCountFragment.newInstance(1, this.receiveTime, this.members, this.chatType);
        readFragment.setListener(this);
        final ChatReadCountFragment unreadFragment = ChatReadCountFragment.newInstance(2, this.receiveTime, this.members, this.chatType);
        unreadFragment.setListener(this);
        this.pagerAdapter.addFragment(allFragment);
        this.pagerAdapter.addFragment(readFragment);
        this.pagerAdapter.addFragment(unreadFragment);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.tabLayout.setupWithViewPager(this.viewPager);
        // setupWithViewPager creates one tab per adapter page, so with three pages tabs 0 to 2
        // exist when the custom views are attached.
        if (this.tabLayout.getTabCount() > 0) {
            this.tabLayout.getTabAt(0).setCustomView(this.allTabView);
            this.tabLayout.getTabAt(1).setCustomView(this.readTabView);
            this.tabLayout.getTabAt(2).setCustomView(this.unreadTabView);
        }
    }

    /**
     * In a Korean locale members are ordered by getName, otherwise by getNickName, using
     * String.compareTo, which is case-sensitive and compares UTF-16 code units.
     */
    private int compareMembers(final ChatMemberItem lhs, final ChatMemberItem rhs) {
        String lhsName;
        String rhsName;
        if (this.isKorean) {
            lhsName = lhs.getName();
            rhsName = rhs.getName();
        }
        else {
            lhsName = lhs.getNickName();
            rhsName = rhs.getNickName();
        }
        return lhsName.compareTo(rhsName);
    }

    private void sortMembers() {
        // The locale is read on every sort, so a language change takes effect on the next member
        // query.
        this.isKorean = Locale.getDefault().getLanguage().equalsIgnoreCase("ko");
        Collections.sort(this.members, this.memberComparator);
    }

    /**
     * Only when the presence policy value equals "YES", ignoring case, does it send one request
     * with every non-empty member id; the reply comes back through the handler as what 101.
     * Exceptions from the request are logged, not rethrown.
     */
    private void requestPresence() {
        final String presenceEnablePolicyValue = (String)PolicyManager.getInstance().getValue(PolicyKey.POLICY_ENABLE_PRESENCE);
        if ("YES".equalsIgnoreCase(presenceEnablePolicyValue)) {
            final ArrayList<String> buddyIdList = new ArrayList<String>();
            for (final ChatMemberItem member : this.members) {
                if (!TextUtils.isEmpty(member.getUserId())) {
                    buddyIdList.add(member.getUserId());
                }
            }
            try {
                if (buddyIdList.size() > 0) {
                    this.presenceRequestManager.getPresenceListByUserId(this.handler, 101, buddyIdList.toArray(new String[buddyIdList.size()]));
                }
            }
            catch (Exception e) {
                Logger4.logError(e.getMessage(), ReadCountFragment.TAG);
            }
        }
    }

    /**
     * Members with no user id are ignored. The value from getJoinDate serves as the bot provider
     * code: a bot channel opens a bot web view for the server chat room id from the arguments,
     * anything else opens a contact profile with the member id and this chat type.
     */
    @Override
    public void onMemberSelected(final ChatMemberItem member) {
        if (member.getUserId() == null) {
            return;
        }
        final String BotPvdCd = member.getJoinDate();
        final boolean isBotChannelChat = ContactUtils.isBotChannel(BotPvdCd);
        if (isBotChannelChat) {
            final String providerCode = ContactUtils.getBotProviderCode(BotPvdCd);
            // getLong returns 0 when KEY_SERVER_CHATROOM_ID is missing from the arguments.
            final Fragment targetFragment = AppBotWebViewFragment.newChatroomInstance(member.getUserId(), ContactUtils.isBotChannel(providerCode), this.getArguments().getLong("KEY_SERVER_CHATROOM_ID"));
            this.showFragment(targetFragment, AppBotWebViewFragment.TAG);
        }
        else {
            final Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", member.getUserId());
            bundle.putInt("CONTACT_DIALOG_CHATROOM_TYPE", this.chatType);
            final Fragment fragment = new ContactProfileFragment();
            fragment.setArguments(bundle);
            this.showFragment(fragment, ContactProfileFragment.TAG22);
        }
    }

    private void startMemberQuery() {
        // Cancelling first drops any token-3 query still pending, so only the latest request
        // delivers a result.
        this.queryHandler.cancelOperation(3);
        // The selection is null and the room id is the only selection argument.
        this.queryHandler.startQuery(3, null, this.chatDataAccessor.getUriForChatRoomMember(), null, null, new String[] { Long.toString(this.chatRoomId) }, null);
    }

    /**
     * Adds the new fragment on top of this one in the parent's container rather than replacing it,
     * and records it on the back stack under its tag, so Back removes it with the slide-down exit
     * animation.
     */
    private void showFragment(final Fragment fragment, final String tag) {
        final FragmentTransaction ft = this.getParentFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit, R.anim.full_screen_edittext_anim_slide_up_enter, R.anim.full_screen_edittext_anim_slide_down_exit);
        ft.add(this.containerView.getId(), fragment, tag);
        ft.addToBackStack(tag);
        ft.commit();
    }

    /**
     * Reads the read count and receive time from the first row that matches messageId. If no row
     * matches, both keep their current values, which are 0 on first load.
     */
    private void loadMessageInfo() {
        try (final Cursor cursor = this.chatDataAccessor.queryChatMessage(this.context.getContentResolver(), null, ChatMessageKey.MESSAGE_ID.getValue() + " =? ", new String[] { Long.toString(this.messageId) }, null)) {
            if (cursor != null) {
                if (cursor.getCount() != 0) {
                    // Moving to position -1 and then to the next row lands on the first row.
                    cursor.moveToPosition(-1);
                    if (cursor.moveToNext()) {
                        this.readCount = cursor.getInt(cursor.getColumnIndex(ChatMessageKey.READ_COUNT.getValue()));
                        this.receiveTime = cursor.getLong(cursor.getColumnIndex(ChatMessageKey.RECEIVE_TIME.getValue()));
                    }
                }
            }
        }
    }

    /**
     * Does nothing before setupTabs has created the adapter; after that it asks every page to
     * redraw.
     */
    private void refreshFragments() {
        if (this.pagerAdapter == null) {
            return;
        }
        for (int i = 0; i < this.pagerAdapter.getCount(); ++i) {
            final ChatReadCountFragment cr = (ChatReadCountFragment)this.pagerAdapter.getItem(i);
            cr.notifyDataChanged();
        }
    }

    static {
        TAG = ReadCountFragment.class.getSimpleName();
    }

    /**
     * Holds the pages in insertion order. getItem returns the stored instance instead of creating
     * a new one, so refreshFragments reaches the same page objects the tabs were built with.
     */
    private static class ChatMemberPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
    {
        private final List<Fragment> fragments;

        public ChatMemberPagerAdapter(final FragmentManager fm) {
            super(fm);
            this.fragments = new ArrayList<Fragment>();
        }

        @Override
        public Fragment getItem(final int position) {
            return this.fragments.get(position);
        }

        public void addFragment(final Fragment fragment) {
            this.fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * Bus subscriber created in onCreate; on each presence event it reloads every member's
     * presence and redraws the pages.
     */
    private class PresenceEventSubscriber
    {
        @Subscribe
        public void onPresenceEventReceived(final MessagingEvents.PresenceEvent presenceEvent) {
            Logger4.logWarning("onPresenceEventReceived", ReadCountFragment.TAG);
            // The events come on the poster's (worker) thread: the members and views change on the main thread.
            RunOnUiThread.runOnUiThread(() -> {
                ReadCountFragment.this.loadPresence();
                ReadCountFragment.this.refreshFragments();
            });
        }
    }
}
