/*
 * Holds one author row: a name and an optional icon, with the name drawn as an underlined link
 * when the author has one. drawText is called on each bind, and because holders are recycled it
 * resets visibility, color and click state for every author instead of only setting them.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.res.ColorStateList;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Author;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class AuthorView extends RecyclerView.ViewHolder {
    private LinearLayout authorLayout;
    private AppImageView icon;
    private TextView name;
    /**
     * Captured from the layout at construction so a recycled row can return to it after showing a
     * link.
     */
    private final ColorStateList defaultNameColors;
    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;

    public AuthorView(View itemView, AtomicReference<AppMessageViewOnclickListener> mListenerRef) {
        super(itemView);
        this.authorLayout = (LinearLayout)itemView.findViewById(R.id.author_layout);
        this.name = (TextView)itemView.findViewById(R.id.author_name);
        this.defaultNameColors = this.name.getTextColors();
        this.icon = (AppImageView)itemView.findViewById(R.id.author_icon);
        this.mListenerRef = mListenerRef;
    }

    /**
     * The icon is hidden when there is no icon URL; otherwise it is shown and given that URL.
     */
    private void drawIconImage(Author author) {
        if (TextUtils.isEmpty(author.getAuthorIcon())) {
            this.icon.setVisibility(View.GONE);
        } else {
            this.icon.setVisibility(View.VISIBLE);
            this.icon.setIconUrl(author.getAuthorIcon());
        }
    }

    /**
     * With a link, the whole name is underlined and recolored, and clicks pass the link to
     * whatever listener is current at click time. Without one, the listener and clickability are
     * cleared so a reused row does not keep an earlier author's link.
     */
    private void setAuthorName(Author author) {
        String message = author.getAuthorName();
        SpannableString content = new SpannableString(message);
        if (!TextUtils.isEmpty(author.getAuthorLink())) {
            content.setSpan(new UnderlineSpan(), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.name.setTextColor(ColorUtil.getColor(CommonApplication.getAppContext(), R.color.app_message_body_text));
            final String url = author.getAuthorLink();
            this.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppMessageViewOnclickListener listener = AuthorView.this.mListenerRef.get();
                    if (listener != null)
                        listener.onClickLinkUrl(url);
                }
            });
        } else {
            this.name.setTextColor(this.defaultNameColors);
            this.name.setOnClickListener(null);
            this.name.setClickable(false);
        }
        this.name.setText(content);
    }

    public void drawText(Author author) {
        // An empty name hides the whole row, icon included, and skips the rest.
        if (TextUtils.isEmpty(author.getAuthorName())) {
            this.authorLayout.setVisibility(View.GONE);
            this.name.setVisibility(View.GONE);
        } else {
            this.authorLayout.setVisibility(View.VISIBLE);
            this.name.setVisibility(View.VISIBLE);
            setAuthorName(author);
            drawIconImage(author);
        }
    }
}
