/*
 * Holds one list of bottom-sheet member items, returned live so callers add or remove entries
 * directly.
 */
package com.lansabex.mysinglesquare.main.navigation.model;

import java.util.ArrayList;
import java.util.List;

public class AddMemberItem {

  private final List<BottomSheetMemberItem> memberItemList = new ArrayList<>();

  public List<BottomSheetMemberItem> getMemberItemList() {
    return memberItemList;
  }
}
