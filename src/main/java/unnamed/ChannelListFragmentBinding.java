/*
 * Holds typed references to the views of a channel-list layout for the AndroidX data binding
 * library. The constructor receives views already found in an inflated layout and keeps them in
 * public final fields. Callers then reach those views through the fields instead of looking them
 * up by id. The class is abstract, so instances come from a concrete subclass that passes the
 * views in. Nothing here inflates a layout or binds data by itself.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.lansabex.knox.main.input.keyboard.CopyPasteEditText;

/**
 * Every field is public and final, set once in the constructor and never reassigned. A different
 * view hierarchy therefore needs a new binding object.
 */
public abstract class ChannelListFragmentBinding extends ViewDataBinding {
    public final ImageButton channelAddButton;
    public final ImageButton channelSearchButton;
    public final FrameLayout frameLayoutOne;
    public final FrameLayout frameLayoutTwo;
    public final FrameLayout frameLayoutThree;
    public final ImageButton channelMenuButton;
    public final ImageButton channelFilterButton;
    public final ImageButton channelSortButton;
    public final ImageButton channelRefreshButton;
    public final ImageButton channelEditButton;
    public final ImageButton channelMoreButton;
    public final TextView titleTextView;
    public final TextView subtitleTextView;
    public final TextView countTextView;
    public final LinearLayout headerLayout;
    public final TextView emptyTextView;
    public final ImageView leadingImageView;
    public final ImageView trailingImageView;
    public final View firstDivider;
    public final View secondDivider;
    public final View thirdDivider;
    /**
     * Two text inputs of the imported CopyPasteEditText type, held like any other view.
     */
    public final CopyPasteEditText searchEditText;
    public final CopyPasteEditText renameEditText;
    public final ImageButton clearSearchButton;
    public final ConstraintLayout contentLayout;
    public final ImageButton backButton;
    public final View bottomDivider;
    public final ImageButton closeButton;
    public final RelativeLayout toolbarLayout;
    public final ImageButton searchButton;
    public final ConstraintLayout rootConstraintLayout;
    public final ImageView closeImageView;
    public final RelativeLayout listContainer;
    public final LinearLayout footerLayout;
    public final LinearLayout actionLayout;
    public final ConstraintLayout bottomLayout;
    public final ImageView iconImageView;
    public final RelativeLayout progressLayout;
    public final TextView errorTextView;
    public final ConstraintLayout overlayLayout;
    /**
     * Filled from the constructor argument named ivSearchMemberMenu; no argument is named
     * reserveButton.
     */
    public final ImageButton reserveButton;

    /**
     * Arguments are matched purely by position. Many neighbouring parameters share a type, such as
     * the ImageButton ones, so swapping two of them in the caller still compiles but binds the
     * wrong views. Any change to this order must be mirrored in every caller.
     */
    public ChannelListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      ImageButton channelAddButton,
                                      ImageButton channelSearchButton,
                                      FrameLayout frameLayoutOne,
                                      FrameLayout frameLayoutTwo,
                                      FrameLayout frameLayoutThree,
                                      ImageButton channelMenuButton,
                                      ImageButton channelFilterButton,
                                      ImageButton ivSearchFilter,
                                      ImageButton channelSortButton,
                                      ImageButton channelRefreshButton,
                                      ImageButton channelEditButton,
                                      ImageButton channelMoreButton,
                                      TextView titleTextView,
                                      TextView subtitleTextView,
                                      TextView countTextView,
                                      LinearLayout headerLayout,
                                      TextView emptyTextView,
                                      ImageView leadingImageView,
                                      ImageView trailingImageView,
                                      View firstDivider,
                                      View secondDivider,
                                      View thirdDivider,
                                      CopyPasteEditText searchEditText,
                                      CopyPasteEditText renameEditText,
                                      ImageButton clearSearchButton,
                                      ConstraintLayout contentLayout,
                                      ImageButton backButton,
                                      View bottomDivider,
                                      ImageButton closeButton,
                                      RelativeLayout toolbarLayout,
                                      ImageButton searchButton,
                                      ConstraintLayout rootConstraintLayout,
                                      ImageView closeImageView,
                                      RelativeLayout listContainer,
                                      ImageView ivSearchProgressView,
                                      LinearLayout footerLayout,
                                      ImageButton ivSearchMemberMenu,
                                      LinearLayout actionLayout,
                                      ConstraintLayout bottomLayout,
                                      LinearLayout specialPromoScrollFrame,
                                      FrameLayout fragmentContainer,
                                      ImageView iconImageView,
                                      RelativeLayout progressLayout,
                                      TextView errorTextView,
                                      TextView tvSearchPurpose,
                                      ConstraintLayout overlayLayout) {
        // Java requires this call to come first. It gives ViewDataBinding the binding component,
        // the root view and _localFieldCount, the number of observable local fields the library
        // tracks for this binding.
        super(_bindingComponent, _root, _localFieldCount);
        this.channelAddButton = channelAddButton;
        this.channelSearchButton = channelSearchButton;
        this.frameLayoutOne = frameLayoutOne;
        // Assignment order does not matter; each argument goes to the field of the same name, even
        // where frameLayoutThree is set before frameLayoutTwo.
        this.frameLayoutThree = frameLayoutThree;
        this.frameLayoutTwo = frameLayoutTwo;
        this.channelMenuButton = channelMenuButton;
        this.channelFilterButton = channelFilterButton;
        this.channelSortButton = channelSortButton;
        this.channelRefreshButton = channelRefreshButton;
        this.channelEditButton = channelEditButton;
        this.channelMoreButton = channelMoreButton;
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
        this.countTextView = countTextView;
        this.headerLayout = headerLayout;
        this.emptyTextView = emptyTextView;
        this.leadingImageView = leadingImageView;
        this.trailingImageView = trailingImageView;
        this.firstDivider = firstDivider;
        // thirdDivider set before secondDivider is likewise harmless, since each field takes its
        // own same-named argument.
        this.thirdDivider = thirdDivider;
        this.secondDivider = secondDivider;
        this.searchEditText = searchEditText;
        this.renameEditText = renameEditText;
        this.clearSearchButton = clearSearchButton;
        this.contentLayout = contentLayout;
        this.backButton = backButton;
        this.bottomDivider = bottomDivider;
        this.closeButton = closeButton;
        this.toolbarLayout = toolbarLayout;
        this.searchButton = searchButton;
        this.rootConstraintLayout = rootConstraintLayout;
        this.closeImageView = closeImageView;
        this.listContainer = listContainer;
        this.footerLayout = footerLayout;
        this.actionLayout = actionLayout;
        this.bottomLayout = bottomLayout;
        this.iconImageView = iconImageView;
        this.progressLayout = progressLayout;
        this.errorTextView = errorTextView;
        this.overlayLayout = overlayLayout;
        // Stores the view that arrived as ivSearchMemberMenu under the name reserveButton.
        this.reserveButton = ivSearchMemberMenu;
    }

}
