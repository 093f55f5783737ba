/*
 * View holder that fills the body row of a message with styled text, an optional thumbnail beside
 * the text and an optional full image. drawBodyText shows the text, formatted by
 * AppMessageStyleFormatter at the label's text size, and then lays out the thumbnail. drawImage
 * shows the image and sends its clicks to the shared listener. Both only store URLs in
 * AppImageView, which loads them once attached, and neither hides a view when its content is
 * empty.
 */
package com.lansabex.teams.appmessage.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Align;
import com.lansabex.mysinglesquare.appmessage.component.Body;
import com.lansabex.teams.appmessage.util.AppMessageStyleFormatter;

import java.util.concurrent.atomic.AtomicReference;

public class BodyView extends RecyclerView.ViewHolder {

    private RelativeLayout bodyLayout;
    private TextView text;
    private AppImageView thumbnail;
    private AppImageView image;
    private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

    public BodyView(View itemView, AtomicReference<AppMessageViewTeamsOnclickListener> listenerRef) {
        super(itemView);

        bodyLayout = itemView.findViewById(R.id.body_layout);
        text = itemView.findViewById(R.id.body_text);
        thumbnail = itemView.findViewById(R.id.body_thumbnail);
        image = itemView.findViewById(R.id.body_image);
        mListenerRef = listenerRef ;
    }

    /**
     * thumbnail 콘텐츠를 표시한다.
     */
    private void drawThumbnail(Body body) {
        // Only drawBodyText calls this, so a thumbnail appears only alongside non-empty body text.
        if (TextUtils.isEmpty(body.getThumbUrl())) {
            return;
        }

        thumbnail.setThumbnailUrl(body.getThumbUrl());

        final RelativeLayout.LayoutParams thumbLayout = (RelativeLayout.LayoutParams) thumbnail.getLayoutParams();
        final RelativeLayout.LayoutParams textLayout = (RelativeLayout.LayoutParams) text.getLayoutParams();

        // addRule(verb, 0) removes a rule, so each branch first clears the opposite side's rules,
        // which a reused holder may still carry. Align.right puts the thumbnail at the right edge
        // with a left margin and the text to its left. Any other value, including null, mirrors
        // this layout.
        if (Align.right.equals(body.getThumbType())) {
            thumbLayout.leftMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen
                    .app_message_body_thumbnail_image_margin);
            thumbLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            thumbLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            textLayout.addRule(RelativeLayout.RIGHT_OF, 0);
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            textLayout.addRule(RelativeLayout.LEFT_OF, thumbnail.getId());
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            thumbLayout.rightMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen
                    .app_message_body_thumbnail_image_margin);
            thumbLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            thumbLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            textLayout.addRule(RelativeLayout.LEFT_OF, 0);
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            textLayout.addRule(RelativeLayout.RIGHT_OF, thumbnail.getId());
            textLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        // Setting the params back makes the changed rules take effect in the next layout pass.
        text.setLayoutParams(textLayout);
        thumbnail.setLayoutParams(thumbLayout);

        thumbnail.setVisibility(View.VISIBLE);
    }

    /**
     * body 텍스트를 표시한다.
     */
    public void drawBodyText(Body body) {
        final String bodyText = body.getBodyText();
        // Empty text returns before the thumbnail step and leaves visibility as it was.
        if (TextUtils.isEmpty(bodyText)) {
            return;
        }

        bodyLayout.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        text.setText(AppMessageStyleFormatter.replaceStyle(bodyText, text.getTextSize()));

        drawThumbnail(body);
    }

    /**
     * body 이미지를 표시한다.
     */
    public void drawImage(Body body) {
        if (TextUtils.isEmpty(body.getImageUrl())) {
            return;
        }

        image.setVisibility(View.VISIBLE);

        final String bodyImageUrl = body.getImageUrl();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppMessageViewTeamsOnclickListener listener = mListenerRef.get();
                if (listener != null) {
                    // Passes the URL captured at bind time, and the tapped view's id as the
                    // message id argument.
                    listener.onClickBodyImage(bodyImageUrl,v.getId());
                }
            }
        });

        image.setImageUrl(bodyImageUrl);
    }

}
