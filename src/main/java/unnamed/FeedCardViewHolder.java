/*
 * Row holder for a feed group in a workspace list that shows either a card layout or a simple
 * layout, each with its own new-feed indicator, expand control and loading spinner. The
 * constructor finds every view through bindViews and wires the clicks, so the view fields are set
 * before bind runs. bind then fills the row from a MyFeedMessagesExpandableGroup and rereads
 * policy values to pick the layout. Both expand controls lead to onMoreClicked, which opens the
 * feed only when the listener is a WorkspaceListFragment.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class FeedCardViewHolder extends SelectableViewHolder2 {
    /**
     * Receives welcome dismissal and feed opening; onWelcomeDismiss calls it without a null check.
     */
    public WorkspaceListView listener2;

    public TextView headerTitle;
    public View newFeedIndicator, newFeedIndicatorSimple;
    public ConstraintLayout simpleViewLayout, cardViewLayout;
    public ImageView expandCollapseIcon, expandCollapseIconSimple;
    public LinearLayout expandCollapseLayout;
    public View expandCollapseLayoutSimple;
    public TextView mentionTitle;
    public TextView learnMoreText;
    public ConstraintLayout welcomeLayout;
    public ImageView simpleLoadingImage;
    public ImageView cardLoadingImage;
    public TeamsPolicyProvider policyProvider;

    public FeedCardViewHolder(View view, WorkspaceListView listener) {
        super(view);
        this.listener2 = listener;
        if (policyProvider == null) {
            policyProvider = TeamsPolicyProvider.getInstance();
        }
        bindViews(view);
    }

    private void onExpandClick(View v) {
        onMoreClicked();
    }

    private void onCollapseClick(View v) {
        onMoreClicked();
    }

    /**
     * Asks the listener to show its empty state, then hides the welcome block locally; nothing
     * here records the dismissal.
     */
    private void onWelcomeDismiss(View v) {
        listener2.showEmptyState();
        welcomeLayout.setVisibility(View.GONE);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
    }

    @Override
    public void onSelectionChanged(boolean isSelected) {

    }

    public void bind(MyFeedMessagesExpandableGroup expandableGroup, int conversationType) {
        // For any conversation type other than the normal one, the row is hidden and given a 0x0
        // size so it takes no space in the list.
        if(conversationType == ComposePurpose.PURPOSE_NORMAL.getCode()){
            itemView.setVisibility(View.VISIBLE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            headerTitle.setText(expandableGroup.getGroupName());
        }else {
            itemView.setVisibility(View.GONE);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }

        // A group index above 0 counts as new feed. In the card layout the indicator goes
        // INVISIBLE, keeping its space, while in the simple layout it goes GONE and collapses.
        if (expandableGroup.getGroupIndex() > 0) {
            newFeedIndicator.setVisibility(View.VISIBLE);
            newFeedIndicatorSimple.setVisibility(View.VISIBLE);
            mentionTitle.setText(R.string.you_got_new_my_feed);
        } else {
            newFeedIndicator.setVisibility(View.INVISIBLE);
            newFeedIndicatorSimple.setVisibility(View.GONE);
            mentionTitle.setText(R.string.you_can_check_my_feed);
        }

        // The expand controls are shown on every bind, whatever the group state.
        expandCollapseIcon.setVisibility(View.VISIBLE);
        expandCollapseIconSimple.setVisibility(View.VISIBLE);
        expandCollapseLayout.setVisibility(View.VISIBLE);
        expandCollapseLayoutSimple.setVisibility(View.VISIBLE);

        updateFeedType();

        // A collapsed group shows the spinning loaders, and an expanded one hides them.
        setLoadingState(expandableGroup.isExpanded());
    }

    public final void updateFeedType() {
        // With the feed feature off, both layouts are hidden. Otherwise option 0 picks the card
        // layout and any other value picks the simple one.
        if(CommonUtils.isShowMyFeedEnabled()) {
            int option = (int) PolicyManager.getInstance().getValue(PreferenceKey.FEED_TYPE_OPTION);
            if (option == 0) {
                cardViewLayout.setVisibility(View.VISIBLE);
                simpleViewLayout.setVisibility(View.GONE);
            } else {
                cardViewLayout.setVisibility(View.GONE);
                simpleViewLayout.setVisibility(View.VISIBLE);
            }
        }else{
            cardViewLayout.setVisibility(View.GONE);
            simpleViewLayout.setVisibility(View.GONE);
        }
    }

    public final void bindViews(View itemView) {
        headerTitle = itemView.findViewById(R.id.mm_header_title);
        newFeedIndicator = itemView.findViewById(R.id.view_new_feed_indicator);
        expandCollapseLayout = itemView.findViewById(R.id.mm_expand_collapse_ll);
        expandCollapseIcon = itemView.findViewById(R.id.mm_expand_collapse);
        learnMoreText = itemView.findViewById(R.id.tv_learn_more);
        welcomeLayout = itemView.findViewById(R.id.layout_welcome);
        simpleViewLayout = itemView.findViewById(R.id.layout_simple_view_type);
        cardViewLayout = itemView.findViewById(R.id.layout_card_view_type);
        mentionTitle = itemView.findViewById(R.id.mention_me_title_text);

        newFeedIndicatorSimple = itemView.findViewById(R.id.view_new_feed_indicator_sv);
        expandCollapseLayoutSimple = itemView.findViewById(R.id.mm_expand_collapse_ll_sv);
        expandCollapseIconSimple = itemView.findViewById(R.id.mm_expand_collapse_sv);
        simpleLoadingImage = itemView.findViewById(R.id.simple_loading_imageView);
        cardLoadingImage = itemView.findViewById(R.id.card_loading_imageView);

        // Both expand areas call onMoreClicked, so the card and simple layouts behave the same.
        expandCollapseLayout.setOnClickListener(this::onExpandClick);
        expandCollapseLayoutSimple.setOnClickListener(this::onCollapseClick);
        // The welcome block shows only while this policy flag is true; the cast needs a non-null
        // Boolean.
        if (!(boolean) TeamsPolicyProvider.getInstance().getValue(PolicyKey.PREF_WS_SHOW_WORKSPACE_TITLE)) {
            welcomeLayout.setVisibility(View.GONE);
            policyProvider.putValue(PolicyKey.PREF_WS_SHOW_WORKSPACE_TITLE, false);
        } else {
            welcomeLayout.setVisibility(View.VISIBLE);
        }
        learnMoreText.setOnClickListener(this::onWelcomeDismiss);
    }

    public final void setLoadingState(boolean isExpanded) {
        if (!isExpanded) {
            // Turns one full circle around the view's own center, 2000 ms per turn, repeating
            // without end, at constant speed because of the linear interpolator.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            simpleLoadingImage.startAnimation(rotateAnimation);
            simpleLoadingImage.setVisibility(View.VISIBLE);

            // The same animation instance drives both loaders, so they spin in step.
            cardLoadingImage.startAnimation(rotateAnimation);
            cardLoadingImage.setVisibility(View.VISIBLE);
        } else {
            // Detaches the animations and hides both loaders.
            simpleLoadingImage.setAnimation(null);
            simpleLoadingImage.setVisibility(View.GONE);

            cardLoadingImage.setAnimation(null);
            cardLoadingImage.setVisibility(View.GONE);
        }
    }

    public final void onMoreClicked() {
        // With any other listener type, or none, the click does nothing. When it does act, the
        // analytics event is logged before the feed opens.
        if (listener2 != null && listener2 instanceof WorkspaceListFragment) {
            MigratoryUtils.uploadAnalyticsLog("Vc", "3HmTwMmAll");
            ((WorkspaceListFragment) listener2).openMyFeed();
        }
    }

    public void setItemShown(boolean shown) {
        ConstraintLayout.LayoutParams params;
        // Changes only the size, not the visibility: 0x0 collapses the row, otherwise it fills the
        // width and wraps its height.
        if (!shown) {
            params = new ConstraintLayout.LayoutParams(0, 0);
        } else {
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        itemView.setLayoutParams(params);
    }
}
