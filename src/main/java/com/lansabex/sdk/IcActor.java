/*
 * Plain holder for an actor id and two device-name strings, kor and eng. The constructor fills all
 * three through the setters and checks none of them, so any may be null.
 */
package com.lansabex.sdk;

public class IcActor {

  private String actorId;
  private String korDeviceName;
  private String engDeviceName;
  

  /**
   * This class includes participant's actor ID for IC(IC-Component) 
   */
  public IcActor(String actorId, String korDeviceName, String engDeviceName) {
    setActorId(actorId);
    setEngDeviceName(engDeviceName);
    setKorDeviceName(korDeviceName);
  }

  public String getActorId() {
    return actorId;
  }
  
  public String getEngDeviceName() {
    return engDeviceName;
  }
  
  public String getKorDeviceName() {
    return korDeviceName;
  }
  
  public void setActorId(String actorId) {
    this.actorId = actorId;
  }
  
  public void setEngDeviceName(String engDeviceName) {
    this.engDeviceName = engDeviceName;
  }
  
  public void setKorDeviceName(String korDeviceName) {
    this.korDeviceName = korDeviceName;
  }
}
