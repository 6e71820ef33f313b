// Stand-in for the host IDE's JMX connector command helpers.
package com.intellij.javaee.oss.util;

import java.io.IOException;

import javax.management.*;

public abstract class AbstractConnectorCommand {
  public static Object getAttribute(MBeanServerConnection connection, ObjectName name, String attribute) throws JMException, IOException {
    return connection.getAttribute(name, attribute);
  }

  public static ObjectName createObjectName(String name) throws MalformedObjectNameException {
    return new ObjectName(name);
  }
}
