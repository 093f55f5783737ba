/*
 * Builds and shows a full-screen dialog whose content is a bottom sheet inflated from one layout.
 * Callers configure a Builder through chained setters and then call create, which inflates the
 * layout, adds it to a new dialog and runs a fixed series of bind methods that show, hide, fill
 * and wire each region from the Builder's fields. The sheet is driven by Material's
 * BottomSheetBehavior. In the default mode a callback sizes the sheet on its first state change,
 * cancels the dialog when the sheet is hidden, and swaps the close button, footer and background
 * as the sheet nears full expansion; in coordinator mode the behavior is detached and the expanded
 * look is applied at once. The Builder keeps the live checkbox and switch state after create, so
 * callers read it back from the same Builder instance.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lansabex.squaremessenger.R;
import com.lansabex.teams.core.global.TeamsApplication;

import unnamed.BottomSheetTypes.BodyType;
import unnamed.MessageBottomSheetDialog.ButtonColor;
import unnamed.BottomSheetTypes.FooterType;

/**
 * Plain Dialog whose window is restyled on every start, so the inflated sheet layout covers the
 * screen with no decor of its own.
 */
public class BottomSheetDialog2 extends Dialog {

    /**
     * Chooses the keyboard state applied in onStart. create copies Builder.showAdjustResize into
     * it, so it is only honoured if set before the dialog is shown.
     */
    public boolean adjustResize = false;

    public BottomSheetDialog2(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only a release that was tracked from its matching down event and not cancelled triggers
        // the back action; any other key release is reported as not handled.
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE)
                && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filling the whole screen lets the inflated layout, including its outside area, receive
        // taps; the sheet's own position comes from its behavior, not from the window size.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // A transparent decor with no padding means only the inflated layout's own backgrounds are
        // visible, edge to edge.
        getWindow().getDecorView().setBackground(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // Both branches use resize mode; the flag only decides whether the keyboard starts hidden
        // or is forced visible.
        if (!adjustResize) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // The window animation is set through the attributes object after the layout and flags
        // have been applied.
        getWindow().getAttributes().windowAnimations = R.style.knoxDialogAnimationStyle;
    }

    /**
     * Holds every option as a public mutable field, plus the live view references and checkbox and
     * switch state. create inflates into contentView, and the bind methods that look views up
     * through contentView only work once create has assigned it. Calling create again replaces
     * contentView and closeButton, so one Builder tracks the last dialog it created.
     */
    public static class Builder {

        /**
         * 365 dp converted to pixels with the application's display metrics when the Builder is
         * constructed. It is used when peekHeight is not positive and is doubled unless
         * compactPeek is set; at density 2.0 it is 730 px, giving a peek of 1460 px.
         */
        public final int defaultPeekHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 365, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
        public View contentView;
        public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter;
        public RecyclerViewClickHelper.OnItemClickListener recyclerListener;
        /**
         * Long-click listener that bindRecyclerView attaches only when an adapter is also set.
         */
        public RecyclerViewClickHelper.OnItemLongClickListener recyclerItemListener;
        /**
         * Text for each optional region. Title, subtitle, action and button texts are tested with
         * TextUtils.isEmpty, so null or empty hides them; the other texts are tested only against
         * null, so an empty string still shows an empty view.
         */
        public CharSequence title, subTitle, message, subMessage, actionText, originalMessage,
                positiveText, neutralText, negativeText,
                switchLabel, bodySwitchSubText, checkboxSubText,
                leftCheckboxText, rightCheckboxText, switchSubText;
        public View customView;
        /**
         * Stored in pixels, already converted from dp by setPeekHeight; zero, the default, falls
         * back to defaultPeekHeight in create.
         */
        public int peekHeight;
        /**
         * Start, top, end and bottom drawables for the title, passed in that order to
         * setCompoundDrawablesWithIntrinsicBounds, where a null entry leaves that side empty.
         */
        public Drawable[] compoundDrawables = new Drawable[4];
        public Drawable titleImage;
        /**
         * Chooses which body region bindContent shows; FULL_CUSTOM also makes bindHeader hide the
         * header.
         */
        public BodyType contentType = BodyType.TEXT;
        public FooterType footerType = FooterType.BUTTON;
        public boolean dismissOnClick = true;
        /**
         * Mode 2 wires switchCheckedListener in bindActionImageOrSwitch.
         */
        public int actionMode = 0;  //0: none icon, 1: image icon, 2: switch
        public int iconResId;
        /**
         * The Checked fields are initial values from the setters, while the two State fields track
         * the live checkbox selection after binding and tapping. bodySwitchChecked serves as both
         * the initial value and the live switch state.
         */
        public boolean bodySwitchChecked, leftCheckboxChecked, rightCheckboxChecked,
                leftCheckboxState, rightCheckboxState;
        /**
         * Assigned in create and hidden there; it becomes visible when the sheet nears full
         * expansion or at once in coordinator mode.
         */
        public ImageView closeButton;
        /**
         * Applied only to the positive button, and only by the BUTTON footer layout.
         */
        public ButtonColor buttonStyle = ButtonColor.BLUE;
        public View.OnClickListener actionListener;
        /**
         * Read when bindActionButton runs during create, to enable the action row and pick its
         * title colour.
         */
        public boolean actionEnabled = true;
        public OnClickListener neutralListener, negativeListener, positiveListener;
        public CompoundButton.OnCheckedChangeListener switchCheckedListener;
        /**
         * When false the chosen peek height is doubled in create.
         */
        public boolean compactPeek = false;
        /**
         * Starts the action row hidden at creation; the sheet callback or coordinator mode then
         * swaps the footer for the action row when the sheet is expanded.
         */
        public boolean hideFooter = false;
        /**
         * Makes create use bindCoordinatorMode instead of attachSheetCallback.
         */
        public boolean useCoordinatorLayout = false;
        public boolean cancelOnOutsideTouch = true;
        public boolean cancelOnBodyTouch = true;
        public boolean showAdjustResize = false;
        public boolean footerBorder = false;
        public boolean showTopDivider = false;
        public ImageView titleImageView;

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setSwitchSubText(CharSequence switchSubText) {
            this.switchSubText = switchSubText;
            return this;
        }

        /**
         * A non-empty text makes bindActionButton show the action row even when actionMode is 0.
         */
        public Builder setActionText(CharSequence title) {
            this.actionText = title;
            return this;
        }

        /**
         * Stores the array reference itself; bindTitle reads indices 0 to 3 from it.
         */
        public Builder setCompoundDrawables(Drawable[] drawables) {
            this.compoundDrawables = drawables;
            return this;
        }

        public Builder setTitleImage(Drawable drawable) {
            this.titleImage = drawable;
            return this;
        }

        public Builder setContentType(BodyType contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setFooterType(@NonNull FooterType footerType) {
            this.footerType = footerType;
            return this;
        }

        /**
         * When true, each footer button click dismisses the dialog after its listener runs.
         */
        public Builder setDismissOnClick(boolean dismiss) {
            this.dismissOnClick = dismiss;
            return this;
        }

        /**
         * Flips from the icon's current selected state rather than from leftCheckboxState, then
         * writes both, so isLeftChecked always matches what the icon shows.
         */
        private void toggleLeftCheckbox(ImageView icon, View clickedView) {
            leftCheckboxState = !icon.isSelected();
            icon.setSelected(leftCheckboxState);
        }

        /**
         * Same flip as the left checkbox, kept in rightCheckboxState for isRightChecked.
         */
        private void toggleRightCheckbox(ImageView icon, View clickedView) {
            rightCheckboxState = !icon.isSelected();
            icon.setSelected(rightCheckboxState);
        }

        /**
         * Meaningful after create: bindLeftCheckbox seeds the state from leftCheckboxChecked and
         * each tap flips it. Before create it returns the field's last value, false initially.
         */
        public boolean isLeftChecked() {
            return leftCheckboxState;
        }

        public boolean isRightChecked() {
            return rightCheckboxState;
        }

        /**
         * Target of the body switch's change listener; keeps bodySwitchChecked in step with the
         * switch after it is bound.
         */
        private void setBodySwitchChecked(CompoundButton buttonView, boolean isChecked) {
            bodySwitchChecked = isChecked;
        }

        public boolean isBodySwitchChecked() {
            return bodySwitchChecked;
        }

        /**
         * Close-button click target; dismisses without cancelling, so a cancel listener is not
         * invoked.
         */
        public static void dismissDialog(BottomSheetDialog2 dialog, View clickedView) {
            dialog.dismiss();
        }

        /**
         * Switches to mode 1 so bindActionImageOrSwitch shows this drawable resource in the action
         * row.
         */
        public Builder setActionImage(int iconResId) {
            this.actionMode = 1;
            this.iconResId = iconResId;
            return this;
        }

        public Builder setActionListener(View.OnClickListener listener) {
            this.actionListener = listener;
            return this;
        }

        /**
         * Returns nothing, unlike the setters around it, so it cannot be chained; the value is
         * read when create runs.
         */
        public void setActionEnabled(boolean enabled) {
            this.actionEnabled = enabled;
        }

        /**
         * Static accessor the sheet callback uses to reach the close button through Builder.this.
         */
        public static ImageView getCloseButton(Builder builder) {
            return builder.closeButton;
        }

        public static boolean isHideFooter(Builder builder) {
            return builder.hideFooter;
        }

        /**
         * Registers the drag callback used in the default, non-coordinator mode. It captures the
         * dialog, the sheet layout, the footer and the action row, and it reads closeButton and
         * hideFooter from this Builder on every slide, so closeButton must be assigned before any
         * slide event arrives.
         */
        public final void attachSheetCallback(BottomSheetDialog2 dialog, LinearLayout layout, BottomSheetBehavior behavior, ConstraintLayout footer, View actionButton) {
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

                // One-shot flag so the sizing decision runs only on the first state change, not on
                // every later drag.
                public boolean initialized = false;

                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    if (!initialized) {
                        // If the sheet view is at least as tall as the peek, it is made full
                        // height with fitToContents off so it can expand past its content, and
                        // hideable so dragging down hides it. With a 1460 px peek, a 1600 px view
                        // takes this branch, while a 900 px view stays wrapped and cannot be
                        // dragged away.
                        if (view.getHeight() >= behavior.getPeekHeight()) {
                            behavior.setFitToContents(false);
                            layout.getLayoutParams().height = ConstraintLayout.LayoutParams.MATCH_PARENT;
                            layout.requestLayout();
                            behavior.setHideable(true);
                        } else {
                            behavior.setFitToContents(true);
                            behavior.setHideable(false);
                        }
                        initialized = true;
                    }
                    // Hiding by drag cancels the dialog, which runs any cancel listener as well as
                    // dismissing it.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.cancel();
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float slideOffset) {
                    // Above 0.9 the sheet is nearly fully expanded. The close button appears, the
                    // action row replaces the footer when hideFooter is set, and the theme's
                    // primary colour becomes a flat background. The visibility check makes each
                    // swap run once per crossing rather than on every slide frame.
                    if (slideOffset > 0.9) {
                        if (getCloseButton(Builder.this).getVisibility() != View.VISIBLE) {
                            getCloseButton(Builder.this).setVisibility(View.VISIBLE);
                            if (isHideFooter(Builder.this)) {
                                footer.setVisibility(View.GONE);
                                actionButton.setVisibility(View.VISIBLE);
                            }
                            layout.setBackgroundColor(ThemeUtils.getThemeColor(view.getContext(), io.adaptivecards.R.attr.colorPrimary));
                        }
                    } else {
                        // At or below 0.9, including negative offsets while dragging toward
                        // hidden, the collapsed look returns: close button gone, footer back, and
                        // the sheet background drawable restored.
                        if (getCloseButton(Builder.this).getVisibility() != View.GONE) {
                            getCloseButton(Builder.this).setVisibility(View.GONE);
                            if (isHideFooter(Builder.this)) {
                                footer.setVisibility(View.VISIBLE);
                                actionButton.setVisibility(View.GONE);
                            }
                            layout.setBackgroundResource(R.drawable.background_knox_bottom_sheet_dialog);
                        }
                    }
                }
            });
        }

        /**
         * Used instead of the drag callback. It removes the behavior from the layout's params so
         * the sheet no longer responds to drags, and applies the expanded look straight away. The
         * layout's params must be CoordinatorLayout.LayoutParams, or the cast fails.
         */
        public final void bindCoordinatorMode(LinearLayout layout, ConstraintLayout footer, View actionButton) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
            params.setBehavior(null);
            closeButton.setVisibility(View.VISIBLE);
            if (hideFooter) {
                footer.setVisibility(View.GONE);
                actionButton.setVisibility(View.VISIBLE);
            }
            // The colour goes on the coordinator view found by id rather than on the sheet layout
            // itself.
            contentView.findViewById(R.id.layout_bottom_sheet_dialog_coordinator).setBackgroundColor(ThemeUtils.getThemeColor(layout.getContext(), io.adaptivecards.R.attr.colorPrimary));
            // Twice the default peek, so 1460 px at density 2.0, regardless of peekHeight or
            // compactPeek.
            params.height = defaultPeekHeight * 2;
            layout.setLayoutParams(params);
        }

        /**
         * The resource variants resolve the string at once through the application context, so the
         * stored text no longer follows later configuration changes.
         */
        public Builder setNegativeButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            this.negativeText = TeamsApplication.getAppContext().getString(resId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            this.neutralText = TeamsApplication.getAppContext().getString(resId);
            this.neutralListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int resId, DialogInterface.OnClickListener listener) {
            this.positiveText = TeamsApplication.getAppContext().getString(resId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Outside-area click target; cancel rather than dismiss, so any cancel listener runs.
         */
        public static void cancelOnOutside(BottomSheetDialog2 dialog, View clickedView) {
            dialog.cancel();
        }

        /**
         * Sheet-body click target, used the same way as cancelOnOutside.
         */
        public static void cancelOnBody(BottomSheetDialog2 dialog, View clickedView) {
            dialog.cancel();
        }

        /**
         * The listener runs first and the dismiss second, so the listener still sees a showing
         * dialog and can read Builder state. A null listener still dismisses when dismissOnClick
         * is set.
         */
        private void handleButtonClick(DialogInterface.OnClickListener listener, Dialog dialog, int which, View clickedView) {
            if (listener != null) {
                listener.onClick(dialog, which);
            }
            if (dismissOnClick) {
                dialog.dismiss();
            }
        }

        /**
         * Makes the button visible and passes which, a DialogInterface button constant, back to
         * the listener so one listener can tell the three buttons apart.
         */
        public final void bindButton(Dialog dialog, TextView button, CharSequence text, DialogInterface.OnClickListener listener, int which) {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener((View clickedView) -> handleButtonClick(listener, dialog, which, clickedView));
        }

        public Builder setCompactPeek(boolean compactPeek) {
            this.compactPeek = compactPeek;
            return this;
        }

        public Builder setHideFooter(boolean hideFooter) {
            this.hideFooter = hideFooter;
            return this;
        }

        /**
         * Takes no argument and can only turn the option on; create copies it to the dialog's
         * adjustResize.
         */
        public Builder setAdjustResize() {
            this.showAdjustResize = true;
            return this;
        }

        public Builder setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setRecyclerListener(RecyclerViewClickHelper.OnItemClickListener listener) {
            this.recyclerListener = listener;
            return this;
        }

        /**
         * Listeners are attached only when an adapter is set, and attachTo is called once for each
         * listener present.
         */
        public final void bindRecyclerView(RecyclerView recyclerView) {
            if (adapter != null) {
                recyclerView.setAdapter(adapter);
                if (recyclerListener != null) {
                    RecyclerViewClickHelper.attachTo(recyclerView).setItemClickListener(recyclerListener);
                }
                if (recyclerItemListener != null) {
                    RecyclerViewClickHelper.attachTo(recyclerView).setItemLongClickListener(recyclerItemListener);
                }
            }
        }

        public Builder setShowTopDivider(boolean showTopDivider) {
            this.showTopDivider = showTopDivider;
            return this;
        }

        /**
         * Visibility follows showTopDivider alone, so the layout's own default visibility is
         * always overridden.
         */
        public final void bindTopDivider(View topBlock) {
            if (showTopDivider) {
                topBlock.setVisibility(View.VISIBLE);
            } else {
                topBlock.setVisibility(View.GONE);
            }
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * FULL_CUSTOM hides the header and its border line and skips the title; the subtitle is
         * still bound separately by create through bindSubTitle.
         */
        public final void bindHeader() {
            if (contentType == BodyType.FULL_CUSTOM) {
                contentView.findViewById(R.id.layout_bottom_sheet_dialog_header_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.layout_bottom_sheet_dialog_header_border_line).setVisibility(View.GONE);
            } else {
                bindTitle();
            }
        }

        /**
         * Toggles the passed container but writes the text into a separate TextView found by id,
         * so both ids must exist in the layout.
         */
        public final void bindSubTitle(View subtitle) {
            if (TextUtils.isEmpty(this.subTitle)) {
                subtitle.setVisibility(View.GONE);
            } else {
                subtitle.setVisibility(View.VISIBLE);
                ((TextView) contentView.findViewById(R.id.text_view_bottom_sheet_dialog_subTitle)).setText(this.subTitle);
            }
        }

        /**
         * A null or empty title hides the title view. Drawables are applied only when the array is
         * non-null and non-empty; the padding of 8 is in pixels, which is the unit
         * setCompoundDrawablePadding takes.
         */
        public final void bindTitle(){
            if (TextUtils.isEmpty(title)) {
                contentView.findViewById(R.id.layout_bottom_sheet_dialog_title).setVisibility(View.GONE);
            } else {
                TextView titleView = contentView.findViewById(R.id.layout_bottom_sheet_dialog_title);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                if (compoundDrawables != null && compoundDrawables.length > 0) {
                    titleView.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
                    titleView.setCompoundDrawablePadding(8);
                }
            }
        }

        /**
         * Shows one body region per contentType. CUSTOM places customView inside the dedicated
         * frame, FULL_CUSTOM places it directly in the sheet layout, RECYCLER binds the list, and
         * every other type, including TEXT, shows message. A customView that already has a parent
         * would make addView throw.
         */
        public final void bindContent(LinearLayout content, TextView message, RecyclerView recyclerView, FrameLayout customLayout) {
            switch (contentType) {
                case CUSTOM:
                    message.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    customLayout.setVisibility(View.VISIBLE);
                    if (customView != null) {
                        customLayout.addView(customView);
                    }
                    break;
                case FULL_CUSTOM:
                    message.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    // content is the sheet's main layout, so FULL_CUSTOM drops the sheet's own
                    // background and appends the custom view after the layout's existing children.
                    content.setBackground(null);
                    content.setVisibility(View.VISIBLE);
                    if (customView != null) {
                        content.addView(customView);
                    }
                    break;
                case RECYCLER:
                    message.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // The list is shown even without an adapter; bindRecyclerView then sets
                    // nothing.
                    bindRecyclerView(recyclerView);
                    break;
                default:
                    message.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    customLayout.setVisibility(View.GONE);
                    // A null message leaves the text view visible but empty.
                    message.setText(this.message);
                    break;
            }
        }

        /**
         * Tests only for null, so an empty sub-message still shows an empty view.
         */
        public final void bindSubMessage(TextView subMessage) {
            if (this.subMessage != null) {
                subMessage.setVisibility(View.VISIBLE);
                subMessage.setText(this.subMessage);
            } else {
                subMessage.setVisibility(View.GONE);
            }
        }

        public Builder setSwitchLabel(CharSequence label) {
            this.switchLabel = label;
            return this;
        }

        public Builder setBodySwitchChecked(boolean checked) {
            this.bodySwitchChecked = checked;
            return this;
        }

        public Builder setBodySwitchSubText(CharSequence text) {
            this.bodySwitchSubText = text;
            return this;
        }

        public Builder setSubMessage(CharSequence subMessage) {
            this.subMessage = subMessage;
            return this;
        }

        /**
         * The initial checked state is set before the listener is attached, so that setChecked
         * does not call back into setBodySwitchChecked; afterwards each toggle updates
         * bodySwitchChecked.
         */
        public final void bindSwitch(LinearLayout switchLayout, TextView switchLabel, SwitchCompat switchCompat) {
            if (this.switchLabel != null) {
                switchLayout.setVisibility(View.VISIBLE);
                switchCompat.setChecked(bodySwitchChecked);
                switchLabel.setText(this.switchLabel);
                switchCompat.setOnCheckedChangeListener(this::setBodySwitchChecked);
            } else {
                switchLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Shown only when the sub-text is non-null, independently of whether the switch itself is
         * shown.
         */
        public final void bindBodySwitchSubText(TextView subTextView) {
            if (bodySwitchSubText != null) {
                subTextView.setText(bodySwitchSubText);
                subTextView.setVisibility(View.VISIBLE);
            } else {
                subTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Looks its view up by id instead of receiving it, so it needs contentView to be assigned.
         */
        public final void bindSwitchSubText() {
            if (switchSubText == null) {
                contentView.findViewById(R.id.tv_bottom_sheet_info_sub_text_switch).setVisibility(View.GONE);
            } else {
                TextView subTextView = contentView.findViewById(R.id.tv_bottom_sheet_info_sub_text_switch);
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(this.switchSubText);
            }
        }

        /**
         * A non-null label is what makes bindLeftCheckbox show the checkbox; checked is only its
         * starting state.
         */
        public Builder setLeftCheckbox(boolean checked, CharSequence label) {
            this.leftCheckboxChecked = checked;
            this.leftCheckboxText = label;
            return this;
        }

        public Builder setRightCheckbox(boolean checked, CharSequence label) {
            this.rightCheckboxChecked = checked;
            this.rightCheckboxText = label;
            return this;
        }

        /**
         * Seeding leftCheckboxState here makes isLeftChecked match the shown icon even if the user
         * never taps it.
         */
        public final void bindLeftCheckbox(LinearLayout checkbox, ImageView checkBoxIcon, TextView checkBoxText) {
            if (leftCheckboxText != null) {
                checkbox.setVisibility(View.VISIBLE);
                checkBoxIcon.setSelected(leftCheckboxChecked);
                this.leftCheckboxState = this.leftCheckboxChecked;
                checkBoxText.setText(leftCheckboxText);
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }

        /**
         * Mirror of bindLeftCheckbox for the right checkbox and rightCheckboxState.
         */
        public final void bindRightCheckbox(LinearLayout checkbox, ImageView checkBoxIcon, TextView checkBoxText) {
            if (rightCheckboxText != null) {
                checkbox.setVisibility(View.VISIBLE);
                checkBoxIcon.setSelected(rightCheckboxChecked);
                this.rightCheckboxState = this.rightCheckboxChecked;
                checkBoxText.setText(rightCheckboxText);
            } else {
                checkbox.setVisibility(View.GONE);
            }
        }

        /**
         * Used by create for the right checkbox's sub-text.
         */
        public final void bindCheckboxSubText(TextView subTextView) {
            if (checkboxSubText != null) {
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(checkboxSubText);
            } else {
                subTextView.setVisibility(View.GONE);
            }
        }

        /**
         * Used by create for the left checkbox's sub-text; both methods read the same
         * checkboxSubText field, so the two sub-texts show or hide together.
         */
        public final void bindCheckboxSubTextFallback(TextView subTextView) {
            if (checkboxSubText != null) {
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(checkboxSubText);
            } else {
                subTextView.setVisibility(View.GONE);
            }
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        /**
         * Takes dp and stores px. For example, 200 dp at density 3.0 becomes 600 px, and then a
         * 1200 px peek unless compactPeek is set.
         */
        public Builder setPeekHeight(int peekHeight) {
            this.peekHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, peekHeight, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
            return this;
        }

        public View getCustomView() {
            return this.customView;
        }

        public Builder setOriginalMessage(CharSequence message) {
            this.originalMessage = message;
            return this;
        }

        /**
         * Shown only when originalMessage is non-null; the surrounding quote marks are written by
         * the code, not taken from the layout.
         */
        public final void bindOriginalMessage(ConstraintLayout originalMsgLayout, TextView originalMessage, TextView startQuote, TextView endQuote) {
            if (this.originalMessage != null) {
                originalMsgLayout.setVisibility(View.VISIBLE);
                startQuote.setText("\"");
                originalMessage.setText(this.originalMessage);
                endQuote.setText("\"");
            } else {
                originalMsgLayout.setVisibility(View.GONE);
            }
        }

        public Builder setButtonStyle(@NonNull ButtonColor buttonStyle) {
            this.buttonStyle = buttonStyle;
            return this;
        }

        /**
         * Each of the three buttons is hidden when its text is null or empty, and otherwise bound
         * with its matching DialogInterface constant.
         */
        public final void bindButtons(Dialog dialog) {
            TextView negativeButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_negative_btn);
            TextView neutralButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_neutral_btn);
            TextView positiveButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
            if (TextUtils.isEmpty(negativeText)) {
                negativeButton.setVisibility(View.GONE);
            } else {
                bindButton(dialog, negativeButton, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
            }
            if (TextUtils.isEmpty(neutralText)) {
                neutralButton.setVisibility(View.GONE);
            } else {
                bindButton(dialog, neutralButton, neutralText, neutralListener, DialogInterface.BUTTON_NEUTRAL);
            }
            if (TextUtils.isEmpty(positiveText)) {
                positiveButton.setVisibility(View.GONE);
            } else {
                bindButton(dialog, positiveButton, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
            }
        }

        /**
         * The row is hidden only when there is no text and actionMode is 0. The enabled state and
         * the title colour are applied in every case, including when the row is hidden.
         */
        public final void bindActionButton(View actionBtnLayout, TextView actionBtnTitle) {
            if ((TextUtils.isEmpty(actionText)) && this.actionMode == 0) {
                actionBtnLayout.setVisibility(View.GONE);
            } else {
                actionBtnLayout.setVisibility(View.VISIBLE);

                if (this.actionListener != null) {
                    actionBtnLayout.setOnClickListener(this.actionListener);
                }

                // With an icon or switch mode but no text, only the title is hidden and the row
                // stays visible.
                if (TextUtils.isEmpty(actionText)) {
                    contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn_title).setVisibility(View.GONE);
                } else {
                    ((TextView) contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn_title)).setText(actionText);
                }
                bindActionImageOrSwitch(contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn_image),contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn_switch));
            }
            actionBtnLayout.setEnabled(this.actionEnabled);
            if (actionEnabled) {
                actionBtnTitle.setTextColor(ColorUtil.getColor(actionBtnTitle.getContext(), R.color.color_2a82f0_559bf3));
            } else {
                actionBtnTitle.setTextColor(ColorUtil.getColor(actionBtnTitle.getContext(), com.lansabex.docviewer.R.color.color_66000000_66ffffff));
            }
        }

        /**
         * Shows the icon, the switch or neither according to actionMode; any value other than 0, 1
         * or 2 leaves both views as the layout defines them.
         */
        public final void bindActionImageOrSwitch(ImageView actionBtnIcon, SwitchCompat actionBtnSwitch) {
            switch (this.actionMode) {
                case 0:
                    actionBtnIcon.setVisibility(View.GONE);
                    actionBtnSwitch.setVisibility(View.GONE);
                    break;
                case 1:
                    actionBtnIcon.setVisibility(View.VISIBLE);
                    actionBtnSwitch.setVisibility(View.GONE);
                    actionBtnIcon.setImageResource(this.iconResId);
                    break;
                case 2:
                    actionBtnIcon.setVisibility(View.GONE);
                    actionBtnSwitch.setVisibility(View.VISIBLE);
                    actionBtnSwitch.setOnCheckedChangeListener(this.switchCheckedListener);
                    break;
                default:
                    break;
            }
        }

        /**
         * RED and BLUE pick matching drawables. DISABLED uses the blue drawable and disables the
         * button so it receives no clicks, and any other value also falls back to blue.
         */
        public final void applyButtonStyle(TextView button) {
            if (buttonStyle == ButtonColor.RED) {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_red);
            } else if (buttonStyle == ButtonColor.BLUE) {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
            } else if (buttonStyle == ButtonColor.DISABLED) {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
                button.setEnabled(false);
            } else {
                button.setBackgroundResource(R.drawable.drawable_background_dialog_btn_blue);
            }
        }

        /**
         * Looks up the footer and its three buttons, converts the 6 dp margin, 48 dp height and 8
         * dp text margin to pixels, then hands everything to applyFooterLayout.
         */
        public final void bindFooter(FooterType footerType) {
            ConstraintLayout footer = contentView.findViewById(R.id.layout_bottom_sheet_dialog_footer);
            // The border background is set first, so it stays in place unless a later step
            // replaces the footer's background.
            if(footerBorder) {
                footer.setBackgroundResource(com.lansabex.docviewer.R.drawable.top_border_bg);
            }
            ConstraintLayout.LayoutParams footerParams = (ConstraintLayout.LayoutParams) footer.getLayoutParams();
            TextView negativeButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_negative_btn);
            ConstraintLayout.LayoutParams negativeParams = (ConstraintLayout.LayoutParams) negativeButton.getLayoutParams();
            TextView neutralButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_neutral_btn);
            ConstraintLayout.LayoutParams neutralParams = (ConstraintLayout.LayoutParams) neutralButton.getLayoutParams();
            TextView positiveButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_positive_btn);
            ConstraintLayout.LayoutParams positiveParams = (ConstraintLayout.LayoutParams) positiveButton.getLayoutParams();
            int buttonMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
            int buttonHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
            int textMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
            applyFooterLayout(footerType, footer, footerParams, negativeButton, negativeParams, neutralButton, neutralParams, positiveButton, positiveParams, buttonMargin, buttonHeight, textMargin);
        }

        /**
         * Runs after bindButtons in create, so NONE hides buttons that bindButtons may have just
         * shown. BUTTON sets heights, margins, fixed text colours and backgrounds, with grey for
         * negative and neutral and buttonStyle for positive. TEXT changes only the footer height,
         * padding, margins and text colours, leaving button heights and backgrounds as laid out.
         */
        public final void applyFooterLayout(@NonNull FooterType type, ConstraintLayout footer, ConstraintLayout.LayoutParams footerParams, TextView negativeButton,
                                       ConstraintLayout.LayoutParams negativeParams, TextView neutralButton, ConstraintLayout.LayoutParams neutralParams,
                                       TextView positiveButton, ConstraintLayout.LayoutParams positiveParams,
                                       int buttonMargin, int buttonHeight, int textMargin) {
            switch (type) {
                case BUTTON:
                    // At density 2.0 this gives a 176 px footer, 20 px side padding, and buttons
                    // 96 px tall with 12 px side margins.
                    footerParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 88, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
                    int sidePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
                    footer.setLayoutParams(footerParams);
                    footer.setPadding(sidePadding, 0, sidePadding, 0);
                    negativeParams.leftMargin = buttonMargin;
                    negativeParams.rightMargin = buttonMargin;
                    negativeParams.height = buttonHeight;
                    neutralParams.leftMargin = buttonMargin;
                    neutralParams.rightMargin = buttonMargin;
                    neutralParams.height = buttonHeight;
                    positiveParams.leftMargin = buttonMargin;
                    positiveParams.rightMargin = buttonMargin;
                    positiveParams.height = buttonHeight;
                    negativeButton.setLayoutParams(negativeParams);
                    neutralButton.setLayoutParams(neutralParams);
                    positiveButton.setLayoutParams(positiveParams);
                    negativeButton.setTextColor(Color.parseColor("#959595"));
                    neutralButton.setTextColor(Color.parseColor("#959595"));
                    positiveButton.setTextColor(Color.parseColor("#ffffff"));
                    negativeButton.setBackgroundResource(R.drawable.drawable_background_dialog_btn_grey);
                    neutralButton.setBackgroundResource(R.drawable.drawable_background_dialog_btn_grey);
                    applyButtonStyle(positiveButton);
                    break;
                case TEXT:
                    // At density 2.0: a 112 px footer, 8 px padding and 16 px button margins.
                    footerParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
                    footer.setLayoutParams(footerParams);
                    int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, TeamsApplication.getAppContext().getResources().getDisplayMetrics());
                    footer.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                    negativeParams.leftMargin = textMargin;
                    negativeParams.rightMargin = textMargin;
                    neutralParams.leftMargin = textMargin;
                    neutralParams.rightMargin = textMargin;
                    positiveParams.leftMargin = textMargin;
                    positiveParams.rightMargin = textMargin;
                    negativeButton.setLayoutParams(negativeParams);
                    neutralButton.setLayoutParams(neutralParams);
                    positiveButton.setLayoutParams(positiveParams);
                    negativeButton.setTextColor(Color.parseColor("#111111"));
                    neutralButton.setTextColor(Color.parseColor("#111111"));
                    positiveButton.setTextColor(Color.parseColor("#267ef0"));
                    break;
                case NONE:
                    // Shrinks the footer to a small gap; the footer params are changed in place
                    // here without a separate setLayoutParams call.
                    footerParams.height = UiUtils.dpToPxRounded(TeamsApplication.getAppContext(), 8F);
                    negativeButton.setVisibility(View.GONE);
                    neutralButton.setVisibility(View.GONE);
                    positiveButton.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        public Builder setCancelOnOutsideTouch(boolean cancel) {
            this.cancelOnOutsideTouch = cancel;
            return this;
        }

        public Builder setCancelOnBodyTouch(boolean cancel) {
            this.cancelOnBodyTouch = cancel;
            return this;
        }

        /**
         * When the flag is false no listener is set here, so taps on the outside area do not
         * cancel the dialog.
         */
        public final void bindOutsideTouch(BottomSheetDialog2 dialog) {
            if (this.cancelOnOutsideTouch) {
                contentView.findViewById(R.id.layout_bottom_sheet_dialog_outside).setOnClickListener((View clickedView) -> cancelOnOutside(dialog, clickedView));
            }
        }

        /**
         * Clicks on the sheet layout itself cancel the dialog, while child views with their own
         * click handling take their taps first.
         */
        public final void bindBodyTouch(BottomSheetDialog2 dialog, LinearLayout layout) {
            if (this.cancelOnBodyTouch) {
                layout.setOnClickListener((View clickedView) -> cancelOnBody(dialog, clickedView));
            }
        }

        /**
         * The order matters here. contentView must be inflated before any bind method runs,
         * closeButton must be assigned before the sheet callback or coordinator mode uses it, and
         * bindFooter runs after bindButtons so the NONE footer can hide the buttons.
         */
        public BottomSheetDialog2 create(Context context) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Context contextThemeWrapper = new ContextThemeWrapper(context, R.style.knoxDialogAnimationStyle);

            BottomSheetDialog2 dialog = new BottomSheetDialog2(contextThemeWrapper);
            // Inflated without a parent, so the root's size comes from the match-parent params
            // passed to addContentView.
            contentView = inflater.inflate(R.layout.layout_bottom_sheet_dialog, null);
            dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Copied before the dialog is shown, because onStart reads it.
            dialog.adjustResize = showAdjustResize;
            bindOutsideTouch(dialog);
            LinearLayout mainLayout = contentView.findViewById(R.id.layout_bottom_sheet_dialog_behavior);
            bindBodyTouch(dialog, mainLayout);
            closeButton = contentView.findViewById(R.id.layout_bottom_sheet_dialog_title_close);
            // Dismisses the dialog rather than cancelling it, so a cancel listener does not run on
            // this path.
            closeButton.setOnClickListener((View clickedView) -> dismissDialog(dialog, clickedView));
            closeButton.setVisibility(View.GONE);
            // Requires mainLayout to sit in a CoordinatorLayout with a bottom-sheet behavior, or
            // from() throws.
            BottomSheetBehavior behavior = BottomSheetBehavior.from(mainLayout);
            // Worked cases: a peekHeight of 600 px with compactPeek false gives 1200 px; a
            // peekHeight of 0 with compactPeek true gives defaultPeekHeight unchanged.
            if (peekHeight > 0) {
                behavior.setPeekHeight(!compactPeek ? peekHeight * 2 : peekHeight);
            } else {
                behavior.setPeekHeight(!compactPeek ? defaultPeekHeight * 2 : defaultPeekHeight);
            }
            View actionBtnLayout = contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn);
            TextView actionBtnTitle = contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn_title);
            bindActionButton(actionBtnLayout, actionBtnTitle);

            // With hideFooter set, the action row starts hidden even though bindActionButton just
            // showed it; the expanded-sheet handling brings it back.
            if (hideFooter) {
                // actionTitle 볼드체로 변경
                TextView actionTitle = contentView.findViewById(R.id.layout_bottom_sheet_dialog_action_btn_title);
                Typeface typeface = actionTitle.getTypeface();
                actionTitle.setTypeface(typeface, Typeface.BOLD);
                actionBtnLayout.setVisibility(View.GONE);
            }

            // fitToContents starts true; the callback may turn it off on the first state change,
            // once the sheet's height is known.
            behavior.setFitToContents(true);

            ConstraintLayout footer = contentView.findViewById(R.id.layout_bottom_sheet_dialog_footer);

            if (useCoordinatorLayout) {
                bindCoordinatorMode(mainLayout, footer, actionBtnLayout);
            } else {
                attachSheetCallback(dialog, mainLayout, behavior, footer, actionBtnLayout);
            }
            // The header pieces are bound in this order: title image, then header and title, then
            // subtitle and top divider.
            bindTitleImage();
            bindHeader();
            View subtitle = contentView.findViewById(R.id.layout_bottom_sheet_dialog_subTitle);
            bindSubTitle(subtitle);
            View topBottomSheetFooterBlock = contentView.findViewById(R.id.bottom_footer_view_top_divider);
            bindTopDivider(topBottomSheetFooterBlock);
            TextView contentMessage = contentView.findViewById(R.id.layout_bottom_sheet_dialog_message);
            TextView subMessage = contentView.findViewById(R.id.layout_bottom_sheet_dialog_sub_message);
            LinearLayout checkbox = contentView.findViewById(R.id.layout_bottom_sheet_dialog_checkbox);
            ImageView checkBoxIcon = contentView.findViewById(R.id.icon_bottom_sheet_checkbox);
            TextView checkBoxText = contentView.findViewById(R.id.tv_bottom_sheet_checkbox_text);
            TextView checkBoxSubText = contentView.findViewById(R.id.tv_bottom_sheet_checkbox_sub_text);
            LinearLayout rightCheckbox = contentView.findViewById(R.id.layout_bottom_sheet_dialog_checkbox_right);
            ImageView rightCheckboxIcon = contentView.findViewById(R.id.icon_bottom_sheet_checkbox_right);
            TextView rightCheckboxText = contentView.findViewById(R.id.tv_bottom_sheet_checkbox_text_right);
            TextView rightCheckboxSubText = contentView.findViewById(R.id.tv_bottom_sheet_checkbox_sub_text_right);
            ConstraintLayout originalMessageLayout = contentView.findViewById(R.id.layout_bottom_sheet_dialog_original_message);
            TextView originalMessage = contentView.findViewById(R.id.tv_original_message);
            TextView originalEndQuote = contentView.findViewById(R.id.tv_end_double_quote);
            TextView originalStartQuote = contentView.findViewById(R.id.tv_start_double_quote);
            LinearLayout switchLayout = contentView.findViewById(R.id.layout_bottom_sheet_dialog_switch);
            TextView switchLabel = contentView.findViewById(R.id.tv_bottom_sheet_body_switch_text);
            TextView bodySwitchSubText = contentView.findViewById(R.id.tv_bottom_sheet_body_switch_sub_text);
            SwitchCompat switchCompat = contentView.findViewById(R.id.switch_bottom_sheet_body);

            // The click listeners are attached even when a checkbox ends up hidden; the bind calls
            // below set the starting selection that the first tap flips.
            checkbox.setOnClickListener((View clickedView) -> toggleLeftCheckbox(checkBoxIcon, clickedView));
            rightCheckbox.setOnClickListener((View clickedView) -> toggleRightCheckbox(rightCheckboxIcon, clickedView));

            bindSubMessage(subMessage);
            bindLeftCheckbox(checkbox, checkBoxIcon, checkBoxText);
            bindCheckboxSubTextFallback(checkBoxSubText);
            bindRightCheckbox(rightCheckbox, rightCheckboxIcon, rightCheckboxText);
            bindCheckboxSubText(rightCheckboxSubText);
            bindSwitch(switchLayout, switchLabel, switchCompat);
            bindBodySwitchSubText(bodySwitchSubText);
            bindSwitchSubText();
            bindOriginalMessage(originalMessageLayout, originalMessage, originalStartQuote, originalEndQuote);


            // The body is bound after the other regions; in FULL_CUSTOM the custom view is
            // appended to mainLayout itself.
            bindContent(mainLayout, contentMessage, contentView.findViewById(R.id.layout_bottom_sheet_dialog_recycler_view), contentView.findViewById(R.id.layout_bottom_sheet_dialog_custom));

            bindButtons(dialog);
            // Uses the footerType field as the layout type, so the footer is shaped after the
            // buttons have been bound.
            bindFooter(footerType);

            return dialog;
        }

        /**
         * Also stores the looked-up view in titleImageView; a null titleImage hides it.
         */
        public final void bindTitleImage() {
            titleImageView = contentView.findViewById(R.id.layout_bottom_sheet_dialog_title_image);
            if (titleImage != null) {
                titleImageView.setVisibility(View.VISIBLE);
                titleImageView.setImageDrawable(titleImage);
            } else {
                titleImageView.setVisibility(View.GONE);
            }
        }
    }
}
