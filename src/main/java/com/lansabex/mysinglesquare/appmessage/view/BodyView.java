/*
 * Binds the body part of an app message. drawBodyText shows the styled body text and, when a
 * thumbnail URL exists, places the thumbnail on one side of that text. drawImage shows a separate
 * clickable image aligned by the body's image alignment. Both methods only ever set views to
 * VISIBLE and return early on empty input, so parts left out keep whatever visibility the layout
 * or an earlier bind gave them. Image taps go through the shared listener reference, read at tap
 * time.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Align;
import com.lansabex.mysinglesquare.appmessage.component.Body;
import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.ColorUtil;

public class BodyView extends RecyclerView.ViewHolder {

    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;

    private RelativeLayout bodyLayout;
    private TextView text;
    private AppImageView thumbnail;
    private AppImageView image;

    public BodyView(View viewItem, AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        super(viewItem);
        this.bodyLayout = viewItem.findViewById(R.id.body_layout);
        this.text = viewItem.findViewById(R.id.body_text);
        this.thumbnail = viewItem.findViewById(R.id.body_thumbnail);
        this.image = viewItem.findViewById(R.id.body_image);
        this.mListenerRef = listenerRef;
    }

    /**
     * Called only from drawBodyText, after the text is set. Right or end puts the thumbnail at the
     * parent's right with a left margin and the text to its left. Any other value, null included,
     * puts it at the left with a right margin and the text to its right.
     */
    private void drawThumbnail(Body body) {
        if(TextUtils.isEmpty(body.getThumbUrl())){
            return;
        }

        thumbnail.setThumbnailUrl(body.getThumbUrl());
        int thumbnailMargin = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.app_message_body_thumbnail_image_margin);

        // The casts require both views to sit directly in a RelativeLayout. Rules are added onto
        // the existing params objects, which are then reassigned below.
        RelativeLayout.LayoutParams thumbnailLayoutParam = (RelativeLayout.LayoutParams)thumbnail.getLayoutParams();
        RelativeLayout.LayoutParams textLayoutParam = (RelativeLayout.LayoutParams)text.getLayoutParams();

        if (Align.right.equals(body.getThumbType()) || Align.end.equals(body.getThumbType())) {
            thumbnailLayoutParam.leftMargin = thumbnailMargin;
            thumbnailLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            textLayoutParam.addRule(RelativeLayout.LEFT_OF, thumbnail.getId());
            textLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else { // START, LEFT
            thumbnailLayoutParam.rightMargin = thumbnailMargin;
            thumbnailLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            textLayoutParam.addRule(RelativeLayout.RIGHT_OF, thumbnail.getId());
            textLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }

        text.setLayoutParams(textLayoutParam);
        thumbnail.setLayoutParams(thumbnailLayoutParam);
        thumbnail.setVisibility(View.VISIBLE);
    }

    public void drawBodyText(Body body) {
        String bodyText = body.getBodyText();

        // Empty body text leaves the body layout and thumbnail untouched, even when a thumbnail
        // URL is present.
        if (TextUtils.isEmpty(bodyText)) {
            return;
        }

        bodyLayout.setVisibility(View.VISIBLE);
        text.setVisibility(View.VISIBLE);
        text.setTextColor(ColorUtil.getColor(text.getContext(),R.color.app_message_body_text));
        // Styled at the view's current pixel text size.
        text.setText(AppMessageStyleFormatter.replaceStyle(bodyText, text.getTextSize()));
        drawThumbnail(body);
    }

    public void drawImage(Body body){
        if(TextUtils.isEmpty(body.getImageUrl())){
            return;
        }

        image.setVisibility(View.VISIBLE);
        // Kept in a final local so the click handler reports the URL bound here, together with the
        // clicked view's id.
        final String bodyImageUrl = body.getImageUrl();

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AppMessageViewOnclickListener appMessageClickListener = mListenerRef.get();
                if (null != appMessageClickListener) {
                    appMessageClickListener.onClickBodyImage(bodyImageUrl, v.getId());
                }
            }
        });

        image.setImageUrl(bodyImageUrl);

        // Right or end maps to Gravity.END and center to CENTER_HORIZONTAL; other values leave the
        // gravity already in the params. The gravity field is changed in place on the existing
        // LinearLayout params.
        Align alignType = Align.getAlignType(body.getImageAlign());
        if (Align.right.equals(alignType) || Align.end.equals(alignType)) {
            LinearLayout.LayoutParams imageLayoutParam = (LinearLayout.LayoutParams)image.getLayoutParams();
            imageLayoutParam.gravity = Gravity.END;
        } else if(Align.center.equals(alignType)){
            LinearLayout.LayoutParams imageLayoutParam = (LinearLayout.LayoutParams)image.getLayoutParams();
            imageLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
        }
    }
}
