package com.lansabex.mysinglesquare.main.navigation.model;

/**
 * One tab of the contacts pager: its key ("all", "favorite", "$apps$", "$orgchart$" or a group
 * id) and the name shown on the tab.
 */
public class ContactTabItem {

  private String key;
  private String name;

  public String getKey() {
    return key;
  }

  public void setKey(String key) {
    this.key = key;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }
}
