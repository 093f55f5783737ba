/*
 * Holder for a message title row that shows the title text, plus an optional icon and divider.
 * When the title has a link, the text is underlined and a click opens the link. The adapter calls
 * drawText and then drawTitleDivider on each bind. Because holders are recycled, drawText resets
 * the color and click state it changes whenever the new title has no link.
 */
package com.lansabex.teams.appmessage.view;

import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Title;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class TitleView extends RecyclerView.ViewHolder {

    public LinearLayout titleLayout;
    private TextView text;
    private AppImageView icon;
    private View divider;
    /**
     * Captured in the constructor, before any bind recolors the text, so titles without a link can
     * go back to the layout's own colors.
     */
    private final ColorStateList defaultTextColors;

    /**
     * The same reference the adapter owns. It is read at click time, so a listener set after
     * binding still receives the click.
     */
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

    public TitleView(View itemView, AtomicReference<AppMessageViewTeamsOnclickListener> mListenerTeamsRef) {
        super(itemView);

        titleLayout = itemView.findViewById(R.id.title_layout);
        text = itemView.findViewById(R.id.title_text);
        defaultTextColors = text.getTextColors();
        icon = itemView.findViewById(R.id.title_icon);
        divider = itemView.findViewById(R.id.title_divider);

        mListenerRef = mListenerTeamsRef;
    }

    private void drawTitleIcon(Title title) {
        if(!TextUtils.isEmpty(title.getTitleIcon())) {
            icon.setVisibility(View.VISIBLE);
            icon.setIconUrl(title.getTitleIcon());
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void drawText(Title title) {
        // An empty title leaves the row untouched, including any visibility set by an earlier
        // bind.
        if(!TextUtils.isEmpty(title.getTitleText())) {
            titleLayout.setVisibility(View.VISIBLE);

            String url = title.getTitleLink();
            String textStr = title.getTitleText();

            SpannableString titleSpan = new SpannableString(textStr);
            if(!TextUtils.isEmpty(url)) {
                // The underline covers the whole string, from 0 to its length.
                titleSpan.setSpan(new UnderlineSpan(), 0, textStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_link));
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looked up on each click; with no listener set, the click does nothing.
                        AppMessageViewTeamsOnclickListener listener = mListenerRef.get();
                        if(listener != null) {
                            listener.onClickLinkUrl(url);
                        }
                    }
                });
            } else {
                text.setTextColor(defaultTextColors);
                // Both calls are needed, because setOnClickListener marks the view clickable and
                // clearing the listener does not undo that.
                text.setOnClickListener(null);
                text.setClickable(false);
            }
            text.setText(titleSpan);
            text.setVisibility(View.VISIBLE);

            drawTitleIcon(title);
        }
    }

    public void drawTitleDivider(Title title) {
        // Only ever shows the divider; when the flag is false, the divider's visibility stays as
        // it was.
        if(title.isTitleDivider()) {
            divider.setVisibility(View.VISIBLE);
        }
    }
}
