// Stand-in for the host IDE's environment of one run.
package com.intellij.execution.runners;

import com.intellij.execution.Executor;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironment {
  private final Project myProject;

  public ExecutionEnvironment(Executor executor, Project project) {
    myProject = project;
  }

  public Project getProject() {
    return myProject;
  }
}
