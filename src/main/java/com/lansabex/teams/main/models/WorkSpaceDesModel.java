/*
 * Holds one workspace description string, with a plain getter and setter and no checks or
 * defaults.
 */
package com.lansabex.teams.main.models;

public class WorkSpaceDesModel {

  private String workSpaceDescription;

  public String getWorkSpaceDescription() {
    return this.workSpaceDescription;
  }

  public void setWorkSpaceDescription(String workSpaceDescription) {
    this.workSpaceDescription = workSpaceDescription;
  }
}
