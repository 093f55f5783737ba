/*
 * Maps three factory kinds to fully qualified class-name strings, which getClassName returns.
 */
package unnamed;

public enum CoreFactoryType {
  TEAMSCORE("com.lansabex.teams.TeamsCoreFactory"),
  MESSENGERCORE("com.lansabex.MessengerCoreFactory"),
  MESSENGERMAIN("com.lansabex.teams.main.MessengerMainFactory");

  public String className;

  CoreFactoryType(String factoryClass) {
    this.className = factoryClass;
  }

  public String getClassName() {
    return className;
  }

}
