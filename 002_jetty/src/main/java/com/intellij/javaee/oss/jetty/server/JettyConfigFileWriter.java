/*
 * Builds a Jetty XML config as a JDOM document and saves it under a directory. writeConfigFile
 * makes the Configure root with the id, class and the version handler's doctype. It hands the root
 * to the subclass's createContent, then writes the pretty-printed XML to configDir/fileName. The
 * setup helpers give subclasses short ways to add a New element with a class, a named Set, and a
 * scanInterval Set.
 */
package com.intellij.javaee.oss.jetty.server;

import com.intellij.javaee.oss.jetty.model.JettyConfigArgElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigNewElement;
import com.intellij.javaee.oss.jetty.model.JettyConfigSetElement;
import com.intellij.javaee.oss.jetty.model.JettyWebRootElement;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.jdom.DocType;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jetbrains.annotations.Nullable;

/**
 * Writes a Jetty XML config file: a Configure element of the version's doctype that the subclass
 * fills.
 */
public abstract class JettyConfigFileWriter {
  private static final String SERVER_ID = "Server";
  /**
   * Kept as a string because it is written as the text of a scanInterval Set element.
   */
  private static final String SCAN_INTERVAL_SECONDS = "1";

  /**
   * configureId is the id of the object the file configures; null means the server ("Server"),
   * so the file works on the server the other config files built.
   */
  public File writeConfigFile(Project project,
                              JettyVersionHandler versionHandler,
                              String fileName,
                              String configuredClassName,
                              File configDir,
                              @Nullable String configureId) throws IOException {
    final Element configure = new Element("Configure");
    configure.setAttribute("id", configureId == null ? SERVER_ID : configureId);
    configure.setAttribute("class", configuredClassName);
    final Document document = new Document(configure, new DocType("Configure", versionHandler.getConfigDocTypePublicId(),
                                                                  versionHandler.getConfigDocTypeSystemId()));
    // The subclass fills the tree before any file is opened, so an exception there leaves nothing
    // written on disk.
    createContent(new JettyWebRootElement(configure));

    final File result = new File(configDir, fileName);
    // Missing folders of configDir are created; an existing file of the same name is overwritten
    // by the FileOutputStream.
    FileUtil.createParentDirs(result);
    final OutputStream out = new FileOutputStream(result);
    try {
      new XMLOutputter(Format.getPrettyFormat()).output(document, out);
    }
    finally {
      out.close();
    }
    return result;
  }

  protected abstract void createContent(JettyWebRootElement rootElement);

  /**
   * Appends a New child to the Arg and sets its class, e.g. className X gives <New class="X"/>
   * inside the Arg.
   */
  protected JettyConfigNewElement setupNewElement(JettyConfigArgElement argElement, String className) {
    final JettyConfigNewElement result = argElement.addNew();
    result.getClazz().setValue(className);
    return result;
  }

  /**
   * Appends <Set name="..."> to the New element; the caller fills its text or adds a Ref.
   */
  protected JettyConfigSetElement setupSetElement(JettyConfigNewElement newElement, String name) {
    final JettyConfigSetElement result = newElement.addSet();
    result.getName().setValue(name);
    return result;
  }

  /**
   * Writes <Set name="scanInterval">1</Set> into the New element.
   */
  protected void setupScanIntervalSetElement(JettyConfigNewElement newElement) {
    setupSetElement(newElement, "scanInterval").setValue(SCAN_INTERVAL_SECONDS);
  }
}
