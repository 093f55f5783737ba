/*
 * Renders one file message inside a chat bubble: an icon, a circular download progress, a main
 * line, an optional sub line, a divider and a progress label, all inflated from one layout and
 * exposed as public fields. Callers fill it through setTexts, setFontSize and the progress
 * setters. refreshHighlight then recolors the main text, either for a search term or, when the
 * term does not match, for keywords that ChatTextUtil finds. The highlight methods replace the
 * TextView's text with a span-carrying builder, so they must run after setTexts has set the plain
 * name, because the next setTexts call replaces the spanned text and its colors.
 */
package com.lansabex.knox.main.input.keyboard.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.knox.main.widget.CircleProgressViewTeams;
import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

import unnamed.ChatTextUtil;
import unnamed.ColorUtil;
import unnamed.Logger2;
import unnamed.ThemeUtils;
import unnamed.UiUtils;

/**
 * Bubble View 에서 파일 메시지를 표시하는 영역의 뷰
 *
 */
public class BubbleFileContainer extends RelativeLayout {

    public ImageView icon;
    public CircleProgressViewTeams downloadProgress;
    public TextView mainText;
    public TextView subText;
    public View divider;
    public TextView progressText;

    public BubbleFileContainer(Context context) {
        super(context);
        initViews();
    }

    /**
     * The layout is inflated with attachToRoot set to true, so v is this container itself and
     * findViewById searches its new children; the 10 dp padding and the background apply to the
     * container, not to the inflated content.
     */
    public final void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.bubble_file_view, this, true);

        int padding = UiUtils.dpToPxRounded(getContext(), 10.f);
        this.setPadding(padding, padding, padding, padding);
        this.setBackgroundResource(R.drawable.message_view_file_container_bg);

        this.icon = v.findViewById(R.id.file_icon);
        this.downloadProgress = v.findViewById(R.id.file_download_progress);
        this.mainText = v.findViewById(R.id.file_main_text);
        this.subText = v.findViewById(R.id.file_sub_text);
        this.divider = v.findViewById(R.id.file_divider);
        this.progressText = v.findViewById(R.id.file_progress_text);
    }


    /**
     * A matching search term takes priority, and its highlight is rebuilt from a plain String,
     * which drops earlier spans. Otherwise each keyword match is applied in turn, and because
     * highlightKeywords starts from the TextView's current spanned text, colors from earlier
     * keywords are kept. For example, the text "Q3 Report.pdf" with the term "report" matches
     * case-insensitively, so only the search color is applied; isSearchbar matters only on the
     * keyword path.
     */
    public void refreshHighlight(String highlight, boolean isSearchbar) {
        if (!TextUtils.isEmpty(highlight) && mainText.getText().length() > 0 && mainText.getText().toString().toLowerCase().contains(highlight.toLowerCase())) {
            String highlightText = mainText.getText().toString();
            highlightSearchTerm(mainText, highlightText, highlight);
            invalidate();
        }else if(mainText.getText() != null) {
            SpannableString mainTextCopy = new SpannableString(mainText.getText());
            ArrayList<String> keywordsTempList = ChatTextUtil.findKeywordMatches(mainTextCopy.toString().toLowerCase());
            if(!keywordsTempList.isEmpty()) {
                for(int i=0; i < keywordsTempList.size(); i++) {
                    highlightKeywords(mainText, keywordsTempList.get(i), isSearchbar);
                }
            }
        }
    }

    public void highlightKeywords(TextView textView , String keyVal, boolean isSearchBar){
        try {
            String value = textView.getText().toString().toLowerCase();
            keyVal = keyVal.toLowerCase();
            SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());

            // Matches are found in a lowercased copy, and their offsets are reused on the
            // original-case builder. The search resumes at the end of each match, so hits never
            // overlap: "aaaa" with the key "aa" gets spans at 0–2 and 2–4, and indexOf then
            // returns -1.
            int i = TextUtils.indexOf(value, keyVal);
            while (i >= 0) {
                // In search-bar mode the match is marked with a background color; otherwise the
                // text color itself changes.
                if(isSearchBar){

                    builder.setSpan(new BackgroundColorSpan(ColorUtil.getColor(getContext(), R.color.skin_search_focus_background_color)), i, i + keyVal.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    builder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fd5d22_e89045)), i, i + keyVal.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                i = TextUtils.indexOf(value, keyVal, i + keyVal.length());
            }
            textView.setText(builder);

        }catch (Exception e){
            // If any exception is thrown before setText, the TextView keeps its previous text and
            // the error is only logged.
            Logger2.logError("applyKeywordHighlight: " + e, "TBV");
        }
    }

    public void highlightSearchTerm(TextView textView , CharSequence text, String term){
        try {
            // With a null or empty term there is nothing to search, so the whole text is spanned
            // in the view's default text color; this also clears earlier highlights whenever text
            // is a plain String.
            if(term != null && term.length() > 0) {
                String value = text.toString().toLowerCase();
                String key = term.toLowerCase();
                SpannableStringBuilder builder = new SpannableStringBuilder(text);

                int i = TextUtils.indexOf(value, key);
                while (i >= 0) {
                    builder.setSpan(new ForegroundColorSpan(ColorUtil.getColor(getContext(), com.lansabex.docviewer.R.color.color_fd5d22_e89045)), i, i + key.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i = TextUtils.indexOf(value, key, i + key.length());
                }
                textView.setText(builder);
            }else{
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new ForegroundColorSpan(textView.getTextColors().getDefaultColor()),0,builder.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
            }
        }catch (Exception e){
            Logger2.logError("SEARCH_FILTER: " + term, "TBV");
            Logger2.logError("applySearchHighlight: " + e, "TBV");
        }
    }

    /**
     * setTexts resets the main color to the normal theme color, so the dimmed color has to be
     * applied after it; passing null as the sub text hides the sub line.
     */
    public void showDeletedState() {
        setFileIconImageResource(com.lansabex.docviewer.R.drawable.ic_file_deleted_large_nor);
        setTexts(getContext().getString(com.lansabex.docviewer.R.string.file_is_deleted), null);
        this.mainText.setTextColor(ThemeUtils.getThemeColor(this.getContext(), R.attr.SubTextColor_1));
    }

    /**
     * A null or empty sub text sets the sub line to GONE so it takes no space. All three text
     * colors are reset from theme attributes on every call, which undoes the dimming from
     * showDeletedState.
     */
    public void setTexts(String mainTextValue, String subTextValue) {
        this.mainText.setText(mainTextValue);
        if(TextUtils.isEmpty(subTextValue)) {
            this.subText.setVisibility(GONE);
        }
        else {
            this.subText.setVisibility(VISIBLE);
            this.subText.setText(subTextValue);
        }
        this.mainText.setTextColor(ThemeUtils.getThemeColor(this.getContext(), R.attr.MainTextColor_1));
        this.subText.setTextColor(ThemeUtils.getThemeColor(this.getContext(), R.attr.SubTextColor_1));
        this.progressText.setTextColor(ThemeUtils.getThemeColor(this.getContext(), R.attr.SubTextColor_1));
    }

    /**
     * fontSize is taken in pixels, not sp, so callers must convert scaled sizes themselves; all
     * three lines share the same size.
     */
    public void setFontSize(float fontSize) {
        this.mainText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.subText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        this.progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * Returns the same widget as downloadProgress, typed as ProgressBar, which lets
     * TileFileListLayout attach its own click listener and tag to it.
     */
    public ProgressBar getProgressBar() {
        return this.downloadProgress;
    }

    public void setDownloadProgress(int progress) {
        this.downloadProgress.setProgress(progress);
    }

    public void setDownloadProgressVisibility(int visibility) {
        this.downloadProgress.setVisibility(visibility);
    }


    public void setFileIconImageResource(int resId) {
        this.icon.setImageResource(resId);
    }
}
