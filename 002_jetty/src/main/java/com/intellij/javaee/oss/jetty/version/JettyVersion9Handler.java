/*
 * Adapts the handler it extends to the Jetty 9.0 layout. Server and web-app life cycle are read
 * from one "state" MBean attribute, and the config doctype and HTTP port file point to 9.0 paths.
 * The startup config it writes registers a deployment manager whose web-app provider monitors the
 * deploy directory. The JMX methods take an already open MBeanServerConnection and an ObjectName
 * chosen by the caller. The anonymous writer builds its XML through helpers inherited from
 * JettyConfigFileWriter.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.jetty.model.JettyConfigCallElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigNewElement;
import com.intellij.javaee.oss.jetty.model.JettyWebRootElement;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileWriter;

import com.intellij.javaee.oss.util.AbstractConnectorCommand;

import java.io.File;
import java.io.IOException;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * Jetty 9.0: the configure_9_0 doctype, the HTTP connector in its own file, and no ContextDeployer:
 * a DeploymentManager with a WebAppProvider watches the deploy dir instead. Its MBeans tell their
 * life cycle by a "state" attribute (STARTED, FAILED, ...) instead of "started" and "failed".
 */
public class JettyVersion9Handler extends JettyVersion741Handler {
  /**
   * Name of the MBean attribute that both overrides below compare with "STARTED" and "FAILED".
   */
  private static final String STATE_ATTRIBUTE = "state";

  @Override
  public boolean isStarted(final MBeanServerConnection connection) throws IOException, JMException {
    try {
      // Only the exact value "STARTED" counts; any other state, or a null attribute value, yields
      // false.
      return "STARTED".equals(AbstractConnectorCommand.getAttribute(connection, getServerObjectName(), STATE_ATTRIBUTE));
    }
    catch (JMException e) {
      // A JMException while reading the attribute is reported as not started rather than thrown;
      // an IOException still reaches the caller.
      return false;
    }
  }

  @Override
  public DeploymentStatus getDeploymentStatus(MBeanServerConnection connection, ObjectName objectName) throws IOException, JMException {
    // Unlike isStarted, a JMException here is not caught and reaches the caller.
    final Object state = AbstractConnectorCommand.getAttribute(connection, objectName, STATE_ATTRIBUTE);
    if ("STARTED".equals(state)) return DeploymentStatus.DEPLOYED;
    // STARTED maps to DEPLOYED, FAILED to FAILED, and every other value, null included, to
    // NOT_DEPLOYED; for example, a stopped context reports NOT_DEPLOYED.
    return "FAILED".equals(state) ? DeploymentStatus.FAILED : DeploymentStatus.NOT_DEPLOYED;
  }

  public String getConfigDocTypeSystemId() {
    return "http://www.eclipse.org/jetty/configure_9_0.dtd";
  }

  public String getHttpPortConfigFilePath() {
    return "etc/jetty-http.xml";
  }

  @Override
  protected JettyConfigFileWriter getConfigFileWriter(final File deployDir) {
    // Builds, in order, an addBean call on the root whose argument is a new DeploymentManager, a
    // contexts setting on it, and an addAppProvider call whose argument is a new WebAppProvider
    // watching deployDir.
    return new JettyConfigFileWriter() {
      @Override
      protected void createContent(JettyWebRootElement rootElement) {
        JettyConfigCallElement addBean = rootElement.addCall();
        addBean.getName().setValue("addBean");
        // Class names are built from the inherited package prefix, so the manager and provider
        // share it.
        JettyConfigNewElement manager = setupNewElement(addBean.addArg(), getContextDeployerPackageName() + ".DeploymentManager");
        // The ref id must match an object registered as "Contexts" when the file is applied;
        // JettyServerTest puts a ContextHandlerCollection under that id.
        setupSetElement(manager, "contexts").addRef().getRefId().setValue("Contexts");
        JettyConfigCallElement addProvider = manager.addCall();
        addProvider.getName().setValue("addAppProvider");
        JettyConfigNewElement provider = setupNewElement(addProvider.addArg(), getContextDeployerPackageName() + ".providers.WebAppProvider");
        // An absolute path, so the generated file does not depend on the directory Jetty is
        // started from.
        setupSetElement(provider, "monitoredDirName").setValue(deployDir.getAbsolutePath());
        setupScanIntervalSetElement(provider);
      }
    };
  }
}
