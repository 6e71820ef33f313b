package examples;

import com.intellij.cloudConfig.*;
import com.intellij.ide.DataManager;
import com.intellij.ide.plugins.*;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;

import java.awt.BorderLayout;
import java.io.File;
import java.util.*;
import java.util.stream.Stream;
import javax.swing.*;

/**
 * Plays the host for one IDE: CONFIG_DIR, then actions: share, connect, disable:ID, enable:ID, install:ID, uninstall:ID
 * (plugin changes as the host's plugin manager makes them), plugins (lists the pending changes), apply (applies them),
 * window (a project window with the status bar widget and the connect menu). Settings: cloud.config.url,
 * cloud.config.login, host.plugins.path, host.plugins.repository.
 */
public class CloudConfigUiExample {
  public static void main(String[] args) throws Exception {
    System.setProperty("use.jba.cloud.config", "true");
    System.setProperty("host.config.path", args[0]);
    Application app = new Application();
    ApplicationManager.setApplication(app);
    Stream.of(LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class).forEach(app::getService);
    CloudConfigManager manager = new CloudConfigManager();
    manager.beforeApplicationLoaded(app, args[0]);
    settle(manager);
    for (String arg : Arrays.copyOfRange(args, 1, args.length)) {
      String id = arg.substring(arg.indexOf(':') + 1);
      switch (arg.replaceAll(":.*", "")) {
        case "share" -> manager.connectFirstInstance(false, null);
        case "connect" -> manager.connectThisInstance(true, false, null);
        case "disable" -> PluginManagerCore.disablePlugin(id);
        case "enable" -> PluginManagerCore.enablePlugin(id);
        case "install" -> {
          PluginDownloader downloader = PluginDownloader.createDownloader(new IdeaPluginDescriptorImpl(new File(RepositoryHelper.getRepository(), id), false));
          if (downloader.prepareToInstall(new ProgressIndicator())) downloader.install();
        }
        case "uninstall" -> PluginInstaller.prepareToUninstall(PluginId.getId(id));
        case "plugins" -> Stream.concat(manager.getInstalledUninstalledPlugins().stream(), manager.getEnabledDisabledPlugins().stream())
          .forEach(p -> System.out.println(p.second + " " + p.first));
        case "apply" -> manager.executePlugins();
        case "window" -> SwingUtilities.invokeAndWait(CloudConfigUiExample::openWindow);
        default -> throw new IllegalArgumentException(arg);
      }
      settle(manager);
    }
    System.out.println("status: " + manager.getStatusInfo());
    String[] files = new File(args[0], "jba_config").list();
    System.out.println("jba_config: " + (files == null ? "none" : String.join(" ", new TreeSet<>(Arrays.asList(files)))));
  }

  /** Waits until the manager's background work and what it posts to the Swing thread are done. */
  static void settle(CloudConfigManager manager) throws Exception {
    do {
      Thread.sleep(300);
      SwingUtilities.invokeAndWait(() -> {});
    }
    while (manager.getStatusInfo() == StatusInfo.JBA_IO_OPERATION);
    SwingUtilities.invokeAndWait(() -> {});
  }

  static void openWindow() {
    Project project = new Project() {};
    ProjectManager.getInstance().openProject(project);
    IdeStatusBarImpl bar = (IdeStatusBarImpl)WindowManager.getInstance().getStatusBar(project);
    StatusBarInfoManager.MenuAction action = new StatusBarInfoManager.MenuAction();
    AnActionEvent event = new AnActionEvent(DataManager.getInstance().getDataContext(bar), new Presentation(null));
    JMenuItem item = new JMenuItem("Sync Settings...");
    item.addActionListener(e -> action.actionPerformed(event));
    JMenu menu = new JMenu("Settings");
    menu.add(item);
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
    new StatusBarInfoManager.MyStartupActivity().runActivity(project);
  }
}
