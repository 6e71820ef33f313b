/*
 * Connects to a running Jetty over the JMX RMI connector and answers whether the server is started
 * and how a web app is deployed. connect must run before isStarted or getDeploymentStatus, since
 * both read the MBean server connection it stores. disconnect closes the connector and clears both
 * fields. The version handler supplies the MBean name patterns and reads the started flag and the
 * status, so this class only runs the queries.
 */
package com.intellij.javaee.oss.jetty.admin;

import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Asks a running Jetty over remote JMX (the RMI connector on the JNDI port) for its state.
 */
public class JettyAdminServerImpl implements JavaeeAdmin {
  private final JettyVersionHandler myVersionHandler;
  private JMXConnector myConnector;
  private MBeanServerConnection myConnection;

  public JettyAdminServerImpl(JettyVersionHandler versionHandler) {
    myVersionHandler = versionHandler;
  }

  public void connect(String host, int port, String username, String password) throws Exception {
    final JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi");
    final Map<String, Object> environment = new HashMap<String, Object>();
    // Credentials are sent only when a user name is given; a null or empty name connects without
    // them, whatever the password.
    if (username != null && !username.isEmpty()) {
      environment.put(JMXConnector.CREDENTIALS, new String[]{username, password});
    }
    myConnector = JMXConnectorFactory.connect(url, environment);
    myConnection = myConnector.getMBeanServerConnection();
  }

  public void disconnect() throws Exception {
    // Closing is skipped when no connector was made, so disconnect can run before connect or
    // twice.
    if (myConnector != null) myConnector.close();
    myConnector = null;
    myConnection = null;
  }

  public boolean isStarted() throws Exception {
    return myVersionHandler.isStarted(myConnection);
  }

  /**
   * The first web app MBean matching one of the handler's names tells the status; none is NOT_DEPLOYED.
   */
  public DeploymentStatus getDeploymentStatus(DeploymentModel deployment, File source) throws Exception {
    for (String objectName : myVersionHandler.getWebAppObjectNames((JettyDeploymentModel)deployment, source)) {
      // A name may be a pattern; queryNames returns every matching MBean, and only the first one
      // the set's iterator yields is asked for its status.
      final Set<ObjectName> names = myConnection.queryNames(new ObjectName(objectName), null);
      if (!names.isEmpty()) {
        return myVersionHandler.getDeploymentStatus(myConnection, names.iterator().next());
      }
    }
    return DeploymentStatus.NOT_DEPLOYED;
  }
}
