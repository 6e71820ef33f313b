// Stand-in for the host IDE's extension that decorates run dashboard nodes of one configuration type.
package com.intellij.execution.dashboard;

import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.ide.projectView.PresentationData;

public abstract class RunDashboardContributor {
  protected RunDashboardContributor(ConfigurationType type) {
  }

  public abstract void updatePresentation(PresentationData presentation, DashboardNode node);
}
