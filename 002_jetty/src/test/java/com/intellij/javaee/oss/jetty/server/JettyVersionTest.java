/*
 * Checks which handler class JettyServerModel.getVersionHandler returns for version strings, and
 * that the handler for the real distribution agrees with its files. The empty string maps to the
 * 9.1 handler, as 9.2.30 does, and 9.0.7 maps to the 9.0 handler. Both 7.4.1 and 8.1.16 map to the
 * 7.4.1 handler, 7.4.0 to the 7 handler and 6.1.26 to the 6 handler.
 */
package com.intellij.javaee.oss.jetty.server;

import static com.intellij.javaee.oss.jetty.server.JettyServerModel.getVersionHandler;
import static com.intellij.javaee.oss.jetty.server.JettyTestUtil.HOME;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.javaee.oss.jetty.version.*;
import com.intellij.openapi.util.JDOMUtil;

import java.io.File;

import org.jdom.DocType;
import org.junit.jupiter.api.Test;

class JettyVersionTest {
  @Test
  void versionPicksHandler() {
    assertEquals(JettyVersion91Handler.class, getVersionHandler("").getClass());
    assertEquals(JettyVersion91Handler.class, getVersionHandler("9.2.30").getClass());
    assertEquals(JettyVersion9Handler.class, getVersionHandler("9.0.7").getClass());
    assertEquals(JettyVersion741Handler.class, getVersionHandler("7.4.1").getClass());
    assertEquals(JettyVersion741Handler.class, getVersionHandler("8.1.16").getClass());
    assertEquals(JettyVersion7Handler.class, getVersionHandler("7.4.0").getClass());
    assertEquals(JettyVersion6Handler.class, getVersionHandler("6.1.26").getClass());
    // Jetty 6 has no ini file; 7.0 does.
    assertFalse(getVersionHandler("6.1").hasIniFile());
    assertTrue(getVersionHandler("7.0").hasIniFile());
  }

  @Test
  void handlerMatchesRealJetty92Home() throws Exception {
    // The version is read from the home itself, so this is the handler chosen for that
    // distribution.
    JettyVersionHandler handler = getVersionHandler(JettyIntegration.getInstance().getServerVersion(HOME.getPath()));
    // The doctype of etc/jetty.xml in the distribution must match the public and system ids the
    // handler reports.
    DocType docType = JDOMUtil.loadDocument(new File(HOME, "etc/jetty.xml")).getDocType();
    assertEquals(docType.getPublicID(), handler.getConfigDocTypePublicId());
    assertEquals(docType.getSystemID(), handler.getConfigDocTypeSystemId());
    assertTrue(new File(HOME, handler.getHttpPortConfigFilePath()).isFile());
    assertTrue(handler.hasIniFile() && new File(HOME, "start.ini").isFile());
    // Module paths become --module arguments named after the file, while other paths pass through
    // unchanged.
    assertEquals(java.util.List.of("--module=jmx", "etc/x.xml"), handler.getCommandLineParameters(java.util.List.of("modules/jmx.mod", "etc/x.xml")));
  }
}
