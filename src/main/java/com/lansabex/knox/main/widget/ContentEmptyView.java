/*
 * Shows an empty-state panel inside a ScrollView, inflated from SavedMsgFooterV2Binding and
 * attached to this view. Each of the two show methods fills the same title, description, button
 * and image views. Each chooses either a no-results-for-keyword text or a plain empty text; one
 * method covers the feed, the other saved messages. In the keyword case the button is shown, and
 * from either method its click sends empty message 10025 through MessageBus2.
 */
package com.lansabex.knox.main.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.squaremessenger.R;

import unnamed.ColorUtil;
import unnamed.MessageBus2;
import unnamed.SavedMsgFooterV2Binding;

public class ContentEmptyView extends ScrollView {
    public ContentEmptyView(Context context) {
        super(context);
        inflateLayout(context);
    }

    /**
     * Both click handlers send the same code 10025, so the message alone does not tell which
     * panel's button was clicked.
     */
    public static void onSearchKeywordClick(View view) {
        MessageBus2.sendEmpty(10025);
    }

    public static void onBookmarkEmptyClick(View view) {
        MessageBus2.sendEmpty(10025);
    }

    public final void inflateLayout(Context context) {
        SavedMsgFooterV2Binding.inflate(LayoutInflater.from(context), this, true);
    }

    public void showSearchOrFeedEmpty(boolean isSearch, String keyword) {
        View view = findViewById(R.id.important_msg_view_title);
        TextView descriptionTextView = (TextView) findViewById(R.id.important_msg_view_description);
        TextView filterButton = (TextView) findViewById(R.id.empty_filter_button);
        // Only the description is null-checked; when it is found, the title and button are assumed
        // to be in the same layout.
        if (descriptionTextView != null) {
            // The keyword text needs both isSearch and a non-empty keyword, but the image below
            // depends on isSearch alone. So isSearch true with an empty keyword shows the feed
            // empty text with the search image.
            if (isSearch && !(TextUtils.isEmpty(keyword))) {
                view.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                ((TextView) view).setText(String.format(getContext().getString(R.string.no_search_result_for_keyword), keyword));
                ((TextView) view).setTypeface(null, Typeface.BOLD);
                descriptionTextView.setText(R.string.make_sure_your_search_keyword);
                filterButton.setText(R.string.search_with_new_keyword);
                filterButton.setOnClickListener(view1 -> onSearchKeywordClick(view1));
            } else {
                view.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.VISIBLE);
                // The button is hidden here but keeps any click listener set by an earlier keyword
                // call.
                filterButton.setVisibility(View.GONE);
                ((TextView) view).setText(R.string.no_my_feed);
                ((TextView) view).setTypeface(null, Typeface.BOLD);
                descriptionTextView.setText(R.string.no_my_feed_des);
            }
        }
        ImageView imageView = (ImageView) findViewById(R.id.important_msg_view_empty_image);
        if (isSearch) {
            // Resolved through ColorUtil with the application context, whereas
            // showSearchOrSavedEmpty sets resource ids directly on the image view.
            imageView.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), com.lansabex.docviewer.R.drawable.ic_img_light_empty_search));
        } else {
            imageView.setImageDrawable(ColorUtil.getDrawable(CommonApplication.getAppContext(), R.drawable.ic_img_light_empty_my));
        }
    }

    /**
     * Follows the same layout steps as showSearchOrFeedEmpty, using saved-message texts and
     * images. Here too, isSearch with an empty keyword shows the saved empty text with the search
     * image.
     */
    public void showSearchOrSavedEmpty(boolean isSearch, String keyword) {
        View view = findViewById(R.id.important_msg_view_title);
        TextView descriptionTextView = (TextView) findViewById(R.id.important_msg_view_description);
        TextView filterButton = (TextView) findViewById(R.id.empty_filter_button);
        if (descriptionTextView != null) {
            if (isSearch && !(TextUtils.isEmpty(keyword))) {
                view.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.VISIBLE);
                ((TextView) view).setText(String.format(getContext().getString(R.string.no_search_result_for_keyword), keyword));
                ((TextView) view).setTypeface(null, Typeface.BOLD);
                descriptionTextView.setText(R.string.make_sure_your_search_keyword);
                filterButton.setText(R.string.search_with_new_keyword);
                filterButton.setOnClickListener(view1 -> onBookmarkEmptyClick(view1));
            } else {
                view.setVisibility(View.VISIBLE);
                descriptionTextView.setVisibility(View.VISIBLE);
                filterButton.setVisibility(View.GONE);
                ((TextView) view).setText(R.string.no_saved_message_bookmark);
                ((TextView) view).setTypeface(null, Typeface.BOLD);
                descriptionTextView.setText(R.string.no_ws_saved_message_desc);
            }
        }
        ImageView imageView = (ImageView) findViewById(R.id.important_msg_view_empty_image);
        if (isSearch) {
            imageView.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_search);
        } else {
            imageView.setImageResource(com.lansabex.docviewer.R.drawable.ic_img_light_empty_savedmessage);
        }
    }
}
