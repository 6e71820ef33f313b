// Stand-in for the host IDE's run dashboard tree node.
package com.intellij.execution.dashboard;

import com.intellij.openapi.project.Project;

public interface DashboardNode {
  Project getProject();
}
