/*
 * Shows a title, a message and up to two buttons as an overlay added directly to the WindowManager
 * rather than through an Activity. The layout is inflated and coloured once in the constructor.
 * Callers then set the title, message and listeners and call show, which applies them and adds the
 * view as a full-screen window. dismiss removes that window and discards the inflated children.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

public class WindowDialog extends RelativeLayout {

    public WindowManager windowManager;

    public String title;
    public String message;
    public TextView titleView;
    public TextView messageView;

    public View.OnClickListener positiveListener = null;
    public View.OnClickListener negativeListener = null;
    public TextView confirmButton;
    public TextView cancelButton;

    public int buttonColor = Color.BLUE;

    public WindowDialog(Context context) {
        super(context);
        initViews();
    }

    /**
     * show must have run first, since removeView on a view not attached to this window manager
     * throws IllegalArgumentException.
     */
    public void dismiss() {
        if (windowManager == null) {
            windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        this.removeAllViews();
        windowManager.removeView(this);
    }

    /**
     * Called from the constructor, so every view field is set before any setter or show runs.
     */
    public final void initViews() {
        LayoutInflater i = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        i.inflate(R.layout.window_dialog, this);

        // Button text takes the highlight colour from the application context, replacing the
        // Color.BLUE default.
        buttonColor = ColorUtil.getColor(CommonApplication.getAppContext(), com.lansabex.docviewer.R.color.skin_search_text_highlight_color);
        RelativeLayout dialog = (RelativeLayout)findViewById(R.id.window_dialog_layout);

        titleView = (TextView)findViewById(R.id.window_dialog_title);
        messageView = (TextView)findViewById(R.id.window_dialog_message);

        confirmButton = (TextView)findViewById(R.id.window_dialog_confirm);
        cancelButton = (TextView)findViewById(R.id.window_dialog_cancel);
        confirmButton.setTextColor(buttonColor);
        cancelButton.setTextColor(buttonColor);

        titleView.setTextColor(ColorUtil.getColor(titleView.getContext(), com.lansabex.docviewer.R.color.color_000000));
        messageView.setTextColor(ColorUtil.getColor(messageView.getContext(), com.lansabex.docviewer.R.color.color_000000));
    }

    public void show() {
        // TextUtils.isEmpty treats null and "" alike, so an unset title or message hides its view
        // instead of showing a blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }

        // A button is shown only when its listener is set. The listener is attached as given and
        // the dialog does not close itself on click, so a listener that should close it must call
        // dismiss.
        if (positiveListener == null) {
            confirmButton.setVisibility(GONE);
        } else {
            confirmButton.setVisibility(VISIBLE);
            confirmButton.setOnClickListener(positiveListener);
        }

        if (negativeListener == null) {
            cancelButton.setVisibility(GONE);
        } else {
            cancelButton.setVisibility(VISIBLE);
            cancelButton.setOnClickListener(negativeListener);
        }

        if (windowManager == null) {
            windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        // TYPE_APPLICATION_OVERLAY exists from API 26; older versions fall back to
        // TYPE_SYSTEM_ALERT. Either type needs the SYSTEM_ALERT_WINDOW permission.
        int type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        // FLAG_NOT_FOCUSABLE keeps key focus, including Back, with the window underneath. The
        // full-screen size still lets the overlay receive touches over the whole display.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.START | Gravity.TOP;
        windowManager.addView(this, params);
    }

    /**
     * The resource id is resolved at once with the view's context; the text appears only at the
     * next show, which also applies setTitle.
     */
    public void setMessage(int message) {
        this.message = getContext().getString(message);
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * A null listener hides that button at the next show.
     */
    public void setNegativeButton(View.OnClickListener listener) {
        this.negativeListener = listener;
    }

    public void setPositiveButton(View.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setTitle(int title) {
        this.title = getContext().getString(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
