// Stand-in for the host IDE's lookup of a server model's base directory.
package com.intellij.javaee.oss.server;

public class JavaeeServerBaseProvider {
  private final JavaeeServerModel myModel;

  public JavaeeServerBaseProvider(JavaeeServerModel model) {
    myModel = model;
  }

  public String getValue() {
    JavaeePersistentData data = myModel.getServerData();
    return data instanceof JavaeePersistentDataWithBase ? ((JavaeePersistentDataWithBase)data).BASE : null;
  }
}
