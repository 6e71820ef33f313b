/*
 * Declares what the plugin varies by Jetty version: where config files and the ini live and which
 * doctype they use, how config files are collected, checked and turned into ini lines or start
 * arguments, how the startup config is written, and how server and web-app state are read over
 * JMX. JettyServerModel.getVersionHandler picks an implementation from a version string, as
 * JettyVersionTest shows.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileChecker;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesCollector;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesEditor;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.javaee.oss.jetty.server.JettyIniProducer;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

/**
 * What differs between Jetty versions: MBean names, config file doctype and layout, the ini file.
 */
public interface JettyVersionHandler {
  /**
   * JettyVersionTest expects false for 6.1 and true for 7.0.
   */
  boolean hasIniFile();

  /**
   * A path relative to the Jetty home, for example etc/jetty-http.xml for 9.0.
   */
  String getHttpPortConfigFilePath();

  String getConfigDocTypePublicId();

  String getConfigDocTypeSystemId();

  String getWebAppClassName();

  FileTypeDescriptor getConfigFileTypeDescriptor();

  JettyConfigFilesCollector getConfigFilesCollector(String home, String workDir, List<JettyConfigFile> configFiles);

  /**
   * In the 7.6.0 test, existing ini lines keep their order and the newly active etc/jetty-jmx.xml
   * is appended after them.
   */
  JettyIniProducer getIniProducer(String workDir, Set<String> activePaths);

  List<JettyConfigFileChecker> getConfigFileCheckers(JettyConfigFilesEditor editor);

  /**
   * The 9.2 handler turns modules/jmx.mod into --module=jmx and passes an XML path through
   * unchanged.
   */
  Collection<String> getCommandLineParameters(Collection<String> configFiles);

  /**
   * Returns the file written into configDir; the tests pass a null project.
   */
  File writeStartupConfigFile(Project project, File configDir, File deployDir) throws IOException;

  boolean isStarted(MBeanServerConnection connection) throws IOException, JMException;

  String[] getWebAppObjectNames(JettyDeploymentModel deployment, File webApp);

  DeploymentStatus getDeploymentStatus(MBeanServerConnection connection, ObjectName objectName) throws IOException, JMException;
}
