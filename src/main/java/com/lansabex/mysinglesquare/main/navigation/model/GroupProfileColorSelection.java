package com.lansabex.mysinglesquare.main.navigation.model;

/**
 * One background colour offered for a group profile, as a "#RRGGBB" string, and whether it is the chosen one.
 */
public class GroupProfileColorSelection {

  private boolean selected;
  private final String color;

  public GroupProfileColorSelection(boolean selected, String color) {
    this.selected = selected;
    this.color = color;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public String getColor() {
    return color;
  }
}
