/*
 * Covers JettyLocalModel without a running server. It writes and reads settings through a JDOM
 * element, runs configuration checks on the JNDI port and context roots, and copies apps into and
 * out of the home's webapps directory. Models are built by JettyTestUtil.model, either over the
 * real 9.2.30 distribution or over a temp dir.
 */
package com.intellij.javaee.oss.jetty.server;

import static com.intellij.javaee.oss.jetty.server.JettyTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.execution.configurations.RuntimeConfigurationError;
import com.intellij.javaee.run.configuration.CommonModel;

import java.io.File;
import java.util.List;

import org.jdom.Element;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JettyServerModelTest {
  private static JettyConfigFile file(String path, boolean active) {
    JettyConfigFile result = new JettyConfigFile(path);
    result.setActive(active);
    return result;
  }

  @Test
  void settingsRoundTripThroughDataElement() throws Exception {
    JettyLocalModel model = model(HOME, "9.2.30");
    model.JNDI_PORT = 2099;
    model.setConfigFiles(List.of(file("modules/jmx.mod", true), file("modules/http.mod", false)));
    Element element = new Element("settings");
    // writeExternal keeps the list order and each file's active flag, as the reads below check.
    model.writeExternal(element);
    JettyLocalModel read = new JettyLocalModel();
    read.readExternal(element);
    assertEquals(2099, read.JNDI_PORT);
    assertEquals(List.of("modules/jmx.mod", "modules/http.mod"), read.getConfigFiles().stream().map(JettyConfigFile::getPath).toList());
    assertEquals(List.of(true, false), read.getConfigFiles().stream().map(JettyConfigFile::isActive).toList());

    model.JNDI_PORT = JettyServerModel.DEFAULT_JNDI_PORT;
    Element defaults = new Element("settings");
    model.writeExternal(defaults);
    // The default JNDI port is left out of the written element, yet reading it back yields 1099
    // and replaces the 2099 read earlier.
    assertFalse(new org.jdom.output.XMLOutputter().outputString(defaults).contains("1099"));
    read.readExternal(defaults);
    assertEquals(1099, read.JNDI_PORT);

    // An element holding just an option named JNDI_PORT is also read, in the plain field-by-name
    // form.
    Element flat = new Element("settings").addContent(new Element("option").setAttribute("name", "JNDI_PORT").setAttribute("value", "3099"));
    read.readExternal(flat);
    assertEquals(3099, read.JNDI_PORT);
  }

  @Test
  void checkRejectsBadJndiPortAndDuplicateContexts() throws Exception {
    JettyLocalModel model = model(HOME, "9.2.30");
    CommonModel commonModel = new CommonModel(model);
    // Two contexts with the default root plus distinct explicit roots pass the check, so repeated
    // default roots are not reported.
    commonModel.getDeploymentModels().addAll(List.of(context(null), context(null), context("/app"), context("/other")));
    model.checkConfiguration();

    model.JNDI_PORT = 0;
    // A JNDI port of 0 is rejected.
    assertThrows(RuntimeConfigurationError.class, model::checkConfiguration);
    model.JNDI_PORT = 1099;
    commonModel.getDeploymentModels().add(context("/app"));
    // A second /app context is rejected, and the error message names that root.
    RuntimeConfigurationError error = assertThrows(RuntimeConfigurationError.class, model::checkConfiguration);
    assertTrue(error.getMessage().contains("/app"), error.getMessage());
  }

  @Test
  void deployCopiesIntoWebappsAndUndeployRemoves(@TempDir File dir) throws Exception {
    File home = new File(dir, "home");
    new File(home, "webapps").mkdirs();
    File war = write(dir, "app.war", "war bytes");
    File folder = write(dir, "site/index.html", "hi").getParentFile();
    JettyLocalModel model = model(home, "9.2.30");
    // Both a war file and an exploded directory are copied into webapps and removed again, while
    // the source stays in place.
    for (File source : List.of(war, folder)) {
      File deployed = new File(home, "webapps/" + source.getName());
      assertTrue(model.transferFile(source, JettyDeployTarget.WEBAPPS));
      assertTrue(deployed.exists());
      assertTrue(model.deleteFile(source, JettyDeployTarget.WEBAPPS));
      assertFalse(deployed.exists());
      assertTrue(source.exists());
    }
    // With a home that lacks webapps, transfer and delete both return false instead of throwing.
    JettyLocalModel noWebapps = model(dir, "9.2.30");
    assertFalse(noWebapps.transferFile(war, JettyDeployTarget.WEBAPPS));
    assertFalse(noWebapps.deleteFile(war, JettyDeployTarget.WEBAPPS));
  }
}
