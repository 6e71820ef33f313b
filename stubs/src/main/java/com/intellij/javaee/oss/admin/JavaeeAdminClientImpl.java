// Stand-in for the host IDE's admin client: hands each call to the admin server side.
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.*;

import java.io.File;

public class JavaeeAdminClientImpl implements JavaeeAdmin {
  private final JavaeeAdmin myServer;

  public JavaeeAdminClientImpl(JavaeeAdmin server) {
    myServer = server;
  }

  @Override
  public void connect(String host, int port, String username, String password) throws Exception {
    myServer.connect(host, port, username, password);
  }

  @Override
  public void disconnect() throws Exception {
    myServer.disconnect();
  }

  @Override
  public boolean isStarted() throws Exception {
    return myServer.isStarted();
  }

  @Override
  public DeploymentStatus getDeploymentStatus(DeploymentModel deployment, File source) throws Exception {
    return myServer.getDeploymentStatus(deployment, source);
  }
}
