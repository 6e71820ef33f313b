// Stand-in for the host IDE's server run configuration: its server model and deployments.
package com.intellij.javaee.run.configuration;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.server.JavaeeServerModel;

import java.util.*;

public class CommonModel {
  private final JavaeeServerModel myServerModel;
  private final List<DeploymentModel> myDeploymentModels = new ArrayList<>();

  public CommonModel(JavaeeServerModel serverModel) {
    myServerModel = serverModel;
    serverModel.setCommonModel(this);
  }

  public JavaeeServerModel getServerModel() {
    return myServerModel;
  }

  public List<DeploymentModel> getDeploymentModels() {
    return myDeploymentModels;
  }
}
