/*
 * Drives the Jetty settings editors through their Swing components, found by type in the component
 * tree, and checks both the UI state and the files they write. A minimal 9.2 home of VERSION.txt
 * and four module files is built in a temp dir for most tests, while the local-editor test uses
 * the real distribution at JettyTestUtil.HOME. Ticking a row goes through the table model, and the
 * ini assertions that follow each tick check that start.ini has already been rewritten.
 */
package com.intellij.javaee.oss.jetty.server;

import static com.intellij.javaee.oss.jetty.server.JettyTestUtil.*;
import static org.junit.jupiter.api.Assertions.*;

import com.intellij.javaee.oss.jetty.JettyBundle;
import com.intellij.javaee.run.configuration.CommonModel;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.ui.components.JBLabel;

import java.io.*;
import java.util.*;

import javax.swing.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JettyEditorsTest {
  /**
   * Writes the version line and one module file each for server, http, jmx and deploy, each
   * holding only an [xml] section.
   */
  private static File home92(File dir, String version) throws IOException {
    write(dir, "VERSION.txt", "jetty-" + version + " - 1 January 2014\n");
    for (String module : List.of("server", "http", "jmx", "deploy")) write(dir, "modules/" + module + ".mod", "[xml]\n");
    return dir;
  }

  /**
   * Renders each row as "+" or "-" for the checkbox in column 0, followed by the path in column 1,
   * for example "+modules/http.mod"; a null or non-Boolean value counts as unticked.
   */
  private static List<String> rows(JTable table) {
    List<String> result = new ArrayList<>();
    for (int i = 0; i < table.getRowCount(); i++) result.add((Boolean.TRUE.equals(table.getValueAt(i, 0)) ? "+" : "-") + table.getValueAt(i, 1));
    return result;
  }

  /**
   * Sets the checkbox through the table model on every row whose path matches; a path with no row
   * is ignored.
   */
  private static void tick(JTable table, String path, boolean active) {
    for (int i = 0; i < table.getRowCount(); i++) {
      if (path.equals(table.getValueAt(i, 1))) table.getModel().setValueAt(active, i, 0);
    }
  }

  @Test
  void serverEditorListsModulesAndRewritesIni(@TempDir File dir) throws Exception {
    File home = home92(new File(dir, "home"), "9.2.30.v20200428");
    File ini = write(home, "start.ini", "# comment\n--module=server\njetty.port=8080\n--module=http\n");
    JettyPersistentData data = new JettyPersistentData();
    data.HOME = home.getPath();
    JettyPersistentDataEditor editor = new JettyPersistentDataEditor();
    editor.resetFrom(data);
    JComponent component = editor.getComponent();
    JTable table = find(component, JTable.class).get(0);
    // Modules named by --module lines in start.ini are ticked and the rest are listed unticked;
    // the set comparison ignores row order.
    assertEquals(Set.of("+modules/server.mod", "+modules/http.mod", "-modules/deploy.mod", "-modules/jmx.mod"), new HashSet<>(rows(table)));

    tick(table, "modules/jmx.mod", true);
    // Ticking appends a --module line and keeps the comment and the port setting; the rewritten
    // file ends without a newline.
    assertEquals("# comment\n--module=server\njetty.port=8080\n--module=http\n--module=jmx", FileUtil.loadFile(ini));
    tick(table, "modules/http.mod", false);
    // Unticking removes only that module's line.
    assertEquals("# comment\n--module=server\njetty.port=8080\n--module=jmx", FileUtil.loadFile(ini));

    editor.applyTo(data);
    // One entry per module file, ticked or not.
    assertEquals(4, data.getConfigFilePaths().size());
    // Overwriting and then deleting leaves the module file gone, yet after resetFrom its saved
    // entry still shows as an unticked row.
    write(home, "modules/deploy.mod", "").delete();
    editor.resetFrom(data);
    assertTrue(rows(table).contains("-modules/deploy.mod"));

    File base = new File(dir, "base");
    write(base, "start.ini", "--module=deploy\n");
    // Once a base dir is chosen, its start.ini supplies the ticks, so deploy becomes ticked and
    // the ini warning stays hidden.
    editor.chooseBase(base.getPath());
    assertTrue(rows(table).contains("+modules/deploy.mod"));
    assertFalse(warning(component).isVisible());

    FileUtil.delete(new File(base, "start.ini"));
    editor.chooseBase(base.getPath() + "/");
    // With no start.ini in the base, the table is disabled and the ini error label is shown.
    assertFalse(table.isEnabled());
    assertTrue(warning(component).isVisible());
  }

  private static JBLabel warning(JComponent component) {
    // The warning label is found by its bundle text rather than by position.
    String text = JettyBundle.getText("JettyPersistentDataEditor.error.ini");
    return find(component, JBLabel.class).stream().filter(label -> text.equals(label.getText())).findFirst().orElseThrow();
  }

  @Test
  void baseDirValidation(@TempDir File dir) throws Exception {
    File base = new File(dir, "base");
    write(base, "start.ini", "");
    JettyPersistentDataEditor editor = new JettyPersistentDataEditor();
    editor.chooseHome(home92(new File(dir, "home"), "9.2.4.v20141103").getPath());
    // For 9.2.4, a base dir holding only start.ini is rejected; adding webapps makes it valid.
    assertThrows(IOException.class, () -> editor.doValidateBaseDir(base.getPath()));
    new File(base, "webapps").mkdirs();
    editor.doValidateBaseDir(base.getPath());

    editor.chooseHome(home92(new File(dir, "old"), "9.2.3.v20140905").getPath());
    // With a 9.2.3 home, the same base, which now has webapps, is rejected again until
    // start.d/http.ini exists.
    assertThrows(IOException.class, () -> editor.doValidateBaseDir(base.getPath()));
    write(base, "start.d/http.ini", "");
    editor.doValidateBaseDir(base.getPath());
  }

  @Test
  void xmlConfigFilesAndIniRewriteKeepOrderBefore91(@TempDir File home) throws Exception {
    String doctype7 = "<!DOCTYPE Configure PUBLIC \"-//Jetty//Configure//EN\" \"http://www.eclipse.org/jetty/configure.dtd\">";
    write(home, "etc/jetty.xml", doctype7 + "<Configure/>");
    write(home, "etc/jetty-jmx.xml", doctype7 + "<Configure/>");
    write(home, "etc/old.xml", "<!DOCTYPE Configure PUBLIC \"-//Mort Bay Consulting//DTD Configure//EN\" \"http://jetty.mortbay.org/configure.dtd\"><Configure/>");
    write(home, "etc/webdefault.xml", "<web-app/>");
    write(home, "start.ini", "OPTIONS=Server\netc/jetty.xml\netc/jetty-deploy.xml\n");
    JettyConfigFilesEditor editor = new JettyConfigFilesEditor();
    JettyConfigFilesCollector collector = JettyServerModel.getVersionHandler("7.6.0").getConfigFilesCollector(home.getPath(), home.getPath(), null);
    collector.scanIni();
    collector.scanDir();
    collector.updateEditor(editor);
    // Files named in start.ini come first in ini order, then files found in etc;
    // etc/jetty-deploy.xml is listed though absent from disk, while old.xml with the older doctype
    // and webdefault.xml without one are left out.
    assertEquals(List.of("etc/jetty.xml", "etc/jetty-deploy.xml", "etc/jetty-jmx.xml"), editor.getFiles().stream().map(JettyConfigFile::getPath).toList());
    // Only entries named in start.ini are active; etc/jetty-jmx.xml is found but inactive.
    assertEquals(Set.of("etc/jetty.xml", "etc/jetty-deploy.xml"), JettyConfigFile.getActivePaths(editor.getFiles()));

    Set<String> active = new LinkedHashSet<>(List.of("etc/jetty.xml", "etc/jetty-deploy.xml", "etc/jetty-jmx.xml"));
    assertEquals(List.of("OPTIONS=Server", "etc/jetty.xml", "etc/jetty-deploy.xml", "etc/jetty-jmx.xml"),
                 new ArrayList<>(JettyServerModel.getVersionHandler("7.6.0").getIniProducer(home.getPath(), active).getProducedIniLines()));
  }

  @Test
  void localEditorEditsJndiPortAndConfigFilesWithWarnings() throws Exception {
    JettyLocalModel model = model(HOME, "9.2.30");
    CommonModel commonModel = new CommonModel(model);
    JettyLocalEditor editor = (JettyLocalEditor)model.getEditor();
    editor.resetFrom(commonModel);
    JComponent component = editor.getComponent();
    JTable table = find(component, JTable.class).get(0);
    // Index 1 depends on the order of labels in the component tree.
    JBLabel warning = find(component, JBLabel.class).get(1);
    // The shipped home starts with jmx ticked and server unticked, which shows the main-module
    // warning.
    assertTrue(rows(table).contains("+modules/jmx.mod") && rows(table).contains("-modules/server.mod"));
    assertEquals("main module is not included", warning.getText());

    tick(table, "modules/server.mod", true);
    // Ticking server hides the warning; unticking jmx then brings it back with the JMX message.
    assertFalse(warning.isVisible());
    tick(table, "modules/jmx.mod", false);
    assertEquals("JMX module is not included", warning.getText());

    // The first text field is the JNDI port, which applyTo parses into JNDI_PORT.
    find(component, JTextField.class).get(0).setText("2345");
    editor.applyTo(commonModel);
    assertEquals(2345, model.JNDI_PORT);
    // applyTo stores the ticks, leaving only modules/server.mod active.
    assertEquals(Set.of("modules/server.mod"), JettyConfigFile.getActivePaths(model.getConfigFiles()));
  }
}
