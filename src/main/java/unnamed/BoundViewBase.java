/*
 * Holds the views of the video preview layout as final fields, so code using the binding reaches
 * each view directly instead of looking it up by id. A subclass finds the views and passes them to
 * the constructor. The constructor hands the binding component, root and observed field count to
 * ViewDataBinding and then stores each view once. The views never change afterwards, and viewModel
 * is the only field that can be reassigned.
 */
package unnamed;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding base of layout_video_preview_list: the video preview with its toolbar (back, send),
 * the caption editor (add, reset, done, preview) and the progress view. The preview fragment is
 * its one variable.
 */
public abstract class BoundViewBase extends ViewDataBinding {

    public final android.widget.LinearLayout buttonsLayout;
    public final android.widget.ScrollView captionScroll;
    public final android.view.View dividerButtonsLayout;
    public final android.widget.ImageButton addCaptionButton;
    public final android.widget.ImageView captionResetImage;
    public final android.widget.ImageView previewView;
    public final android.widget.LinearLayout progressContainer;
    public final android.widget.TextView progressText;
    public final android.widget.ProgressBar progressView;
    public final android.widget.RelativeLayout rlCaptionCloseView;
    public final android.widget.RelativeLayout rlCaptionInputView;
    public final android.widget.ImageButton sendButton;
    public final androidx.appcompat.widget.Toolbar toolbar;
    public final android.widget.ImageButton backButton;
    public final android.widget.TextView toolbarCategoryTitleView;
    public final android.widget.RelativeLayout toolbarContainer;
    public final android.widget.TextView captionPreviewText;
    public final android.widget.TextView captionDoneText;

    /**
     * Every view is passed by position, and several share a type: three ImageButtons, four
     * TextViews and three RelativeLayouts. Two swapped arguments of the same type still compile
     * and put the wrong view in a field.
     */
    public BoundViewBase(Object bindingComponent, View root, int localFieldCount,
            android.widget.LinearLayout buttonsLayout,
            android.widget.ScrollView captionScroll,
            android.view.View dividerButtonsLayout,
            android.widget.ImageButton addCaptionButton,
            android.widget.ImageView captionResetImage,
            android.widget.ImageView previewView,
            android.widget.LinearLayout progressContainer,
            android.widget.TextView progressText,
            android.widget.ProgressBar progressView,
            android.widget.RelativeLayout rlCaptionCloseView,
            android.widget.RelativeLayout rlCaptionInputView,
            android.widget.ImageButton sendButton,
            androidx.appcompat.widget.Toolbar toolbar,
            android.widget.ImageButton backButton,
            android.widget.TextView toolbarCategoryTitleView,
            android.widget.RelativeLayout toolbarContainer,
            android.widget.TextView captionPreviewText,
            android.widget.TextView captionDoneText) {
        // ViewDataBinding has to be set up before the fields; localFieldCount tells it how many
        // observable fields the binding tracks.
        super(bindingComponent, root, localFieldCount);
        this.buttonsLayout = buttonsLayout;
        this.captionScroll = captionScroll;
        this.dividerButtonsLayout = dividerButtonsLayout;
        this.addCaptionButton = addCaptionButton;
        this.captionResetImage = captionResetImage;
        this.previewView = previewView;
        this.progressContainer = progressContainer;
        this.progressText = progressText;
        this.progressView = progressView;
        this.rlCaptionCloseView = rlCaptionCloseView;
        this.rlCaptionInputView = rlCaptionInputView;
        this.sendButton = sendButton;
        this.toolbar = toolbar;
        this.backButton = backButton;
        this.toolbarCategoryTitleView = toolbarCategoryTitleView;
        this.toolbarContainer = toolbarContainer;
        this.captionPreviewText = captionPreviewText;
        this.captionDoneText = captionDoneText;
    }

    /**
     * Starts null and, unlike the views, is not final, so it can be set or replaced after
     * construction.
     */
    public VideoPreviewFragment viewModel;
}
