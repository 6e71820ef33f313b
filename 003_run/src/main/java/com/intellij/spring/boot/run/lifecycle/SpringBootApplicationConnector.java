package com.intellij.spring.boot.run.lifecycle;

import java.io.IOException;
import java.util.Collections;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * Reads Spring Boot's admin MBean of an application through its JMX port on this machine. Connects on
 * first use.
 */
public class SpringBootApplicationConnector implements AutoCloseable {
  /** The application's JMX agent listens on this machine only. */
  public static final String HOST = "localhost";
  private static final String ADMIN_MBEAN = "org.springframework.boot:type=Admin,name=SpringApplication";

  private final int myJmxPort;
  private JMXConnector myConnector;

  public SpringBootApplicationConnector(int jmxPort) {
    myJmxPort = jmxPort;
  }

  public boolean isReady() throws Exception {
    return Boolean.TRUE.equals(getConnection().getAttribute(new ObjectName(ADMIN_MBEAN), "Ready"));
  }

  /** The port of the embedded server, -1 while it is not known. */
  public int getServerPort() throws Exception {
    Object port = getConnection().invoke(new ObjectName(ADMIN_MBEAN), "getProperty", new Object[]{"local.server.port"},
                                         new String[]{String.class.getName()});
    return port == null ? -1 : Integer.parseInt(port.toString());
  }

  private MBeanServerConnection getConnection() throws IOException {
    if (myConnector == null) {
      JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + HOST + ":" + myJmxPort + "/jmxrmi");
      myConnector = JMXConnectorFactory.connect(url, Collections.emptyMap());
    }
    return myConnector.getMBeanServerConnection();
  }

  @Override
  public void close() {
    if (myConnector == null) return;
    try {
      myConnector.close();
    }
    catch (IOException ignored) {
    }
    myConnector = null;
  }
}
