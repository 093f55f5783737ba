/*
 * Shows the contacts screen: a toolbar with search, add, create-chat and more actions, and a
 * ViewPager of contact tabs whose first page is the all tab, followed by one tab per key from
 * ContactTabManager. MessageBus2 events, received from onCreate until onDestroy, rebuild the tabs,
 * jump to the first page, or show and hide the move-up button. That button is animated only while
 * the organization chart flag is on, and whether it shows depends on currentPage and
 * refreshPending, which onMessage and onPageSelected update. Toolbar and menu choices send
 * analytics events and hand new fragments to the hosting activity through ListActionCallback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lansabex.common.CommonApplication;
import com.lansabex.common.main.view.CommonTabLayout;
import com.lansabex.common.main.view.CommonToolbar;
import com.lansabex.mysinglesquare.main.navigation.contact.view.depttree.MoveUpperDeptFloatingActionButtonView;
import com.lansabex.mysinglesquare.main.navigation.model.ContactTabItem;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactTabsFragment extends Fragment implements MessageBus2.MessageReceiver, ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener {
  public static final String TAG = ContactTabsFragment.class.getSimpleName();

  public CommonTabLayout tabLayout;
  public Context context;
  public ViewPager viewPager;
  public AppBarLayout appBarLayout;
  public CommonToolbar toolbar;
  public MoveUpperDeptFloatingActionButtonView moveUpperDeptButton;
  // UI event codes handled in onMessage
  public final MessageBus2.MessageCodes uiEventFilter = new MessageBus2.MessageCodes(Arrays.asList(
          10006,
          10017,
          10035,
          10036
  ));
  /**
   * Set by event 10035 and cleared by 10036; onPageSelected and onViewCreated let the button
   * appear on page 1 only while it is true.
   */
  public boolean refreshPending = false;
  /**
   * Written at the end of onPageSelected and reset to 0 by loadContactTabs. Event 10035 and
   * onViewCreated read it to decide whether the button belongs on screen.
   */
  public int currentPage = 0;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The subscription is made in onCreate rather than onCreateView, so it lasts until onDestroy
    // removes it.
    MessageBus2.subscribe(this, uiEventFilter);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Logger2.logWarning("onCreateView", TAG);
    View fragmentLayout = inflater.inflate(R.layout.fragment_contact_view_pager, container, false);

    context = this.getContext();

    appBarLayout = fragmentLayout.findViewById(R.id.app_bar_contact);
    toolbar = fragmentLayout.findViewById(R.id.toolbar_contact);
    setupToolbar();
    moveUpperDeptButton = fragmentLayout.findViewById(R.id.go_upper_dept_tree);

    // With the flag off the button is hidden here, and showFab and hideFab never touch it
    // afterwards.
    if (RemoteConfigFlags.isOrganizationChartEnabled())
      initFab();
    else
      moveUpperDeptButton.setVisibility(View.GONE);

    viewPager = fragmentLayout.findViewById(R.id.new_contact_viewpager);
    tabLayout = fragmentLayout.findViewById(R.id.new_contact_tab_layout);
    // The second argument is autoRefresh, so the tabs are rebuilt whenever loadContactTabs
    // installs a new adapter.
    tabLayout.setupWithViewPager(viewPager, true);
    // The add button inside the tab strip opens the favorite group list with view_type 1, the same
    // screen as the matching entry in the more menu.
    tabLayout.setCommonTabLayoutClickListener(new CommonTabLayout.OnAddButtonClickListener() {
      @Override
      public void onAddButtonClick() {
        MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcAdT");
        showFavoriteGroupList(1);
      }
    });

    // Runs only after context, viewPager and tabLayout are assigned, because loadContactTabs reads
    // all three.
    loadContactTabs();
    (tabLayout.getTabAt(0)).select();

    // These listeners are added after the first tab is selected, so that initial selection sends
    // no page or tab analytics events.
    viewPager.addOnPageChangeListener(this);
    tabLayout.addOnTabSelectedListener(this);

    return fragmentLayout;
  }

  @Override
  public void onDestroy() {
    MessageBus2.unsubscribe(this);
    super.onDestroy();
  }

  @Override
  public void onMessage(Message msg) {
    Logger2.logWarning("handleUiEvent() :: " + msg.what, TAG);

    switch (msg.what) {
      case 10017:
        // Acts only when arg2 matches getActivity()'s hash code and arg1 asks for the all tab. Other events
        // with this code are ignored.
        if (getActivity() != null && getActivity().hashCode() == msg.arg2) {
          if (msg.arg1 == TabViewModel.TAB_ALL) {
            viewPager.setCurrentItem(0);
            appBarLayout.setExpanded(true);
          }
        }
        break;
      case 10036:
        refreshPending = false;
        hideFab();
        break;
      // The button is shown at once only when page 1 is current; on another page, onPageSelected
      // shows it later if the user swipes to page 1.
      case 10035:
        refreshPending = true;

        if (currentPage == 1)
          showFab();
        break;
      // Rebuilding the tabs also returns currentPage to 0 and hides the button.
      case 10006:
        loadContactTabs();
        break;
    }
  }

  @Override
  public void onPageSelected(int position) {
    // Page 0 and any page past 1 hide the button. Page 1 shows it when refreshPending is set and
    // otherwise leaves it in whatever state it is in.
    switch (position) {
      case 0:
        MigratoryUtils.uploadAnalyticsLog("Swp", "6HmTcAlTswp");
        hideFab();
        break;
      case 1:
        MigratoryUtils.uploadAnalyticsLog("Swp", "6HmTcFaTswp");

        if (refreshPending)
          showFab();

        break;
      default:
        hideFab();
    }

    // Recorded after the switch, so 10035 and onViewCreated see the page the user has just moved
    // to.
    currentPage = position;
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }

  @Override
  public void onTabSelected(TabLayout.Tab tab) {
    // Only positions 0 and 1 have their own analytics event; every later tab, such as a group or
    // organization chart tab, shares the default event.
    switch (tab.getPosition()) {
      case 0:
        MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTcAlT");
        break;
      case 1:
        MigratoryUtils.uploadAnalyticsLog("Cgv", "6HmTcFaT");
        break;
      default:
        MigratoryUtils.uploadAnalyticsLog("Cgv", "3HmTcGt");
    }
  }

  @Override
  public void onTabUnselected(TabLayout.Tab tab) {
  }

  @Override
  public void onTabReselected(TabLayout.Tab tab) {
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // onCreateView has already started a fade-in. This keeps it only when page 1 is current and
    // refreshPending is set, and fades it out otherwise. Calling initFab again restarts the fade from alpha 0.
    if (RemoteConfigFlags.isOrganizationChartEnabled()) {
      if (currentPage == 1 && refreshPending)
        initFab();
      else
        hideFab();
    }
  }

  /**
   * Rebuilds the tab list from scratch: the all tab first, then one tab per key returned by
   * ContactTabManager, in that order. For the keys ["favorite", "12"] it builds three tabs: all,
   * the favorites label, and the name of group 12, or "" if that group is not found.
   */
  public final void loadContactTabs() {
    List<ContactTabItem> tabItems = new ArrayList<>();
    ArrayList<String> contactTabs = ContactTabManager.getInstance().getContactTabs();

    ContactTabItem allTab = new ContactTabItem();
    String allTabName = context.getString(R.string.contact_tab_all);

    allTab.setKey("all");
    allTab.setName(allTabName);

    tabItems.add(allTab);

    for (String item : contactTabs) {
      ContactTabItem tab = new ContactTabItem();
      tab.setKey(item);
      String tabItemName = "";

      // The three reserved keys are matched without regard to case and take their labels from
      // string resources.
      if (item.equalsIgnoreCase("favorite")) {
        tabItemName = context.getString(R.string.tab_contact_favorite);
      } else if (item.equalsIgnoreCase("$apps$")) {
        tabItemName = context.getString(R.string.tab_contact_bots_and_apps);
      } else if (item.equalsIgnoreCase("$orgchart$")) {
        tabItemName = context.getString(R.string.tab_contact_organization_chart);
      } else {
        // Any other key must be a numeric group id; Long.parseLong throws NumberFormatException
        // outside getGroupName's try block if it is not.
        tabItemName = getGroupName(Long.parseLong(item));
      }

      tab.setName(tabItemName);
      tabItems.add(tab);
    }

    // A new adapter on the child fragment manager replaces the old one, so the pages follow the
    // current tab list.
    ContactTabAdapter pagerAdapter = new ContactTabAdapter(getChildFragmentManager());
    pagerAdapter.setTabItems(tabItems);
    viewPager.setAdapter(pagerAdapter);
    // The pager starts again at page 0, so currentPage and the button are reset to match.
    currentPage = 0;
    hideFab();
    // Called last so the tab strip's add button is refreshed against the new set of tabs.
    tabLayout.refreshAddButton();
  }

  public final void setupToolbar() {
    toolbar.setTitle(R.string.tab_contact);
    toolbar.inflateMenu(R.menu.tab_contact_menu);
    setupToolbarMenuActions();
  }

  public final void setupToolbarMenuActions() {
    Menu menu = toolbar.getMenu();

    // Every toolbar action follows the same pattern: when ClickGuard.tryPost() returns true the
    // click is dropped, and otherwise the matching handler runs.
    View searchButton = menu.findItem(R.id.tab_contact_search).getActionView();
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickGuard.tryPost())
          return;

        onSearchActionClicked();
      }
    });

    View addButton = menu.findItem(R.id.tab_contact_add).getActionView();
    addButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickGuard.tryPost())
          return;

        onAddActionClicked();
      }
    });

    View createChatButton = menu.findItem(R.id.tab_chat_create).getActionView();
    createChatButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickGuard.tryPost())
          return;

        onCreateChatActionClicked();
      }
    });

    View moreButton = menu.findItem(R.id.tab_contact_more).getActionView();
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (ClickGuard.tryPost())
          return;

        onMoreActionClicked();
      }
    });
  }

  /**
   * Looks up a group's display name by id in the buddy module's group data, using the application
   * context so it works without a fragment. It returns "" when no row matches or when the query
   * throws.
   */
  public static String getGroupName(long groupId) {
    String groupName = "";
    ModuleManager locator = ModuleManager.getInstance();
    ContactService buddyService = locator.getBuddyModule();
    Context context = CommonApplication.getAppContext();

    // Try-with-resources closes the cursor even when reading fails, and a null cursor is skipped
    // at close.
    try (Cursor cursor = buddyService.queryGroup(context.getContentResolver(),
            null, new String[]{String.valueOf(groupId)},null)) {
      // Only the first row is read; any further rows are ignored.
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        groupName = cursor.getString(cursor.getColumnIndex(ContactGroupColumn.GROUP_NAME.getValue()));
      }

    } catch (Exception e) {
      // The exception is swallowed, so the caller gets the empty name and the tab label shows
      // blank.
      if (Logger2.isErrorEnabled())
        e.printStackTrace();
    }

    Logger2.logWarning("GROUP OPTIONS" + "", TAG);
    return groupName;
  }

  public final void onSearchActionClicked() {
    MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcSr");
    ActivityNotifier.notifyActivity(this.getActivity(), TabType.TAB_CONTACT.getCode());
  }

  public final void onAddActionClicked() {
    MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcAdCn");

    // When app directory mode is on, a popup asks whether to add an employee or a bot or app;
    // otherwise the employee dialog opens directly.
    if (FeatureGate.usesAppDirectory())
      showAddMenuPopup();
    else
      openAddEmployeeDialog();
  }

  public final void onCreateChatActionClicked() {
    MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcStrCh");
    showCreateChatMenu();
  }

  public final void onMoreActionClicked() {
    // Menu entries are told apart by comparing each view's tag with localized strings; a tag that
    // matches none of the three does nothing.
    ContextMenuUtils.showMoreMenu(this.getActivity(), getFragmentManager(), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String tag = view.getTag().toString();

        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.create_a_new_contact_group).equals(tag)) {
          MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcMrCcg");
          showCreateGroupDialog();

        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.contact_fav_group_title).equals(tag)) {
          MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcMrEct");
          showFavoriteGroupList(1);
        }
        else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.reorder_contact_group).equals(tag)) {
          openGroupListFragment(1);
        }
      }
    });
  }

  /**
   * Fades the button to full opacity over the platform's medium animation time.
   */
  public final void showFab() {
    if (RemoteConfigFlags.isOrganizationChartEnabled())
      moveUpperDeptButton.animate().alpha(1.0f)
              .setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime))
              .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                  moveUpperDeptButton.setAlpha(1.0f);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                  // Restarting from alpha 0 and making the view visible on start means each show
                  // fades in from nothing, even after hideFab left the view GONE.
                  moveUpperDeptButton.setAlpha(0.0f);
                  moveUpperDeptButton.setVisibility(View.VISIBLE);
                }
              });
  }

  /**
   * Fades the button out over the shorter platform animation time.
   */
  public final void hideFab() {
    if (RemoteConfigFlags.isOrganizationChartEnabled())
      moveUpperDeptButton.animate()
              .alpha(0.0f)
              .setDuration(getResources()
                      .getInteger(android.R.integer.config_shortAnimTime))
              .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                  // Only after the fade ends is the view set to GONE, so it stops taking touches
                  // and layout space.
                  moveUpperDeptButton.setVisibility(View.GONE);
                }
              });
  }

  /**
   * Starts from alpha 0 so the fade-in runs from fully transparent. The click listeners are
   * attached even though showFab does nothing while the flag is off.
   */
  public final void initFab() {
    moveUpperDeptButton.setAlpha(0.0f);
    showFab();
    setFabListeners();
  }

  public final void setFabListeners() {
    moveUpperDeptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // A tap only posts empty event 10034 on the bus; this fragment does not handle that code
        // itself.
        MessageBus2.sendEmpty(10034);
      }
    });
    moveUpperDeptButton.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View view) {
        // Returning true consumes the long press, so no click event follows it.
        moveUpperDeptButton.setVisibility(View.VISIBLE);
        return true;
      }
    });
  }

  public void showAddMenuPopup() {
    ContextMenuUtils.showAddMenu(getActivity(), getFragmentManager(), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        handleAddMenuClick(view);
      }
    });
  }

  private void handleAddMenuClick(View view) {
    // The view's tag holds the chosen item's label, which is compared with the localized menu
    // strings below.
    String textFromFirstView = view.getTag().toString();

    if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_employee).equals(textFromFirstView)) {
      openAddEmployeeDialog();
    } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_add_bot_app).equals(textFromFirstView)) {
      openAddBotAppDialog();
    }
  }

  /**
   * The fragment is handed over only when getActivity() is a ListActionCallback; otherwise it is built and
   * dropped. The same holds for every fragment created below.
   */
  public final void showFavoriteGroupList(int type) {
    FavoriteContactFragment contactFragment = new FavoriteContactFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("view_type", type);
    contactFragment.setArguments(bundle);

    if (this.getActivity() instanceof ListActionCallback) {
      ListActionCallback target = (ListActionCallback) this.getActivity();
      target.onItemMoved(contactFragment);
    }
  }

  public final void showCreateChatMenu() {
    ContextMenuUtils.showCreateChatMenu(getActivity(), getFragmentManager(), new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String tag = view.getTag().toString();
        BaseFragment2 fragment;

        // Each of the four labels maps to one chat creation type; a tag matching none of them
        // creates nothing.
        if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_chat).equals(tag)) {
          MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcStrChCh");
          fragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_CHAT.getCode());

          if (ContactTabsFragment.this.getActivity() instanceof ListActionCallback) {
            ListActionCallback target = (ListActionCallback) ContactTabsFragment.this.getActivity();
            target.onItemMoved(fragment);
          }

        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_video_chat).equals(tag)) {
          MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcStrChVc");
          fragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_VIDEO_CHAT.getCode());

          if (ContactTabsFragment.this.getActivity() instanceof ListActionCallback) {
            ListActionCallback target = (ListActionCallback) ContactTabsFragment.this.getActivity();
            target.onItemMoved(fragment);
          }

        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_secret_chat).equals(tag)) {
          MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcStrChSc");
          fragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_SECRET_CHAT.getCode());

          if (ContactTabsFragment.this.getActivity() instanceof ListActionCallback) {
            ListActionCallback target = (ListActionCallback) ContactTabsFragment.this.getActivity();
            target.onItemMoved(fragment);
          }

        } else if (CommonUtils.getStringSafe(CommonApplication.getAppContext(), R.string.menu_announcement).equals(tag)) {
          MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTcStrChAn");
          fragment = TotalCreateFragment.newInstance(ChatCreateType.CREATE_ANNOUNCEMENT_CHAT.getCode());

          if (ContactTabsFragment.this.getActivity() instanceof ListActionCallback) {
            ListActionCallback target = (ListActionCallback) ContactTabsFragment.this.getActivity();
            target.onItemMoved(fragment);
          }

        }
      }
    });
  }

  public void openAddEmployeeDialog() {
    final AddContactDialog addContactDialog = AddContactDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
    addContactDialog.setOnConfirmListener(new AddContactDialog.OnConfirmListener() {
      @Override
      public void onConfirm(String query, String selectedItem) {
        // The query and selected item from the dialog are passed, together with the add-to-contact
        // type, to a member search screen.
        SearchMemberDialogFragment employeeAddDialogFragment
                = SearchMemberDialogFragment.newInstance(ContactAddType.ADD_TO_CONTACT.getValue(), query, selectedItem);

        if (ContactTabsFragment.this.getActivity() instanceof ListActionCallback) {
          ListActionCallback target = (ListActionCallback) ContactTabsFragment.this.getActivity();
          target.onItemMoved(employeeAddDialogFragment);
        }
      }
    });
    // The dialog is shown on the child fragment manager under the tag "contact_dialog", the same
    // tag the other dialogs below use.
    addContactDialog.show(getChildFragmentManager(), "contact_dialog");
  }

  public void openAddBotAppDialog() {
    final AddContactDialog addContactDialog = AddContactDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
    addContactDialog.setOnConfirmListener(new AddContactDialog.OnConfirmListener() {
      @Override
      public void onConfirm(String botId, String botName) {
        // With a weak Wi-Fi signal a deduplicated toast is shown and no fragment is created.
        if (!DeviceUtils.isWifiSignalGood()) {
          ToastUtil.showResToastDedup(ContactTabsFragment.this.getActivity(), com.lansabex.docviewer.R.string.common_network_connection_unstable_check_connection);
          return;
        }

        BotAppWebViewFragment botAppWebViewFragment = BotAppWebViewFragment.newContactInstance(botId, botName);

        if (ContactTabsFragment.this.getActivity() instanceof ListActionCallback) {
          ListActionCallback target = (ListActionCallback) ContactTabsFragment.this.getActivity();
          target.onItemMoved(botAppWebViewFragment);
        }
      }
    });
    addContactDialog.show(getChildFragmentManager(), "contact_dialog");
  }

  public final void openGroupListFragment(int type) {
    ReorderContactGroupFragment contactGroupListFragment = new ReorderContactGroupFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("view_type", type);
    contactGroupListFragment.setArguments(bundle);

    if (this.getActivity() instanceof ListActionCallback) {
      ListActionCallback target = (ListActionCallback) this.getActivity();
      target.onItemMoved(contactGroupListFragment);
    }
  }

  public void showCreateGroupDialog() {
    final GroupNameDialog groupNameDialog = GroupNameDialog.newInstance(MessageBottomSheetDialog.BodyType.CUSTOM, MessageBottomSheetDialog.FooterType.BUTTON);
    groupNameDialog.setCallback(new GroupNameDialog.GroupNameCallback() {
      @Override
      public void onGroupNameSubmitted(String content) {
        // Only a toast with the submitted name is shown and the dialog is dismissed; nothing else
        // is done with the name here.
        ToastUtil.showToastIfNotDuplicate(getContext(), getString(R.string.toast_success_create_group, content));
        groupNameDialog.dismiss();
      }
    });
    groupNameDialog.show(getChildFragmentManager(), "contact_dialog");
  }
}
