/*
 * Holds a named, numbered group of members and offers them as the child rows of an expandable list
 * entry. The member list is kept by reference as given, and both getChildItemList and
 * getMemberItems return that same list. The id and name setters return this so they can be
 * chained, while setMemberItems returns nothing. FeatureFlags2 decides for this instance whether
 * the entry stays collapsed; otherwise it never starts expanded and always reports view type 601.
 */
package com.lansabex.teams.main.models;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

import java.util.List;

import unnamed.ExpandableItem3;
import unnamed.FeatureFlags2;

public class AllEmployeeGroupDataModel implements ExpandableItem3 {

  private String mGroupName;
  private Integer mGroupId;
  private List<MemberItem> memberItems;

  public AllEmployeeGroupDataModel() {
  }

  public AllEmployeeGroupDataModel(
      String mGroupName,
      Integer mGroupId, List<MemberItem> memberImageDataModels) {
    this.mGroupName = mGroupName;
    this.mGroupId = mGroupId;
    this.memberItems = memberImageDataModels;
  }

  @Override
  public List<?> getChildItemList() {
    // Returns the caller's own list, not a copy, so later changes to it show up here; it is null
    // when the no-argument constructor was used and no list has been set since.
    return this.memberItems;
  }

  public List<MemberItem> getMemberItems() {
    return memberItems;
  }

  public Integer getmGroupId() {
    return mGroupId;
  }

  public String getmGroupName() {
    return mGroupName;
  }

  public void setMemberItems(
      List<MemberItem> memberItems) {
    this.memberItems = memberItems;
  }

  public AllEmployeeGroupDataModel setmGroupId(
      Integer mGroupId) {
    this.mGroupId = mGroupId;
    return this;
  }

  public AllEmployeeGroupDataModel setmGroupName(
      String mGroupName) {
    this.mGroupName = mGroupName;
    return this;
  }

  /* ============= Implementation for ExpandableItem ============= */

  @Override
  public boolean alwaysKeepCollapsed() {
    return FeatureFlags2.isEnabled(this);
  }

  @Override
  public boolean isInitiallyExpanded() {
    return false;
  }

  @Override
  public int getViewType() {
    return 601;
  }
}
