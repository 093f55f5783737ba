/*
 * Renders one chat message, given as JSON, as an optional plain-text bubble above a bordered list
 * of attachment parts. draw is the entry point: it records the expired flag, parses the JSON into
 * a ChatMsg, runs the message's post-processing, binds child views once through init, and then
 * draws the text, border and attachments in that order. drawAttachments flattens each drawable
 * attachment into the components list, which the AppMessageViewAdapter holds by reference.
 * setTerminated later marks the listed actions and blocks as terminated and asks the adapter to
 * rebind, so draw must have reached drawAttachments first.
 */
package com.lansabex.mysinglesquare.appmessage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.Attachment;
import com.lansabex.mysinglesquare.appmessage.component.Block;
import com.lansabex.mysinglesquare.appmessage.component.ChatMsg;
import com.lansabex.mysinglesquare.appmessage.component.parser.AppMessageJsonDeserializer;
import com.lansabex.mysinglesquare.appmessage.util.AppMessageStyleFormatter;

import java.util.ArrayList;
import java.util.List;

import unnamed.ColorUtil;
import unnamed.Logger2;

public class AppMessageView extends RelativeLayout {
        private ChatMsg chatMsg;
        private LinearLayout plainTextLayout;
        private LinearLayout appMessageLayout;
        private TextView plainTextView;
        private AppMessageViewAdapter mAdapter;
        private RecyclerView appMessageRecyclerView;

        private View view;

        /**
         * Flat list of recycler rows; this same instance is handed to each new adapter, so what it
         * holds at a rebind is what the adapter shows.
         */
        private final List<AppMessageViewAdapter.Component> components = new ArrayList<>();

        /**
         * Set from draw's isExpired or by setTerminated; when true, blocks and actions are marked
         * terminated before they are listed.
         */
        private boolean terminated = false;

        public AppMessageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public AppMessageView(Context context) {
            super(context);
        }

        /**
         * Builds one row per non-empty part of each attachment, in a fixed order: author, title,
         * body, fields, blocks, more text, actions, footer. An attachment with only a title and a
         * footer adds two rows. Attachments that are empty or not supported for this OS type add
         * none.
         */
        private void drawAttachments() {
            // With no attachment list, the old components and adapter are left as they are.
            if (chatMsg.getAttachments() == null)
                return;

            List<Attachment> attachmentList = chatMsg.getAttachments();

            components.clear();

            for (Attachment a : attachmentList) {

                if (a.isEmptyAttachment()) {
                    Logger2.logError("Attachment is Empty... No need to draw", AppMessageView.class.getSimpleName());
                    continue;
                }

                if (!a.isSupportByOsType()) {
                    Logger2.logError("Not support Attachment by os type", AppMessageView.class.getSimpleName());
                    continue;
                }

                // The attachment area becomes visible only once at least one attachment passes
                // both checks.
                appMessageLayout.setVisibility(VISIBLE);

                if (a.getAuthor() != null && !a.getAuthor().isEmpty())
                    components.add(new AppMessageViewAdapter.Component(a.getAuthor(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_AUTHOR));
                if (a.getTitle() != null && !a.getTitle().isEmpty())
                    components.add(new AppMessageViewAdapter.Component(a.getTitle(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_TITLE));
                if (a.getBody() != null && !a.getBody().isEmpty())
                    components.add(new AppMessageViewAdapter.Component(a.getBody(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_BODY));
                // Fields get a row even with an empty field list if the options carry a title; the
                // options travel with the row for styling.
                if (!a.isEmptyFields() || !TextUtils.isEmpty(a.getFieldsOptions().getFieldsTitle()))
                    components.add(new AppMessageViewAdapter.Component(a.getFields(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_FIELDS, a.getFieldsOptions()));
                if (!a.isEmptyBlocks()) {
                    // Marking happens before the row is added, so an expired message is drawn
                    // terminated from its first bind.
                    if (terminated) {
                        for (Block b : a.getBlocks())
                            b.setTerminate();
                    }
                    components.add(new AppMessageViewAdapter.Component(a.getBlocks(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_BLOCK));
                }
                // Unlike the other text parts, only null is tested here, so any non-null more-text
                // object gets a row.
                if (a.getViewMoreText() != null)
                    components.add(new AppMessageViewAdapter.Component(a.getViewMoreText(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_MORE_TEXT));
                if (!a.isEmptyActions()) {
                    if (terminated) {
                        for (Action b : a.getActions())
                            b.setTerminate();
                    }
                    components.add(new AppMessageViewAdapter.Component(a.getActions(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_ACTION));
                }
                if (a.getFooter() != null && !a.getFooter().isEmpty())
                    components.add(new AppMessageViewAdapter.Component(a.getFooter(), AppMessageViewAdapter.ComponentType.ITEM_TYPE_FOOTER));
            }

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

            appMessageRecyclerView.setLayoutManager(linearLayoutManager);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(appMessageRecyclerView.getContext(), linearLayoutManager.getOrientation());
            dividerItemDecoration.setDrawable(ColorUtil.getDrawable(appMessageRecyclerView.getContext(), R.drawable.recyclerview_divider));
            // Keeps a second draw on the same view from stacking another divider.
            if (appMessageRecyclerView.getItemDecorationCount() == 0)
                appMessageRecyclerView.addItemDecoration(dividerItemDecoration);
            // The list does not take part in nested scrolling with an enclosing scroller.
            appMessageRecyclerView.setNestedScrollingEnabled(false);

            // Each draw replaces any earlier adapter with a fresh one over the same components
            // list.
            mAdapter = new AppMessageViewAdapter(getContext(), components);
            appMessageRecyclerView.setAdapter(mAdapter);
        }

        /**
         * Gives the attachment area its background as soon as one attachment would be drawn, using
         * the same two tests as drawAttachments; later attachments are not checked.
         */
        private void drawBorder() {
            List<Attachment> attachmentList = chatMsg.getAttachments();

            for (Attachment a : attachmentList) {
                if (!a.isEmptyAttachment() && a.isSupportByOsType()) {
                    appMessageLayout.setBackground(getContext().getResources().getDrawable(R.drawable.background_image));
                    break;
                }
            }
        }

        /**
         * Text, then border, then attachments; all of them read chatMsg and the views that init
         * looked up.
         */
        private void drawMessage() {
            drawText();
            drawBorder();
            drawAttachments();
        }

        /**
         * Nothing is hidden when the text is empty; the bubble keeps whatever visibility the
         * layout gives it.
         */
        private void drawText() {
            TextView messageTextView = view.findViewById(R.id.plain_text);
            if (!TextUtils.isEmpty(chatMsg.getText())) {
                plainTextLayout.setVisibility(VISIBLE);
                // 600 * 600 sets a cap of 360000 pixels.
                messageTextView.setMaxHeight(600 * 600);
                messageTextView.setTextColor(getResources().getColor(R.color.skin_message_text_view_color));
                messageTextView.setText(
                        AppMessageStyleFormatter.replaceStyle(chatMsg.getText(), messageTextView.getTextSize()));
            }
        }

        private ChatMsg extractChatMsgFromJson(String json) {
            return AppMessageJsonDeserializer.fromJson(json);
        }

        /**
         * Inflates the layout into this view only on the first call; later draws reuse it and only
         * redo the lookups and bubble side. Sent messages align right with the sent bubble,
         * received ones align left with the received bubble.
         */
        private void init(Context context, boolean isSent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (view == null)
                view = inflater.inflate(R.layout.layout_app_message_messenger, this, true);

            plainTextLayout = view.findViewById(R.id.plain_text_layout);
            plainTextView = view.findViewById(R.id.plain_text);

            if (isSent) {
                ((LinearLayout.LayoutParams)plainTextLayout.getLayoutParams()).gravity = Gravity.RIGHT;
                if (plainTextLayout != null) {
                    plainTextLayout.setBackgroundResource(R.drawable.bubble_bg_sent);
                }
            } else {
                ((LinearLayout.LayoutParams)plainTextLayout.getLayoutParams()).gravity = Gravity.LEFT;
                if (plainTextLayout != null) {
                    plainTextLayout.setBackgroundResource(R.drawable.bubble_bg_received);
                }
            }

            appMessageLayout = view.findViewById(R.id.appmessage_layout);
            appMessageRecyclerView = view.findViewById(R.id.appmessage_listview);
        }

        /**
         * Applies the configured bottom margin below the bubble only when the message has text;
         * otherwise the margin is left unchanged.
         */
        private void setPlainTextBottomMarginIfExistPlainText() {
            if (!TextUtils.isEmpty(chatMsg.getText())) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)plainTextLayout.getLayoutParams();
                layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.app_message_plain_text_bottom_margin);
            }
        }

        /**
         * The flag is stored before parsing so that drawAttachments sees it. If the deserializer
         * returns null, nothing is drawn and any earlier content stays.
         */
        public void draw(String description, boolean isSent, boolean isExpired) {
            this.terminated = isExpired;

            chatMsg = extractChatMsgFromJson(description);
            if (chatMsg == null)
                return;
            // Runs the message's own post-processing before anything reads it.
            chatMsg.postExecution();

            init(getContext(), isSent);
            drawMessage();
        }

        public View getAppMessageLayout() {
            return appMessageLayout;
        }

        public RecyclerView getAppMessageRecyclerView() {
            return appMessageRecyclerView;
        }

        public TextView getMessageTextView() {
            return plainTextView;
        }

        public boolean isTerminated() {
            return this.terminated;
        }

        /**
         * Acts only on the first call while not yet terminated. Each action or block row is
         * checked by its first element's type before the cast, then every element is marked and
         * the adapter rebinds all rows; mAdapter is created by drawAttachments, so draw must have
         * reached it.
         */
        public void setTerminated() {
            if (!this.terminated) {
                this.terminated = true;
                for (AppMessageViewAdapter.Component component : components) {
                    if (component.componentType == AppMessageViewAdapter.ComponentType.ITEM_TYPE_ACTION) {
                        if (component.componentObj instanceof List && ((List)component.componentObj).size() > 0 && ((List)component.componentObj).get(0) instanceof Action) {
                            for (Action action : (List<Action>)component.componentObj) {
                                action.setTerminate();
                            }
                        }
                    } else if (component.componentType == AppMessageViewAdapter.ComponentType.ITEM_TYPE_BLOCK) {
                        if (component.componentObj instanceof List && ((List)component.componentObj).size() > 0 && ((List)component.componentObj).get(0) instanceof Block) {
                            for (Block block : (List<Block>) component.componentObj) {
                                block.setTerminate();
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
}
