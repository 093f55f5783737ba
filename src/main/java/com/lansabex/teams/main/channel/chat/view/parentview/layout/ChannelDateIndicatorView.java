/*
 * Shows a date label that hides itself. show makes the view and the label visible, sets the text,
 * and posts a task on the Handler that hides only the label after 2000 ms. The Handler is tied to
 * the looper of the thread that built the view. hide removes the whole view at once.
 */
package com.lansabex.teams.main.channel.chat.view.parentview.layout;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import unnamed.CustomDateIndicatorToastBinding;

public class ChannelDateIndicatorView extends LinearLayout {

    public ChannelDateIndicatorView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomDateIndicatorToastBinding binding;
    public final Handler handler = new Handler();
    public Runnable hideRunnable;
    /**
     * Hides only the label. The container stays VISIBLE until hide is called.
     */
    private void hideIndicatorText() {
        binding.indicatorText.setVisibility(GONE);
    }
    public void hide() {
        setVisibility(GONE);
        binding.indicatorText.setVisibility(GONE);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = CustomDateIndicatorToastBinding.inflate(inflater, this, true);
    }
    public void cancelPendingHide() {
        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
        }
    }
    public void show(String dateText) {
        setVisibility(VISIBLE);
        binding.indicatorText.setVisibility(VISIBLE);
        binding.indicatorText.setText(dateText);

        // Removing the earlier runnable makes repeated calls restart the 2000 ms countdown.
        // Without this, an older timer would hide a newer date early.
        cancelPendingHide();

        hideRunnable = this::hideIndicatorText;
        handler.postDelayed(hideRunnable, 2000);
    }
}
