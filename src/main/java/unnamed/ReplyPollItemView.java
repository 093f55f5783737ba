/*
 * A chat list item that shows a reply to a poll message. It holds text views for the replied-to
 * name, the poll type label, the poll title and the date. inflateLayout must run before the
 * listener callbacks, because they write to views it looks up. Each callback fills one part of the
 * row.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.messaging.NcustomMsgEntry;
import com.lansabex.docviewer.R;
import com.lansabex.teams.core.module.messaging.RecallState;

public class ReplyPollItemView extends BaseChatItemView implements TextPairListener, StringListener, ChatroomEventListener4 {
   public static final String TAG = ReplyPollItemView.class.getSimpleName();
   public TextView dateText;
   public TextView nameText;
   public TextView pollTitleText;
   public TextView pollTypeText;

   public ReplyPollItemView(Context context) {
      super(context);
   }

   @Override
   public void onResult(String json) {
      BlueJsonParser parser = new BlueJsonParser();
      parser.setRawEntryClass(NcustomMsgEntry.class);

      try {
         NcustomMsgEntry entry = (NcustomMsgEntry)parser.parse(json);
         this.pollTypeText.setText(String.format(CommonUtils.getStringSafe(this.getContext(), R.string.poll_messagebox_title), new Object[]{CommonUtils.getStringSafe(this.getContext(), R.string.poll_title)}));
         this.pollTitleText.setText(entry.ncustomdata.title);
      } catch (Exception e) {
         Logger2.logException(e, TAG);
      }

   }

   @Override
   public void onEvent(int index, RecallState status, CharSequence date) {
      this.dateText.setText(date);
   }

   @Override
   public void inflateLayout() {
      super.inflateLayout();
      this.nameText = (TextView)this.findViewById(com.lansabex.squaremessenger.R.id.nameTextView);
      this.pollTypeText = (TextView)this.findViewById(com.lansabex.squaremessenger.R.id.pollTypeText);
      this.pollTitleText = (TextView)this.findViewById(com.lansabex.squaremessenger.R.id.pollTitleText);
      this.dateText = (TextView)this.findViewById(com.lansabex.squaremessenger.R.id.dateTextView);
   }

   public CharSequence getMessageDate() {
      return this.dateText.getText();
   }

   @Override
   public int getLayoutResourceId() {
      return com.lansabex.squaremessenger.R.layout.list_item_reply_poll;
   }

   @Override
   public void onPairChanged(CharSequence name, CharSequence other) {
      if (TextUtils.isEmpty(name)) {
         this.nameText.setText(this.getContext().getResources().getString(com.lansabex.squaremessenger.R.string.reply_to, new Object[]{"Unknown"}));
      } else {
         this.nameText.setText(this.getContext().getResources().getString(com.lansabex.squaremessenger.R.string.reply_to, new Object[]{name}));
      }

   }
}
