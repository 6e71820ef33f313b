/*
 * Shared base for Jetty version handlers. It builds JMX object names from class and package
 * prefixes that subclasses supply, and asks the MBean server whether the server and deployed web
 * apps are running. It writes a contexts config file that registers a ContextDeployer, and that
 * deployer scans a deploy directory. Two inner helpers handle config files: one finds XML files
 * under etc whose DOCTYPE matches, and one rewrites the path lines of the ini file so they follow
 * the order of the active paths.
 */
package com.intellij.javaee.oss.jetty.version;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.jetty.JettyUtil;
import com.intellij.javaee.oss.jetty.model.JettyConfigArgElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigCallElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigNewElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigRefElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigSetElement;
import com.intellij.javaee.oss.jetty.model.JettyWebRootElement;
import com.intellij.javaee.oss.jetty.server.JettyConfigFile;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileChecker;
import com.intellij.javaee.oss.jetty.server.JettyConfigFileWriter;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesCollector;
import com.intellij.javaee.oss.jetty.server.JettyConfigFilesEditor;
import com.intellij.javaee.oss.jetty.server.JettyDeploymentModel;
import com.intellij.javaee.oss.jetty.server.JettyIniProcessor;
import com.intellij.javaee.oss.jetty.server.JettyIniProducer;
import com.intellij.javaee.oss.util.AbstractConnectorCommand;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileTypeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.management.JMException;
import javax.management.MBeanServerConnection;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import org.jdom.DocType;
import org.jdom.JDOMException;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

public abstract class JettyVersionHandlerBase implements JettyVersionHandler {

  /**
   * The logger category is the class name prefixed with "#".
   */
  private static final Logger LOG = Logger.getInstance("#" + JettyVersionHandlerBase.class.getName());

  /**
   * Reads the "started" attribute. A JMException, such as a missing MBean, is logged at debug
   * level and counts as not started, while an IOException from the connection propagates.
   */
  private static boolean isObjectStarted(final MBeanServerConnection connection, final ObjectName name) throws IOException {
    try {
      return (Boolean)AbstractConnectorCommand.getAttribute(connection, name, "started");
    }
    catch (JMException e) {
      LOG.debug(e);
    }
    return false;
  }

  /**
   * The extension is dropped before building the name, so "shop.war" yields the name attribute
   * "shop".
   */
  protected String createWebAppObjectNameOfFile(final File webApp) {
    return createWebAppObjectName(FileUtil.getNameWithoutExtension(webApp));
  }

  /**
   * For example, if the web app class name is "X" and the attribute is "shop", the result is
   * "X:type=webappcontext,name=shop,id=*". A null attribute leaves out the name pair. The trailing
   * "id=*" makes the result a pattern that matches any id.
   */
  protected String createWebAppObjectName(@Nullable final String nameAttribute) {
    StringBuilder result = new StringBuilder();
    result.append(getWebAppClassName());
    result.append(":type=webappcontext");
    if (nameAttribute != null) {
      result.append(",");
      result.append(getWebAppClassAttributeName());
      result.append("=");
      result.append(nameAttribute);
    }
    result.append(",id=*");
    return result.toString();
  }

  /**
   * Subclasses may override this to use another key in place of "name" in the web app object name.
   */
  protected String getWebAppClassAttributeName() {
    return "name";
  }

  /**
   * The id is fixed at 0, so only the first server MBean is addressed.
   */
  protected ObjectName getServerObjectName() throws MalformedObjectNameException {
    return AbstractConnectorCommand.createObjectName(getServerClassName() + ":type=server,id=0");
  }

  private ObjectName getScannerObjectName() throws MalformedObjectNameException {
    return AbstractConnectorCommand.createObjectName(getUtilClassName() + ":type=scanner,id=0");
  }

  private ObjectName getJmxObjectName() throws MalformedObjectNameException {
    return AbstractConnectorCommand.createObjectName(getJmxClassName() + ":type=mbeancontainer,id=0");
  }

  /**
   * The generated XML calls addLifeCycle with a new ContextDeployer. Its contexts property refers
   * to the bean with id "Contexts", its configurationDir is the absolute path of the given
   * directory, and the scan interval is set by setupScanIntervalSetElement.
   */
  protected JettyConfigFileWriter getConfigFileWriter(File contextDeployTempDir) {
    return new JettyConfigFileWriter() {
        @Override
        protected void createContent(JettyWebRootElement rootElement) {
          JettyConfigCallElement callElement = rootElement.addCall();
          callElement.getName().setValue("addLifeCycle");
          JettyConfigArgElement argElement = callElement.addArg();
          JettyConfigNewElement newElement = setupNewElement(argElement, getContextDeployerPackageName() + ".ContextDeployer");
          JettyConfigSetElement setContextsElement = setupSetElement(newElement, "contexts");
          JettyConfigRefElement refElement = setContextsElement.addRef();
          refElement.getId().setValue("Contexts");
          JettyConfigSetElement setDirElement = setupSetElement(newElement, "configurationDir");
          setDirElement.setValue(contextDeployTempDir.getAbsolutePath());
          setupScanIntervalSetElement(newElement);
        }
      };
  }

  /**
   * The deploy directory becomes the ContextDeployer's configuration directory. The file is named
   * contexts-config.xml and is configured against the Server class of this version.
   */
  public File writeStartupConfigFile(final Project project,
                                     final File configDir,
                                     final File deployDir) throws IOException {
    return getConfigFileWriter(deployDir).writeConfigFile(project, this, getContextsConfigFilename(), getServerClassName() + ".Server",
                                                          configDir, null);
  }

  /**
   * "started" is checked first, and "failed" is read only when the app has not started.
   * Boolean.TRUE.equals treats a null or non-Boolean attribute as false, so the result in that
   * case is NOT_DEPLOYED.
   */
  public DeploymentStatus getDeploymentStatus(MBeanServerConnection connection, ObjectName objectName) throws IOException, JMException {
    Object started = AbstractConnectorCommand.getAttribute(connection, objectName, "started");
    if (Boolean.TRUE.equals(started)) {
      return DeploymentStatus.DEPLOYED;
    }
    else {
      Object failed = AbstractConnectorCommand.getAttribute(connection, objectName, "failed");
      if (Boolean.TRUE.equals(failed)) {
        return DeploymentStatus.FAILED;
      }
    }
    return DeploymentStatus.NOT_DEPLOYED;
  }

  /**
   * The checks stop at the first MBean that reports started: server, then scanner, then JMX
   * container. If all three are missing or not started, the result is false.
   */
  public boolean isStarted(final MBeanServerConnection connection) throws IOException, JMException {
    return isObjectStarted(connection, getServerObjectName()) ||
           isObjectStarted(connection, getScannerObjectName()) ||
           isObjectStarted(connection, getJmxObjectName());
  }

  public String getHttpPortConfigFilePath() {
    return "etc/jetty.xml";
  }

  protected String getContextsConfigFilename() {
    return "contexts-config.xml";
  }

  /**
   * This handler reports exactly one object name per web app.
   */
  public String[] getWebAppObjectNames(JettyDeploymentModel deployment, File webApp) {
    return new String[]{getWebAppObjectName(deployment, webApp)};
  }

  public FileTypeDescriptor getConfigFileTypeDescriptor() {
    return JettyUtil.CONFIG_FILE_DESCRIPTOR;
  }

  /**
   * Config file paths are passed to the command line unchanged.
   */
  public Collection<String> getCommandLineParameters(Collection<String> configFiles) {
    return configFiles;
  }

  /**
   * Two checks: one that etc/jetty.xml is included and one that etc/jetty-jmx.xml is included.
   */
  public List<JettyConfigFileChecker> getConfigFileCheckers(JettyConfigFilesEditor editor) {
    return Arrays.asList(new JettyConfigFileChecker(editor, "etc/jetty.xml",
                                                    "main config file is not included"),
                         new JettyConfigFileChecker(editor, "etc/jetty-jmx.xml",
                                                    "JMX config file is not included"));
  }

  public JettyConfigFilesCollector getConfigFilesCollector(final String home,
                                                            final String workDir,
                                                            final List<JettyConfigFile> configFiles) {
    return new JettyXmlConfigCollector(home, workDir, configFiles);
  }

  public JettyIniProducer getIniProducer(String home, Set<String> activePaths) {
    return new PathIniProducer(home, activePaths);
  }

  protected abstract String getWebAppObjectName(final JettyDeploymentModel deployment,
                                                final File webApp);

  protected abstract String getContextDeployerPackageName();

  protected abstract String getServerClassName();

  protected abstract String getUtilClassName();

  protected abstract String getJmxClassName();

  /**
   * This is an inner class, not a static one, because the DOCTYPE filter needs the handler's
   * public and system ids.
   */
  private class JettyXmlConfigCollector extends JettyConfigFilesCollector {
    @NonNls private static final String DOCTYPE_ELEMENT_NAME = "Configure";
    @NonNls private static final String ETC_FOLDER = "etc";
    @NonNls private static final String XML_EXTENSION = ".xml";

    public JettyXmlConfigCollector(String home, String workDir, List<JettyConfigFile> configFiles) {
      super(home, workDir, configFiles, XML_EXTENSION);
    }

    /**
     * Each path line of the ini file in the work directory marks the matching config file as
     * active, and an entry is created if none exists yet.
     */
    public void scanIni() {
      new JettyIniProcessor(getWorkDir()) {
        protected void processPathLine(String path) {
          getOrCreateConfigFile(FileUtil.toSystemDependentName(path)).setActive(true);
        }
      }.process();
    }

    /**
     * Only .xml files directly under home/etc are kept, and their DOCTYPE must have root
     * "Configure" and this version's public and system ids. A file that cannot be parsed or read
     * is skipped so the scan still completes. listFiles returns null when etc is missing.
     */
    protected File[] doScanDir() {
      return new File(getHome(), ETC_FOLDER).listFiles(new FileFilter() {
        public boolean accept(File pathname) {
          if (!pathname.getName().endsWith(XML_EXTENSION)) return false;
          try {
            DocType docType = JDOMUtil.loadDocument(pathname).getDocType();
            return docType != null &&
                   DOCTYPE_ELEMENT_NAME.equals(docType.getElementName()) &&
                   getConfigDocTypePublicId().equals(docType.getPublicID()) &&
                   getConfigDocTypeSystemId().equals(docType.getSystemID());
          }
          catch (JDOMException e) {
            return false;
          }
          catch (IOException e) {
            return false;
          }
        }
      });
    }
  }

 /**
  * Rewrites the path lines of the ini file so they follow the order of the active paths.
  */
 private static class PathIniProducer extends JettyIniProducer {
    /**
     * Holds the active paths that are not yet written, in insertion order. The set is rebuilt on
     * each call to process.
     */
    private Set<String> myActivePaths;

    public PathIniProducer(String home, Set<String> configFiles) {
      super(home, configFiles);
    }

    /**
     * processPathLine removes entries from this set while the parent runs. Whatever remains
     * afterwards is appended at the end. For example, with active paths a, b, c and one path line
     * b in the ini, a and b are written at that line and c is appended.
     */
    public void process() {
      myActivePaths = new LinkedHashSet<String>(getConfigFiles());
      super.process();
      for (String activePath : myActivePaths) {
        addIniLine(activePath);
      }
    }

    protected void processPathLine(String path) {
      // writes pending active paths in order, up to and including the one matching this line
      Iterator<String> activePathIterator = myActivePaths.iterator();
      // Only active paths are written here; the line's own text is not, so a path line that is not
      // active drops out. A line with no match writes every pending path.
      String localPath = FileUtil.toSystemIndependentName(path);
      while (activePathIterator.hasNext()) {
        String activePath = activePathIterator.next();
        activePathIterator.remove();
        addIniLine(FileUtil.toSystemIndependentName(activePath));
        // The stored active path is compared as it is with the system-independent form of the
        // line. For example, the line "etc\x.xml" matches a stored "etc/x.xml" but not a stored
        // "etc\x.xml".
        if (activePath.equals(localPath)) {
          break;
        }
      }
    }
  }
}
