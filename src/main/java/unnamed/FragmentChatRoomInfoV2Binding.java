package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_chat_room_info_fragment_v2: the collapsing chat room header (image, name,
 * member count, functions), its toolbar with back, favourite, alarm and more buttons, and the tabs
 * with their pager.
 */
public abstract class FragmentChatRoomInfoV2Binding extends ViewDataBinding {

    public final androidx.constraintlayout.widget.ConstraintLayout chatMemberInfo;
    public final androidx.constraintlayout.widget.ConstraintLayout chatRoomFunctionContainer;
    public final com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoFunctionLayout chatFunctionLayout;
    public final com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoMenuItemListLayout chatDefaultOptionList;
    public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout;
    public final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;
    public final androidx.constraintlayout.widget.ConstraintLayout chatRoomInfoHeaderInfoLayout;
    public final com.google.android.material.appbar.AppBarLayout appBarLayout;
    public final com.lansabex.common.widget.profile.ProfileImageView chatRoomInfoImage;
    public final androidx.appcompat.widget.Toolbar chatRoomInfoToolbar;
    public final android.widget.TextView memberCount;
    public final android.widget.TextView currentChatroomName;
    public final android.widget.FrameLayout mainContainerLeft;
    public final android.widget.ImageView captionName;
    public final android.widget.FrameLayout meViewContainer;
    public final android.widget.FrameLayout groupChatIcon;
    public final android.widget.ImageView toolbarChatroomInfoImage;
    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final android.widget.ImageView toobarFavorite;
    public final android.widget.ImageView toolbarAlarm;
    public final android.widget.ImageButton toolbarBack;
    public final androidx.constraintlayout.widget.ConstraintLayout toolbarContainer;
    public final android.widget.ImageView toolbarMore;
    public final android.widget.TextView toolbarTitleText;
    public final androidx.viewpager.widget.ViewPager viewPager;

    public FragmentChatRoomInfoV2Binding(Object bindingComponent, View root, int localFieldCount,
            androidx.constraintlayout.widget.ConstraintLayout chatMemberInfo,
            androidx.constraintlayout.widget.ConstraintLayout chatRoomFunctionContainer,
            com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoFunctionLayout chatFunctionLayout,
            com.lansabex.mysinglesquare.main.navigation.chatroominfo.view.ChatRoomInfoMenuItemListLayout chatDefaultOptionList,
            com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbarLayout,
            androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout,
            androidx.constraintlayout.widget.ConstraintLayout chatRoomInfoHeaderInfoLayout,
            com.google.android.material.appbar.AppBarLayout appBarLayout,
            com.lansabex.common.widget.profile.ProfileImageView chatRoomInfoImage,
            androidx.appcompat.widget.Toolbar chatRoomInfoToolbar,
            android.widget.TextView memberCount,
            android.widget.TextView currentChatroomName,
            android.widget.FrameLayout mainContainerLeft,
            android.widget.ImageView captionName,
            android.widget.FrameLayout meViewContainer,
            android.widget.FrameLayout groupChatIcon,
            android.widget.ImageView toolbarChatroomInfoImage,
            com.google.android.material.tabs.TabLayout tabLayout,
            android.widget.ImageView toobarFavorite,
            android.widget.ImageView toolbarAlarm,
            android.widget.ImageButton toolbarBack,
            androidx.constraintlayout.widget.ConstraintLayout toolbarContainer,
            android.widget.ImageView toolbarMore,
            android.widget.TextView toolbarTitleText,
            androidx.viewpager.widget.ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.chatMemberInfo = chatMemberInfo;
        this.chatRoomFunctionContainer = chatRoomFunctionContainer;
        this.chatFunctionLayout = chatFunctionLayout;
        this.chatDefaultOptionList = chatDefaultOptionList;
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        this.rootLayout = rootLayout;
        this.chatRoomInfoHeaderInfoLayout = chatRoomInfoHeaderInfoLayout;
        this.appBarLayout = appBarLayout;
        this.chatRoomInfoImage = chatRoomInfoImage;
        this.chatRoomInfoToolbar = chatRoomInfoToolbar;
        this.memberCount = memberCount;
        this.currentChatroomName = currentChatroomName;
        this.mainContainerLeft = mainContainerLeft;
        this.captionName = captionName;
        this.meViewContainer = meViewContainer;
        this.groupChatIcon = groupChatIcon;
        this.toolbarChatroomInfoImage = toolbarChatroomInfoImage;
        this.tabLayout = tabLayout;
        this.toobarFavorite = toobarFavorite;
        this.toolbarAlarm = toolbarAlarm;
        this.toolbarBack = toolbarBack;
        this.toolbarContainer = toolbarContainer;
        this.toolbarMore = toolbarMore;
        this.toolbarTitleText = toolbarTitleText;
        this.viewPager = viewPager;
    }
}
