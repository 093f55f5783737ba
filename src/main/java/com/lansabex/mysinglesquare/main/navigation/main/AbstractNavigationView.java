/*
 * Base tab bar with four checkable tabs and three badges, where each subclass picks the layout
 * through getNavigationLayout. Construction inflates that layout and binds the tabs, badges and
 * click targets, and attaching to a window applies the policy-driven tab visibility. A click
 * writes the new page index into the TabViewModel, sends a bus message with the previous index and
 * the context's hash, and uploads an analytics event. setBaseActivityLiveData has to be called
 * before any tab is clicked, because onClick reads the model without a null check.
 * updateSelectedTab and the badge setters only change appearance and never touch the model.
 */
package com.lansabex.mysinglesquare.main.navigation.main;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lansabex.squaremessenger.R;

import unnamed.MessageBus2;
import unnamed.Logger2;
import unnamed.MigratoryUtils;
import unnamed.PolicyManager;
import unnamed.PreferenceKey;
import unnamed.TabViewModel;

/**
 * Tab View
 */
public abstract class AbstractNavigationView extends ConstraintLayout implements View.OnClickListener {

    public TabViewModel baseActivityLiveData;
    public CheckBox contactTab, chatTab, workspaceTab, moreTab;
    public TextView chatBadge, contactBadge, workspaceBadge;

    /**
     * Computed per instance from the runtime class, so a subclass logs under its own simple name.
     */
    public final String tag = getClass().getSimpleName();

    /**
     * Called from the base constructor before subclass fields are initialized, so an
     * implementation should return a constant layout id, as both subclasses here do.
     */
    public abstract int getNavigationLayout();

    public AbstractNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);

         // Inflating in the constructor makes the tab and badge fields non-null before
         // onAttachedToWindow or any setter can run.
         inflateAndBind();
    }

    /**
     * Each of the three tab-visibility helpers hides the badge together with the tab. Showing a
     * tab leaves its badge's visibility as the badge setter last set it.
     */
    private void setChatTabVisibility(boolean isVisible){
        if(isVisible){
            chatTab.setVisibility(VISIBLE);
        } else {
            chatTab.setVisibility(GONE);
            chatBadge.setVisibility(GONE);
        }
    }

    private void setContactTabVisibility(boolean isVisible){
        if(isVisible){
            contactTab.setVisibility(VISIBLE);
        } else {
            contactTab.setVisibility(GONE);
            contactBadge.setVisibility(GONE);
        }
    }

    private void setWorkspaceTabVisibility(boolean isVisible){
        if(isVisible){
            workspaceTab.setVisibility(VISIBLE);
        } else {
            workspaceTab.setVisibility(GONE);
            workspaceBadge.setVisibility(GONE);
        }
    }

    public final void inflateAndBind() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The two-argument inflate attaches the layout's views to this view, so the findViewById
        // calls below search them.
        inflater.inflate(getNavigationLayout(), this);

        contactTab = findViewById(R.id.action_contact);
        chatTab = findViewById(R.id.action_msg_box);
        workspaceTab = findViewById(R.id.action_workspace);
        moreTab = findViewById(R.id.action_more);

        chatBadge = findViewById(R.id.badge_chat);
        workspaceBadge = findViewById(R.id.badge_workspace);
        contactBadge = findViewById(R.id.badge_contact);


        TextView moreBadge = findViewById(R.id.badge_more);

        // The listeners go on the frame containers around each tab rather than on the CheckBoxes,
        // and onClick switches on these frame ids.
        findViewById(R.id.frame_layout_contact_tab).setOnClickListener(this);
        findViewById(R.id.frame_layout_chat_tab).setOnClickListener(this);
        findViewById(R.id.frame_layout_workspace_tab).setOnClickListener(this);
        findViewById(R.id.frame_layout_more_tab).setOnClickListener(this);
    }

    /**
     * Checks and bolds exactly one tab and unchecks and unbolds the other three. TAB_ALL maps to
     * contact, TAB_CHAT to chat, TAB_FILE to workspace and TAB_MEDIA to more, and any other index
     * leaves all four tabs unchanged.
     */
    public void updateSelectedTab(int pageIndex){
        if (pageIndex == TabViewModel.TAB_ALL) {
            contactTab.setChecked(true);
            contactTab.setTypeface(null, Typeface.BOLD);
            chatTab.setChecked(false);
            chatTab.setTypeface(null, Typeface.NORMAL);
            workspaceTab.setChecked(false);
            workspaceTab.setTypeface(null, Typeface.NORMAL);
            moreTab.setChecked(false);
            moreTab.setTypeface(null, Typeface.NORMAL);
        } else if (pageIndex == TabViewModel.TAB_CHAT) {
            contactTab.setChecked(false);
            contactTab.setTypeface(null, Typeface.NORMAL);
            chatTab.setChecked(true);
            chatTab.setTypeface(null, Typeface.BOLD);
            workspaceTab.setChecked(false);
            workspaceTab.setTypeface(null, Typeface.NORMAL);
            moreTab.setChecked(false);
            moreTab.setTypeface(null, Typeface.NORMAL);
        } else if (pageIndex == TabViewModel.TAB_FILE) {
            contactTab.setChecked(false);
            contactTab.setTypeface(null, Typeface.NORMAL);
            chatTab.setChecked(false);
            chatTab.setTypeface(null, Typeface.NORMAL);
            workspaceTab.setChecked(true);
            workspaceTab.setTypeface(null, Typeface.BOLD);
            moreTab.setChecked(false);
            moreTab.setTypeface(null, Typeface.NORMAL);
        } else if (pageIndex == TabViewModel.TAB_MEDIA) {
            contactTab.setChecked(false);
            contactTab.setTypeface(null, Typeface.NORMAL);
            chatTab.setChecked(false);
            chatTab.setTypeface(null, Typeface.NORMAL);
            workspaceTab.setChecked(false);
            workspaceTab.setTypeface(null, Typeface.NORMAL);
            moreTab.setChecked(true);
            moreTab.setTypeface(null, Typeface.BOLD);
        }

    }

    public void updateTabVisibility(){
        // Cast and unboxed directly from the policy value, so the stored value has to be a
        // non-null Boolean.
        boolean isExtUser = (boolean) PolicyManager.getInstance().getValue(PreferenceKey.PRFF_SETTING_IS_TEAMS_EXTERNAL_USER);
        boolean isWorkspaceActive = MigratoryUtils.shouldShowWorkspaceTab();

        // There are three outcomes. If workspace is active and the user is external, only the
        // workspace tab shows. If workspace is active otherwise, all three show. If workspace is
        // inactive, contact and chat show. The more tab is never changed here.
        if (isWorkspaceActive) {
            if(isExtUser) {
                setContactTabVisibility(false);
                setChatTabVisibility(false);
                setWorkspaceTabVisibility(true);
            } else {
                setContactTabVisibility(true);
                setChatTabVisibility(true);
                setWorkspaceTabVisibility(true);
            }
        } else {
            setContactTabVisibility(true);
            setChatTabVisibility(true);
            setWorkspaceTabVisibility(false);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Rechecked on every attach, so the current policy is applied each time the view joins a
        // window.
        updateTabVisibility();
    }

    @Override
    public void onClick(View v) {
        // Read before setPageIndex so the bus message carries the tab being left. For example,
        // moving from chat to contact sends TAB_CHAT with message 10017.
        int prevPageIndex = baseActivityLiveData.getPageIndex();
        switch (v.getId()) {
            case R.id.frame_layout_contact_tab:
                baseActivityLiveData.setPageIndex(TabViewModel.TAB_ALL);

                // The second argument is the context's hashCode. Only the contact tab also sends
                // an empty 10022 message afterwards.
                MessageBus2.sendWithArgs(10017, prevPageIndex, getContext().hashCode());
                MessageBus2.sendEmpty(10022);

                MigratoryUtils.uploadAnalyticsLog("Vc", "1HmTc");
                break;
            case R.id.frame_layout_chat_tab:
                baseActivityLiveData.setPageIndex(TabViewModel.TAB_CHAT);
                MessageBus2.sendWithArgs(10018, prevPageIndex, getContext().hashCode());
                MigratoryUtils.uploadAnalyticsLog("Vc", "1HmTch");
                break;
            case R.id.frame_layout_workspace_tab:
                baseActivityLiveData.setPageIndex(TabViewModel.TAB_FILE);
                MessageBus2.sendWithArgs(10019, prevPageIndex, getContext().hashCode());
                MigratoryUtils.uploadAnalyticsLog("Vc", "1HmTw");
                break;
            case R.id.frame_layout_more_tab:
                baseActivityLiveData.setPageIndex(TabViewModel.TAB_MEDIA);

                MessageBus2.sendWithArgs(10020, prevPageIndex, getContext().hashCode());

                MigratoryUtils.uploadAnalyticsLog("Vc", "1MrT");
                break;
        }
    }

    public void setBaseActivityLiveData(TabViewModel baseActivityLiveData) {
        this.baseActivityLiveData = baseActivityLiveData;
    }

    /**
     * Zero hides the badge, and 1 to 99 shows the number. Anything above 99 shows the fixed
     * chat_999_max_unread string, so 150 displays that string instead of 150. A negative count
     * takes the numeric branch, so -1 shows as -1.
     */
    public void setChatBadge(int badge) {
        Logger2.logWarning("setChatBadge() " + badge, tag);
        if (badge == 0) {
            chatBadge.setVisibility(View.GONE);
        } else {
            if (badge > 99) {
                chatBadge.setText(R.string.chat_999_max_unread);
            } else {
                chatBadge.setText(String.valueOf(badge));
            }
            chatBadge.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses the same zero, 1 to 99 and above-99 rules as setChatBadge, applied to the workspace
     * badge. This class has no setter for the contact badge.
     */
    public void setWorkspaceBadge(int badge) {
        Logger2.logWarning("setWorkspaceBadge() " + badge, tag);
        if (badge == 0) {
            workspaceBadge.setVisibility(View.GONE);
        } else {
            if (badge > 99) {
                workspaceBadge.setText(R.string.chat_999_max_unread);
            } else {
                workspaceBadge.setText(String.valueOf(badge));
            }
            workspaceBadge.setVisibility(View.VISIBLE);
        }
    }

}
