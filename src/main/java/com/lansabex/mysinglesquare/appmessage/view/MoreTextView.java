/*
 * Shows message text that collapses to a prefix and expands with a toggle button. draw stores the
 * item and styles the views, then refreshUI renders from mViewMoreText and mIsShowAllText. The
 * button handler flips the flag and renders again.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.MoreText;
import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;

import unnamed.ColorUtil;

public class MoreTextView extends RecyclerView.ViewHolder {
    private static final String TAG = "MoreTextView";
    private TextView mTextView;
    private Button mMoreButton;
    /**
     * The expanded state starts collapsed, and draw() resets it to collapsed for each new
     * item.
     */
    private boolean mIsShowAllText = false;
    private MoreText mViewMoreText = null;

    public MoreTextView(View view) {
        super(view);
        mTextView = view.findViewById(R.id.more_text);
        mMoreButton = view.findViewById(R.id.more_btn);
        // The listener is attached once per holder and reads the current fields, so it keeps
        // working across rebinds. If no item has been drawn yet, the flag still flips but nothing
        // renders.
        mMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsShowAllText = !mIsShowAllText;
                refreshUI();
            }
        });
    }

    private void refreshUI() {
        if (mViewMoreText == null) return;
        if (mIsShowAllText) {
            // When expanded with empty text, the view keeps whatever it showed before, and only
            // the button label changes.
            if (!TextUtils.isEmpty(mViewMoreText.getText()))
                mTextView.setText(AppMessageStyleFormatter.replaceStyle(mViewMoreText.getText(), mTextView.getTextSize()));
            mMoreButton.setText(mViewMoreText.getBtnHideText());
        } else {
            String fullText = mViewMoreText.getText();
            if (TextUtils.isEmpty(fullText)) {
                mTextView.setText("ERROR : EMPTY STRING");
            } else if (mViewMoreText.getInitlength() < 0 || fullText.length() < mViewMoreText.getInitlength()) {
                mTextView.setText("ERROR : INIT LENGTH OUT OF BOUND");
            } else {
                String text = fullText.substring(0, mViewMoreText.getInitlength()) + "...";
                mTextView.setText(AppMessageStyleFormatter.replaceStyle(text, mTextView.getTextSize()));
            }
            mMoreButton.setText(mViewMoreText.getBtnViewText());
        }
    }

    public void draw(MoreText data) {
        // The comparison is by reference. Rebinding the same object keeps it expanded, while an
        // equal but distinct object collapses.
        if (data != mViewMoreText)
            mIsShowAllText = false;
        mViewMoreText = data;
        mTextView.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_body_text));
        mMoreButton.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_title));
        mMoreButton.setBackground(ColorUtil.getDrawable(mMoreButton.getContext(), R.drawable.app_message_more_button));
        refreshUI();
    }

}
