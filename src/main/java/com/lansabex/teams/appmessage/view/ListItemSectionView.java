/*
 * Builds one section row of a list message: a vertical stack of single-line text rows from block
 * items, an optional action-button area, and a divider that is hidden for the last section. The
 * constructor stores the listener reference and last-item flag, then calls init. init inflates the
 * section layout, finds its child views and calls drawListItem. drawSections turns each block item
 * into a TextView according to its type, and drawAction hands the actions to a TeamsActionView
 * built over an inflated action layout.
 */
package com.lansabex.teams.appmessage.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Action;
import com.lansabex.mysinglesquare.appmessage.component.BlockItem;
import com.lansabex.teams.appmessage.util.AppMessageStyleFormatter;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.Logger2;

class ListItemSectionView extends LinearLayout {

  private Context mContext;

  private LinearLayout sectionTextLinearLayout;
  private RelativeLayout fieldLayout;
  private LinearLayout actionLinearLayout;
  private ImageView divider;
  /**
   * Shared with the parent view and with TeamsActionView; holding the reference rather than the
   * listener lets a listener set or cleared later be seen when a click happens.
   */
  private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;
  private boolean isLastItem = false;

  /**
   * Both fields must be assigned before init, because init reads isLastItem for the divider and
   * the draw methods pass mListenerRef on to click handlers.
   */
  public ListItemSectionView(Context context, List<BlockItem> items, List<Action> actions, boolean isLastItem,
                          AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef) {
    super(context);
    mContext = context;
    this.mListenerRef = mListenerRef;
    this.isLastItem = isLastItem;
    init(context, items, actions);
  }

  /**
   * A null or empty list leaves the action area with the visibility the layout gives it. Otherwise
   * the area is shown, the action layout is inflated into it as a child, and TeamsActionView adds
   * one button per valid action.
   */
  private void drawAction(List<Action> actions) {

    if (actions == null) {
      return;
    }

    if (actions.size() <= 0) {
      return;
    }

    actionLinearLayout.setVisibility(View.VISIBLE);

    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_attachment_action_teams, actionLinearLayout);
    TeamsActionView teamsActionView = new TeamsActionView(view, mListenerRef);
    teamsActionView.distinctButtonTypeAndDraw(actions);
  }

  /**
   * A block with null text still yields an empty, unstyled TextView, which the caller adds like
   * any other row. Otherwise the text is styled in the primary colour and limited to one 14sp
   * line, cut with an ellipsis at the end.
   */
  private TextView drawBlocks(BlockItem blockItem) {

    if (blockItem.getText() == null) {
      return new TextView(mContext);
    }

    TextView textView = new TextView(mContext);
    SpannableStringBuilder builder = AppMessageStyleFormatter
            .replaceStyle(blockItem.getText(), textView.getTextSize(), mContext.getResources().getColor(R.color.color_4a4444_eaeaea));
    textView.setVisibility(VISIBLE);
    textView.setTextColor(mContext.getResources().getColor(R.color.color_4a4444_eaeaea));
    textView.setLines(1);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_14sp));
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setText(builder);
    return textView;
  }

  private TextView drawLinkedBlocks(BlockItem blockItem) {

    if (blockItem.getText() == null) {
      return new TextView(mContext);
    }
    TextView textView = new TextView(mContext);
    SpannableStringBuilder builder = AppMessageStyleFormatter
            .replaceStyle(blockItem.getText(), textView.getTextSize(), mContext.getResources().getColor(R.color.color_4a4444_eaeaea));
    SpannableString content = new SpannableString(builder);
    // The span runs from 0 to the full length, so every character, including styling added by the
    // formatter, is underlined.
    content.setSpan(new UnderlineSpan(), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(content);

    textView.setVisibility(VISIBLE);
    textView.setTextColor(mContext.getResources().getColor(R.color.color_4a4444_eaeaea));
    textView.setLines(1);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_14sp));
    textView.setEllipsize(TextUtils.TruncateAt.END);

    final String link = blockItem.getLink();
    Logger2.logWarning("link " + link, "ListItemSectionView");
    textView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {

        // A tap does nothing when no reference was given or no listener is set at that moment.
        if (mListenerRef != null && mListenerRef.get() != null) {
          mListenerRef.get().onClickTeamsAppLink(link);
        }
      }
    });

    return textView;
  }

  /**
   * Adds one row per block item in list order. Null items, items with a null type, and types other
   * than text, link and sub are skipped without leaving a gap.
   */
  private void drawSections(List<BlockItem> blockItems) {

    if (blockItems == null) {
      return;
    }
    if (blockItems.size() <= 0) {
      return;
    }

    for (BlockItem blockItem : blockItems) {
      if (blockItem == null) {
        continue;
      }
      if (blockItem.getType() == null) {
        continue;
      }
      switch (blockItem.getType()) {
        case text:
          sectionTextLinearLayout.addView(drawBlocks(blockItem));
          break;
        case link:
          sectionTextLinearLayout.addView(drawLinkedBlocks(blockItem));
          break;
        case sub:
          sectionTextLinearLayout.addView(drawSubBlocks(blockItem));
          break;
        default:
          break;
      }
    }
  }

  private TextView drawSubBlocks(BlockItem blockItem) {

    if (blockItem.getText() == null) {
      return new TextView(mContext);
    }

    TextView textView = new TextView(mContext);
    SpannableStringBuilder builder = AppMessageStyleFormatter
            .replaceStyle(blockItem.getText(), textView.getTextSize(), mContext.getResources().getColor(R.color.color_804a4444_b5b3b3));
    textView.setVisibility(VISIBLE);
    textView.setTextColor(mContext.getResources().getColor(R.color.color_804a4444_b5b3b3));
    textView.setLines(1);
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.dimen_12sp));
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setText(builder);
    return textView;
  }

  private void init(Context context, List<BlockItem> items, List<Action> actions) {

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View view = inflater.inflate(R.layout.layout_attachment_section_type, this, true);
    fieldLayout = view.findViewById(R.id.list_layout);
    actionLinearLayout = fieldLayout.findViewById(R.id.action);
    sectionTextLinearLayout = fieldLayout.findViewById(R.id.section_text_ll);
    divider = fieldLayout.findViewById(R.id.divider);

    // Only the last section of a list loses its divider, so dividers sit only between sections.
    if(isLastItem) {
      divider.setVisibility(GONE);
    } else {
      divider.setVisibility(VISIBLE);
    }

    drawListItem(items, actions);
  }

  /**
   * Nothing is removed first, so a second call appends new text rows and inflates another action
   * layout next to the existing ones.
   */
  public void drawListItem(List<BlockItem> items, List<Action> actions) {
    drawSections(items);
    drawAction(actions);
  }
}
