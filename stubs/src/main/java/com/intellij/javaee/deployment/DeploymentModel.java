// Stand-in for the host IDE's deployment of one artifact in a server run configuration.
package com.intellij.javaee.deployment;

public class DeploymentModel {
  private DeploymentMethod myDeploymentMethod;

  public DeploymentMethod getDeploymentMethod() {
    return myDeploymentMethod;
  }

  public void setDeploymentMethod(DeploymentMethod deploymentMethod) {
    myDeploymentMethod = deploymentMethod;
  }
}
