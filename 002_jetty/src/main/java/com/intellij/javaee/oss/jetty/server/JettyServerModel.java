/*
 * Base model for Jetty servers. It maps a version string to one of five shared version handlers,
 * validates the JNDI port and duplicate context paths, adds the home's lib folder to the
 * libraries, and creates the admin client. Settings persist through a data bean supplied by the
 * subclass under a "data" element; when that element is absent, reading falls back to the base
 * class's format. Subclasses provide the data class, create its instances, and copy their own
 * fields in and out.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.javaee.deployment.DeploymentModel;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.admin.JavaeeAdminClientImpl;
import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.oss.jetty.admin.JettyAdminServerImpl;
import com.intellij.javaee.oss.jetty.version.JettyVersion6Handler;
import com.intellij.javaee.oss.jetty.version.JettyVersion741Handler;
import com.intellij.javaee.oss.jetty.version.JettyVersion7Handler;
import com.intellij.javaee.oss.jetty.version.JettyVersion91Handler;
import com.intellij.javaee.oss.jetty.version.JettyVersion9Handler;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.oss.server.JavaeeServerModel;
import com.intellij.javaee.oss.util.Version;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.xmlb.SkipDefaultValuesSerializationFilters;
import com.intellij.util.xmlb.XmlSerializer;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;

public abstract class JettyServerModel<T extends JettyModelData> extends JavaeeServerModel {
  /**
   * One instance per version range, shared by every model and returned by getVersionHandler.
   */
  private static final JettyVersionHandler VERSION_6_HANDLER = new JettyVersion6Handler();
  private static final JettyVersionHandler VERSION_7_HANDLER = new JettyVersion7Handler();
  private static final JettyVersionHandler VERSION_741_HANDLER = new JettyVersion741Handler();
  private static final JettyVersionHandler VERSION_9_HANDLER = new JettyVersion9Handler();
  private static final JettyVersionHandler VERSION_91_HANDLER = new JettyVersion91Handler();
  @NonNls protected static final String DATA_ELEMENT = "data";
  /**
   * Also the jndi-port default of JettyLocalModelData.
   */
  public static final int DEFAULT_JNDI_PORT = 1099;

  /**
   * A public mutable field; it is also what getServerPort returns, and it is persisted through the
   * data bean's jndi-port.
   */
  public int JNDI_PORT = DEFAULT_JNDI_PORT;

  protected String getLogFileId() {
    return "Jetty";
  }

  @NonNls
  protected String getDefaultUsername() {
    return doGetDefaultUsername();
  }

  @NonNls
  protected String getDefaultPassword() {
    return doGetDefaultPassword();
  }

  @NonNls
  protected static String doGetDefaultUsername() {
    return "";
  }

  @NonNls
  protected static String doGetDefaultPassword() {
    return "";
  }

  /**
   * The admin server is built with the handler for this model's current version.
   */
  protected JavaeeAdmin createServerAdmin(final JavaeeServerInstance serverInstance) throws Exception {
    return new JavaeeAdminClientImpl(new JettyAdminServerImpl(getVersionHandler()));
  }

  /**
   * Appends the home's lib folder after the libraries the base class collects.
   */
  protected List<File> getLibraries() throws ExecutionException {
    List<File> libraries = super.getLibraries();
    libraries.add(getPathUnderHome("lib"));
    return libraries;
  }

  public int getServerPort() {
    return JNDI_PORT;
  }

  @Override
  public void checkConfiguration() throws RuntimeConfigurationException {
    super.checkConfiguration();

    // Zero and negative ports are rejected; there is no upper bound check.
    if (JNDI_PORT <= 0) throw new RuntimeConfigurationError(JettyBundle.getText("JettyServerModel.error.jmx"));

    // Only context-method deployments with an explicit context root are compared, so default roots
    // never clash; for two deployments both set to "/app", the second add returns false and the
    // error names "/app". The cast throws ClassCastException if any deployment model is not a
    // JettyDeploymentModel.
    final Set<String> contexts = new HashSet<String>();
    for (DeploymentModel deploymentModel : getCommonModel().getDeploymentModels()) {
      final JettyDeploymentModel jettyDeploymentModel = (JettyDeploymentModel)deploymentModel;
      if (jettyDeploymentModel.getDeploymentMethod() instanceof JettyContextDeploymentMethod) {
        if (!jettyDeploymentModel.isDefaultContextRoot()) {
          final String contextPath = jettyDeploymentModel.getContextRoot();
          if (!contexts.add(contextPath)) {
            throw new RuntimeConfigurationError(JettyBundle
              .getText("JettyServerModel.error.duplicate.context.path.text", contextPath));
          }
        }
      }
    }
  }

  @Override
  public void readExternal(Element element) throws InvalidDataException {
    // Without a data element, the base class reads the legacy layout and JNDI_PORT keeps its
    // current value.
    final Element dataElement = element.getChild(DATA_ELEMENT);
    if (dataElement == null) {
      super.readExternal(element);
    }
    else {
      // Subclass fields are restored first, then the JNDI port is copied from the same bean.
      final T t = XmlSerializer.deserialize(dataElement, getDataClass());
      readFromData(t);
      JNDI_PORT = t.getJndiPort();
    }
  }

  public void writeExternal(Element element) throws WriteExternalException {
    // Only the data element is written, and the base writeExternal is not called; the
    // skip-defaults filter omits values equal to their defaults, such as a JNDI port of 1099.
    final T t = createData();
    writeToData(t);
    t.setJndiPort(JNDI_PORT);
    final Element dataElement = XmlSerializer.serialize(t, new SkipDefaultValuesSerializationFilters());
    element.addContent(dataElement);
  }

  /**
   * Checks run from the highest version down, so the first match wins. For example, "7.4.1" and "8.1"
   * give the 7.4.1 handler, "7.4.0" gives the 7 handler, and "6.1" gives the 6 handler. An
   * empty version gets the newest handler.
   */
  public static JettyVersionHandler getVersionHandler(final String versionText) {
    if (StringUtil.isEmpty(versionText)) return VERSION_91_HANDLER;

    final Version version = new Version(versionText);

    // With these thresholds, 9.2 and later versions also get the 9.1 handler.
    if (version.compare(9, 1, 0) >= 0) return VERSION_91_HANDLER;
    if (version.compare(9, 0, 0) >= 0) return VERSION_9_HANDLER;
    if (version.compare(7, 4, 1) >= 0) return VERSION_741_HANDLER;
    if (version.compare(7, 0, 0) >= 0) return VERSION_7_HANDLER;
    return VERSION_6_HANDLER;
  }

  public JettyVersionHandler getVersionHandler() {
    return getVersionHandler(getVersion());
  }

  public String getServerSpecificContext(File source) {
    return cutWarExtension(source);
  }


  public abstract boolean transferFile(final File webAppFile, final JettyDeployTarget deployTarget);

  public abstract boolean deleteFile(final File webAppFile, final JettyDeployTarget deployTarget);

  /**
   * getDataClass and createData must agree on T, because reading deserializes into this class
   * while writing fills the object that createData returns.
   */
  protected abstract Class<T> getDataClass();

  protected abstract T createData();

  protected abstract void readFromData(final T t);

  protected abstract void writeToData(final T t);

}
