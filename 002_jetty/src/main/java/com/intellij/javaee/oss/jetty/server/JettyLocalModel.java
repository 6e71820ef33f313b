/*
 * Models a locally installed Jetty server. It keeps a list of config files, which by default holds
 * one active jmx module entry. It copies and deletes deployed artifacts in a folder under the
 * server home that the deploy target selects, and it reports the HTTP port that JettyPortConfig
 * reads. For persistence, the base class calls createData and writeToData when writing and
 * readFromData when reading, so the config file list and the JNDI port travel together inside the
 * "data" element. The session temporal contexts folder is held here only for callers to set and
 * read.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.jetty.JettyUtil;
import com.intellij.javaee.oss.server.JavaeeServerBaseProvider;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.xmlb.annotations.AbstractCollection;
import com.intellij.util.xmlb.annotations.Tag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JettyLocalModel extends JettyServerModel<JettyLocalModel.JettyLocalModelData> {
  private static final Logger LOG =
    Logger.getInstance("#" + JettyLocalModel.class.getName());

  /**
   * Each call builds a new entry whose path uses platform separators and is already marked active,
   * so two lists never share this object.
   */
  public static JettyConfigFile createJmxConfigFile() {
    final JettyConfigFile result = new JettyConfigFile(FileUtil.toSystemDependentName("modules/jmx.mod"));
    result.setActive(true);
    return result;
  }

  protected String getWorkDir() {
    return JettyUtil.getWorkDir(getVersion(), getHome(), new JavaeeServerBaseProvider(this).getValue());
  }
  /**
   * Wraps the singleton in an ArrayList so the returned list can grow, and each model or data
   * object gets a list of its own.
   */
  private static List<JettyConfigFile> createDefaultConfigFiles(){
    return new ArrayList<JettyConfigFile>(Collections.singletonList(createJmxConfigFile()));
  }

  private List<JettyConfigFile> myConfigFiles = createDefaultConfigFiles();

  public SettingsEditor<CommonModel> getEditor() {
    return new JettyLocalEditor();
  }

  /**
   * Returns null, after logging an error, when the target's subfolder does not exist under the
   * home, and the instance transferFile and deleteFile check for that null.
   */
  private File getDeployDestinationFolder(final JettyDeployTarget deployTarget) {
    final File targetDir = new File(getHome(), deployTarget.getLocalHomeSubFolder());
    if (!targetDir.exists()) {
      LOG.error("Can't find target folder: " + targetDir.getAbsolutePath());
      return null;
    }
    return targetDir;
  }

  private static File getDestinationFile(File sourceFile, File destinationFolder) {
    return new File(destinationFolder, sourceFile.getName());
  }

  /**
   * The destination keeps the source's file name inside the folder; an IOException is logged and
   * turned into false instead of being thrown.
   */
  public static boolean transferFile(File sourceFile, File destinationFolder) {
    try {
      final File destinationFile = getDestinationFile(sourceFile, destinationFolder);
      FileUtil.copyFileOrDir(sourceFile, destinationFile);
      return true;
    } catch (IOException e) {
      LOG.error(e);
      return false;
    }
  }

  /**
   * Returns whatever FileUtil.delete reports for the same name inside the folder.
   */
  public static boolean deleteFile(File sourceFile, File destinationFolder) {
    final File destinationFile = getDestinationFile(sourceFile, destinationFolder);
    return FileUtil.delete(destinationFile);
  }

  /**
   * When the target folder is missing, this returns false without trying a copy.
   */
  public boolean transferFile(File webAppFile, final JettyDeployTarget deployTarget) {
    final File destinationFolder = getDeployDestinationFolder(deployTarget);
    if (destinationFolder == null) return false;
    return transferFile(webAppFile, destinationFolder);
  }

  public boolean deleteFile(File webAppFile, final JettyDeployTarget deployTarget) {
    final File destinationFolder = getDeployDestinationFolder(deployTarget);
    if (destinationFolder == null) return false;
    return deleteFile(webAppFile, destinationFolder);
  }

  public List<JettyConfigFile> getConfigFiles() {
    return myConfigFiles;
  }

  public void setConfigFiles(final List<JettyConfigFile> configFiles) {
    myConfigFiles = configFiles;
  }

  protected Class<JettyLocalModelData> getDataClass() {
    return JettyLocalModelData.class;
  }

  protected JettyLocalModelData createData() {
    return new JettyLocalModelData();
  }

  /**
   * Adopts the deserialized list itself rather than copying it, and writeToData hands over the
   * same reference, so the model and the data object share one list.
   */
  protected void readFromData(final JettyLocalModelData settings) {
    myConfigFiles = settings.getConfigFiles();
  }

  protected void writeToData(final JettyLocalModelData settings) {
    settings.setConfigFiles(myConfigFiles);
  }

  private File mySessionTemporalContextsFolder;

  public File getSessionTemporalContextsFolder() {
    return mySessionTemporalContextsFolder;
  }

  public void setSessionTemporalContextsFolder(final File sessionTemporalContextsFolder) {
    mySessionTemporalContextsFolder = sessionTemporalContextsFolder;
  }

  public boolean isDetectableServerPort() {
    return false;
  }

  /**
   * Gets the port from JettyPortConfig, which caches it per home directory and falls back to the
   * model's default port.
   */
  public int getLocalPort() {
    return JettyPortConfig.getHttp(this);
  }

  /**
   * The "data" tag matches DATA_ELEMENT, which JettyServerModel.readExternal looks for to choose
   * this bean over the legacy format.
   */
  @Tag("data")
  public static class JettyLocalModelData implements JettyModelData {
    /**
     * The default port is left out when defaults are skipped on write.
     */
    @Tag("jndi-port")
    private int myJndiPort = DEFAULT_JNDI_PORT;
    /**
     * Serializes the list inside its own wrapping tag; a new data object starts with the one
     * active jmx entry.
     */
    @AbstractCollection(surroundWithTag = true)
    private List<JettyConfigFile> myConfigFiles = createDefaultConfigFiles();

    public int getJndiPort() {
      return myJndiPort;
    }

    public void setJndiPort(final int jndiPort) {
      myJndiPort = jndiPort;
    }

    public List<JettyConfigFile> getConfigFiles() {
      return myConfigFiles;
    }

    public void setConfigFiles(final List<JettyConfigFile> configFiles) {
      myConfigFiles = configFiles;
    }

  }

}
