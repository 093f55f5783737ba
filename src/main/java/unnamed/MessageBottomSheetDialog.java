/*
 * Builds the whole sheet in code: a vertical LinearLayout holding the title, header, body frame,
 * check box, divider and a footer of four borderless buttons. Later code finds these views again
 * by tag. Each setter writes a field and calls refresh, which reruns bindViews only once
 * onCreateView has set contentView, so the fields decide everything the views show. A few settings
 * (scrollable, divider, margins, lock screen) are read only while the views or the dialog are
 * created, so they must be set before show(). Window-level options are applied in onCreateDialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * The app's message sheet: a title, a body (text, a list or a custom view), an optional check box
 * and a row of up to four footer buttons (negative, neutral, positive, check). The check button,
 * when it has a label, is the primary one; otherwise the positive button is. Every setter only
 * stores its value, so it may be called before or after show().
 */
public class MessageBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * The fragment tag that showOkDialog uses.
     */
    public static final String TAG = "MessageBottomSheetDialog";

    public enum BodyType { TEXT, RECYCLER, CUSTOM }

    public enum FooterType { BUTTON, NONE }

    public enum ButtonColor {
        /**
         * ARGB text colours. DISABLED also disables its button in bindButton.
         */
        BLUE(0xFF2A82F0), RED(0xFFE5443B), DISABLED(0xFFB0B0B0);

        public final int color;

        ButtonColor(int color) {
            this.color = color;
        }
    }

    /**
     * One footer button: its label (text or string id), click listener and colour.
     */
    public static class ButtonSpec {
        /**
         * When textResId is non-zero it wins over text in bindButton.
         */
        public CharSequence text;
        public int textResId;
        /**
         * With no listener, a click just dismisses the sheet (see addButton).
         */
        public DialogInterface.OnClickListener listener;
        public ButtonColor color;

        /**
         * A button with neither label is hidden, and for the check button this also decides which
         * button is primary.
         */
        public boolean isSet() {
            return text != null || textResId != 0;
        }
    }

    public BodyType bodyType = BodyType.TEXT;
    public FooterType footerType = FooterType.BUTTON;

    /**
     * Each text and resource-id pair follows one rule in bindText: a non-zero id wins, and each
     * setter clears the other half of its pair.
     */
    public CharSequence title;
    public int titleResId;
    public CharSequence headerText;
    public CharSequence message;
    public int messageResId;
    public CharSequence subMessage;
    public int subMessageResId;
    public CharSequence bodyText;
    public boolean bodyBold;
    public View.OnClickListener bodyClickListener;
    public CharSequence checkText;
    public boolean checked;
    /**
     * Read only in createBody, so a change after the body exists takes effect only if the body is
     * rebuilt by setCustomView.
     */
    public boolean scrollable = true;
    /**
     * Read only in onCreateDialog.
     */
    public boolean lockScreen;
    /**
     * Read only in onCreateView, and then only when the footer type is BUTTON.
     */
    public boolean dividerVisible = true;
    public boolean cancelOnTouchOutside = true;
    /**
     * Raw pixels passed to setPadding, replacing the default 24/24/24/12 dp padding.
     */
    public int[] contentMargins;

    public RecyclerView.Adapter<?> adapter;
    public RecyclerViewClickHelper.OnItemClickListener itemClickListener;
    public View customView;

    public Drawable[] titleIcons;
    public final ButtonSpec negativeButton = new ButtonSpec();
    public final ButtonSpec neutralButton = new ButtonSpec();
    public final ButtonSpec positiveButton = new ButtonSpec();
    public final ButtonSpec checkButton = new ButtonSpec();
    /** The colour of whichever button is primary when the sheet is bound (setPositiveButtonColor). */
    public ButtonColor primaryColor;

    public DialogInterface.OnKeyListener onKeyListener;
    public DialogInterface.OnDismissListener onDismissListener;
    public DialogInterface.OnCancelListener onCancelListener;

    /**
     * Null until onCreateView runs; refresh and the live setters use it to tell whether views
     * exist yet.
     */
    public View contentView;
    public CheckBox checkBox;
    public Button negativeView;
    public Button neutralView;
    public Button positiveView;
    public Button checkView;

    public static MessageBottomSheetDialog newInstance(BodyType bodyType, FooterType footerType) {
        MessageBottomSheetDialog dialog = new MessageBottomSheetDialog();
        dialog.bodyType = bodyType;
        dialog.footerType = footerType;
        return dialog;
    }

    public static MessageBottomSheetDialog newInstanceWithLockScreen(BodyType bodyType, FooterType footerType, boolean lockScreen) {
        MessageBottomSheetDialog dialog = newInstance(bodyType, footerType);
        dialog.lockScreen = lockScreen;
        return dialog;
    }

    public static MessageBottomSheetDialog newWithTitles(String title, String message) {
        MessageBottomSheetDialog dialog = newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.title = title;
        dialog.message = message;
        return dialog;
    }

    public static MessageBottomSheetDialog newWithTitleResIds(int titleResId, int messageResId) {
        MessageBottomSheetDialog dialog = newInstance(BodyType.TEXT, FooterType.BUTTON);
        dialog.titleResId = titleResId;
        dialog.messageResId = messageResId;
        return dialog;
    }

    /**
     * Shows a title and message with one OK button that closes the sheet. With showOverLock the
     * sheet also shows above the lock screen.
     */
    public static MessageBottomSheetDialog showOkDialog(Fragment fragment, String title, String message, boolean showOverLock) {
        MessageBottomSheetDialog dialog = newWithTitles(title, message);
        dialog.setLockScreenFlag(showOverLock);
        dialog.setOkButton(fragment.getString(android.R.string.ok), (d, which) -> d.dismiss());
        dialog.show(fragment.getChildFragmentManager(), TAG);
        return dialog;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        // Clears the resource id because a non-zero id would otherwise win over the new text.
        this.titleResId = 0;
        refresh();
    }

    /**
     * Drawables around the title, in TextView compound order: left, top, right, bottom (null
     * slots stay empty).
     */
    public void setIcons(Drawable[] icons) {
        this.titleIcons = icons;
        // Applied in bindViews only when the array has exactly four entries; any other length
        // leaves the title's drawables as they were.
        refresh();
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
        this.title = null;
        refresh();
    }

    /**
     * setTitleRes, setMessage, setMessageRes and setDescriptionRes are aliases that route to the
     * same title or body fields.
     */
    public void setTitleRes(int titleResId) {
        setTitleResId(titleResId);
    }

    public void setHeaderText(CharSequence headerText) {
        this.headerText = headerText;
        refresh();
    }

    /**
     * The body text of a TEXT sheet.
     */
    public void setFooterText(CharSequence text) {
        this.message = text;
        this.messageResId = 0;
        refresh();
    }

    public void setFooterResId(int resId) {
        this.messageResId = resId;
        this.message = null;
        refresh();
    }

    public void setMessage(CharSequence text) {
        setFooterText(text);
    }

    public void setMessageRes(int resId) {
        setFooterResId(resId);
    }

    public void setDescriptionRes(int resId) {
        setFooterResId(resId);
    }

    /**
     * A second, smaller line below the body text.
     */
    public void setSubMessage(int resId) {
        this.subMessageResId = resId;
        this.subMessage = null;
        refresh();
    }

    /**
     * The text of a CUSTOM sheet without a custom view; it is clickable through
     * setBodyClickListener.
     */
    public void setBodyText(CharSequence text) {
        // Used only by a CUSTOM sheet, where it replaces the message text and ignores
        // messageResId.
        this.bodyText = text;
        refresh();
    }

    public void setBodyBold(boolean bold) {
        this.bodyBold = bold;
        refresh();
    }

    public void setBodyClickListener(View.OnClickListener listener) {
        this.bodyClickListener = listener;
        refresh();
    }

    /**
     * The check box label; the box starts unchecked unless setCheckedByDefault(true) was called.
     */
    public void setSubtitle(CharSequence text) {
        this.checkText = text;
        refresh();
    }

    public void setCheckText(CharSequence text) {
        setSubtitle(text);
    }

    public void setCheckBox(boolean checked, CharSequence text) {
        // checked is stored first, so the single refresh inside setSubtitle applies both the state
        // and the label.
        this.checked = checked;
        setSubtitle(text);
    }

    /**
     * setFooterNeutral and setFooterSecondary both just set the check box; they create no footer
     * button.
     */
    public void setFooterNeutral(boolean checked, CharSequence text) {
        setCheckBox(checked, text);
    }

    public void setFooterSecondary(boolean checked, CharSequence text) {
        setCheckBox(checked, text);
    }

    public void setCheckedByDefault(boolean checked) {
        this.checked = checked;
        refresh();
    }

    /**
     * Whether the check box is ticked.
     */
    public boolean isProgressVisible() {
        // Reads the live box once it exists, otherwise the stored value. The listener set in
        // onCreateView keeps the two equal anyway.
        return checkBox != null ? checkBox.isChecked() : checked;
    }

    public boolean isBodyVisible() {
        return isProgressVisible();
    }

    public boolean isFooterVisible() {
        return isProgressVisible();
    }

    public void setScrollable(boolean scrollable) {
        // No refresh, because bindViews never reads this field.
        this.scrollable = scrollable;
    }

    public void setLockScreenFlag(boolean lockScreen) {
        this.lockScreen = lockScreen;
    }

    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
    }

    public void setCancelOnTouchOutside(boolean cancel) {
        this.cancelOnTouchOutside = cancel;
        // Applies at once to a dialog that already exists; otherwise onCreateDialog applies the
        // stored value.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(cancel);
        }
    }

    public void setContentMargins(int left, int top, int right, int bottom) {
        this.contentMargins = new int[]{left, top, right, bottom};
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
        // Only a RECYCLER body has a view tagged "list"; for other body types the adapter is just
        // stored.
        RecyclerView list = contentView != null ? contentView.<RecyclerView>findViewWithTag("list") : null;
        if (list != null) {
            list.setAdapter(adapter);
        }
    }

    public void setContentItem(RecyclerViewClickHelper.OnItemClickListener listener) {
        // Stored only. The click helper in createBody reads this field on each click, so it can be
        // set before or after show().
        this.itemClickListener = listener;
    }

    public void setOnItemClickListener(RecyclerViewClickHelper.OnItemClickListener listener) {
        setContentItem(listener);
    }

    public void setCustomView(View view) {
        this.customView = view;
        View body = contentView != null ? contentView.findViewWithTag("body") : null;
        // For TEXT and CUSTOM sheets that already have views, the body frame is replaced at the
        // same index with one that holds the custom view. A RECYCLER body ignores custom views, so
        // for it the view is only stored.
        if (body != null && bodyType != BodyType.RECYCLER) {
            ViewGroup root = (ViewGroup) contentView;
            int index = root.indexOfChild(body);
            root.removeViewAt(index);
            root.addView(createBody(root.getContext()), index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Rebinds because the new body no longer has the message views; bindText skips views
            // that are missing.
            refresh();
        }
    }

    public void setCustomContent(View view) {
        setCustomView(view);
    }

    public View getContentView() {
        // With a custom view set, callers get that view and not the sheet's root.
        return customView != null ? customView : contentView;
    }

    public View getDialogView() {
        return getContentView();
    }

    public void setOkButton(CharSequence text, DialogInterface.OnClickListener listener) {
        // Uses the check slot, which makes this button the primary one even when a positive button
        // is also set.
        setButton(checkButton, text, 0, listener);
    }

    public void setOkButtonRes(int resId, DialogInterface.OnClickListener listener) {
        setButton(checkButton, null, resId, listener);
    }

    public void setCheckButtonRes(int resId, DialogInterface.OnClickListener listener) {
        setButton(checkButton, null, resId, listener);
    }

    public void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(positiveButton, null, resId, listener);
    }

    /**
     * Changes the label of a shown button; which is DialogInterface.BUTTON_POSITIVE (the primary
     * button), BUTTON_NEGATIVE or BUTTON_NEUTRAL.
     */
    public void setPositiveButton(int which, CharSequence text) {
        ButtonSpec spec = buttonFor(which);
        spec.text = text;
        spec.textResId = 0;
        refresh();
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, text, 0, listener);
    }

    public void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        setButton(negativeButton, null, resId, listener);
    }

    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(neutralButton, text, 0, listener);
    }

    public void setNeutralButtonRes(int resId, DialogInterface.OnClickListener listener) {
        setButton(neutralButton, null, resId, listener);
    }

    public void setPositiveButtonColor(ButtonColor color) {
        // Applies only to the primary button, and only when that button has no colour of its own.
        primaryColor = color;
        refresh();
    }

    public void setButtonColor(ButtonColor color) {
        setPositiveButtonColor(color);
    }

    public void setButtonColor(int which, ButtonColor color) {
        // A button's own colour beats primaryColor in bindButton.
        buttonFor(which).color = color;
        refresh();
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.onKeyListener = listener;
        Dialog dialog = getDialog();
        // Applies at once to an existing dialog; otherwise onCreateDialog applies the stored
        // listener.
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.onCancelListener = listener;
    }

    /**
     * Replaces label, id and listener together. Passing a null text with a zero id hides the
     * button and can hand the primary role back to the positive button.
     */
    public final void setButton(ButtonSpec spec, CharSequence text, int resId, DialogInterface.OnClickListener listener) {
        spec.text = text;
        spec.textResId = resId;
        spec.listener = listener;
        refresh();
    }

    public final ButtonSpec primaryButton() {
        // Example: with both setOkButton and setPositiveButton called, the check button is primary
        // and blue, and the positive button is drawn dark grey unless it has its own colour.
        return checkButton.isSet() ? checkButton : positiveButton;
    }

    public final ButtonSpec buttonFor(int which) {
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return negativeButton;
        }
        if (which == DialogInterface.BUTTON_NEUTRAL) {
            return neutralButton;
        }
        return primaryButton();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (onKeyListener != null) {
            dialog.setOnKeyListener(onKeyListener);
        }
        // FLAG_SHOW_WHEN_LOCKED is added only here, so setLockScreenFlag must be called before the
        // dialog is created.
        if (lockScreen) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // The default padding is 24dp on the sides and top and 12dp at the bottom, unless
        // contentMargins is set.
        int pad = dp(context, 24);
        if (contentMargins != null) {
            root.setPadding(contentMargins[0], contentMargins[1], contentMargins[2], contentMargins[3]);
        } else {
            root.setPadding(pad, pad, pad, dp(context, 12));
        }

        TextView titleView = new TextView(context);
        // bindViews and the live setters find views by these tags, so the tag strings must stay in
        // step.
        titleView.setTag("title");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView, matchWrap());

        TextView headerView = new TextView(context);
        headerView.setTag("header");
        root.addView(headerView, matchWrap());

        root.addView(createBody(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        checkBox = new CheckBox(context);
        checkBox.setChecked(checked);
        // Keeps checked in step with the user's tick, so the setChecked(checked) call in bindViews
        // on a later refresh does not undo it.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> checked = isChecked);
        root.addView(checkBox, matchWrap());

        View divider = new View(context);
        divider.setBackgroundColor(0x1F000000);
        // The divider shows only when it is enabled and the footer is a button row.
        divider.setVisibility(dividerVisible && footerType == FooterType.BUTTON ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 1));
        dividerParams.topMargin = dp(context, 16);
        root.addView(divider, dividerParams);

        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.HORIZONTAL);
        footer.setGravity(Gravity.END);
        footer.setVisibility(footerType == FooterType.BUTTON ? View.VISIBLE : View.GONE);
        // Left to right the order is negative, neutral, positive, check, aligned to the end. Both
        // positive and check report BUTTON_POSITIVE to their listeners.
        negativeView = addButton(footer, DialogInterface.BUTTON_NEGATIVE, negativeButton);
        neutralView = addButton(footer, DialogInterface.BUTTON_NEUTRAL, neutralButton);
        positiveView = addButton(footer, DialogInterface.BUTTON_POSITIVE, positiveButton);
        checkView = addButton(footer, DialogInterface.BUTTON_POSITIVE, checkButton);
        root.addView(footer, matchWrap());

        // Must be set before bindViews, which reads it; it also makes later setters refresh the
        // views.
        contentView = root;
        bindViews();
        return root;
    }

    public final View createBody(Context context) {
        FrameLayout body = new FrameLayout(context);
        body.setTag("body");
        // A RECYCLER body ignores customView and the text fields; only TEXT and CUSTOM sheets fall
        // through to the custom view or the text views.
        if (bodyType == BodyType.RECYCLER) {
            RecyclerView list = new RecyclerView(context);
            list.setTag("list");
            list.setLayoutManager(new LinearLayoutManager(context));
            list.setAdapter(adapter);
            // The lambda reads itemClickListener at click time, so a listener set after show()
            // still receives clicks.
            RecyclerViewClickHelper.attachTo(list).setItemClickListener((parent, position, child) -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(parent, position, child);
                }
            });
            body.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return body;
        }
        if (customView != null) {
            // A view can have only one parent, and addView throws when it already has one, so the
            // custom view is detached first, for example from an earlier body.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            body.addView(customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return body;
        }
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView messageView = new TextView(context);
        messageView.setTag("message");
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setPadding(0, dp(context, 12), 0, 0);
        texts.addView(messageView, matchWrap());
        TextView subMessageView = new TextView(context);
        subMessageView.setTag("subMessage");
        texts.addView(subMessageView, matchWrap());
        // When scrollable, long text scrolls inside the body instead of stretching the sheet.
        if (scrollable) {
            ScrollView scroll = new ScrollView(context);
            scroll.addView(texts);
            body.addView(scroll);
        } else {
            body.addView(texts);
        }
        return body;
    }

    public final Button addButton(LinearLayout footer, int which, ButtonSpec spec) {
        Button button = new Button(footer.getContext(), null, android.R.attr.borderlessButtonStyle);
        // The lambda reads spec at click time, so setButton calls made after the views exist
        // change the behaviour without re-adding buttons. A listener receives the dialog and must
        // dismiss it itself if needed.
        button.setOnClickListener(v -> {
            if (spec.listener != null) {
                Dialog dialog = getDialog();
                spec.listener.onClick(dialog, which);
            } else {
                dismissAllowingStateLoss();
            }
        });
        // Width 0 with weight 1, so visible buttons share the row equally; GONE buttons take no
        // space.
        footer.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public final void refresh() {
        // Before onCreateView runs this does nothing, and onCreateView's own bindViews applies the
        // stored fields.
        if (contentView != null) {
            bindViews();
        }
    }

    /**
     * Pushes every field into the views, so it can run any number of times with the same result.
     */
    public final void bindViews() {
        Context context = contentView.getContext();
        bindText((TextView) contentView.findViewWithTag("title"), title, titleResId);
        if (titleIcons != null && titleIcons.length == 4 && contentView.findViewWithTag("title") != null) {
            ((TextView) contentView.findViewWithTag("title")).setCompoundDrawablesWithIntrinsicBounds(titleIcons[0], titleIcons[1], titleIcons[2], titleIcons[3]);
        }
        bindText((TextView) contentView.findViewWithTag("header"), headerText, 0);
        TextView messageView = contentView.findViewWithTag("message");
        if (messageView != null) {
            // A CUSTOM sheet with bodyText shows that text and ignores messageResId; every other
            // case shows message or messageResId.
            CharSequence text = bodyType == BodyType.CUSTOM && bodyText != null ? bodyText : message;
            bindText(messageView, text, bodyType == BodyType.CUSTOM && bodyText != null ? 0 : messageResId);
            messageView.setTypeface(bodyBold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            messageView.setOnClickListener(bodyClickListener);
            // The body is clickable only while a listener is set.
            messageView.setClickable(bodyClickListener != null);
        }
        bindText((TextView) contentView.findViewWithTag("subMessage"), subMessage, subMessageResId);
        if (checkBox != null) {
            checkBox.setText(checkText);
            checkBox.setChecked(checked);
            // The check box hides itself when its label is null or empty.
            checkBox.setVisibility(TextUtils.isEmpty(checkText) ? View.GONE : View.VISIBLE);
        }
        bindButton(context, negativeView, negativeButton, false);
        bindButton(context, neutralView, neutralButton, false);
        // Only one of positive and check is passed as primary, as decided by primaryButton.
        bindButton(context, positiveView, positiveButton, primaryButton() == positiveButton);
        bindButton(context, checkView, checkButton, primaryButton() == checkButton);
    }

    public final void bindText(TextView view, CharSequence text, int resId) {
        if (view == null) {
            return;
        }
        if (resId != 0) {
            view.setText(resId);
        } else {
            view.setText(text);
        }
        // A view is hidden only when it has neither an id nor non-empty text.
        view.setVisibility(resId == 0 && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public final void bindButton(Context context, Button view, ButtonSpec spec, boolean primary) {
        if (view == null) {
            return;
        }
        if (spec.textResId != 0) {
            view.setText(spec.textResId);
        } else {
            view.setText(spec.text);
        }
        view.setVisibility(spec.isSet() ? View.VISIBLE : View.GONE);
        // The colour is chosen in this order: the button's own colour; for the primary button,
        // primaryColor or else BLUE; otherwise null, which draws dark grey. Example: an unset
        // negative button gets DKGRAY, and an uncoloured primary gets 0xFF2A82F0.
        ButtonColor color = spec.color != null ? spec.color : (primary ? (primaryColor != null ? primaryColor : ButtonColor.BLUE) : null);
        view.setTextColor(color != null ? color.color : Color.DKGRAY);
        // Only DISABLED disables a button, and every other colour re-enables it on each bind.
        view.setEnabled(color != ButtonColor.DISABLED);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Called after the fragment's own dismiss handling, for every dismissal, including button
        // clicks and cancels.
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Called only on cancel, such as back or an outside touch, not on a button click.
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialog);
        }
    }

    public static int dp(Context context, int value) {
        // The cast truncates. At a density of 2.625, 24dp is 63.0, giving 63 px, and 12dp is 31.5,
        // giving 31 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static LinearLayout.LayoutParams matchWrap() {
        // A fresh object on each call, because LayoutParams become tied to the view they are added
        // with.
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
