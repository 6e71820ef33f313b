/*
 * Helpers shared by the Jetty tests. They build a local model over a home dir and version, build a
 * context deployment with a default or explicit root, write a text file, and collect Swing
 * components of one type. The tests write paths such as modules/server.mod into fresh dirs, so
 * write is relied on to create the missing parent directories.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.util.io.FileUtil;

import java.awt.*;
import java.io.*;
import java.util.*;
import java.util.List;

final class JettyTestUtil {
  /**
   * A 9.2.30 distribution expected under target/jetty, made absolute against the working
   * directory.
   */
  static final File HOME = new File("target/jetty/jetty-distribution-9.2.30.v20200428").getAbsoluteFile();

  static JettyLocalModel model(File home, String version) {
    JettyPersistentData data = new JettyPersistentData();
    data.HOME = home.getPath();
    data.VERSION = version;
    JettyLocalModel model = new JettyLocalModel();
    model.setServerData(data);
    return model;
  }

  /**
   * null selects the default context root; any other value is set as the root and the default flag
   * is cleared.
   */
  static JettyDeploymentModel context(String root) {
    JettyDeploymentModel result = new JettyDeploymentModel();
    result.setDeploymentMethod(new JettyContextDeploymentMethod());
    result.setDefaultContextRoot(root == null);
    if (root != null) result.setContextRoot(root);
    return result;
  }

  static File write(File dir, String path, String text) throws IOException {
    File file = new File(dir, path);
    FileUtil.writeToFile(file, text);
    return file;
  }

  /**
   * Walks depth-first, parent before children, so indexes such as get(0) and get(1) follow the
   * tree order.
   */
  static <T extends Component> List<T> find(Component root, Class<T> aClass) {
    List<T> result = new ArrayList<>();
    if (aClass.isInstance(root)) result.add(aClass.cast(root));
    if (root instanceof Container) {
      for (Component child : ((Container)root).getComponents()) result.addAll(find(child, aClass));
    }
    return result;
  }
}
