/*
 * Shows a searchable list of chatbots and sends taps on list items to a group dialog, a detail
 * screen or a new chat. onCreate builds the presenter, onCreateView inflates the layout and wires
 * the views, and onViewCreated then asks the presenter for the list, so the views exist before any
 * result is applied. The presenter reports back through showProgress, hideProgress, showFileList,
 * showEmptyView and showError, and each of these hands its view work to RunOnUiThread. Searching
 * filters the loaded list locally through the adapter, and the list and the empty layout are shown
 * in turn depending on what remains.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.internal.RunOnUiThread;
import com.lansabex.docviewer.R;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomMemberEntity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.model.CreateChatItem;
import com.lansabex.mysinglesquare.widget.SearchBoxClearableEditText;

import java.util.ArrayList;

public class ChatbotSearchFragment extends BaseFragment2 implements SearchListView, UserActionListener {
    public static final String TAG = ChatbotSearchFragment.class.getSimpleName();
    /**
     * Assigned in setupViews after the empty-state button's listener is set; that listener reads
     * it only on click, so the assignment is in place by then.
     */
    public SearchBoxClearableEditText searchBox;

    public ContactListAdapter3 adapter;
    public RecyclerView resultList;
    public LinearLayout emptyLayout;
    public ImageView emptyImage;
    public TextView emptyText, emptySubText;
    public TextView emptyFilterButton;
    public ScrollView emptyScroll;
    /**
     * Created in onCreate and first used in onViewCreated; the group dialog callback also reads it
     * through getPresenter.
     */
    public ChatBotPresenterApi presenter;
    public ShimmerFrameLayout shimmerView;

    public static ChatbotSearchFragment newInstance() {

        return new ChatbotSearchFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(com.lansabex.squaremessenger.R.layout.layout_contact_search_bot_list_v2, container,
                false);
        // Both setup steps finish before onViewCreated triggers the list request, and the
        // presenter callbacks depend on the views they assign.
        setupToolbar(view);
        setupViews(view);
        return view;
    }

    public final void setupToolbar(View view) {
        ImageView back = view.findViewById(com.lansabex.squaremessenger.R.id.toolbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops synchronously, so this search screen leaves at once.
                getParentFragmentManager().popBackStackImmediate();
            }
        });
    }

    public final void setupViews(View view) {
        emptyLayout = view.findViewById(com.lansabex.squaremessenger.R.id.empty_layout);
        emptyImage = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_image);
        emptyText = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text);
        emptySubText = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_text_sub);
        emptyFilterButton = emptyLayout.findViewById(com.lansabex.squaremessenger.R.id.empty_filter_button);
        emptyScroll = view.findViewById(com.lansabex.squaremessenger.R.id.empty_scroll_container);
        // This is the button that actionSearchChatBot2 shows when a search has no matches. It
        // raises the keyboard on the search field and, if text remains, clears it and restores the
        // unfiltered list.
        emptyFilterButton.setOnClickListener(view1 -> {
            InputMethodManager mgr = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(searchBox.findViewById(com.lansabex.squaremessenger.R.id.clearable_text1),
                    InputMethodManager.SHOW_IMPLICIT);
            if (searchBox.getText().length() > 0) {
                // setText("") also fires afterTextChanged. In both search modes that resets the
                // filter for empty text, so the reset below runs a second time.
                searchBox.setText("");
                adapter.resetFilter();
                updateEmptyState();
            }
        });
        resultList = view.findViewById(com.lansabex.squaremessenger.R.id.rv_all_employee_db);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        resultList.setLayoutManager(layoutManager);
        // The fragment itself is the adapter's UserActionListener, so item taps arrive in
        // onContactAdded, onContactSelected, onContactRemoved and onContactHidden.
        adapter = new ContactListAdapter3(getContext(), ChatbotSearchFragment.this, ChatPurpose.PURPOSE_TOTAL_SEARCH);
        resultList.setAdapter(adapter);

        shimmerView = view.findViewById(com.lansabex.squaremessenger.R.id.shimmer_view_container);

        searchBox = view.findViewById(com.lansabex.squaremessenger.R.id.knox_chatbot_search_edit_text);
        searchBox.setHint(com.lansabex.squaremessenger.R.string.contact_search_chatbot_hint);
        searchBox.setHintTextColor(ThemeUtils.getThemeColor(getContext(), com.lansabex.squaremessenger.R.attr.HintTextColor));

        // Clearing through the button restores the full list without running a search.
        searchBox.setClearButtonClickListener(view12 -> {
            adapter.resetFilter();
            updateEmptyState();
        });
        // The keyboard shows a search action and no full-screen extract editor.
        searchBox.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action is consumed; other actions return false and keep their
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchFromInput();
                    return true;
                }
                return false;
            }
        });
        searchBox.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With the instant-search policy on, every edit runs searchFromInput. With it off,
                // typing does nothing until the search action, except that emptying the field
                // restores the full list.
                if ((Boolean)PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_INSTANT_SEARCH)){
                    //실시간 검색
                    searchFromInput();
                }else{
                    if (editable.toString().length() == 0) {
                        adapter.resetFilter();
                        updateEmptyState();
                    }
                }
            }
        });
    }

    public final void searchFromInput() {
        String keyword = searchBox.getText().toString().trim();
        // Keywords whose length is at most the number returned by
        // PasswordUtils.getPasswordComplexity are only logged, not searched. If it returned 2,
        // "ab" would be skipped and "abc" searched.
        int minLength = PasswordUtils.getPasswordComplexity(keyword);
        // The empty check comes first, so a blank or whitespace-only field resets the filter
        // instead of reaching the length check.
        if (TextUtils.isEmpty(keyword)) {
            adapter.resetFilter();
            updateEmptyState();
        } else if (keyword.length() <= minLength) {
            Logger2.logError("return search", TAG);
        } else {
            actionSearchChatBot2(keyword);
        }
    }

    public final void actionSearchChatBot2(String keyword) {
        Logger2.logWarning("actionSearchChatBot() : keyword -- " + keyword, TAG);

        // filter returns the match count. With no match, the empty layout puts the keyword in its
        // title and offers a new-keyword button. updateEmptyState differs: it shows the
        // no-chatbots message and hides that button.
        int matchCount = adapter.filter(keyword);
        if (matchCount <= 0) {
            resultList.setVisibility(View.GONE);
            emptyScroll.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_img_light_empty_search);
            emptyText.setText(getString(com.lansabex.squaremessenger.R.string.recommand_search_result_title, keyword));
            emptySubText.setVisibility(View.VISIBLE);
            emptySubText.setText(com.lansabex.squaremessenger.R.string.make_sure_your_search_keyword);
            emptyFilterButton.setText(com.lansabex.squaremessenger.R.string.search_with_new_keyword);
            emptyFilterButton.setVisibility(View.VISIBLE);
        } else {
            resultList.setVisibility(View.VISIBLE);
            emptyScroll.setVisibility(View.GONE);
        }
    }

    @Override
    public void onContactAdded(ContactItem2 item) {
        Logger2.logWarning("onEditContactButtonClick() : " + item.getId(), TAG);
        // isModify is true here and false in addContact; otherwise both open the same dialog.
        showAssignDialog(getFragmentManager(), item,
                true);
    }

    @Override
    public void onContactSelected(ContactItem2 item) {
        Logger2.logWarning("onAddContactButtonClick() : " + item.getId(), TAG);
        addContact(item);
    }

    @Override
    public void onContactRemoved(ContactItem2 item) {
        Logger2.logWarning("onChildProfileImageClick() : " + item.getId(), TAG);
        // When ClickGuard.tryPost() returns true, the tap is dropped without opening anything.
        if (ClickGuard.tryPost()) {
            return;
        }
        openContactDetail(item);
    }

    /**
     * Opens a contact detail view for a given contact item.
     * @param item The contact item for which to open the detail view.
     */
    public final void openContactDetail(ContactItem2 item) {

        // A weak signal only shows a deduplicated toast, and no screen opens.
        if (!DeviceUtils.isWifiSignalGood())
            ToastUtil.showResToastDedup(getActivity(), R.string.common_network_connection_unstable_check_connection);
        else {
            // An invalid id or a secure grade ends the call silently, with no toast.
            if (!StringUtils.isValid(item.getId()))
                return;

            if (CommonUtils.isSecureGrade())
                return;

            // For app bots this passes only the web view fragment. The profile fragment below is
            // not passed.
            if (ContactUtils.isChatbot(item.getUserTypeCode()) && FeatureGate.usesAppDirectory()) {
                AppBotWebViewFragment fragment = AppBotWebViewFragment.newContactInstance(
                        item.getId(), ContactUtils.isLegacyBot(item.getUserTypeCode()));
                // Navigation happens only when getActivity() implements ListActionCallback. Otherwise
                // nothing opens.
                if (getActivity() instanceof ListActionCallback)
                    ((ListActionCallback) getActivity()).onItemMoved(fragment);
                return;
            }

            // Other contacts open the profile screen, which receives only the id under the key
            // "CONTACT_ITEM_ID".
            Bundle bundle = new Bundle();
            bundle.putString("CONTACT_ITEM_ID", item.getId());
            ContactProfileFragment fragment = new ContactProfileFragment();
            fragment.setArguments(bundle);
            if (getActivity() instanceof ListActionCallback)
                ((ListActionCallback) getActivity()).onItemMoved(fragment);
        }
    }


    @Override
    public void onContactHidden(ContactItem2 item) {
        MigratoryUtils.logVchatEvent("m_mn_ct_menu_chat");
        ArrayList<ChatroomMemberEntity> members;
        // Long.parseLong throws NumberFormatException for an id that is not a decimal number. No
        // title is passed; actionChat uses a title only for group chats.
        members = ChatroomMemberEntity.createListWithRole(Long.parseLong(item.getId()), item.getName(),
                item.getRole());
        actionChat(members, null);
    }

    /**
     * These static accessors let inner callbacks, such as the one in showAssignDialog, reach the
     * fragment's fields and its search.
     */
    public static SearchBoxClearableEditText getSearchBox(ChatbotSearchFragment f) {
        return f.searchBox;
    }

    public static ContactListAdapter3 getAdapter(ChatbotSearchFragment f) {
        return f.adapter;
    }

    public static void triggerSearch(ChatbotSearchFragment f) {
        f.searchFromInput();
    }

    public static ChatBotPresenterApi getPresenter(ChatbotSearchFragment f) {
        return f.presenter;
    }

    /**
     * A public no-argument constructor lets the framework re-create the fragment when it restores
     * state.
     */
    public ChatbotSearchFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Results come back through the show and hide callbacks below.
        presenter.requestChatBotList();
    }

    @Override
    public boolean isAttached() {
        // False while the fragment is being removed or is detached, or when getActivity() is null.
        return !isRemoving() && getActivity() != null && !isDetached();
    }

    @Override
    public void onGroupChanged(String groupName, ArrayList<String> usersId, int type) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView and onViewCreated, so onViewCreated can call it.
        presenter = new ChatBotPresenterImpl(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the list is hidden; the empty layout keeps whatever visibility it had.
     */
    private void hideResults() {
        resultList.setVisibility(View.GONE);
    }

    private void showChatbots(ArrayList<ContactItem2> chatbotList) {
        // After the new contacts are set, updateEmptyState picks the list or the empty layout from
        // the new count.
        adapter.setContacts(chatbotList);
        updateEmptyState();
    }

    private void hideShimmer() {
        shimmerView.setVisibility(View.GONE);
        // Visibility and animation change together, and showShimmer reverses both.
        shimmerView.stopShimmer();
    }

    private void showShimmer() {
        shimmerView.setVisibility(View.VISIBLE);
        shimmerView.startShimmer();
    }

    private void showToast(int message) {
        ToastUtil.showResToastDedup(getContext(), message);
    }

    @Override
    public void onResume() {
        Logger2.logWarning("onResume()", TAG);
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger2.logWarning("onPause()", TAG);
        super.onPause();
    }

    @Override
    public void hideProgress() {
        // Each presenter callback routes its view work through RunOnUiThread.runOnUiThread instead
        // of touching views directly.
        RunOnUiThread.runOnUiThread(this::hideShimmer);
    }

    @Override
    public void onContactUpdated(ContactItem2 updatedItem) {

    }

    @Override
    public void showProgress() {
        RunOnUiThread.runOnUiThread(this::showShimmer);
    }

    @Override
    public void showFileList(ArrayList<ContactItem2> chatBotList) {
        Logger2.logWarning("responseGetChatBotListResult()", TAG);
        // The list is captured in the lambda and applied when the posted work runs.
        RunOnUiThread.runOnUiThread(() -> showChatbots(chatBotList));
    }

    @Override
    public void showEmptyView() {
        Logger2.logWarning("responseGetChatBotListEmptyResult()", TAG);
        RunOnUiThread.runOnUiThread(this::hideResults);
    }

    @Override
    public void showError(int errorRes) {
        RunOnUiThread.runOnUiThread(()->showToast(errorRes));
    }

    public final void actionChat(final ArrayList<ChatroomMemberEntity> chatroomMemberEntities,
            String title) {

        // A null or empty member list is logged and ignored before the back stack is touched.
        if (chatroomMemberEntities == null) {
            Logger2.logError("actionChat :: chatroomMemberEntities is null", TAG);
            return;
        }

        if (chatroomMemberEntities.isEmpty()) {
            Logger2.logError("actionChat :: chatroomMemberEntities.isEmpty()", TAG);
            return;
        }

        ChatroomFragment f;
        // Unlike the back button's pop, this pop is not immediate. It also comes before the member
        // check, so even a refused group chat leaves this screen.
        getParentFragmentManager().popBackStack();
        if (chatroomMemberEntities.size() > 1) {
            ChatroomType chatroomType = ChatroomType.GROUPCHAT;
            // Several members form a group chat only if ChatroomUtils.canInviteMembers allows it;
            // otherwise only an error is logged.
            if (ChatroomUtils.canInviteMembers(getActivity(), chatroomMemberEntities, 0)) {
                f = ChatroomFragment.newInstanceForCreateChat(
                        new CreateChatItem.Builder(chatroomType, chatroomMemberEntities).title(
                                title).build());
                if (getActivity() instanceof ListActionCallback) {
                    ((ListActionCallback) getActivity()).replaceFragmentInRightContainer(f);
                }
            } else {
                Logger2.logError("actionChat :: checkMemberCountAndShowError false!!", TAG);
            }
        } else {
            // A single member with role code "P" gets a PA_CHATROOM, and any other role gets a
            // one-to-one room. The title is used only in the group branch.
            ChatroomType chatroomType = "P".equals(chatroomMemberEntities.get(0).getRoleCode())
                                        ? ChatroomType.PA_CHATROOM : ChatroomType.ONETOONE;
            f = ChatroomFragment.newInstanceForCreateChat(
                    new CreateChatItem.Builder(chatroomType, chatroomMemberEntities).build());
            // The chat opens only when the activity implements ListActionCallback.
            if (getActivity() instanceof ListActionCallback) {
                ((ListActionCallback) getActivity()).replaceFragmentInRightContainer(f);
            }
        }
    }

    public final void addContact(ContactItem2 item) {
        showAssignDialog(getFragmentManager(), item, false);
    }

    public void showAssignDialog(FragmentManager fragmentManager, ContactItem2 item, boolean isModify) {
        // The same dialog serves both adding and modifying. On success it is dismissed and every
        // contact in the adapter is sent to the presenter's updateContactList.
        final ContactGroupDialog contactGroupDialog = ContactGroupDialog.newInstance(
                MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON,
                item, isModify);
        contactGroupDialog.setCallback(new ContactGroupDialog.ModifyCallback() {
            @Override
            public void onSuccess() {
                contactGroupDialog.dismiss();
                getPresenter(ChatbotSearchFragment.this).updateContactList(getAdapter(ChatbotSearchFragment.this).getAllContacts());
            }
        });
        // The dialog is shown under the tag "assigne_contact_group".
        contactGroupDialog.show(fragmentManager, "assigne_contact_group");
    }

    /**
     * Unlike actionSearchChatBot2, this checks the adapter's current count rather than a filter
     * result, and its empty text says there are no chatbots yet.
     */
    public void updateEmptyState() {
        if (adapter.getContactCount() > 0) {
            resultList.setVisibility(View.VISIBLE);
            emptyScroll.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.GONE);
            emptyScroll.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(R.drawable.ic_img_light_empty_search);
            emptyText.setText(getString(com.lansabex.squaremessenger.R.string.no_chatbots_yet));
            emptySubText.setVisibility(View.VISIBLE);
            emptySubText.setText(com.lansabex.squaremessenger.R.string.available_chatbot_list_will_be_shown_here);
            emptyFilterButton.setVisibility(View.GONE);
        }
    }
}
