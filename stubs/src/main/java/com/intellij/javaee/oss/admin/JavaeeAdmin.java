// Stand-in for the host IDE's application server admin: what the host asks a running server.
package com.intellij.javaee.oss.admin;

import com.intellij.javaee.deployment.*;

import java.io.File;

public interface JavaeeAdmin {
  void connect(String host, int port, String username, String password) throws Exception;

  void disconnect() throws Exception;

  boolean isStarted() throws Exception;

  DeploymentStatus getDeploymentStatus(DeploymentModel deployment, File source) throws Exception;
}
