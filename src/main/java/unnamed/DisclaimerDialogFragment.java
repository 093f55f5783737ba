/*
 * Builds a full-screen translucent dialog about updated disclaimer terms, with a title, body text,
 * up to three text buttons and four link views that open the detail disclaimer screen. Callers
 * construct it with a Context, which loads the default texts and, in the lite build, reads the
 * agreement flags once. Buttons are then configured through the setters before the dialog is
 * created. onCreateDialog reads this state once to set text, color and visibility, so later field
 * changes do not reach the views, except the button listeners, which are looked up at click time.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.main.lifecycle.disclaimer.view.DetailDisclaimerActivity;
import com.lansabex.squaremessenger.R;

public class DisclaimerDialogFragment extends DialogFragmentBase {
    /**
     * Filled from string resources by the Context constructor; onCreateDialog hides the view
     * entirely (GONE) when the text is empty.
     */
    public String titleText;
    public String contentsText;

    public TextView titleView;
    public TextView contentsView;
    public TextView leftButton;
    public TextView middleButton;
    public TextView rightButton;

    public TextView termsView;
    public TextView useCollectView;
    public TextView privacyView;
    public TextView serviceView;

    /**
     * Used both to load resources and to start the detail disclaimer activity from the link views,
     * separately from the host activity that owns the dialog.
     */
    public Context context;

    /**
     * Applied to the four link views and to every enabled button.
     */
    public int highlightColor;

    public String leftText;
    public View.OnClickListener leftListener;
    /**
     * Each button starts disabled with null text, so unless a setter supplies text, bindText makes
     * it INVISIBLE and it keeps its space but shows nothing.
     */
    public boolean leftEnabled = false;
    public String middleText;
    public View.OnClickListener middleListener;
    public boolean middleEnabled = false;
    public String rightText;
    public View.OnClickListener rightListener;
    public boolean rightEnabled = false;

    /**
     * Read only in the lite build and captured at construction; they decide whether the
     * use-collect and service links are shown.
     */
    public boolean hasAdditionalAgreement;
    public boolean agreeServiceChecked;

    /**
     * Set to false by the Context constructor; when true, onCreateDialog wires the dim background
     * to dismiss the dialog.
     */
    public boolean dismissOnDimClick = false;

    public final String logTag = DisclaimerDialogFragment.class.getSimpleName();

    public DisclaimerDialogFragment() {
    }

    public DisclaimerDialogFragment(Context context) {
        this.context = context;
        titleText = context.getResources().getString(R.string.disclaimer_title);
        contentsText = context.getResources().getString(R.string.lifecycle_disclaimer_update_comment);

        dismissOnDimClick = false;
        highlightColor = ColorUtil.getColor(context, com.lansabex.docviewer.R.color.skin_search_text_highlight_color);

        // The agreement flags are only loaded for the lite build; in other builds both stay false
        // and onCreateDialog hides those links regardless.
        if(FeatureGate.isLiteBuild()) {
            hasAdditionalAgreement = DisclaimerManager.isAdditionalDisclaimer();
            agreeServiceChecked = DisclaimerManager.isAgreeService();

            if(Logger2.isVerboseEnabled()) {
                Logger2.logWarning("DisclaimerDialog, addtional : " + hasAdditionalAgreement + " ,agree service : " + agreeServiceChecked, logTag);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a host activity there is nothing to attach the dialog to, so no dialog is
        // created.
        if (getHostActivity() == null) {
            return null;
        }

        Dialog dialog = new Dialog(getHostActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        dialog.setContentView(R.layout.layout_lifecycle_disclaimer_update);

        showDialog(dialog, false);

        titleView = (TextView) dialog.findViewById(R.id.alert_title);
        contentsView = (TextView) dialog.findViewById(R.id.alert_contents);
        leftButton = dialog.findViewById(R.id.alert_left_btn);
        middleButton = dialog.findViewById(R.id.alert_middle_btn);
        rightButton = dialog.findViewById(R.id.alert_right_btn);

        termsView = dialog.findViewById(R.id.view_terms);
        useCollectView = dialog.findViewById(R.id.view_use_collect);
        privacyView = dialog.findViewById(R.id.view_privacy);
        serviceView = dialog.findViewById(R.id.view_service);

        LinearLayout contentView = dialog.findViewById(R.id.alert_layout);
        // Top padding of 24 dp and bottom padding of 16 dp, converted to pixels for the host
        // activity's display.
        contentView.setPadding(0, MigratoryUtils.dpToPx(getHostActivity(), 24), 0, MigratoryUtils.dpToPx(getHostActivity(), 16));

        titleView.setTextColor(ColorUtil.getColor(titleView.getContext(), com.lansabex.docviewer.R.color.skin_popup_title_text_color));
        contentsView.setTextColor(ColorUtil.getColor(contentsView.getContext(), com.lansabex.docviewer.R.color.color_cc000000_ffffff));

        termsView.setTextColor(highlightColor);
        useCollectView.setTextColor(highlightColor);
        privacyView.setTextColor(highlightColor);
        serviceView.setTextColor(highlightColor);

        bindText(titleView, titleText, false);
        bindText(contentsView, contentsText, false);

        // Runs after highlightColor was set in the constructor, because enabled buttons take that
        // color.
        setupButton(leftButton, leftText, leftEnabled);
        setupButton(middleButton, middleText, middleEnabled);
        setupButton(rightButton, rightText, rightEnabled);

        // Each link starts the detail disclaimer activity with its own type extra: terms 1,
        // privacy 2, use-collect 3, service 4.
        termsView.setOnClickListener(
                view -> openTerms(view)
        );
        useCollectView.setOnClickListener(
                view -> openUseCollect(view)
        );
        privacyView.setOnClickListener(
                view -> openPrivacy(view)
        );
        serviceView.setOnClickListener(
                view -> openService(view)
        );

        // Lite build: use-collect is made visible only when an additional agreement is required,
        // and service is hidden unless the service terms were agreed. Privacy keeps its layout
        // visibility. Other builds hide all three of these links.
        if(FeatureGate.isLiteBuild()) {
            // 추가 동의 필요 여부와 서비스 이용약관 동의 여부에 따라 버튼을 표시함.
            if(hasAdditionalAgreement) {
                useCollectView.setVisibility(View.VISIBLE);
            }
            if(!agreeServiceChecked) {
                serviceView.setVisibility(View.GONE);
            }
        } else {
            useCollectView.setVisibility(View.GONE);
            privacyView.setVisibility(View.GONE);
            serviceView.setVisibility(View.GONE);
        }
        // Terms is hidden in every build, after the branches above, so its click listener is never
        // reachable from the dialog.
        termsView.setVisibility(View.GONE);

        if (dismissOnDimClick) {
            dialog.findViewById(R.id.alert_dim_layout).setOnClickListener(view -> onDimLayoutClick(dialog, view));
            // Giving the content layout a listener, even a null one, makes it clickable, so taps
            // inside the content are consumed instead of reaching the dim layout and dismissing
            // the dialog.
            dialog.findViewById(R.id.alert_layout).setOnClickListener(null);
        }

        return dialog;
    }

    /**
     * Starts the activity through the stored context, so the fragment must have been built with
     * the Context constructor for the link to work.
     */
    private void openTerms(View view) {
        Intent intent = new Intent(context, DetailDisclaimerActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    private void openUseCollect(View view) {
        Intent intent = new Intent(context, DetailDisclaimerActivity.class);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    private void openPrivacy(View view) {
        Intent intent = new Intent(context, DetailDisclaimerActivity.class);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    private void openService(View view) {
        Intent intent = new Intent(context, DetailDisclaimerActivity.class);
        intent.putExtra("type", 4);
        context.startActivity(intent);
    }

    /**
     * Buttons with empty text are skipped entirely after being made INVISIBLE. An enabled button
     * gets the highlight color and a listener that dispatches by view id to the matching left,
     * middle or right listener field, read at click time. A disabled button is drawn in black at
     * alpha 102 of 255, about 40 percent.
     */
    public final void setupButton(TextView button, String text, boolean isEnable) {
        if(bindText(button, text, true)) {
            if (isEnable) {
                button.setEnabled(true);
                button.setTextColor(highlightColor);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.alert_left_btn:
                                if (leftListener != null) {
                                    leftListener.onClick(v);
                                }
                                break;
                            case R.id.alert_middle_btn:
                                if (middleListener != null) {
                                    middleListener.onClick(v);
                                }
                                break;
                            case R.id.alert_right_btn:
                                if (rightListener != null) {
                                    rightListener.onClick(v);
                                }
                                break;
                        }
                    }
                });
            } else {
                button.setEnabled(false);
                button.setTextColor(Color.argb(102, 0, 0, 0));
            }
        }
    }

    /**
     * Returns whether the text was shown. When the text is empty or null, hideToSpace picks
     * INVISIBLE, which keeps layout space, over GONE, which collapses the view.
     */
    public final boolean bindText(TextView view, String text, boolean hideToSpace) {
        if (TextUtils.isEmpty(text)) {
            if (hideToSpace) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
            return false;
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(text);
            return true;
        }
    }

    /**
     * @param enabled true for enabled button
     */
    public void setMiddleButton(String text, View.OnClickListener listener, boolean enabled) {
        // Only stores the values; they reach the view when onCreateDialog calls setupButton, so
        // this must be called before the dialog is created. The listener itself is read on each
        // click.
        this.middleListener = listener;
        this.middleText = text;
        this.middleEnabled = enabled;
    }

    /**
     * @param enabled true for enabled button
     */
    public void setRightButton(String text, View.OnClickListener listener, boolean enabled) {
        // Same contract as setMiddleButton, applied to the right button.
        this.rightListener = listener;
        this.rightText = text;
        this.rightEnabled = enabled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Clears showsDialog before the superclass writes its state, so the saved state records
        // the fragment as not showing a dialog.
        setShowsDialog(false);
        super.onSaveInstanceState(outState);
    }

    /**
     * Dismisses only when the clicked view is the dim layout itself; clicks from any other view id
     * are ignored.
     */
    public static void onDimLayoutClick(Dialog dialog, View view) {
        int id = view.getId();
        if (id == R.id.alert_dim_layout) {
            dialog.dismiss();
        }
    }
}
