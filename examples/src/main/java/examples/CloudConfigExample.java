package examples;

import com.intellij.cloudConfig.CloudConfigManager;
import com.intellij.cloudConfig.StatusInfo;
import com.intellij.ide.FrameStateManager;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.RoamingType;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.util.io.FileUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;
import javax.swing.SwingUtilities;

/**
 * Plays the host for one IDE with the config folder given first: starts cloud config, runs one action
 * (status, share, connect, edit FILE TEXT, pull, disconnect [remove], disable) and prints the status,
 * the look-and-feel setting and the files in jba_config. Settings: cloud.config.url, cloud.config.login.
 */
public class CloudConfigExample {
  public static void main(String[] args) throws Exception {
    File config = new File(args[0]).getAbsoluteFile();
    String action = args.length > 1 ? args[1] : "status";
    System.setProperty("host.config.path", config.getPath());
    System.setProperty("host.system.path", config.getPath() + "-system");
    System.setProperty("use.jba.cloud.config", System.getProperty("use.jba.cloud.config", "true"));
    System.setProperty("no_delay.jba.cloud.config", "true");
    FileUtil.createDirectory(new File(config.getPath() + "-system"));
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
    waitIdle(manager);

    SwingUtilities.invokeAndWait(() -> {
      switch (action) {
        case "share" -> manager.connectFirstInstance(false, null);
        case "connect" -> manager.connectThisInstance(true, false, null);
        case "edit" -> {
          byte[] text = args[3].getBytes(StandardCharsets.UTF_8);
          CloudConfigManager.getStateStorageManager().getStreamProvider().write(args[2], text, text.length, RoamingType.DEFAULT);
        }
        case "pull" -> {
          FrameStateManager.getInstance().fireFrameActivated(false);
          FrameStateManager.getInstance().fireFrameActivated(true);
        }
        case "disconnect" -> manager.disconnect(args.length > 2 && args[2].equals("remove"));
        case "disable" -> manager.disable();
        default -> { }
      }
    });
    waitIdle(manager);

    System.out.println("status: " + manager.getStatusInfo());
    System.out.println("laf setting: " + app.getService(LafManagerImpl.class).getState());
    Path jba = new File(config, "jba_config").toPath();
    if (Files.isDirectory(jba)) {
      try (Stream<Path> files = Files.walk(jba)) {
        files.filter(Files::isRegularFile).sorted().forEach(f -> System.out.println("  " + jba.relativize(f) + " (" + f.toFile().length() + " bytes)"));
      }
    }
    System.exit(0);
  }

  /** Operations run on pooled threads and end on the Swing thread; an edit goes up a second later. */
  private static void waitIdle(CloudConfigManager manager) throws Exception {
    do {
      Thread.sleep(1500);
      SwingUtilities.invokeAndWait(() -> { });
    }
    while (manager.getStatusInfo() == StatusInfo.JBA_IO_OPERATION);
  }
}
