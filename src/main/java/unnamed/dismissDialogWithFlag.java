/*
 * Wraps a PopupWindow that drops down from an anchor view, sizing it from a measured content view
 * within the space the window can offer. Callers set the content view, anchor and size fields
 * first. show then calls getPopupHeight, which recomputes maxHeight, maxWidth and sometimes
 * verticalOffset as side effects before show uses them to size, place or update the window. show
 * does nothing while the anchor is detached. dismiss clears the content view, so it has to be set
 * again before a later measured show.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.core.view.ViewCompat;

public class dismissDialogWithFlag {
    public Context context;
    public PopupWindow popupWindow;
    public ViewGroup contentView;
    public View anchorView;
    /**
     * -2 is LayoutParams.WRAP_CONTENT; width and height also accept MATCH_PARENT (-1) or a pixel
     * size.
     */
    public int height = -2;
    public int width = -2;
    /**
     * Recomputed on every getPopupHeight call; these initial maxima hold only until then.
     */
    public int maxHeight = Integer.MAX_VALUE;
    public int maxWidth = Integer.MAX_VALUE;
    /**
     * Caps applied on top of the available-space maxima. Only the width cap has a setter, and that
     * setter ignores non-positive values.
     */
    public int maxHeightLimit = Integer.MAX_VALUE;
    public int maxWidthLimit = Integer.MAX_VALUE;
    public int horizontalOffset = 0;
    public int verticalOffset = 0;
    public int gravity = 0;
    /**
     * When set, height measurement is skipped in favour of the full maximum, and outside touches
     * are not enabled.
     */
    public boolean measureDisabled = false;
    public boolean overlapAnchor;
    public boolean outsideTouchable = true;
    /**
     * Reused as the out-parameter for the background's padding on each measurement.
     */
    public final Rect padding = new Rect();
    /**
     * Replaced in the constructor by the theme's action bar height in pixels; getPopupHeight
     * subtracts it from the height cap.
     */
    public int actionBarSize = 40;

    /***
     * 이 팝업윈도우  를 생산한다
     * @param ct PopupWindow  를 가동하는 Context  항목
     */
    public dismissDialogWithFlag(Context ct) {
        context = ct;
        popupWindow = new PopupWindow(context);
        // The popup starts in INPUT_METHOD_NEEDED mode. getPopupHeight and show read this mode
        // back to decide whether bottom decorations are ignored.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        TypedValue typedValue = new TypedValue();
        // resolveAttribute follows references, and the resolved resource id is then read as a
        // dimension in pixels.
        context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true);
        actionBarSize = context.getResources().getDimensionPixelSize(typedValue.resourceId);
    }

    public final int getPopupHeight() {
        int popupHeight;
        int listContent;
        Drawable background = popupWindow.getBackground();
        // Background padding is split into vertical (popupHeight) and horizontal (listContent)
        // totals. Without overlapAnchor, verticalOffset is set to minus the top padding, and show
        // later passes that field as the y offset.
        if (background != null) {
            background.getPadding(padding);
            popupHeight = padding.top + padding.bottom;
            listContent = padding.left + padding.right;
            if (!overlapAnchor) {
                verticalOffset = -padding.top;
            }
        } else {
            padding.setEmpty();
            listContent = 0;
            popupHeight = 0;
        }

        // True only when the popup does not need the input method; on API 24 and later the
        // available height then ignores bottom screen decorations.
        boolean ignoreBottomDecorations =
            popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
        int maxHeight;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            maxHeight = popupWindow.getMaxAvailableHeight(
                getAnchorView(), verticalOffset, ignoreBottomDecorations);
        } else {
            maxHeight = popupWindow.getMaxAvailableHeight(getAnchorView(), verticalOffset);
        }
        // screenWidth excludes horizontal background padding and is the space offered to the
        // content. maxWidth adds that padding back, so it equals the full display width unless
        // maxWidthLimit is smaller.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels - listContent;
        this.maxHeight = Math.min(maxHeight + popupHeight, maxHeightLimit);
        this.maxWidth = Math.min(screenWidth + listContent, maxWidthLimit);


        // Full-height popups and disabled measurement skip measuring and return the available
        // maximum directly.
        if (measureDisabled || height == LayoutParams.MATCH_PARENT) {
            return this.maxHeight;
        }

        int widthSpec;

        // WRAP_CONTENT lets the content choose a width up to screenWidth, MATCH_PARENT forces
        // screenWidth, and any other value is taken as an exact pixel width.
        switch (width) {
            case LayoutParams.WRAP_CONTENT:
                widthSpec =
                    MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST);
                break;
            case LayoutParams.MATCH_PARENT:
                widthSpec = MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY);
                break;
            default:
                widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                break;
        }

        // Height is bounded by the available height without background padding; that padding is
        // added back after measuring.
        contentView.measure(
            widthSpec,
            MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));

        int listHeight = contentView.getMeasuredHeight();

        if (listHeight > 0) {
            // Add padding only if the list has items in it,
            // that way we don't put empty padding around
            // a empty popup.
            int verticalPadding = contentView.getPaddingTop() + contentView.getPaddingBottom();
            listHeight += popupHeight + verticalPadding;
        }


        // The result is capped at maxHeight less the action bar height. Example: 1000 px available
        // with 8 px top and bottom padding gives maxHeight 1016; with a 147 px action bar the cap
        // is 869, and content measuring 400 returns 416. Empty content returns 0, and a maxHeight
        // below the action bar height yields a negative value.
        return Math.min(
            listHeight, this.maxHeight - actionBarSize);
    }

    public void dismiss() {
        popupWindow.dismiss();
        // Detaches the content from the popup and clears the field. Because getPopupHeight
        // measures contentView, show needs setContentView again unless measurement is skipped.
        popupWindow.setContentView(null);
        contentView = null;
    }

    public View getAnchorView() {
        return this.anchorView;
    }

    public boolean isInputMethodNeeded() {
        // Returns true when the mode is INPUT_METHOD_NOT_NEEDED; show uses this as its
        // ignore-bottom-decorations flag.
        return popupWindow.getInputMethodMode() == PopupWindow.INPUT_METHOD_NOT_NEEDED;
    }

    public boolean isOutsideTouchable() {
        return outsideTouchable && !measureDisabled;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setBackground(Drawable background) {
        popupWindow.setBackgroundDrawable(background);
    }

    public void setElevation(float elevation) {
        // Popup elevation is set only on API 21 and later; on earlier versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupWindow.setElevation(elevation);
        }
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMaxWidthLimit(int maxWidthLimit) {
        if (maxWidthLimit > 0) {
            this.maxWidthLimit = maxWidthLimit;
        }
    }
    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        popupWindow.setOnDismissListener(onDismissListener);
    }

    public void setContentView(ViewGroup layout) {
        this.contentView = layout;
        // Makes the content focusable in both key and touch mode before it is placed in the popup.
        this.contentView.setFocusable(true);
        this.contentView.setFocusableInTouchMode(true);
        popupWindow.setContentView(this.contentView);

        LayoutParams layoutParams = contentView.getLayoutParams();
        // Only positive layout sizes are adopted. WRAP_CONTENT, MATCH_PARENT or 0 in the layout
        // params leave the current width and height.
        if (layoutParams != null) {
            if (layoutParams.height > 0) {
                setHeight(layoutParams.height);
            }
            if (layoutParams.width > 0) {
                setWidth(layoutParams.width);
            }
        }
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void show() {
        // Nothing is measured, sized or shown while the anchor is not attached to a window.
        if(!ViewCompat.isAttachedToWindow(getAnchorView())){
            return;
        }
        int height = getPopupHeight();
        boolean ignoreBottomDecorations = isInputMethodNeeded();

        // The sub-panel window type is handed to PopupWindowHelper before either showing or
        // updating.
        PopupWindowHelper.setWindowLayoutType(popupWindow, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
        if (popupWindow.isShowing()) {
            // For a full-height popup, the window first gets width -1 or 0 and height 0 or -1,
            // chosen by ignoreBottomDecorations, before update applies the final size.
            if (this.height == LayoutParams.MATCH_PARENT) {
                int width= this.width == LayoutParams.MATCH_PARENT ? -1 : 0;
                if (ignoreBottomDecorations) {
                    popupWindow.setWidth(width);
                    popupWindow.setHeight(0);
                } else {
                    popupWindow.setWidth(width);
                    popupWindow.setHeight(-1);
                }

            }
            int width = this.width;
            // MATCH_PARENT becomes -1, WRAP_CONTENT takes the anchor's width, and any other value
            // is used as is. The result is capped by maxWidth, and any negative becomes -1.
            // Example: WRAP_CONTENT with a 300 px anchor and maxWidth 1080 gives 300.
            int finalWidth = width == LayoutParams.MATCH_PARENT ? -1
                : width == LayoutParams.WRAP_CONTENT ? getAnchorView().getWidth() : width;
            finalWidth = Math.min(finalWidth, maxWidth);
            if(finalWidth<0)finalWidth =-1;

            // WRAP_CONTENT uses the measured height, and so does MATCH_PARENT when bottom
            // decorations are ignored; otherwise MATCH_PARENT is -1 and a fixed height stays as
            // is. After capping, any negative becomes -1.
            int finalHeight = this.height == LayoutParams.MATCH_PARENT ?
                (ignoreBottomDecorations ? height:-1) :
                    this.height == LayoutParams.WRAP_CONTENT ?height:this.height;


            finalHeight = Math.min(finalHeight, maxHeight);

            if(finalHeight<0)finalHeight =-1;

            popupWindow.setOutsideTouchable(isOutsideTouchable());

            // A zero height, as from empty wrapped content, dismisses the popup instead of
            // updating it.
            if(finalHeight == 0) {
                dismiss();
                return;
            } else {
                popupWindow.update(
                    getAnchorView(), horizontalOffset, verticalOffset, finalWidth, finalHeight);
            }
        } else {
            // The first show sizes the same way but does not turn negatives into -1 or dismiss on
            // zero. It enables clipping, then shows as a drop-down with the offsets and gravity.
            int width1 = this.width == LayoutParams.MATCH_PARENT ? -1
                : this.width == LayoutParams.WRAP_CONTENT ? getAnchorView().getWidth() : this.width;
            int finalWidth =Math.min(width1,  maxWidth);
            int finalHeight = this.height == LayoutParams.MATCH_PARENT ? -1
                : this.height == LayoutParams.WRAP_CONTENT ? height : this.height;
            finalHeight =  Math.min(finalHeight,  maxHeight);
            popupWindow.setWidth(finalWidth);
            popupWindow.setHeight(finalHeight);
            popupWindow.setClippingEnabled(true);
            popupWindow.setOutsideTouchable(isOutsideTouchable());

            PopupWindowHelper.showAsDropDown(
                popupWindow, getAnchorView(), horizontalOffset, verticalOffset, gravity);

        }
    }
}
