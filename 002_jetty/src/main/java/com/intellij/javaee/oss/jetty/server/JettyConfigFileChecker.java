package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.util.io.FileUtil;

/**
 * Warns when a config file the server needs is not among the editor's active files.
 */
public class JettyConfigFileChecker {
  private final JettyConfigFilesEditor myEditor;
  private final String myPath;
  private final String myWarning;

  public JettyConfigFileChecker(JettyConfigFilesEditor editor, String path, String warning) {
    myEditor = editor;
    myPath = path;
    myWarning = warning;
  }

  /**
   * The warning, or null when the file is active.
   */
  public String check() {
    for (String path : JettyConfigFile.getActivePaths(myEditor.getFiles())) {
      if (FileUtil.toSystemIndependentName(path).equals(myPath)) return null;
    }
    return myWarning;
  }
}
