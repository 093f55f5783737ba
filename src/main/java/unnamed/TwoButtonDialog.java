/*
 * Shows a centered dialog with one cancel and one ok button. Setters store texts, listeners,
 * enabled states, visibilities, margins and custom content in fields, and these are applied only
 * when show() runs. The first show() creates the dialog, and onCreate sizes the window and
 * inflates the layout, finding the title, content and button views. The apply steps that follow
 * push the stored values into those views and bind the click handlers. Each click dismisses the
 * dialog before calling the caller's listener.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

/**
 * 확인, 취소 버튼이 1개씩 있는 다이얼로그
 */
public class TwoButtonDialog extends AlertDialog {

    public View contentView;
    public LinearLayout contentLayout;

    public boolean hasContentMargins = false;
    public int topMargin = 0;
    public int leftMargin = 0;
    public int bottomMargin = 0;
    public int rightMargin = 0;

    public View.OnClickListener okListener;
    public View.OnClickListener cancelListener;
    public TextView okButton;
    public TextView cancelButton;
    public String okText;
    public String cancelText;
    public TextView titleView;
    public String titleText;

    /**
     * -1 means no override; any other value is passed straight to setVisibility after the
     * text-and-listener rule, so it takes precedence.
     */
    public int cancelVisibility = -1;
    public int okVisibility = -1;

    public boolean cancelEnabled = true;
    public boolean okEnabled = true;
    /**
     * Resolved once in the constructor; it is the starting color of both buttons and the color of
     * an enabled one.
     */
    public final int accentColor;

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void setCancelTextRes(int res) {
        // The string is resolved right away, but an empty one is ignored and the previous cancel
        // text stays.
        String cancelText = getContext().getString(res);
        if (!TextUtils.isEmpty(cancelText)) {
            this.cancelText = cancelText;
        }
    }

    public void setCustomContent(View view) {
        contentView = view;
    }

    /**
     * Margins are applied only after this call; once it is called, zero values do reset the
     * layout's margins.
     */
    public void setContentMargins(int top, int left, int bottom, int right) {
        hasContentMargins = true;
        topMargin = top;
        leftMargin = left;
        bottomMargin = bottom;
        rightMargin = right;
    }

    public void setOkTextRes(int res) {
        String okText = getContext().getString(res);
        if (!TextUtils.isEmpty(okText)) {
            this.okText = okText;
        }
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    /**
     * The resolved text goes to the custom title view through applyTitle, not to a system title
     * bar; an empty string keeps the earlier title.
     */
    @Override
    public void setTitle(int res) {
        String title = getContext().getString(res);
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
    }

    public TwoButtonDialog(Context context) {
        // The default theme is translucent with no title bar, so only the custom layout is
        // visible.
        this(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public TwoButtonDialog(Context context, int theme) {
        super(context, theme);
        this.accentColor = ColorUtil.getColor(context, R.color.color_2a82f0_559bf3);
    }

    /**
     * 다이얼로그 화면 렌더링, 윈도우 조정
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        initViews();
    }

    @Override
    public void show() {

        // 창 만들고, 텍스트 등 요소들을 지정, 이벤트 리스너 연결
        showSafely();
        // These steps must follow showSafely, because the first show runs onCreate, which assigns
        // okButton, cancelButton and the other views that the steps below dereference.
        applyEnabledState();
        applyTextColors();
        applyButtonVisibility();
        applyTitle();
        applyButtonTexts();
        applyContentMargins();
        bindClickListeners();
    }

    /**
     * 다이얼로그를 생성한다(중복 생성시 오류 방지)
     */
    public final void showSafely() {
        try {
            // A dialog that is already showing is dismissed and shown again, so repeated show()
            // calls re-apply every setting; any exception from showing is printed and swallowed.
            if (isShowing()) {
                dismiss();
            }
            super.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 버튼 텍스트 색상
     */
    public final void applyTextColors() {
        // An enabled button gets the accent color and a disabled one the skin's disabled color,
        // overriding the accent color that initViews set.
        applyButtonTextColor(cancelButton, cancelEnabled);
        applyButtonTextColor(okButton, okEnabled);
    }

    /**
     * 버튼별 텍스트 설정
     */
    public final void applyButtonTexts() {
        setButtonText(cancelButton, cancelText);
        setButtonText(okButton, okText);
    }

    /**
     * 확인/취소 버튼의 활성화 상태를 적용
     */
    public final void applyEnabledState() {
        cancelButton.setEnabled(cancelEnabled);
        okButton.setEnabled(okEnabled);
    }

    /**
     * 버튼에 텍스트 표시
     */
    public final void setButtonText(TextView button, String text) {
        // Null or empty text leaves the layout's default label in place.
        if (!TextUtils.isEmpty(text)) {
            button.setText(text);
        }
    }

    /**
     * 버튼 표시 여부 처리, 텍스트/리스너가 없으면 숨김
     */
    @SuppressLint("WrongConstant")
    public final void applyButtonVisibility() {
        // A button is shown if it has either text or a listener; for example, ok text with no
        // listener still shows the button, and clicking it then only dismisses.
        if (TextUtils.isEmpty(okText) && okListener == null) {
            // The hidden button still takes up its space in the layout.
            okButton.setVisibility(View.INVISIBLE);
        } else {
            okButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(cancelText) && cancelListener == null) {
            cancelButton.setVisibility(View.INVISIBLE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (cancelVisibility != -1) {
            cancelButton.setVisibility(cancelVisibility);
        }
        if (okVisibility != -1) {
            okButton.setVisibility(okVisibility);
        }
    }

    /**
     * 다이얼로그 제목 설정
     */
    public final void applyTitle() {
        // The title is set only when there is text and the title view was found.
        if (!TextUtils.isEmpty(titleText) && titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * 다이얼로그 내부 레이아웃, 요소들을 초기화
     */
    public final void initViews() {
        setContentView(R.layout.popup_layout_contain_listview);

        LinearLayout layout = (LinearLayout) findViewById(R.id.popup_layout_custom_root_layout);
        // 24dp of top padding and 16dp of bottom padding, converted to pixels, replace the
        // layout's own padding, and the side padding becomes zero.
        layout.setPadding(0, (int) DeviceUtils.dpToPx(24.0F), 0, (int) DeviceUtils.dpToPx(16.0F));

        titleView = (TextView) findViewById(R.id.popup_layout_custom_title);
        contentLayout = (LinearLayout) findViewById(R.id.popup_layout_custom_content_layout);
        cancelButton = (TextView) findViewById(R.id.popup_layout_custom_button_cencel);
        okButton = (TextView) findViewById(R.id.popup_layout_custom_button_ok);

        // Both buttons start in the accent color; applyTextColors later switches a disabled one to
        // the disabled color.
        cancelButton.setTextColor(accentColor);
        okButton.setTextColor(accentColor);
    }

    /**
     * 내부 커스텀 레이아웃의 여백을 설정
     */
    public final void applyContentMargins() {
        // The params are cast to LinearLayout.LayoutParams, so contentLayout's parent must be a
        // LinearLayout.
        if (contentLayout != null && hasContentMargins) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.topMargin = topMargin;
            params.leftMargin = leftMargin;
            params.bottomMargin = bottomMargin;
            params.rightMargin = rightMargin;

            contentLayout.setLayoutParams(params);
        }

        // 커스텀 뷰가 지정되었다면 기존 뷰 제거 후 새로운 뷰 추가
        if (contentView != null) {
            // On a repeated show, the same contentView is already a child here; removing all
            // children first detaches it, so addView does not fail on a view that still has a
            // parent.
            contentLayout.removeAllViews();
            contentLayout.addView(contentView);
        }
    }

    /**
     * 다이얼로그 윈도우 속성값(크기, 위치, 중앙 배치 등) 설정
     */
    public final void setupWindow() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Assigning rather than OR-ing clears every flag the theme had set, leaving dim-behind
        // plus the secure flag whenever screen capture is not enabled.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        if(RemoteConfigFlags.isScreenCaptureEnabled()) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
        } else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_SECURE;
        }
        // Half dimming, a fixed width of 302dp converted to pixels, and a height that wraps the
        // content.
        layoutParams.dimAmount = 0.5f;
        layoutParams.width = (int) DeviceUtils.dpToPx(302.0F);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(layoutParams);
        this.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 확인 버튼에 클릭 리스너를 설정
     */
    public final void bindOkClick() {
        // The listener is set again on each show, and setOnClickListener replaces the old one, so
        // repeated shows never double-fire.
        okButton.setOnClickListener(v -> TwoButtonDialog.this.onOkClicked(v));
    }

    /**
     * 취소 버튼에 클릭 리스너를 설정
     */
    public final void bindCancelClick() {
        cancelButton.setOnClickListener(v -> TwoButtonDialog.this.onCancelClicked(v));
    }

    /**
     * 확인/취소 버튼의 클릭 리스너를 모두 설정
     */
    public final void bindClickListeners() {
        bindCancelClick();
        bindOkClick();
    }

    /**
     * 확인 버튼 클릭 시 처리(다이얼로그를 닫고 콜백 호출)
     */
    private void onOkClicked(View v) {
        // The dialog is dismissed before the optional callback, so the listener runs with this
        // dialog already closed.
        dismiss();
        if (okListener != null) {
            okListener.onClick(v);
        }
    }

    /**
     * 취소 버튼 클릭 시 처리(다이얼로그를 닫고 콜백 호출)
     */
    private void onCancelClicked(View v) {
        // Same order as the ok button: dismiss first, then the optional listener.
        dismiss();
        if (cancelListener != null) {
            cancelListener.onClick(v);
        }
    }

    /**
     * 주어진 TextView 버튼에 활성 상태 색상을 적용
     */
    public final void applyButtonTextColor(TextView button, boolean enabled) {
        // A null button, as before the layout is inflated, is skipped.
        if (button == null) {
            return;
        }
        int color;
        if (enabled) {
            color = this.accentColor;
        } else {
            // The disabled color is read through the application context from a different R class
            // than the rest of this dialog.
            color = ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_popup_done_text_disable_color);
        }
        button.setTextColor(color);
    }
}
