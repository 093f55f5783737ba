/*
 * Binds the "my feed" row of a chat list. The constructor looks up the row's views, sets up a
 * horizontally scrolling, page-snapping card list fed by a FeedCardAdapter, and routes taps on
 * both expand/collapse areas to the chat list callback. bind gives the feed items to the adapter,
 * sets the title and new-feed dots from whether the list is empty, and shows the card or the
 * simple layout according to the FEED_TYPE_OPTION policy value. A spinner in each layout runs
 * until the feed data reports it has loaded. On the first bind, onFeedTypeChanged is passed to the
 * i method of the activity-scoped TabViewModel's selected-tab value.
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
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.navigation.main.BottomNavigationMainActivity;
import com.lansabex.mysinglesquare.main.navigation.msgbox.ChatroomMyFeedData;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class FeedViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout expandCollapseLayout;
    public RecyclerView recyclerView;
    public ConstraintLayout simpleViewContainer;
    public ConstraintLayout cardViewContainer;
    public TextView mentionTitleText;
    public FeedCardAdapter feedAdapter;
    public View newFeedIndicator;
    public View newFeedIndicatorSv;
    /**
     * The same object handed to the FeedCardAdapter in the constructor.
     */
    public Object listener;
    public View expandCollapseLayoutSv;
    /**
     * This field and feedViewModel stay null when the view's context is not a
     * BottomNavigationMainActivity, which is why bind checks feedViewModel before registering.
     */
    public BottomNavigationMainActivity activity;
    public TabViewModel feedViewModel ;
    public ImageView simpleLoadingImage;
    public ImageView cardLoadingImage;
    /**
     * Set on the first bind that registers with the view model, so rebinding a recycled holder
     * does not pass onFeedTypeChanged again.
     */
    private boolean selectedTabObserved;


    public FeedViewHolder(View itemView, final ChatListAdapter.ChatListListener callback, Object listener) {
        super(itemView) ;
        if(itemView.getContext() instanceof BottomNavigationMainActivity){
            activity =  (BottomNavigationMainActivity) itemView.getContext();
            // Built through the activity's ViewModelProvider, so every holder in the same activity
            // gets the same TabViewModel instance.
            feedViewModel = new ViewModelProvider(activity,ViewModelProvider.AndroidViewModelFactory.getInstance(activity.getApplication())).get(TabViewModel.class) ;
        }
        this.listener = listener ;
        expandCollapseLayout = (LinearLayout)itemView.findViewById(R.id.mm_expand_collapse_ll) ;
        recyclerView = (RecyclerView)itemView.findViewById(R.id.mm_recycler_view) ;
        // Cards run sideways; the false flag keeps the normal left-to-right order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false) ;
        recyclerView.setLayoutManager(layoutManager);
        feedAdapter = new FeedCardAdapter(listener);
        newFeedIndicator = (View)itemView.findViewById(R.id.view_new_feed_indicator) ;

        simpleViewContainer = itemView.findViewById(R.id.layout_simple_view_type);
        cardViewContainer = itemView.findViewById(R.id.layout_card_view_type);

        mentionTitleText = itemView.findViewById(R.id.mention_me_title_text);

        newFeedIndicatorSv = (View)itemView.findViewById(R.id.view_new_feed_indicator_sv);
        expandCollapseLayoutSv = (View)itemView.findViewById(R.id.mm_expand_collapse_ll_sv);
        ImageView feedLayoutSv = (ImageView) itemView.findViewById(R.id.mm_expand_collapse_sv);

        // Snapping makes each fling settle on one whole card instead of stopping between cards.
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);


        recyclerView.setAdapter(feedAdapter);
        simpleLoadingImage = itemView.findViewById(R.id.simple_loading_imageView);
        cardLoadingImage = itemView.findViewById(R.id.card_loading_imageView);
        // The card layout's and the simple layout's expand/collapse areas both end in
        // notifyActions, so the two layouts react the same way to a tap.
        expandCollapseLayout.setOnClickListener(v -> onExpandCollapseClick(callback, v));

        expandCollapseLayoutSv.setOnClickListener(v -> onExpandCollapseSvClick(callback, v));
    }

    /**
     * Uses the received tab position as the adapter's span count, then rebinds every card because
     * the layout of all items may change.
     */
    private void onFeedTypeChanged(Integer tabPosition) {
        feedAdapter.setSpanCount(tabPosition);
        feedAdapter.notifyDataSetChanged();
    }

    private void onExpandCollapseClick(final ChatListAdapter.ChatListListener callback, View view){
        notifyActions(callback);
    }

    private void onExpandCollapseSvClick(final ChatListAdapter.ChatListListener callback, View view){
        notifyActions(callback);
    }

    /**
     * Expects feedData and its myFeedList to be non-null; the list reaches the adapter before the
     * indicators and layouts are updated.
     */
    public void bind(FeedData feedData) {
        ArrayList<ChatroomMyFeedData> chatroomMyFeedDataList = feedData.myFeedList;
        // The policy value is read as an Integer and unboxed by the == 0 comparison, so it must be
        // present; 0 selects the card layout.
        Integer feedTypeOption = (Integer) PolicyManager.getInstance().getValue(PreferenceKey.FEED_TYPE_OPTION);

        // Same condition as the card branch of updateFeedTypeVisibility, so the card list is shown
        // only while the card layout is.
        if (feedTypeOption == 0 && CommonUtils.isShowMyFeedEnabled()) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }

        feedAdapter.setItems(chatroomMyFeedDataList);
        // With no items the card-layout dot becomes INVISIBLE and keeps its space, while the
        // simple-layout dot becomes GONE and frees it; the title switches between the two string
        // resources accordingly.
        if(chatroomMyFeedDataList.size() <= 0) {
            newFeedIndicator.setVisibility(View.INVISIBLE);
            newFeedIndicatorSv.setVisibility(View.GONE);
            mentionTitleText.setText(R.string.you_can_check_my_feed);
        } else{
            newFeedIndicator.setVisibility(View.VISIBLE);
            newFeedIndicatorSv.setVisibility(View.VISIBLE);
            mentionTitleText.setText(R.string.you_got_new_my_feed);
        }


        updateFeedTypeVisibility();

        // An isLoaded() value of false starts both spinners; true stops and hides them.
        updateLoadingAnimation(feedData.isLoaded());

        if(feedViewModel != null && !selectedTabObserved) {
            selectedTabObserved = true;
            feedViewModel.getSelectedTab().i(activity, this::onFeedTypeChanged);
        }
    }

    /**
     * Three outcomes: with the feature off both layouts are hidden; with option 0 only the card
     * layout shows; any other option shows only the simple layout.
     */
    public final void updateFeedTypeVisibility() {
        if (CommonUtils.isShowMyFeedEnabled()) {
            if ((Integer) PolicyManager.getInstance().getValue(PreferenceKey.FEED_TYPE_OPTION)
                    == 0) {
                cardViewContainer.setVisibility(View.VISIBLE);
                simpleViewContainer.setVisibility(View.GONE);
            } else {
                cardViewContainer.setVisibility(View.GONE);
                simpleViewContainer.setVisibility(View.VISIBLE);
            }
        } else {
            cardViewContainer.setVisibility(View.GONE);
            simpleViewContainer.setVisibility(View.GONE);
        }
    }

    // Spins the loading images until the feed has been loaded
    public final void updateLoadingAnimation(boolean isLoading) {
        // One animation object drives both images: a full 0 to 360 degree turn about each image's
        // centre every 2000 ms at constant speed, repeated without end.
        if (!isLoading){
            RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                    0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setDuration(2000);
            rotateAnimation.setInterpolator(new LinearInterpolator());

            simpleLoadingImage.startAnimation(rotateAnimation);
            simpleLoadingImage.setVisibility(ImageView.VISIBLE);

            cardLoadingImage.startAnimation(rotateAnimation);
            cardLoadingImage.setVisibility(ImageView.VISIBLE);
        } else{
            // The animation is cleared before hiding so the endless rotation does not stay
            // attached to the view.
            simpleLoadingImage.setAnimation(null);
            simpleLoadingImage.setVisibility(ImageView.GONE);

            cardLoadingImage.setAnimation(null);
            cardLoadingImage.setVisibility(ImageView.GONE);
        }
    }

    /**
     * Both expand/collapse taps end here; the only effect is the callback's onSearchCleared.
     */
    public final void notifyActions(ChatListAdapter.ChatListListener callback) {
        callback.onSearchCleared();
    }
}
