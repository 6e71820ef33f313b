/*
 * Checks how JettyLocalModel.getLocalPort finds the HTTP port. A jetty.port line in start.ini wins
 * over one in start.d, which wins over the value from etc/jetty-http.xml, and without that XML the
 * model's default port is used. The files are rewritten between asserts on the same model, so the
 * port is looked up again on each call.
 */
package com.intellij.javaee.oss.jetty.server;

import static com.intellij.javaee.oss.jetty.server.JettyTestUtil.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.intellij.openapi.util.io.FileUtil;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JettyPortConfigTest {
  @Test
  void portOfRealHomeAndOfChangedCopy(@TempDir File home) throws Exception {
    assertEquals(8080, model(HOME, "9.2.30").getLocalPort());

    FileUtil.copyFileOrDir(new File(HOME, "etc/jetty-http.xml"), new File(home, "etc/jetty-http.xml"));
    File ini = new File(home, "start.ini");
    FileUtil.copyFileOrDir(new File(HOME, "start.ini"), ini);
    JettyLocalModel model = model(home, "9.2.30");
    assertEquals(8080, model.getLocalPort());
    // Only the ini changes while the copied XML stays the same, so 18181 must come from start.ini.
    FileUtil.writeToFile(ini, FileUtil.loadFile(ini).replace("jetty.port=8080", "jetty.port=18181"));
    assertEquals(18181, model.getLocalPort());
  }

  @Test
  void iniOverStartDOverXmlOverDefault(@TempDir File home) throws Exception {
    FileUtil.copyFileOrDir(new File(HOME, "etc/jetty-http.xml"), new File(home, "etc/jetty-http.xml"));
    File ini = write(home, "start.ini", "--module=http\njetty.port=1111\n");
    File startD = write(home, "start.d/http.ini", "jetty.port=2222\n");
    JettyLocalModel model = model(home, "9.2.30");
    assertEquals(1111, model.getLocalPort());
    // A commented-out line does not count, so the start.d value applies.
    write(home, "start.ini", "--module=http\n# jetty.port=1111\n");
    assertEquals(2222, model.getLocalPort());
    FileUtil.delete(startD);
    // With no ini setting, the port comes from the copied etc/jetty-http.xml, which the assertion
    // expects to be 80.
    assertEquals(80, model.getLocalPort());
    FileUtil.delete(new File(home, "etc"));
    assertEquals(model.getDefaultPort(), model.getLocalPort());
  }
}
