// Stand-in for the host IDE's access to the application.
package com.intellij.openapi.application;

public final class ApplicationManager {
  private static Application ourApplication = new Application();
  private ApplicationManager() {}
  public static Application getApplication() { return ourApplication; }
  public static void setApplication(Application application) { ourApplication = application; }
}
