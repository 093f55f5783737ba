/*
 * View holder that binds an Author to a name label and an icon inside the author row. drawText is
 * the entry point: an empty name hides the row. Otherwise it sets the name, underlined and
 * link-colored when the author has a link, and then hands the icon URL to AppImageView, which
 * loads it once attached. Name clicks go to whatever listener the shared AtomicReference holds at
 * click time.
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
import com.lansabex.mysinglesquare.appmessage.component.Author;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class AuthorView extends RecyclerView.ViewHolder {
    private LinearLayout authorLayout;
    private TextView name;
    private AppImageView icon;
    /**
     * Captured at construction so that a holder rebound to an author without a link can drop the
     * link color.
     */
    private final ColorStateList defaultTextColors;

    /**
     * Read on every click, so the listener can be replaced or cleared after binding without
     * rebinding.
     */
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;


    public AuthorView(final View itemView, AtomicReference<AppMessageViewTeamsOnclickListener> listenerRef) {
        super(itemView);

        authorLayout = itemView.findViewById(R.id.author_layout);
        name = itemView.findViewById(R.id.author_name);
        defaultTextColors = name.getTextColors();
        icon = itemView.findViewById(R.id.author_icon);
        mListenerRef = listenerRef ;
    }

    /**
     * 작성자 icon 을 표시한다.
     */
    private void drawIconImage(final Author author) {
        // An empty or null icon only hides the view. The icon view keeps, hidden, any URL an
        // earlier binding gave it.
        if (TextUtils.isEmpty(author.getAuthorIcon())) {
            icon.setVisibility(View.GONE);
            return;
        }

        icon.setVisibility(View.VISIBLE);
        icon.setIconUrl(author.getAuthorIcon());
    }

    /**
     * 작성자 이름을 표시한다.
     * <p>
     * 작성자 링크가 존재하면 클릭 가능한 링크로 표시된다.
     */
    private void setAuthorName(final Author author) {
        final String authorName = author.getAuthorName();

        SpannableString spannedString = new SpannableString(authorName);
        if (!TextUtils.isEmpty(author.getAuthorLink())) {
            spannedString.setSpan(new UnderlineSpan(), 0, authorName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setTextColor(ColorUtil.getColor(itemView.getContext(), R.color.app_message_link));

            final String url = author.getAuthorLink();
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppMessageViewTeamsOnclickListener listener = mListenerRef.get();
                    if (listener != null) {
                        listener.onClickLinkUrl(url);
                    }
                }
            });
        } else {
            name.setTextColor(defaultTextColors);
            // setOnClickListener marks a view clickable even for a null listener, so clickable is
            // reset afterwards to stop the plain name from taking taps.
            name.setOnClickListener(null);
            name.setClickable(false);
        }

        name.setText(spannedString);
    }

    /**
     * 작성자 정보를 표시한다.
     * <p>
     * 작성자 정보가 없으면 표시되지 않는다.
     */
    public void drawText(Author author) {
        if (TextUtils.isEmpty(author.getAuthorName())) {
            authorLayout.setVisibility(View.GONE);
            name.setVisibility(View.GONE);
            return;
        }

        authorLayout.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        setAuthorName(author);
        drawIconImage(author);

    }

}
