/*
 * Holds one list-type item of the message recycler and rebuilds its container from blocks.
 * drawLists checks for a null or empty list, makes the container visible and hands over to
 * drawListItems. That method clears the container and adds one wrapped view per section or
 * page-navigation block, passing the shared listener reference down to each.
 */
package com.lansabex.teams.appmessage.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.appmessage.R;
import com.lansabex.mysinglesquare.appmessage.component.Block;
import com.lansabex.mysinglesquare.appmessage.component.BlockItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.CollectionUtils2;

public class ListsView extends RecyclerView.ViewHolder {

  private LinearLayout listItemsContainer;
  private final AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef;

  public ListsView (View itemView, AtomicReference<AppMessageViewTeamsOnclickListener> mListenerRef) {
    super(itemView);
    listItemsContainer = itemView.findViewById(R.id.list_items_container);

    this.mListenerRef = mListenerRef;
  }

  /**
   * Empty input leaves the old children in place; only non-empty input clears the container and
   * rebuilds it.
   */
  private void drawListItems(List<Block> blocks) {

    if (blocks == null || blocks.isEmpty()) {
      return;
    }

    listItemsContainer.removeAllViews();
    for (int i = 0;i<blocks.size();i++) {
      Block block = blocks.get(i);
      if (block == null) {
        continue;
      }

      if (block.getType() == null) {
        continue;
      }
      // Blocks not supported on this OS type are skipped, like null or untyped ones.
      if (!block.isSupportByOsType()) {
        continue;
      }
      switch (block.getType()) {
        case section:
          // Each section sits in its own full-width vertical wrapper whose height follows its
          // content.
          LinearLayout areaLayout = new LinearLayout(itemView.getContext());
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          areaLayout.setLayoutParams(layoutParams);
          areaLayout.setOrientation(LinearLayout.VERTICAL);

          List<BlockItem> blockItems = block.getBlockItems();
          // The last-item flag compares the index with the full list size. With three blocks only
          // i == 2 qualifies, so if that block is skipped or is page navigation, every drawn
          // section keeps its divider.
          ListItemSectionView listItemSectionView = new ListItemSectionView(itemView.getContext(), blockItems, block.getActions(), (i==(blocks.size()-1)), mListenerRef);
          areaLayout.addView(listItemSectionView);
          listItemsContainer.addView(areaLayout);

          break;

        case page_navi:
          LinearLayout pageNaviLayout = new LinearLayout(itemView.getContext());
          LinearLayout.LayoutParams pageNaviLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          pageNaviLayout.setLayoutParams(pageNaviLayoutParams);
          pageNaviLayout.setOrientation(LinearLayout.HORIZONTAL);

          ListItemNavigationView listItemNavigationView = new ListItemNavigationView(itemView.getContext(), block.getPageItems(), mListenerRef);
          pageNaviLayout.addView(listItemNavigationView);
          listItemsContainer.addView(pageNaviLayout);

          break;

        default:
          break;
      }
    }
  }

  private void drawListsContainer(List<Block> blocks) {
    if (CollectionUtils2.isNullOrEmpty(blocks)) {
      return;
    }

    listItemsContainer.setVisibility(View.VISIBLE);
    drawListItems(blocks);
  }

  public void drawLists(List<Block> blocks) {
    drawListsContainer(blocks);
  }
}
