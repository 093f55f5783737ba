/*
 * A bottom bar for stepping through chatroom search hits. searchResults maps a result index to a
 * message id, and each step asks the chat fragment to show that message. startSearch stores the
 * keyword and the map, tags both buttons with position 0 and selects it. Each tap reads the shared
 * tag, moves it by one through getTargetIndex, and either selects the new position or disables the
 * tapped button at an end.
 */
package com.lansabex.mysinglesquare.main.navigation.chatroom.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.lansabex.squaremessenger.R;

import java.util.Map;

import androidx.databinding.DataBindingUtil;
import unnamed.ChatroomSearchPointerBinding;
import unnamed.ChatroomView;
import unnamed.ToastUtil;

public class ChatroomBottomSearchPointerLayout extends LinearLayout {

  public ChatroomSearchPointerBinding binding;
  public ChatroomView chatFragment;
  public String searchKeyword;
  public Map<Integer, Long> searchResults;
  public int resultCount;

  public ChatroomBottomSearchPointerLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initLayout(context, attrs);
  }

  /**
   * Next moves the position down by one and prev moves it up by one. A tag already past an end
   * (below 0 for next, equal to count for prev) is returned unchanged, and any other view id gives
   * 0. Example with 3 results at position 0: next gives -1, which onNextClick rejects, and prev
   * gives 1. From position 2, prev gives 3, which equals count and is rejected.
   */
  public final int getTargetIndex(final View v, final int count) {
    int nextIndex = 0;
    if (v.getId() == R.id.toolbar_search_next) {
      nextIndex = (int)v.getTag();
      if (nextIndex < 0) {
        return nextIndex;
      }
      nextIndex -= 1;
    } else if (v.getId() == R.id.toolbar_search_prev) {
      nextIndex = (int)v.getTag();
      if (nextIndex == count) {
        return nextIndex;
      }
      nextIndex += 1;
    }
    return nextIndex;
  }

  public final void initLayout(Context context, AttributeSet attrs) {
    LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    binding = (ChatroomSearchPointerBinding) DataBindingUtil.inflate(inflater, R.layout.search_pointer_layout, this, true);
    binding.setSearchPointerLayout(this);
    // Disabled until startSearch sets the tags, since getTargetIndex casts each tag to int.
    binding.nextButton.setEnabled(false);
    binding.previousButton.setEnabled(false);
  }

  /**
   * Both buttons share one position, so either can continue from where the other stopped. Both are
   * re-enabled after an end disabled one of them.
   */
  public final void setButtonIndexTag(final ImageButton next, final ImageButton prev, final int nextIndex) {
    next.setTag(nextIndex);
    prev.setTag(nextIndex);
    next.setEnabled(true);
    prev.setEnabled(true);
  }

  /**
   * The position indexes the keys in the map's iteration order, not by key value. The key found
   * there is passed on together with its message id.
   */
  public final void selectResult(final String searchKeyword, final Map<Integer, Long> searchResultMap, final int nextIndex) {
    int searchResultIndex = (int)searchResultMap.keySet().toArray()[nextIndex];
    long messageId = searchResultMap.get(searchResultIndex);
    Log.e("SearchPointerLayout", "searchResultMap" + searchResultIndex);
    Log.e("SearchPointerLayout", "searchResultMap messageId " + messageId);
    chatFragment.showUnreadBanner(searchKeyword, messageId, searchResultIndex);
  }

  public void onNextClick(final View v) {
    int nextIndex = getTargetIndex(v, resultCount);
    Log.e("SearchPointerLayout", " searchPointerVSP nextIndex " + nextIndex);
    if (nextIndex < 0) {
      v.setEnabled(false);
      ToastUtil.showResToastDedup(getContext(), R.string.search_no_found);

    } else {
      setButtonIndexTag(binding.nextButton, binding.previousButton, nextIndex);
      selectResult(searchKeyword, searchResults, nextIndex);
    }
  }

  public void onPrevClick(final View v) {
    int prevIndex = getTargetIndex(v, resultCount);
    Log.e("SearchPointerLayout", " searchPointerVSP prevIndex " + prevIndex);
    if (prevIndex == resultCount) {
      v.setEnabled(false);
      ToastUtil.showResToastDedup(getContext(), R.string.search_no_found);

    } else {
      setButtonIndexTag(binding.nextButton, binding.previousButton, prevIndex);
      selectResult(searchKeyword, searchResults, prevIndex);
    }
  }

  /**
   * Position 0 is selected at once, so the map needs at least one entry. The map is stored by
   * reference, not copied.
   */
  public void startSearch(final ChatroomView chatFragment, final String searchKeyword, final Map<Integer, Long> searchResults) {
    this.chatFragment = chatFragment;
    this.searchKeyword = searchKeyword;
    this.searchResults = searchResults;
    resultCount = searchResults.size();
    setButtonIndexTag(binding.nextButton, binding.previousButton, 0);
    selectResult(searchKeyword, searchResults, 0);
  }

  public void clearSearch() {
    setVisibility(GONE);
    if (searchResults != null) {
      // This empties the caller's own map, since startSearch kept the same reference.
      searchResults.clear();
    }
    searchKeyword = null;
    binding.nextButton.setEnabled(false);
    binding.previousButton.setEnabled(false);
  }
}
