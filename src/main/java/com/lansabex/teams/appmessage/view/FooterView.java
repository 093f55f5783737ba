/*
 * Binds a message footer into a RecyclerView item: a text line, an optional icon, and a timestamp
 * that is shown only when there is no text. drawFooter decides which parts to draw. Footer text
 * with a URL is underlined, link-colored and clickable, while text without one is style-formatted
 * in the original colors. Clicks go through a shared AtomicReference, so the listener is read at
 * click time, not when the footer is bound.
 */
package com.lansabex.teams.appmessage.view;

import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Footer;
import com.lansabex.teams.appmessage.util.AppMessageStyleFormatter;

import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class FooterView extends RecyclerView.ViewHolder {

    /**
     * If the reference holds null at click time, the click does nothing.
     */
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

    private AppImageView icon;
    private TextView text;
    private TextView time;
    private LinearLayout footerLayout;
    private final ColorStateList defaultTextColors;

    public FooterView(View itemView,
        AtomicReference<AppMessageViewTeamsOnclickListener> appMessageView) {
        super(itemView);

        this.footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);
        this.icon = (AppImageView) itemView.findViewById(R.id.footer_icon);
        this.text = (TextView) itemView.findViewById(R.id.footer_text);
        // Captured before any drawing, so a reused holder can return to the layout's own colors
        // after it has shown a link.
        this.defaultTextColors = this.text.getTextColors();
        this.time = (TextView) itemView.findViewById(R.id.footer_timestamp);
        this.mListenerRef = appMessageView;
    }

    private void drawFooterTS(Footer footer) {
        footerLayout.setVisibility(View.VISIBLE);

        // The pattern comes from a string resource and uses the default locale. footerTs is in
        // seconds, so a value of 60 becomes 60000 milliseconds before formatting.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(itemView.getContext().getString(R.string.chatroom_date_time));
        time.setText(simpleDateFormat.format(footer.getFooterTs() * 1000L));

        time.setVisibility(View.VISIBLE);
    }

    private void drawFooterText(Footer footer) {
        String footerText = footer.getFooter();

        footerLayout.setVisibility(View.VISIBLE);

        SpannableString spanString = new SpannableString(footerText);
        if (!TextUtils.isEmpty(footer.getFooterUrl())) {
            spanString.setSpan(new UnderlineSpan(), 0, footerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_link));

            final String url = footer.getFooterUrl();

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMessageViewTeamsOnclickListener listener = mListenerRef.get();
                    if (listener != null) {
                        listener.onClickLinkUrl(url);
                    }
                }
            });

            text.setText(spanString);
            text.setVisibility(View.VISIBLE);
        } else {
            // Clearing the listener and the color here undoes a link drawn earlier on the same
            // holder.
            text.setOnClickListener(null);
            text.setTextColor(defaultTextColors);
            SpannableStringBuilder spannableStringBuilder = AppMessageStyleFormatter.replaceStyle(footerText, text.getTextSize());
            text.setText(spannableStringBuilder);
            text.setVisibility(View.VISIBLE);
        }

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
        // With neither text nor timestamp the whole footer row is hidden.
        if (TextUtils.isEmpty(footer.getFooter()) && footer.getFooterTs() == null) {
            footerLayout.setVisibility(View.GONE);
            return;
        }

        if (!TextUtils.isEmpty(footer.getFooter())) {
            drawFooterText(footer);
        }

        // Text takes precedence: when text is present the timestamp is not drawn, and the time
        // view keeps its earlier visibility.
        if (TextUtils.isEmpty(footer.getFooter()) && footer.getFooterTs() != null) {
            drawFooterTS(footer);
        }

        // The icon is drawn or hidden for every footer that has text or a timestamp.
        drawIcon(footer);
    }
}
