/*
 * Drives cloud config sync against a config folder from the command line. main sets the host
 * system properties and seeds default settings on first use. It then creates the application and
 * the manager, calls beforeApplicationLoaded with the folder, requests the settings services on
 * the Swing thread and waits until the manager leaves its I/O status. Plugin install and uninstall
 * run on the main thread before the chosen action, which runs inside one invokeAndWait. A second
 * wait lets the action's work settle before the report is printed, and the same manager and folder
 * serve every step.
 */
package examples;

import com.intellij.cloudConfig.CloudConfigManager;
import com.intellij.cloudConfig.StatusBarInfoManager;
import com.intellij.cloudConfig.StatusInfo;
import com.intellij.ide.DataManager;
import com.intellij.ide.FrameStateManager;
import com.intellij.ide.plugins.*;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import javax.swing.*;

/**
 * Plays the host for one IDE with the config folder given first: starts cloud config, runs one action
 * (status, share, connect, edit FILE TEXT, pull, disconnect [remove], disable; as the host's plugin manager:
 * disable-plugin, enable-plugin, install or uninstall ID; apply: the pending plugin changes; window: a project
 * window with the status bar widget and the connect menu) and prints the status, the look-and-feel setting, the
 * pending plugin changes and the files in jba_config. Settings: cloud.config.url, cloud.config.login,
 * host.plugins.repository (a folder of plugin folders).
 */
public class CloudConfigExample {
  public static void main(String[] args) throws Exception {
    // args[0] is required; without it the array access throws before anything is set up. Making it
    // absolute keeps the property paths and the -system sibling independent of the working
    // directory.
    File config = new File(args[0]).getAbsoluteFile();
    // With one argument the run only reports: "status" matches no case in the switch and falls to
    // the empty default.
    String action = args.length > 1 ? args[1] : "status";
    // The system folder sits beside the config folder, so for /tmp/a it is /tmp/a-system, which is
    // created just below.
    System.setProperty("host.config.path", config.getPath());
    System.setProperty("host.system.path", config.getPath() + "-system");
    // An explicit -Duse.jba.cloud.config given on the command line wins; only when it is absent
    // does it become true.
    System.setProperty("use.jba.cloud.config", System.getProperty("use.jba.cloud.config", "true"));
    System.setProperty("no_delay.jba.cloud.config", "true");
    FileUtil.createDirectory(new File(config.getPath() + "-system"));
    // The seed is written only when options is missing, so a second run against the same folder
    // keeps what the previous run or a pull left there.
    if (!new File(config, "options").exists()) {
      // a fresh host writes its default settings
      FileUtil.writeToFile(new File(config, "options/laf.xml"), "<laf theme=\"" + config.getName() + "\"/>");
      FileUtil.writeToFile(new File(config, "options/keymap.xml"), "<keymap active=\"Default\"/>");
      FileUtil.writeToFile(new File(config, "keymaps/Mine.xml"), "<keymap name=\"Mine\"/>");
      FileUtil.writeToFile(new File(config, "colors/Dark.icls"), "<scheme name=\"Dark\"/>");
    }

    Application app = new Application(false);
    ApplicationManager.setApplication(app);
    CloudConfigManager manager = new CloudConfigManager();
    manager.beforeApplicationLoaded(app, config.getPath());
    SwingUtilities.invokeAndWait(() -> {
      app.getService(LafManagerImpl.class);
      app.getService(KeymapManagerImpl.class);
      app.getService(EditorColorsManagerImpl.class);
    });
    // Lets work started while loading settle before any action runs, so the action does not begin
    // while the status is still JBA_IO_OPERATION.
    waitIdle(manager);

    if (action.equals("install")) {
      // args[2] names a plugin folder under the repository, and install is called only when
      // prepareToInstall returns true.
      PluginDownloader downloader = PluginDownloader.createDownloader(new IdeaPluginDescriptorImpl(new File(RepositoryHelper.getRepository(), args[2]), false));
      if (downloader.prepareToInstall(new ProgressIndicator())) downloader.install();
    }
    // Like install, this runs on the main thread before the Swing block, and args[2] is taken as
    // the plugin id.
    if (action.equals("uninstall")) PluginInstaller.prepareToUninstall(PluginId.getId(args[2]));
    SwingUtilities.invokeAndWait(() -> {
      switch (action) {
        // share passes whether the manager already counts as connected: any status other than
        // JBA_NOT_CONNECTED gives true.
        case "share" -> manager.connectFirstInstance(manager.getStatusInfo() != StatusInfo.JBA_NOT_CONNECTED, null);
        case "connect" -> manager.connectThisInstance(true, false, null);
        case "edit" -> {
          // edit needs args[2] as the path and args[3] as the text; the length passed is the UTF-8
          // byte count, so "é" counts as 2.
          byte[] text = args[3].getBytes(StandardCharsets.UTF_8);
          CloudConfigManager.getStateStorageManager().getStreamProvider().write(args[2], text, text.length, RoamingType.DEFAULT);
        }
        case "pull" -> {
          // pull is not a manager call: it fires frame activation twice, first with false and then
          // with true.
          FrameStateManager.getInstance().fireFrameActivated(false);
          FrameStateManager.getInstance().fireFrameActivated(true);
        }
        // Removal is asked for only when a third argument equals remove; any other value, or none,
        // passes false.
        case "disconnect" -> manager.disconnect(args.length > 2 && args[2].equals("remove"));
        case "disable" -> manager.disable();
        case "disable-plugin" -> PluginManagerCore.disablePlugin(args[2]);
        case "enable-plugin" -> PluginManagerCore.enablePlugin(args[2]);
        case "apply" -> manager.executePlugins();
        case "window" -> openWindow();
        default -> { }
      }
    });
    // The second wait covers pooled work the action started, so the report shows its outcome
    // rather than JBA_IO_OPERATION.
    waitIdle(manager);

    System.out.println("status: " + manager.getStatusInfo());
    System.out.println("laf setting: " + app.getService(LafManagerImpl.class).getState());
    // Each pending pair prints its second part before its first; installs and uninstalls are
    // listed before enables and disables.
    Stream.concat(manager.getInstalledUninstalledPlugins().stream(), manager.getEnabledDisabledPlugins().stream())
      .forEach(p -> System.out.println("pending: " + p.second + " " + p.first));
    Path jba = new File(config, "jba_config").toPath();
    // Without a jba_config folder nothing is listed, since Files.walk would throw
    // NoSuchFileException on a missing start path.
    if (Files.isDirectory(jba)) {
      try (Stream<Path> files = Files.walk(jba)) {
        // Sorting keeps the listing in the same order from run to run, whatever order the file
        // system returns.
        files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + jba.relativize(f) + " (" + f.toFile().length() + " bytes)"));
      }
    }
    // For window the JVM stays up for the frame, whose EXIT_ON_CLOSE ends it; every other action
    // exits here so no leftover thread keeps the process running.
    if (!action.equals("window")) System.exit(0);
  }

  static void openWindow() {
    Project project = new Project() {};
    ProjectManager.getInstance().openProject(project);
    IdeStatusBarImpl bar = (IdeStatusBarImpl)WindowManager.getInstance().getStatusBar(project);
    // One event is built once and reused for every update and click, so the click sees the
    // presentation left by the last update.
    StatusBarInfoManager.MenuAction action = new StatusBarInfoManager.MenuAction();
    AnActionEvent event = new AnActionEvent(DataManager.getInstance().getDataContext(bar), new Presentation(null));
    JMenuItem item = new JMenuItem("Sync Settings...");
    item.addActionListener(e -> action.actionPerformed(event));
    JMenu menu = new JMenu("Settings");
    menu.add(item);
    // The item's enabled state is refreshed from the action's update each time the menu's state
    // changes, such as when it opens.
    menu.addChangeListener(e -> {
      action.update(event);
      item.setEnabled(event.getPresentation().isEnabled());
    });
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    JFrame frame = new JFrame("Project");
    frame.setJMenuBar(menuBar);
    frame.add(bar, BorderLayout.SOUTH);
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.setSize(640, 360);
    frame.setVisible(true);
    // Runs on the Swing thread, after the status bar has been placed in the visible frame.
    new StatusBarInfoManager.MyStartupActivity().runActivity(project);
  }

  /** Operations run on pooled threads and end on the Swing thread; an edit goes up a second later. */
  private static void waitIdle(CloudConfigManager manager) throws Exception {
    // A do-while, so the status is checked only after at least one 1.5 s pause; the empty
    // invokeAndWait first drains events already queued on the Swing thread, where operations end.
    do {
      Thread.sleep(1500);
      SwingUtilities.invokeAndWait(() -> { });
    }
    while (manager.getStatusInfo() == StatusInfo.JBA_IO_OPERATION);
  }
}
