/*
 * Carries the settings of a channel filter: start and end dates kept as plain strings, a list of
 * workspace ids and the text of the chosen period, each with a getter and a setter and no checks
 * or defaults.
 */
package com.lansabex.teams.main.models;

import java.util.ArrayList;

public class ChannelFilterModel {

  private String startDate;
  private String endDate;
  private ArrayList<Long> workspaceId;
  private String selectedPeriodText;

  public String getEndDate() {
    return this.endDate;
  }

  public String getSelectedPeriodText() {
    return this.selectedPeriodText;
  }

  public String getStartDate() {
    return this.startDate;
  }

  public ArrayList<Long> getWorkspaceId() {
    // Returns the stored list itself, not a copy, and null until setWorkspaceId is called.
    return workspaceId;
  }

  public void setEndDate(String endDate) {
    this.endDate = endDate;
  }

  public void setSelectedPeriodText(String selectedPeriodText) {
    this.selectedPeriodText = selectedPeriodText;
  }

  public void setStartDate(String startDate) {
    this.startDate = startDate;
  }

  public void setWorkspaceId(ArrayList<Long> workspaceId) {
    this.workspaceId = workspaceId;
  }
}
