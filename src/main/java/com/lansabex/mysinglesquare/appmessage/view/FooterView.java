/*
 * Binds an app message footer in a RecyclerView item: text with an optional link and icon, or a
 * formatted timestamp when there is no text. drawFooter first hides the layout, text and time so a
 * recycled holder starts blank. It returns early if there is neither text nor timestamp. Text and
 * timestamp are exclusive, and text wins when both exist.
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

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Footer;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class FooterView extends RecyclerView.ViewHolder {
    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;
    private LinearLayout footerLayout;
    private AppImageView icon;
    private TextView text;
    private TextView time;

    public FooterView(View view, AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        super(view);
        footerLayout = view.findViewById(R.id.footer_layout);
        icon = view.findViewById(R.id.footer_icon);
        text = view.findViewById(R.id.footer_text);
        time = view.findViewById(R.id.footer_timestamp);
        this.mListenerRef = listenerRef;
    }

    private void drawFooterTS(Footer footer) {
        footerLayout.setVisibility(View.VISIBLE);
        // The date pattern is read from the chatroom_date_time string resource, with a new
        // formatter built on each call.
        SimpleDateFormat sdf = new SimpleDateFormat(itemView.getContext().getString(R.string.chatroom_date_time));
        // footer timestamp is in seconds
        String date = sdf.format(footer.getFooterTs() * 1000L);
        time.setText(date);
        time.setVisibility(View.VISIBLE);
    }

    private void drawFooterText(Footer footer) {
        String content = footer.getFooter();
        footerLayout.setVisibility(View.VISIBLE);
        SpannableString footerString = new SpannableString(content);
        // The whole text is underlined and link-colored only when a URL exists. Otherwise any
        // earlier listener is removed and clicking is disabled, since the holder is reused.
        if (!TextUtils.isEmpty(footer.getFooterUrl())) {
            footerString.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_link));
            final String url = footer.getFooterUrl();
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
            text.setOnClickListener(null);
            text.setClickable(false);
        }
        text.setText(footerString);
        text.setVisibility(View.VISIBLE);
        drawIcon(footer);
    }

    private void drawIcon(Footer footer) {
        if (TextUtils.isEmpty(footer.getFooterIcon())) {
            icon.setVisibility(View.GONE);
            return;
        }
        icon.setVisibility(View.VISIBLE);
        icon.setIconUrl(footer.getFooterIcon());
    }

    public void drawFooter(Footer footer) {
        footerLayout.setVisibility(View.GONE);
        text.setVisibility(View.GONE);
        time.setVisibility(View.GONE);
        // The early return leaves the icon as the previous bind set it.
        if (TextUtils.isEmpty(footer.getFooter()) && footer.getFooterTs() == null) return;
        if (!TextUtils.isEmpty(footer.getFooter())) drawFooterText(footer);
        if (TextUtils.isEmpty(footer.getFooter()) && footer.getFooterTs() != null) drawFooterTS(footer);
        // The icon is drawn here as well, so it also appears on a footer that has only a
        // timestamp.
        drawIcon(footer);
    }
}
