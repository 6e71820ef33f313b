/*
 * Holds how a Jetty deployment picks its context root: by default from the deployed file,
 * otherwise the given root, which starts as "/".
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.deployment.DeploymentModel;

public class JettyDeploymentModel extends DeploymentModel {
  private boolean myDefaultContextRoot = true;
  private String myContextRoot = "/";

  public boolean isDefaultContextRoot() {
    return myDefaultContextRoot;
  }

  public void setDefaultContextRoot(boolean defaultContextRoot) {
    myDefaultContextRoot = defaultContextRoot;
  }

  public String getContextRoot() {
    return myContextRoot;
  }

  public void setContextRoot(String contextRoot) {
    myContextRoot = contextRoot;
  }
}
