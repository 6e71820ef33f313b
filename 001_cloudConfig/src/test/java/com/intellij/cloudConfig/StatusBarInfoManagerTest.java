/*
 * Checks the status bar widget, the menu action and plugin syncing against a local storage server,
 * with a plugin repository folder holding pA and pB. Before each test a snapshot of the system
 * properties is taken; afterwards it is restored whole. The manager's static ourRepositoryPlugins
 * cache is cleared through reflection, so each test reads its own repository. ide() builds a
 * config folder with one plugins subfolder per installed id, a new current Application and a
 * started manager. assertWidget reads the widget's icon, its tooltip and its private myActions
 * group, comparing texts resolved from bundle keys.
 */
package com.intellij.cloudConfig;

import com.intellij.ide.plugins.*;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.application.*;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.project.*;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.wm.*;
import icons.CloudConfigIcons;
import messages.CloudConfigBundle;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;
import servers.ConfigStorageServer;

import java.io.IOException;
import java.lang.reflect.AccessibleObject;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Stream;
import javax.swing.Icon;

import static com.intellij.cloudConfig.StatusInfo.*;
import static org.junit.jupiter.api.Assertions.*;

class StatusBarInfoManagerTest {
  @TempDir Path tmp;
  final Application host = ApplicationManager.getApplication();
  /**
   * Cloned when the test object is built, before start() sets anything, so stop() undoes every
   * property including host.config.path and host.plugins.repository.
   */
  final Properties settings = (Properties)System.getProperties().clone();
  ConfigStorageServer server;
  int port;

  @BeforeEach
  void start() throws Exception {
    // The port is zero at first and reused on a restart within a test, as in
    // widgetAndMenuFollowStatus.
    server = new ConfigStorageServer(port, tmp.resolve("server").toFile());
    port = server.start();
    System.setProperty("cloud.config.url", "http://127.0.0.1:" + port);
    System.setProperty("use.jba.cloud.config", "true");
    System.setProperty("cloud.config.login", "user");
    System.setProperty("host.system.path", tmp.toString());
    System.setProperty("host.plugins.repository", plugins("repo", "pA", "pB"));
    // The cache is static and outlives each test instance, so it is reset to null before the
    // manager can read it.
    open(CloudConfigManager.class.getDeclaredField("ourRepositoryPlugins")).set(null, null);
  }

  @AfterEach
  void stop() {
    server.stop();
    ApplicationManager.setApplication(host);
    System.setProperties(settings);
  }

  /**
   * Makes a private field, constructor or method accessible and returns it so the call can chain.
   */
  static <T extends AccessibleObject> T open(T member) {
    member.setAccessible(true);
    return member;
  }

  /**
   * Creates one empty folder per id and returns the parent path. With no ids the path is returned
   * without creating anything.
   */
  String plugins(String dir, String... ids) {
    for (String id : ids) FileUtil.createDirectory(tmp.resolve(dir + "/" + id).toFile());
    return tmp.resolve(dir).toString();
  }

  /**
   * The config path is set and the application made current before the services and manager are
   * created, so all of them belong to this IDE.
   */
  CloudConfigManager ide(String name, String... plugins) throws IOException {
    String config = tmp.resolve(name).toString();
    plugins(name + "/plugins", plugins);
    System.setProperty("host.config.path", config);
    Application app = new Application(true);
    ApplicationManager.setApplication(app);
    Stream.of(LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class).forEach(app::getService);
    CloudConfigManager manager = new CloudConfigManager();
    manager.beforeApplicationLoaded(app, config);
    return manager;
  }

  String file(String path) throws IOException {
    return FileUtil.loadFile(tmp.resolve(path).toFile());
  }

  void write(String path, String text) throws IOException {
    FileUtil.writeToFile(tmp.resolve(path).toFile(), text);
  }

  /**
   * Each line joins the action with the plugin name, for example Install pA. Install and uninstall
   * entries come before enable and disable entries.
   */
  static List<String> pending(CloudConfigManager manager) {
    return Stream.concat(manager.getInstalledUninstalledPlugins().stream(), manager.getEnabledDisabledPlugins().stream())
      .map(p -> p.second + " " + p.first.getName()).toList();
  }

  static StatusBar openProject(Project project) {
    ProjectManager.getInstance().openProject(project);
    new StatusBarInfoManager.MyStartupActivity().runActivity(project);
    return WindowManager.getInstance().getStatusBar(project);
  }

  /**
   * Actions are bundle keys in menu order, with null for a separator. A widget with no group must
   * expect no actions.
   */
  static void assertWidget(StatusBar bar, Icon icon, String tooltip, String... actions) throws Exception {
    StatusBarWidget widget = bar.getWidget("CloudConfig");
    var presentation = (StatusBarWidget.IconPresentation)widget.getPresentation(StatusBarWidget.PlatformType.DEFAULT);
    assertSame(icon, presentation.getIcon());
    assertEquals(CloudConfigBundle.message(tooltip), presentation.getTooltipText());
    var group = (DefaultActionGroup)open(widget.getClass().getDeclaredField("myActions")).get(widget);
    assertEquals(Stream.of(actions).map(key -> key == null ? null : CloudConfigBundle.message(key)).toList(),
                 group == null ? List.of() : group.getChildren().stream().map(action -> action == null ? null : action.getText()).toList());
  }

  @Test
  void widgetAndMenuFollowStatus() throws Exception {
    // Starts with the server down, so the first widget shows the I/O error icon.
    server.stop();
    CloudConfigManager manager = ide("a");
    Project project = new Project() {};
    StatusBar bar = openProject(project);
    assertWidget(bar, CloudConfigIcons.Io_error, "error.connected.message");
    AnAction menu = new StatusBarInfoManager.MenuAction();
    AnActionEvent event = new AnActionEvent(id -> project, new Presentation(null));
    // Running the menu action while the server is still down leaves the status at JBA_IO_ERROR.
    menu.actionPerformed(event);
    assertEquals(JBA_IO_ERROR, manager.getStatusInfo());
    start();
    // After a restart, a widget click followed by update(false) shows the not-connected state with
    // its enable and hide actions.
    bar.getWidget("CloudConfig").getPresentation(StatusBarWidget.PlatformType.DEFAULT).getClickConsumer().consume(null);
    new StatusBarInfoManager().update(false);
    assertWidget(bar, CloudConfigIcons.Not_connected, "not.connected.message", "enable.cloud.action", null, "hide.cloud.action");
    // The expectations show the menu disabled while not connected and enabled once the manager is
    // disabled.
    menu.update(event);
    assertFalse(event.getPresentation().isEnabled());
    manager.disable();
    menu.update(event);
    assertTrue(event.getPresentation().isEnabled());
    new StatusBarInfoManager().update(false);
    // A disabled manager removes the widget from the open bar and adds none for a newly opened
    // project.
    assertNull(bar.getWidget("CloudConfig"));
    assertNull(openProject(new Project() {}).getWidget("CloudConfig"));
  }

  @Test
  void pluginSyncAndAutoUpdate() throws Exception {
    // IDE a has pA and pB. Disabling pA and uninstalling pB leave pA in both the disabled and
    // installed lists under jba_config.
    ide("a", "pA", "pB").connectFirstInstance(false, null);
    PluginManagerCore.disablePlugin("pA");
    PluginInstaller.prepareToUninstall(PluginId.getId("pB"));
    assertEquals("pA", file("a/jba_config/disabled_plugins.txt"));
    assertEquals("pA", file("a/jba_config/installed_plugins.txt"));

    // b has only pB, so syncing asks to uninstall pB and install pA.
    CloudConfigManager b = ide("b", "pB");
    b.connectThisInstance(false, false, null);
    assertEquals(List.of("Uninstall pB", "Install pA"), pending(b));
    StatusBar bar = openProject(new Project() {});
    assertWidget(bar, CloudConfigIcons.Update, "update.plugins.message", "plugins.auto.update", "update.plugins.action", null, "disable.cloud.action");
    // Turning auto-update on applies the pending changes: b's plugins folder ends up holding just
    // pA, the flag file holds 1, and the widget returns to Connected.
    b.setAutoUpdatePlugins(true);
    new StatusBarInfoManager().update(false);
    assertWidget(bar, CloudConfigIcons.Connected, "connected.message", "plugins.auto.update", null, "disable.cloud.action");
    assertEquals("1", file("b/jba_config/auto_update_plugins"));
    assertArrayEquals(new String[]{"pA"}, tmp.resolve("b/plugins").toFile().list());
    assertEquals(List.of(), pending(b));
  }

  @Test
  void disabledListDiff() throws Exception {
    ide("a").connectFirstInstance(false, null);
    PluginManagerCore.disablePlugin("y");
    // Overwrites the list after y was disabled. Disabling x then appends it (y\ns\nx), enabling y
    // removes y (s\nx), and only x goes into the local list.
    write("a/jba_config/disabled_plugins.txt", "y\ns");
    PluginManagerCore.disablePlugin("x");
    assertEquals("y\ns\nx", file("a/jba_config/disabled_plugins.txt"));
    PluginManagerCore.enablePlugin("y");
    assertEquals("s\nx", file("a/jba_config/disabled_plugins.txt"));
    assertEquals("x", file("a/jba_config/local_disabled_plugins.txt"));
  }

  @Test
  void mergeAndPluginsDialog() throws Exception {
    // a disables y, z and q; b has x, y and z and disables x and y. Merging gives Enable x and
    // Disable z, while y is already disabled and q is not installed in b.
    write("a/disabled_plugins.txt", "y\nz\nq");
    ide("a", "pA", "pB").connectFirstInstance(false, null);
    write("b/disabled_plugins.txt", "x\ny");
    CloudConfigManager b = ide("b", "x", "y", "z");
    b.connectThisInstance(false, false, null);
    assertEquals(List.of("Install pA", "Install pB", "Enable x", "Disable z"), pending(b));

    // PluginModel is a private nested class, so it is built through its declared constructor.
    var model = (PluginTableModel)open(Class.forName(StatusBarInfoManager.class.getName() + "$PluginModel").getDeclaredConstructor()).newInstance();
    PluginTable table = new PluginTable(model);
    assertEquals("x Enable", table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1).toString());
    List<Boolean> button = new ArrayList<>();
    // After each change, records whether any of the four rows is ticked.
    Runnable handler = () -> button.add(Stream.of(0, 1, 2, 3).anyMatch(row -> (Boolean)model.getValueAt(row, 0)));
    open(model.getClass().getDeclaredMethod("setCheckedHandler", Runnable.class)).invoke(model, handler);
    model.setValueAt(true, 2, 0);
    model.setValueAt(false, 2, 0);
    // Three calls are expected around the two edits of row 2, in the order false, true, false.
    assertEquals(List.of(false, true, false), button);

    // Applying Enable to x drops it from b's disabled list, leaving y, and removes it from the
    // pending list.
    b.executePlugins(List.of(Pair.create(model.getObjectAt(2), PluginState.Enable)));
    assertEquals("y", file("b/disabled_plugins.txt"));
    assertEquals(List.of("Install pA", "Install pB", "Disable z"), pending(b));
  }
}
