/*
 * A base activity for a list and detail screen that can show one pane or two. A subclass supplies
 * the left fragment and the placeholder image and texts. The window size picks a SplitMode, which
 * is stored in an activity-scoped ViewModel LiveData so other code can observe it. The left pane
 * width comes from the static AppCompatBaseActivity.splitRatio, and dragging the divider rewrites
 * that ratio. onCreate finds the views, lays out the panes, then adds the left fragment, and later
 * fragments go into the right or full container through the ListActionCallback methods.
 */
package com.lansabex.common.main.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.lansabex.common.main.base.AppCompatBaseActivity;
import com.lansabex.knox.main.widget.CustomLoadingView;
import com.lansabex.squaremessenger.R;

import unnamed.BaseFragment2;
import unnamed.CommonUtils;
import unnamed.DisplayUtils;
import unnamed.ListActionCallback;
import unnamed.ObservableViewModel;

public abstract class AbstractSplitActivity extends AppCompatBaseActivity implements View.OnTouchListener, ListActionCallback {
    private static final String TAG = "AbstractSplitActivity";
    private static final String TAG_FULL_CONTAINER = "TAG_FULL_CONTAINER";
    private static final String TAG_RIGHT_CONTAINER = "TAG_RIGHT_CONTAINER";
    public ObservableViewModel viewModel;
    public FrameLayout leftContainer;
    public FrameLayout rightContainer;
    public View divider;
    public CustomLoadingView loadingView;

    /**
     * Raw screen X at ACTION_DOWN; each move is measured from it.
     */
    public float touchStartX;
    public float dragOffset;
    /**
     * Left pane width in pixels when the drag began.
     */
    public float startWidth;
    /**
     * Current left pane width in pixels: splitRatio times the screen width in tablet modes, and
     * the full screen width in PHONE mode.
     */
    public int leftPaneWidth;

    public View splitLine;

    public View emptyContainer;
    public ImageView emptyImage;
    public TextView emptyTitle;
    public TextView emptySubtitle;

    /**
     * Compares the pixel width against dp thresholds converted to pixels, with no height check, so
     * at density 2 a 1700 px window gives LARGE_TABLET because 842 dp is 1684 px; only onCreate
     * uses it, for the first value.
     */
    public final SplitMode getSplitMode(){
        int windowWidth = getResources().getDisplayMetrics().widthPixels;
        if(DisplayUtils.dpToPxRounded(this, 842.0F) <= windowWidth) {
            return SplitMode.LARGE_TABLET;
        }else if (DisplayUtils.dpToPxRounded(this, 590.0F) <= windowWidth) {
            return SplitMode.SMALL_TABLET;
        }else {
            return SplitMode.PHONE;
        }
    }

    public abstract BaseFragment2 createLeftFragment();
    /**
     *  empty view
     */
    public abstract int getEmptyImageRes();
    public abstract int getEmptyTitleRes();
    public abstract int getEmptySubtitleRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_two_pane);
        // Scoped to this activity, so fragments that request the same ViewModel from the activity
        // share the mode LiveData.
        viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(ObservableViewModel.class);
        loadingView = findViewById(R.id.loading_view);
        leftContainer = findViewById(R.id.split_left_container);
        rightContainer = findViewById(R.id.split_right_container);
        divider = findViewById(R.id.split_divider);
        divider.setOnTouchListener(this);
        splitLine = findViewById(R.id.split_line);
        // Seeds the mode before the first layout pass and before the fragment reads it.
        viewModel.getEventLiveData().setValue(getSplitMode());

        emptyContainer = findViewById(R.id.empty_container);
        emptyImage = findViewById(R.id.empty_image);
        emptyTitle = findViewById(R.id.empty_text);
        emptySubtitle = findViewById(R.id.empty_text_sub);

        Configuration configuration = getResources().getConfiguration();
        // Must run after the views above are found, because it changes their layout params and
        // visibility.
        updateSplitLayout(configuration.screenWidthDp, configuration.screenHeightDp);

        setupLeftFragment();
    }

    public final SplitMode getCurrentSplitMode(){
        return viewModel.getEventLiveData().getValue();
    }

    public final void setupLeftFragment() {
        // After the activity is recreated the FragmentManager restores the left fragment under
        // this tag, so the check prevents a second copy.
        if(getSupportFragmentManager().findFragmentByTag(TAG) == null){
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.split_left_container, createLeftFragment(), TAG);
            transaction.commit();
        }

        updateEmptyView();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = event.getRawX();
            dragOffset = 0.0f;
            startWidth = leftPaneWidth;
            // Widens the split line eight times while it is held, and any action other than DOWN
            // or MOVE, such as UP or CANCEL, restores it.
            splitLine.setScaleX(8.0f);
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            dragOffset = event.getRawX() - touchStartX;
            // For example, a start width of 600 px dragged 150 px left asks for 450 px.
            float newWidth = startWidth + dragOffset;
            setDividerPosition(Math.round(newWidth));
        }else {
            splitLine.setScaleX(1.0f);
        }
        return true;
    }

    public final void setDividerPosition(int position) {
        Configuration configuration = getResources().getConfiguration();
        // A screen of 1000 dp at density 2 gives 2000 px, so the left width is clamped to between
        // 500 and 1500 px, and a request of 300 becomes 500 with a ratio of 0.25.
        float screenWidth = DisplayUtils.dpToPxRounded(this, configuration.screenWidthDp);

        // 좌우 비율이 1:3 ~ 3:1 사이가 되도록 제한
        int leftWidth = Math.max(Math.round(screenWidth * 0.25f), Math.min(position, Math.round(screenWidth * 0.75f)));
        // The ratio is stored statically instead of the pixel width, so it outlives this instance
        // and scales with later width changes.
        AppCompatBaseActivity.splitRatio = leftWidth / screenWidth;
        updateSplitLayout(configuration.screenWidthDp, configuration.screenHeightDp);

    }

    public final void updateSplitLayout(int screenWidthDp, int screenHeightDp) {
        Log.e(TAG, "updateSplitMode : dp : " + screenWidthDp + " / " + screenHeightDp);

        SplitMode splitMode;
        // The height must also be at least 520 dp, so a window of 900 by 600 dp is LARGE_TABLET
        // and one of 900 by 500 dp is PHONE.
        if( (842 <= screenWidthDp) && (520 <= screenHeightDp)){
            splitMode = SplitMode.LARGE_TABLET;
        }else if((590 <= screenWidthDp)
                && (520 <= screenHeightDp)){
            splitMode = SplitMode.SMALL_TABLET;
        }else {
            splitMode = SplitMode.PHONE;
        }

        // Writes only on a change, so observers are not notified again with the same mode.
        if(getCurrentSplitMode() != splitMode)
            viewModel.getEventLiveData().setValue(splitMode);

        RelativeLayout.LayoutParams leftParams =
                (RelativeLayout.LayoutParams) leftContainer.getLayoutParams();
        RelativeLayout.LayoutParams rightParams =
                (RelativeLayout.LayoutParams) rightContainer.getLayoutParams();

        SplitMode mode = getCurrentSplitMode();
        if(mode == SplitMode.LARGE_TABLET || mode == SplitMode.SMALL_TABLET) {
            int width = DisplayUtils.dpToPx(screenWidthDp);
            leftPaneWidth = Math.round(AppCompatBaseActivity.splitRatio * width);

            leftParams.width = leftPaneWidth;
            // The right pane gets no fixed width and is placed after the left pane.
            rightParams.width = 0;
            rightParams.addRule(RelativeLayout.END_OF, leftContainer.getId());

            divider.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.VISIBLE);
        }else {
            // In PHONE mode both containers fill the width and the right one overlaps the left,
            // with the divider and placeholder hidden.
            leftPaneWidth = DisplayUtils.dpToPx(screenWidthDp);
            leftParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rightParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            rightParams.removeRule(RelativeLayout.END_OF);

            divider.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
        }

        // Writing the changed params back makes the new sizes take effect.
        leftContainer.setLayoutParams(leftParams);
        rightContainer.setLayoutParams(rightParams);
    }

    /**
     * Binds the subclass's placeholder resources on each call, and shows the placeholder only in
     * the two tablet modes.
     */
    public final void updateEmptyView() {
        SplitMode mode = getCurrentSplitMode();
        if(mode == SplitMode.LARGE_TABLET || mode == SplitMode.SMALL_TABLET) {
            emptyContainer.setVisibility(View.VISIBLE);
            emptyImage.setImageResource(getEmptyImageRes());
            emptyTitle.setText(getEmptyTitleRes());
            emptySubtitle.setText(getEmptySubtitleRes());
        } else {
            emptyContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        if (backStackEntryCount > 0) {
            // Each transaction here uses the same string as its back stack name and fragment tag,
            // so the top entry's name finds its fragment.
            String fragmentTag = fragmentManager.getBackStackEntryAt(backStackEntryCount - 1).getName();
            Fragment currentFragment = fragmentManager.findFragmentByTag(fragmentTag);
            if (currentFragment instanceof BaseFragment2) {
                ((BaseFragment2) currentFragment).handleBackPress();
            } else {
                fragmentManager.popBackStack();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onQueryChanged(String queryString) {
        // The query text is shown as the loading view's message.
        loadingView.showMessage(queryString);
    }

    @Override
    public void onCancel() {
        loadingView.hide();
    }

    @Override
    public void onItemOpened(BaseFragment2 fragment) {
        Log.d(TAG, "addFragmentInFullContainer :: " + fragment.className);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter,
                R.anim.full_screen_edittext_anim_slide_down_exit,
                R.anim.full_screen_edittext_anim_slide_up_enter,
                R.anim.full_screen_edittext_anim_slide_down_exit);
        // Earlier full-container entries are not popped, so each opened item stacks on top and
        // back returns to the previous one.
        transaction.addToBackStack(TAG_FULL_CONTAINER);
        transaction.add(R.id.split_full_container, fragment, TAG_FULL_CONTAINER);
        transaction.commit();
        // Focus is cleared and the keyboard hidden so input from the list does not stay active
        // behind the new fragment.
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
    }

    @Override
    public void replaceFragmentInRightContainer(BaseFragment2 fragment) {
        Log.d(TAG, "replaceFragmentInRightContainer : " + fragment.className);
        // Pops the previous right-pane entry and every entry added after it, and the queued pop
        // runs before the commit below, so only one right-pane fragment stays on the stack.
        getSupportFragmentManager().popBackStack(TAG_RIGHT_CONTAINER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.addToBackStack(TAG_RIGHT_CONTAINER);
        transaction.add(R.id.split_right_container, fragment, TAG_RIGHT_CONTAINER);
        transaction.commit();
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
    }

    @Override
    public void onItemMoved(BaseFragment2 fragment) {
        Log.d(TAG, "replaceFragmentInFullContainer :: " + fragment.className);
        // Unlike onItemOpened, this removes the earlier full-container entry first, so the new
        // fragment takes its place instead of stacking.
        getSupportFragmentManager().popBackStack(TAG_FULL_CONTAINER, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.full_screen_edittext_anim_slide_up_enter,
                R.anim.full_screen_edittext_anim_slide_down_exit,
                R.anim.full_screen_edittext_anim_slide_up_enter,
                R.anim.full_screen_edittext_anim_slide_down_exit);
        transaction.addToBackStack(TAG_FULL_CONTAINER);
        transaction.add(R.id.split_full_container, fragment, TAG_FULL_CONTAINER);
        transaction.commit();
        CommonUtils.clearFocus(this);
        CommonUtils.hideKeyboardForFocus(this);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The layout is recomputed before the placeholder, because updateEmptyView reads the mode
        // that updateSplitLayout sets.
        updateSplitLayout(newConfig.screenWidthDp, newConfig.screenHeightDp);
        updateEmptyView();
    }

}
