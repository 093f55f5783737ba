/*
 * Renders one chat message from its JSON form: optional plain text above a bordered block of
 * attachment parts, shown in a non-scrolling RecyclerView. draw parses the JSON, runs the
 * message's post-processing, inflates the layout, and then draws text, border and attachments in
 * that order. drawAttachments flattens every drawable attachment into one ordered list of typed
 * components, which TeamsAppMessageViewAdapter turns into rows.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Attachment;
import com.lansabex.mysinglesquare.appmessage.component.ChatMsg;
import com.lansabex.mysinglesquare.appmessage.component.parser.AppMessageJsonDeserializer;
import com.lansabex.teams.appmessage.util.AppMessageCommonUtils;
import com.lansabex.teams.appmessage.util.AppMessageStyleFormatter;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger2;

public class TeamsAppMessageView extends RelativeLayout {

  /**
   * Set by draw and read by every draw step; it stays null until a parse succeeds.
   */
  private ChatMsg chatMsg;
  private LinearLayout plainTextLayout;
  private LinearLayout appMessageLayout;
  private RecyclerView appMessageRecyclerView;

  private View view;

  public TeamsAppMessageView(Context context) {
    super(context);
  }

  public TeamsAppMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Components keep attachment order, and within each attachment the order is author, title, body,
   * fields, list blocks, actions, footer. Two attachments that each have a title and a footer give
   * title, footer, title, footer. The adapter is set even when the list is empty.
   */
  private void drawAttachments() {

    if (chatMsg.getAttachments() == null) {
      return;
    }

    List<Attachment> attachments = chatMsg.getAttachments();
    List<TeamsAppMessageViewAdapter.Component> components = new ArrayList<>();
    for (Attachment attachment : attachments) {

      if (attachment.isEmptyAttachment()) { // 컨텐츠가 하나도 없는 경우, 첨부파일 영역 그리지말기
        Logger2.logError("Attachment is Empty... No need to draw", "TeamsAppMessageView");
        continue;
      }

      if (!attachment.isSupportByOsType()) { // OS 타입이 지원하지 않을 때, 이 첨부파일 그리지말기
        Logger2.logError("Not support Attachment by os type", "AppMessageView");
        continue;
      }

      // The attachment area is shown only once an attachment passes both checks.
      appMessageLayout.setVisibility(VISIBLE);

      // 작성자 그리기
      if (attachment.getAuthor() != null && !attachment.getAuthor().isEmpty()) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getAuthor(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_AUTHOR));
      }

      // 타이틀 그리기
      if (attachment.getTitle() != null && !attachment.getTitle().isEmpty()) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getTitle(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_TITLE));
      }

      // 본문 그리기
      if (attachment.getBody() != null && !attachment.getBody().isEmpty()) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getBody(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_BODY));
      }

      // 필드 그리기
      if (!attachment.isEmptyFields() || !TextUtils.isEmpty(attachment.getFieldsOptions().getFieldsTitle())) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getFields(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_FIELDS, attachment.getFieldsOptions()));
      }

      // Blocks are added whenever the list exists, even when it is empty.
      if (attachment.getBlocks() != null) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getBlocks(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_LIST));
      }

      // 하단 액션 버튼 그리기
      if (!attachment.isEmptyActions()) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getActions(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_ACTION));
      }

      // 푸터 그리기
      if (attachment.getFooter() != null && !attachment.getFooter().isEmpty()) {
        components.add(new TeamsAppMessageViewAdapter.Component(attachment.getFooter(), TeamsAppMessageViewAdapter.ComponentType.ITEM_TYPE_FOOTER));
      }
    }

    TeamsAppMessageViewAdapter teamsAppMessageViewAdapter = new TeamsAppMessageViewAdapter(getContext(), components);
    appMessageRecyclerView.setAdapter(teamsAppMessageViewAdapter);
    appMessageRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

    // Nested scrolling is off so that the enclosing scroll container moves the message as a whole.
    appMessageRecyclerView.setNestedScrollingEnabled(false);
  }

  /**
   * Applies the border background and the plain-text gap once, at the first attachment that would
   * be drawn. If no attachment qualifies, the block keeps the background from the layout.
   */
  private void drawBorder() {
    for (Attachment attachment : chatMsg.getAttachments()) {

      if (attachment.isEmptyAttachment()) {
        continue;
      }

      if (!attachment.isSupportByOsType()) {
        continue;
      }

      appMessageLayout.setBackground(getContext().getResources().getDrawable(R.drawable.background_image));
      setPlainTextBottomMarginIfExistPlainText();

      break;
    }
  }

  private void drawMessage() {
    drawText();
    drawBorder();
    drawAttachments();
  }

  /**
   * Only non-empty text shows the plain-text area. The text first passes through
   * AppMessageCommonUtils.getData and is then styled at the view's current text size.
   */
  private void drawText() {

    TextView plainTextView = (TextView) view.findViewById(R.id.plain_text);

    if (TextUtils.isEmpty(chatMsg.getText())) {
      return;
    }

    plainTextLayout.setVisibility(VISIBLE);

    String text = AppMessageCommonUtils.getData(chatMsg.getText());
    SpannableStringBuilder spannableStringBuilder = AppMessageStyleFormatter.replaceStyle(text, plainTextView.getTextSize());

    plainTextView.setText(spannableStringBuilder);
  }

  private ChatMsg extractChatMsgFromJson(String json) {
    return AppMessageJsonDeserializer.fromJson(json);
  }

  /**
   * Must run before any draw step, because it assigns the layout fields those steps use. The
   * plain-text layout is left-aligned inside its LinearLayout parent.
   */
  private void init(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.layout_teams_app_message, this, true);
    plainTextLayout = (LinearLayout) view.findViewById(R.id.plain_text_layout);
    ((LinearLayout.LayoutParams)plainTextLayout.getLayoutParams()).gravity = Gravity.LEFT;
    appMessageLayout = (LinearLayout) view.findViewById(R.id.appmessage_layout);
    appMessageRecyclerView = view.findViewById(R.id.appmessage_listview);
  }

  /**
   * The gap under the plain text is added only when text exists, so a message with only
   * attachments has no extra spacing. The margin is changed on the existing params object.
   */
  private void setPlainTextBottomMarginIfExistPlainText() {

    if (TextUtils.isEmpty(chatMsg.getText())) {
      return;
    }

    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) plainTextLayout.getLayoutParams();
    layoutParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.app_message_plain_text_bottom_margin);
  }

  /**
   * When the JSON yields no message, the method returns without inflating anything.
   */
  public void draw(String representInJson) {
    chatMsg = extractChatMsgFromJson(representInJson);

    if (chatMsg == null) {
      return;
    }

    chatMsg.postExecution();
    init(getContext());
    drawMessage();
  }

  /**
   * Both accessors return null until draw has inflated the layout.
   */
  public View getAppMessageLayout() {
    return appMessageLayout;
  }

  public RecyclerView getAppMessageRecyclerView() {
    return appMessageRecyclerView;
  }
}
