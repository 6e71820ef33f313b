package examples;

import com.intellij.cloudConfig.CloudConfigManager;
import com.intellij.cloudConfig.PluginState;
import com.intellij.cloudConfig.StatusBarInfoManager;
import com.intellij.cloudConfig.StatusInfo;
import com.intellij.ide.DataManager;
import com.intellij.ide.FrameStateManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.PluginInstaller;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.RepositoryHelper;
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
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.wm.WindowManager;
import com.intellij.openapi.wm.impl.status.IdeStatusBarImpl;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Arrays;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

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
    app.getService(LafManagerImpl.class);
    app.getService(KeymapManagerImpl.class);
    app.getService(EditorColorsManagerImpl.class);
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
        case "plugins" -> {
          for (Pair<IdeaPluginDescriptor, PluginState> p : manager.getInstalledUninstalledPlugins()) System.out.println(p.second + " " + p.first);
          for (Pair<IdeaPluginDescriptor, PluginState> p : manager.getEnabledDisabledPlugins()) System.out.println(p.second + " " + p.first);
        }
        case "apply" -> manager.executePlugins();
        case "window" -> SwingUtilities.invokeAndWait(CloudConfigUiExample::openWindow);
        default -> throw new IllegalArgumentException(arg);
      }
      settle(manager);
    }
    System.out.println("status: " + manager.getStatusInfo());
    String[] files = new File(args[0], "jba_config").list();
    System.out.println("jba_config: " + (files == null ? "none" : String.join(" ", new java.util.TreeSet<>(Arrays.asList(files)))));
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
    JMenuItem item = new JMenuItem("Sync Settings...");
    item.addActionListener(e -> action.actionPerformed(new AnActionEvent(DataManager.getInstance().getDataContext(bar), new Presentation(null))));
    JMenu menu = new JMenu("Settings");
    menu.add(item);
    menu.addChangeListener(e -> {
      AnActionEvent event = new AnActionEvent(DataManager.getInstance().getDataContext(bar), new Presentation(null));
      action.update(event);
      item.setEnabled(event.getPresentation().isEnabled());
    });
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    JFrame frame = new JFrame("Project");
    frame.setJMenuBar(menuBar);
    frame.add(bar, BorderLayout.SOUTH);
    frame.addWindowListener(new WindowAdapter() {
      @Override
      public void windowActivated(WindowEvent e) {
        FrameStateManager.getInstance().fireFrameActivated(true);
      }

      @Override
      public void windowDeactivated(WindowEvent e) {
        FrameStateManager.getInstance().fireFrameActivated(false);
      }
    });
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.setSize(640, 360);
    frame.setVisible(true);
    new StatusBarInfoManager.MyStartupActivity().runActivity(project);
  }
}
