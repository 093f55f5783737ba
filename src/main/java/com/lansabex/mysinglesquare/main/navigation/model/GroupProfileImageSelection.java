package com.lansabex.mysinglesquare.main.navigation.model;

/**
 * One icon offered for a group profile (a drawable resource) and whether it is the chosen one.
 */
public class GroupProfileImageSelection {

  private boolean selected;
  private final int image;

  public GroupProfileImageSelection(boolean selected, int image) {
    this.selected = selected;
    this.image = image;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public int getImage() {
    return image;
  }
}
