/*
 * Decorates Spring Boot run configurations in the run dashboard. updatePresentation first appends
 * a devtools marker when the configuration's module has devtools, skipping that check while
 * indexing is in progress. Then, if the node has a live process, it asks the lifecycle manager for
 * that process's application info. It shows a busy icon until the application is ready and appends
 * the server port when one is known.
 */
package com.intellij.spring.boot.run;

import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.dashboard.DashboardNode;
import com.intellij.execution.dashboard.DashboardRunConfigurationNode;
import com.intellij.execution.dashboard.RunDashboardContributor;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.icons.AllIcons;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.project.DumbService;
import com.intellij.spring.boot.library.SpringBootLibraryUtil;
import com.intellij.ui.SimpleTextAttributes;

public class SpringBootApplicationRunDashboardContributor extends RunDashboardContributor {
  public SpringBootApplicationRunDashboardContributor() {
    super(SpringBootApplicationConfigurationTypeBase.getInstance());
  }

  @Override
  public void updatePresentation(PresentationData presentation, DashboardNode node) {
    if (!(node instanceof DashboardRunConfigurationNode)) return;

    final DashboardRunConfigurationNode configNode = (DashboardRunConfigurationNode)node;

    // The devtools library check is skipped in dumb mode, while the readiness and port decorations
    // below still apply.
    if (!DumbService.getInstance(configNode.getProject()).isDumb()) {
      final RunConfiguration runConfiguration = configNode.getConfigurationSettings().getConfiguration();
      if (runConfiguration instanceof SpringBootApplicationRunConfiguration) {
        final SpringBootApplicationRunConfiguration springBootRunConf = (SpringBootApplicationRunConfiguration) runConfiguration;
        if (SpringBootLibraryUtil.hasDevtools(springBootRunConf.getModule())) {
          presentation.addText(" [devtools]", SimpleTextAttributes.GRAY_ATTRIBUTES);
        }
      }
    }

    final SpringBootApplicationInfo applicationInfo = getInfo(configNode);
    if (applicationInfo != null) {
      if (!applicationInfo.isReady()) {
        presentation.setIcon(AllIcons.Process.Step_4);
      }

      final int port = applicationInfo.getServerPort();
      // Only a positive port is shown, so a port of 8080 appends " [:8080]", while zero or below
      // adds nothing.
      if (port > 0) {
        presentation.addText(" [:" + port + "]", SimpleTextAttributes.GRAY_ATTRIBUTES);
      }
    }
  }

  private static SpringBootApplicationInfo getInfo(DashboardRunConfigurationNode configNode) {
    final RunContentDescriptor descriptor = configNode.getDescriptor();
    final ProcessHandler processHandler;
    // A missing descriptor, a missing handler or a terminated process means there is no running
    // application, so no info is looked up. The assignment inside the condition keeps the handler
    // for that lookup.
    if (descriptor == null || (processHandler = descriptor.getProcessHandler()) == null || processHandler.isProcessTerminated()) {
      return null;
    }
    return SpringBootApplicationLifecycleManager.getInstance(configNode.getProject()).getInfo(processHandler);
  }
}
