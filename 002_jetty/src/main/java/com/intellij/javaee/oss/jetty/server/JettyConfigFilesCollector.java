/*
 * Merges config file entries from several sources into one ordered map keyed by path: the given
 * list first, then whatever scanIni, scanDir and addPaths add. getOrCreateConfigFile returns the
 * existing entry for a known path, so a path seen again keeps its first object and active flag.
 * Insertion order decides the editor's row order, and updateEditor pushes a copy of the list into
 * the editor.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the config files offered for a Jetty home: from a given list, the ini, the home's config
 * directory and extra paths, each path once.
 */
public abstract class JettyConfigFilesCollector {
  private final String myHome;
  private final String myWorkDir;
  private final String myExtension;
  private final Map<String, JettyConfigFile> myConfigFiles = new LinkedHashMap<String, JettyConfigFile>();

  protected JettyConfigFilesCollector(String home, String workDir, List<JettyConfigFile> configFiles, String extension) {
    myHome = home;
    myWorkDir = workDir;
    myExtension = extension;
    if (configFiles != null) {
      for (JettyConfigFile configFile : configFiles) {
        // A later duplicate in the list replaces the earlier entry but keeps its first position,
        // as LinkedHashMap does when a key is put again.
        myConfigFiles.put(configFile.getPath(), configFile);
      }
    }
  }

  public String getHome() {
    return myHome;
  }

  public String getWorkDir() {
    return myWorkDir;
  }

  protected JettyConfigFile getOrCreateConfigFile(String path) {
    JettyConfigFile result = myConfigFiles.get(path);
    if (result == null) {
      result = new JettyConfigFile(path);
      myConfigFiles.put(path, result);
    }
    return result;
  }

  public abstract void scanIni();

  /**
   * The files doScanDir finds, by their path relative to the home.
   */
  public void scanDir() {
    final File[] files = doScanDir();
    if (files == null) return;
    final String homePath = new File(myHome).getAbsolutePath();
    for (File file : files) {
      final String path = file.getAbsolutePath();
      // Only files with the extension under the home count, and the separator check stops a
      // sibling such as /opt/jetty2 matching home /opt/jetty. For example,
      // /opt/jetty/modules/jmx.mod is stored as modules/jmx.mod.
      if (path.endsWith(myExtension) && path.startsWith(homePath + File.separator)) {
        getOrCreateConfigFile(path.substring(homePath.length() + 1));
      }
    }
  }

  public void addPaths(Collection<String> paths) {
    for (String path : paths) {
      // Stored in system-dependent form so the keys match those scanDir produces.
      getOrCreateConfigFile(FileUtil.toSystemDependentName(path));
    }
  }

  public void updateEditor(JettyConfigFilesEditor editor) {
    editor.setFiles(new ArrayList<JettyConfigFile>(myConfigFiles.values()));
  }

  protected abstract File[] doScanDir();
}
