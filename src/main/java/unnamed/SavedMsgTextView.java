/*
 * Shows one saved text message as a list item, with link-aware text in messageView and a second
 * text in translationView. The constructor calls findViews, which looks up both views, sets their
 * link colour and registers this object as the click and long-click URL listener of messageView
 * only. bind then fills both views from a ChatMessageItem2. The URL callbacks first call
 * checkOpenChatDisabled and do nothing when the chatroom type is OPEN. Otherwise a click opens the
 * URL in an in-app web activity, and a long click asks the saved-message listener to show options
 * for the message.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lansabex.common.CommonApplication;
import com.lansabex.docviewer.R;
import com.lansabex.knox.main.browser.InternalWebActivity;
import com.lansabex.mysinglesquare.core.module.messaging.ChatroomType;
import com.lansabex.mysinglesquare.main.navigation.chatroom.view.bubble.BubbleTextView;
import com.lansabex.teams.common.util.TeamsStringUtils;
import com.lansabex.teams.core.module.messaging.MessageType;

public class SavedMsgTextView extends BaseMessageItemView implements BubbleTextView.OnLongClickUrlListener, BubbleTextView.OnClickUrlListener {
   public static final String TAG = SavedMsgTextView.class.getSimpleName();
   public BubbleTextView messageView;
   public BubbleTextView translationView;

   public SavedMsgTextView(Context context) {
      super(context);
      this.findViews();
   }

   public final boolean checkOpenChatDisabled() {
      // The chatroom type is decoded from msgData's status code. For OPEN, the user gets a
      // deduplicated toast, an error is logged, and the result is true, which makes both URL
      // callbacks return without acting.
      if (ChatroomType.fromCode(this.msgData.getStatusCode()) == ChatroomType.OPEN) {
         ToastUtil.showResToastDedup(CommonApplication.getAppContext(), com.lansabex.squaremessenger.R.string.chat_status_message_open_disabled_notice_toast);
         Logger2.logError("<save> Disabled OpenChatting context", TAG);
         return true;
      } else {
         return false;
      }
   }

   @Override
   public TextView getMessageTextView() {
      return this.messageView;
   }

   @Override
   public TextView getNameTextView() {
      return this.senderNameView;
   }

   @Override
   public TextView getTransMessageTextView() {
      return this.translationView;
   }

   @Override
   public int getLayoutResourceId() {
      return com.lansabex.squaremessenger.R.layout.item_saved_msg_text_ws_ch_v2;
   }

   @Override
   public TextView getWSChannelDividerTextView() {
      return (TextView)this.findViewById(com.lansabex.squaremessenger.R.id.tv_ws_ch_divider);
   }

   @Override
   public void onUrlClick(View view, String url) {
      if (!this.checkOpenChatDisabled()) {
         // Starting an activity needs an Activity context, so with any other context the click is
         // ignored.
         if (this.getContext() instanceof Activity) {
            Activity activity = (Activity)this.getContext();
            activity.startActivity(InternalWebActivity.createLaunchIntent(activity, url));
         }
      }
   }

   @Override
   public void onUrlLongClick(View view, String url) {
      if (!this.checkOpenChatDisabled()) {
         // Nothing happens when no saved-message listener is set or no message data is bound yet.
         if (this.getSavedMsgViewClickListener() != null && this.msgData != null) {
            this.getSavedMsgViewClickListener().showItemOptions(this.msgData.getMessageId());
         }

      }
   }

   @Override
   public void findViews() {
      super.findViews();
      this.messageView = (BubbleTextView)this.findViewById(com.lansabex.squaremessenger.R.id.tv_msg);
      // Both text views get the skin's link colour, but only messageView receives the URL
      // listeners below.
      this.messageView.setLinkTextColor(ColorUtil.getColor(this.getContext(), R.color.skin_chat_link_text_color));
      this.translationView = (BubbleTextView)this.findViewById(com.lansabex.squaremessenger.R.id.tv_translation_msg_content);
      this.translationView.setLinkTextColor(ColorUtil.getColor(this.getContext(), R.color.skin_chat_link_text_color));
      this.messageView.setOnLongClickUrlListener(this);
      this.messageView.setOnClickUrlListener(this);
   }

   @Override
   public void bind(ChatMessageItem2 item) {
      super.bind(item);
      String text;
      // For an updated message, a space and the localized "edited" string are appended to the
      // display text. Otherwise the display text is used as it is.
      if (item.getTeamsMessageType() == MessageType.UPDATED_TEXT) {
         StringBuilder builder = new StringBuilder();
         builder.append(item.getDisplayText());
         builder.append(" ");
         builder.append(CommonApplication.getAppContext().getResources().getString(R.string.edited));
         text = builder.toString();
      } else {
         text = item.getDisplayText().toString();
      }

      // Emoticons are parsed against the bubble's maximum width, then links are styled at the
      // view's current text size, and the result is set as a spannable so that the spans stay in
      // the view.
      Spannable spannable = new android.text.SpannableString(EmoticonParser.buildEmoticonSpannable(this.getContext(), text, this.getMaxBubbleWidth(this.getContext(), text)));
      spannable = TeamsStringUtils.styleLinksInText(spannable, 1.0F, this.messageView.getTextSize(), this.getContext());
      this.messageView.setText(spannable, TextView.BufferType.SPANNABLE);
      TeamsStringUtils.addLinksToView(this.messageView, "");
      this.messageView.setEllipsize(TextUtils.TruncateAt.END);
      // With no truncated text, the message gets three lines and the second view is hidden.
      // Otherwise each view gets two lines, so the item keeps the same total height.
      if (TextUtils.isEmpty(item.getTruncatedText())) {
         this.messageView.setMaxLines(3);
         this.translationView.setVisibility(View.GONE);
      } else {
         this.messageView.setMaxLines(2);
         this.translationView.setMaxLines(2);
         // The truncated text goes through the same "edited" suffix and the same emoticon and link
         // steps as the main text.
         if (item.getTeamsMessageType() == MessageType.UPDATED_TEXT) {
            StringBuilder builder = new StringBuilder();
            builder.append(item.getTruncatedText());
            builder.append(" ");
            builder.append(CommonApplication.getAppContext().getResources().getString(R.string.edited));
            text = builder.toString();
         } else {
            text = item.getTruncatedText().toString();
         }

         Spannable translationSpannable = new android.text.SpannableString(EmoticonParser.buildEmoticonSpannable(this.getContext(), text, this.getMaxBubbleWidth(this.getContext(), text)));
         translationSpannable = TeamsStringUtils.styleLinksInText(translationSpannable, 1.0F, this.translationView.getTextSize(), this.getContext());
         this.translationView.setText(translationSpannable, TextView.BufferType.SPANNABLE);
         TeamsStringUtils.addLinksToView(this.translationView, "");
         this.translationView.setVisibility(View.VISIBLE);
         this.translationView.setEllipsize(TextUtils.TruncateAt.END);
      }
   }
}
