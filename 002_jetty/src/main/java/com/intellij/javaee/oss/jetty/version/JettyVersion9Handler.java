package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.oss.jetty.model.JettyConfigCallElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigNewElement;
import com.intellij.javaee.oss.jetty.model.JettyWebRootElement;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileWriter;

import java.io.File;

/**
 * Jetty 9.0: the configure_9_0 doctype, the HTTP connector in its own file, and no ContextDeployer:
 * a DeploymentManager with a WebAppProvider watches the deploy dir instead.
 */
public class JettyVersion9Handler extends JettyVersion741Handler {
  public String getConfigDocTypeSystemId() {
    return "http://www.eclipse.org/jetty/configure_9_0.dtd";
  }

  public String getHttpPortConfigFilePath() {
    return "etc/jetty-http.xml";
  }

  @Override
  protected JettyConfigFileWriter getConfigFileWriter(final File deployDir) {
    return new JettyConfigFileWriter() {
      @Override
      protected void createContent(JettyWebRootElement rootElement) {
        JettyConfigCallElement addBean = rootElement.addCall();
        addBean.getName().setValue("addBean");
        JettyConfigNewElement manager = setupNewElement(addBean.addArg(), getContextDeployerPackageName() + ".DeploymentManager");
        setupSetElement(manager, "contexts").addRef().getRefId().setValue("Contexts");
        JettyConfigCallElement addProvider = manager.addCall();
        addProvider.getName().setValue("addAppProvider");
        JettyConfigNewElement provider = setupNewElement(addProvider.addArg(), getContextDeployerPackageName() + ".providers.WebAppProvider");
        setupSetElement(provider, "monitoredDirName").setValue(deployDir.getAbsolutePath());
        setupScanIntervalSetElement(provider);
      }
    };
  }
}
