// Stand-in for the host IDE's run dashboard node of one run configuration and its last run.
package com.intellij.execution.dashboard;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public class DashboardRunConfigurationNode implements DashboardNode {
  private final Project myProject;
  private final RunnerAndConfigurationSettings mySettings;
  private volatile RunContentDescriptor myDescriptor;

  public DashboardRunConfigurationNode(Project project, RunnerAndConfigurationSettings settings) {
    myProject = project;
    mySettings = settings;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  public RunnerAndConfigurationSettings getConfigurationSettings() {
    return mySettings;
  }

  public RunContentDescriptor getDescriptor() {
    return myDescriptor;
  }

  public void setDescriptor(RunContentDescriptor descriptor) {
    myDescriptor = descriptor;
  }
}
