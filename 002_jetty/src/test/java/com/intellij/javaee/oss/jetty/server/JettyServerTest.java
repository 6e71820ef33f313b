/*
 * Runs embedded Jetty servers in the test JVM to check the plugin's Jetty 9 code against real
 * behaviour. The first test applies the startup config the 9.2 handler writes, then waits for a
 * web app copied into the deploy dir to start. The second publishes server and context MBeans over
 * an RMI JMX connector on a free port. It then checks what the admin reports for a running, a
 * stopped, a failed and an absent context.
 */
package com.intellij.javaee.oss.jetty.server;

import static com.intellij.javaee.oss.jetty.server.JettyTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.net.ServerSocket;

import javax.management.remote.JMXServiceURL;

import org.eclipse.jetty.jmx.*;
import org.eclipse.jetty.server.*;
import org.eclipse.jetty.server.handler.*;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.xml.XmlConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JettyServerTest {
  /**
   * An exploded web app used by both tests; the path is relative to the working directory.
   */
  private static final File WEB_APP = new File("examples/jetty/hello");

  @Test
  void jetty92DeploysFromDirOfStartupConfigFile(@TempDir File dir) throws Exception {
    File deployDir = new File(dir, "deploy");
    deployDir.mkdirs();
    File configFile = model(HOME, "9.2.30").getVersionHandler().writeStartupConfigFile(null, dir, deployDir);
    Server server = new Server();
    ContextHandlerCollection contexts = new ContextHandlerCollection();
    server.setHandler(contexts);
    XmlConfiguration configuration = new XmlConfiguration(configFile.toURI().toURL());
    // Registers the server and the handler collection under ids the generated XML is resolved
    // against; the DeploymentManager's contexts ref needs "Contexts".
    configuration.getIdMap().put("Server", server);
    configuration.getIdMap().put("Contexts", contexts);
    configuration.configure();
    server.start();
    try {
      // The app is copied only after start, so the provider has to find it by scanning.
      FileUtil.copyFileOrDir(WEB_APP, new File(deployDir, "hello"));
      boolean deployed = false;
      // Polls up to 100 times with 100 ms sleeps, about ten seconds, for a started handler at
      // /hello; the sleep sits in the update part, so it also runs after the pass that succeeds.
      for (int i = 0; i < 100 && !deployed; i++, Thread.sleep(100)) {
        // A null handler array is treated as empty.
        for (Handler handler : contexts.getHandlers() == null ? new Handler[0] : contexts.getHandlers()) {
          deployed |= "/hello".equals(((ContextHandler)handler).getContextPath()) && handler.isStarted();
        }
      }
      assertTrue(deployed);
    }
    finally {
      server.stop();
    }
  }

  @Test
  void adminReportsServerAndWebAppStateOverJmx(@TempDir File dir) throws Exception {
    int port;
    // Binding port 0 and closing the socket yields a port number for the JMX connector.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Server server = new Server();
    server.addBean(new MBeanContainer(ManagementFactory.getPlatformMBeanServer()));
    // The port appears both in the service address and in the JNDI path, and the model below
    // connects with it as JNDI_PORT.
    server.addBean(new ConnectorServer(new JMXServiceURL("rmi", "127.0.0.1", port, "/jndi/rmi://127.0.0.1:" + port + "/jmxrmi"),
                                       "org.eclipse.jetty.jmx:name=rmiconnectorserver"));
    ContextHandlerCollection contexts = new ContextHandlerCollection();
    server.setHandler(contexts);
    contexts.addHandler(new WebAppContext(WEB_APP.getPath(), "/hello"));
    WebAppContext stopped = new WebAppContext(WEB_APP.getPath(), "/stopped");
    WebAppContext broken = new WebAppContext(new File(dir, "missing.war").getPath(), "/broken");
    // Makes a failed start throw, so the missing war leaves this context in the FAILED state the
    // admin should report.
    broken.setThrowUnavailableOnStartupException(true);
    contexts.addHandler(stopped);
    contexts.addHandler(broken);
    // Unmanaged, the broken context is not started by server.start(), so the server itself comes
    // up; it is started by hand below.
    contexts.unmanage(broken);
    server.start();
    JavaeeAdmin admin = null;
    try {
      // Stopping after server start leaves /stopped registered but not STARTED, which maps to
      // NOT_DEPLOYED.
      stopped.stop();
      assertThrows(Exception.class, broken::start);
      JettyLocalModel model = model(HOME, "9.2.30");
      model.HOST = "127.0.0.1";
      model.JNDI_PORT = port;
      admin = new JavaeeServerInstance(model).connect();
      assertTrue(admin.isStarted());
      // context(null) asks for the default root, which the assertion expects to resolve to the
      // running /hello app.
      assertEquals(DeploymentStatus.DEPLOYED, admin.getDeploymentStatus(context(null), WEB_APP));
      assertEquals(DeploymentStatus.NOT_DEPLOYED, admin.getDeploymentStatus(context("/stopped"), WEB_APP));
      assertEquals(DeploymentStatus.FAILED, admin.getDeploymentStatus(context("/broken"), WEB_APP));
      // A root with no context behind it also gives NOT_DEPLOYED rather than an error.
      assertEquals(DeploymentStatus.NOT_DEPLOYED, admin.getDeploymentStatus(context("/none"), WEB_APP));
    }
    finally {
      // admin stays null when connecting failed, and then only the server is stopped.
      if (admin != null) admin.disconnect();
      server.stop();
    }
  }
}
