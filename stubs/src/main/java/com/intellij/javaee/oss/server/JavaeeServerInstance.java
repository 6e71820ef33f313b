// Stand-in for the host IDE's running server instance: connects the model's admin to the server.
package com.intellij.javaee.oss.server;

import com.intellij.javaee.oss.admin.JavaeeAdmin;

public class JavaeeServerInstance {
  private final JavaeeServerModel myModel;

  public JavaeeServerInstance(JavaeeServerModel model) {
    myModel = model;
  }

  public JavaeeAdmin connect() throws Exception {
    JavaeeAdmin admin = myModel.createServerAdmin(this);
    admin.connect(myModel.HOST, myModel.getServerPort(), myModel.getDefaultUsername(), myModel.getDefaultPassword());
    return admin;
  }
}
