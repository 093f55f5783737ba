/*
 * Binds a message title row in a RecyclerView item: text with an optional link, an icon and a
 * divider. drawText and drawTitleDivider are separate public calls, and only drawText draws the
 * icon. Link clicks fetch the listener from the shared reference when the click happens and do
 * nothing if none is set.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Title;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class TitleView extends RecyclerView.ViewHolder {
    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;
    private TextView text;
    private AppImageView icon;
    private View divider;
    public LinearLayout titleLayout;

    public TitleView(View view, AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        super(view);
        titleLayout = view.findViewById(R.id.title_layout);
        text = view.findViewById(R.id.title_text);
        icon = view.findViewById(R.id.title_icon);
        divider = view.findViewById(R.id.title_divider);
        this.mListenerRef = listenerRef;
    }

    private void drawTitleIcon(Title title) {
        if (TextUtils.isEmpty(title.getTitleIcon())) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        icon.setIconUrl(title.getTitleIcon());
    }

    public void drawText(Title title) {
        // An empty title returns before anything is touched, so layout, text and icon keep their
        // state from a previous bind. drawText never hides titleLayout.
        if (TextUtils.isEmpty(title.getTitleText())) return;
        titleLayout.setVisibility(View.VISIBLE);
        final String url = title.getTitleLink();
        String content = title.getTitleText();
        SpannableString titleString = new SpannableString(content);
        // The title color is set first and then replaced by the link color when a URL exists.
        text.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_title));
        if (!TextUtils.isEmpty(url)) {
            titleString.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_link));
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMessageViewOnclickListener listener = mListenerRef.get();
                    if (listener != null) {
                        listener.onClickLinkUrl(url);
                    }
                }
            });
        } else {
            // Without a URL, the earlier listener is removed and clicking is disabled, since this
            // recycled holder may have shown a link before.
            text.setOnClickListener(null);
            text.setClickable(false);
        }
        text.setText(titleString);
        text.setVisibility(View.VISIBLE);
        drawTitleIcon(title);
    }

    public void drawTitleDivider(Title title) {
        // The divider is shown or hidden here according to the title.
        if (!title.isTitleDivider()) {
            divider.setVisibility(View.GONE);
            return;
        }
        divider.setVisibility(View.VISIBLE);
        // The divider color is resolved through the application context, not the item view's
        // context.
        divider.setBackgroundColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_divider));
    }

}
