/*
 * Builds the block area of an app message inside a RecyclerView row. inflateView clears the block
 * container, then for each block whose isSupportByOsType is true it adds either a section view or
 * a page-navigation view, followed by a 1dp divider. A section stacks its non-empty text items and
 * then its actions. A page navigation shows optional text, with left and right actions placed at
 * opposite ends of a RelativeLayout. Link text and action buttons get the same shared
 * AtomicReference, and link taps read the listener from it only at tap time.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.common.CommonApplication;
import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.Block;
import com.lansabex.mysinglesquare.appmessage.component.BlockItem;
import com.lansabex.mysinglesquare.appmessage.component.BlockItemType;
import com.lansabex.mysinglesquare.appmessage.component.BlockType;
import com.lansabex.mysinglesquare.appmessage.component.PageItem;
import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.UiUtils;

/**
 * Holds the inflater used for the section and page-navigation layouts, and the block_layout
 * container that inflateView refills on every bind.
 */
public class BlockView extends RecyclerView.ViewHolder {

    private final LayoutInflater inflater;
    /**
     * Shared with the other parts of the message. Its current value is looked up when a link is
     * tapped, not when the view is built.
     */
    private final AtomicReference<AppMessageViewOnclickListener> mListenerRef;
    public LinearLayout blockLayout;

    public BlockView(LayoutInflater inflater, View viewItem, AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        super(viewItem);
        this.inflater = inflater;
        this.blockLayout = viewItem.findViewById(R.id.block_layout);
        this.mListenerRef = listenerRef;
    }

    /**
     * Wraps one action in a new ActionButtonView; drawByAction draws the button and wires it to
     * the same listener reference.
     */
    private View inflateActionTextView(Context context, Action action,
                                       AtomicReference<AppMessageViewOnclickListener> listenerRef) {

        ActionButtonView actionTextView = new ActionButtonView(context);
        actionTextView.drawByAction(action, listenerRef);
        return actionTextView;
    }

    /**
     * Creates a text row with 3dp vertical padding and a 14dp text size converted to pixels. It
     * then colours the row by item type: link gets an underline and a click handler, sub and text
     * get their own colours, and any other type keeps the TextView default colour.
     */
    private TextView inflateBlockTextView(Context context, BlockItem item,
                                                 AtomicReference<AppMessageViewOnclickListener> listenerRef) {
        TextView blockTextView = new TextView(context);
        blockTextView.setPadding(0, UiUtils.dpToPxRounded(context, 3F), 0, UiUtils.dpToPxRounded(context, 3F));
        blockTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtils.dpToPxRounded(context, 14F));
        // The text size must be set first, because replaceStyle receives the pixel size read back
        // from the view.
        blockTextView.setText(AppMessageStyleFormatter.replaceStyle(item.getText(), blockTextView.getTextSize()));
        if (BlockItemType.link == item.getType()) {
            blockTextView.setTextColor(context.getResources().getColor(R.color.color_656565_66000000));
            blockTextView.setPaintFlags(blockTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // The URL travels in the view tag so the click handler reads it from the tapped view;
            // a tag that is not a String is ignored.
            blockTextView.setTag(R.id.link_url, item.getLink());
            blockTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = v.getTag(R.id.link_url);
                    if (tag instanceof String) {
                        final String webLinkUrl = (String) tag;
                        // Fetched on each tap. When no listener is set, the tap does nothing.
                        final AppMessageViewOnclickListener appMessageClickListener = listenerRef.get();
                        if (null != appMessageClickListener) {
                            appMessageClickListener.onClickLinkUrl(webLinkUrl);
                        }
                    }
                }
            });
        } else if (BlockItemType.sub == item.getType()) {
            blockTextView.setTextColor(context.getResources().getColor(R.color.color_66000000_66ffffff));
        } else if (BlockItemType.text == item.getType()) {
            blockTextView.setTextColor(context.getResources().getColor(R.color.color_4a4444_eaeaea));
        }
        return blockTextView;
    }

    /**
     * Inflates the page-navigation layout without a parent, so its size comes from the addView
     * call in inflateView. Empty text hides the text view. An action is skipped when it is null or
     * not supported on this OS type. The left action keeps default RelativeLayout params, which
     * place it top-left, and the right one is aligned to the parent's right edge.
     */
    private View inflatePageNavi(Block block) {
        final PageItem pageItem = block.getPageItems();
        @SuppressLint("InflateParams") final View pageView = inflater.inflate(R.layout.layout_attachment_block_pageitem_messenger, null, false);
        final TextView pageTextView = pageView.findViewById(R.id.block_pager_text);
        pageTextView.setTextColor(CommonApplication.getAppContext().getResources().getColor(R.color.color_656565_66000000));

        if (TextUtils.isEmpty(pageItem.getText())) {
            pageTextView.setVisibility(View.GONE);
        } else {
            pageTextView.setVisibility(View.VISIBLE);
            pageTextView.setText(AppMessageStyleFormatter.replaceStyle(pageItem.getText(), pageTextView.getTextSize()));
        }
        final RelativeLayout pagerLayout = pageView.findViewById(R.id.block_pager_layout);

        final Action leftItem = pageItem.getLeftItem();
        if (leftItem != null) {
            if (leftItem.isSupportByOsType()) {
                pagerLayout.addView(inflateActionTextView(pagerLayout.getContext(), leftItem, mListenerRef));
            }
        }

        final Action rightItem = pageItem.getRightItem();
        if (rightItem != null) {
            if (rightItem.isSupportByOsType()) {
                final RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                pagerLayout.addView(inflateActionTextView(pagerLayout.getContext(), rightItem, mListenerRef), layoutParam);
            }
        }

        return pageView;
    }

    private View inflateSection(Block block) {
        @SuppressLint("InflateParams") final View sectionView = inflater.inflate(R.layout.layout_attachment_block_section_messenger, null, false);

        final LinearLayout textContainer = sectionView.findViewById(R.id.text_container);
        final LinearLayout actionContainer = sectionView.findViewById(R.id.action_container);

        // Items reporting isEmpty are skipped so they leave no blank row. Actions are all added
        // without an OS-type check, each wrapped to its content size.
        for (BlockItem item : block.getBlockItems()) {
            if (item.isEmpty()) {
                continue;
            }
            textContainer.addView(inflateBlockTextView(textContainer.getContext(), item, mListenerRef), WRAP_CONTENT, WRAP_CONTENT);
        }

        for (Action action : block.getActions()) {
            actionContainer.addView(inflateActionTextView(actionContainer.getContext(), action, mListenerRef), WRAP_CONTENT, WRAP_CONTENT);
        }

        return sectionView;
    }

    /**
     * Must run on each bind, since removeAllViews drops the views built for the previous block
     * list. An unsupported block adds neither content nor divider. A supported block whose type is
     * neither section nor page_navi still adds a divider. For example, blocks [section,
     * unsupported, page_navi] yield section, divider, page-nav, divider.
     */
    public void inflateView(List<Block> blocks) {
        this.blockLayout.removeAllViews();
        // inflate each supported block into the container, followed by a divider line
        for (int i = 0; i < blocks.size(); i++) {
            Block block = blocks.get(i);
            if (!block.isSupportByOsType()) {
                continue;
            }
            final BlockType blockType = block.getType();
            if (BlockType.section == blockType) {
                this.blockLayout.addView(inflateSection(block), MATCH_PARENT, WRAP_CONTENT);
            } else if (BlockType.page_navi == blockType) {
                this.blockLayout.addView(inflatePageNavi(block), MATCH_PARENT, WRAP_CONTENT);
            }

            // Full width and 1dp tall, added after every supported block, the last one included.
            View verticalLine = new View(this.blockLayout.getContext());
            verticalLine.setBackgroundColor(CommonApplication.getAppContext().getResources().getColor(R.color.skin_list_header_bg_color));
            this.blockLayout.addView(verticalLine, MATCH_PARENT, UiUtils.dpToPxRounded(this.blockLayout.getContext(), 1F));
        }
    }
}
