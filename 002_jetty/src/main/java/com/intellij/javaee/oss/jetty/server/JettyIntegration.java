/*
 * Reads the Jetty version from VERSION.txt in the home by taking the first match of "jetty-"
 * followed by dotted numbers. For example, "jetty-9.2.30.v20200428" gives "9.2.30", because the
 * pattern stops before ".v".
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.oss.server.JavaeeIntegration;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JettyIntegration extends JavaeeIntegration {
  private static final JettyIntegration INSTANCE = new JettyIntegration();
  /**
   * The first line of VERSION.txt, e.g. "jetty-9.2.30.v20200428 - 28 April 2020".
   */
  private static final Pattern VERSION_PATTERN = Pattern.compile("jetty-(\\d+(\\.\\d+)*)");

  public static JettyIntegration getInstance() {
    return INSTANCE;
  }

  public String getServerVersion(String home) throws IOException {
    final File versionFile = new File(home, "VERSION.txt");
    // A missing file is read as empty text, so it fails with the same IOException as a file that
    // holds no version.
    final Matcher matcher = VERSION_PATTERN.matcher(versionFile.isFile() ? FileUtil.loadFile(versionFile) : "");
    if (!matcher.find()) throw new IOException(JettyBundle.getText("JettyIntegration.error.version", home));
    return matcher.group(1);
  }
}
