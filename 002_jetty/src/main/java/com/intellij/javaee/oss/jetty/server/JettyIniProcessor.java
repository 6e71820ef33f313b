/*
 * Loads start.ini from a work dir, or a given file, and sorts each line. The three handlers are
 * empty, so subclasses override the ones they need. A missing file gives no calls at all, and a
 * read error is logged at debug level and ends processing.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.IOException;

/**
 * Reads a Jetty ini file line by line: "name=value" lines go to processParameter, lines naming a
 * config file to processPathLine, and comments, blank lines and bare options ("--exec") to
 * processOtherLine.
 */
public class JettyIniProcessor {
  private static final Logger LOG = Logger.getInstance("#" + JettyIniProcessor.class.getName());
  public static final String INI_FILE_NAME = "start.ini";

  private final File myIniFile;

  public JettyIniProcessor(final String workDir) {
    this(new File(workDir, INI_FILE_NAME));
  }

  public JettyIniProcessor(final File iniFile) {
    myIniFile = iniFile;
  }

  public File getIniFile() {
    return myIniFile;
  }

  public void process() {
    if (!myIniFile.isFile()) return;
    try {
      for (String line : FileUtil.loadLines(myIniFile)) {
        processLine(line);
      }
    }
    catch (IOException e) {
      LOG.debug(e);
    }
  }

  protected void processLine(final String line) {
    final String text = line.trim();
    final int eq = text.indexOf('=');
    // "jetty.port=8080" and "--module=http" go to processParameter, "--exec" and "# note" to
    // processOtherLine, and "etc/jetty.xml" to processPathLine. A line beginning with "=" has eq
    // 0, so it falls through to processPathLine.
    if (text.isEmpty() || text.startsWith("#") || (eq < 0 && text.startsWith("-"))) {
      processOtherLine(line);
    }
    else if (eq > 0) {
      processParameter(text.substring(0, eq).trim(), text.substring(eq + 1).trim());
    }
    else {
      processPathLine(text);
    }
  }

  protected void processParameter(final String paramName, final String value) {
  }

  protected void processPathLine(final String path) {
  }

  protected void processOtherLine(final String line) {
  }
}
