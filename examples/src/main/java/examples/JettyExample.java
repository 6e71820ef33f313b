/*
 * Builds a local Jetty model from a home folder and a war, then reports what the version handler
 * derives from it. One JettyPersistentData carries the home and the detected version into the
 * model. The handler the model yields drives file collection, ini production, the startup file and
 * later the command-line parameters. The editor mode shows that same data. The run mode launches
 * start.jar as a child process, copies the war into the temp deploy folder and polls the admin
 * until the war is reported deployed.
 */
package examples;

import com.intellij.javaee.deployment.DeploymentStatus;
import com.intellij.javaee.oss.admin.JavaeeAdmin;
import com.intellij.javaee.oss.jetty.server.*;
import com.intellij.javaee.oss.jetty.version.JettyVersionHandler;
import com.intellij.javaee.oss.server.JavaeeServerInstance;
import com.intellij.javaee.run.configuration.CommonModel;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Part 002 as the host runs it: given a Jetty home and a war (or web app folder) it prints the version
 * handler, the HTTP port, the config files and the ini lines they give, deploys and undeploys the war and
 * writes the startup config file. A third argument "editor" shows the server settings editor in a window;
 * "run" starts Jetty from the home with JMX on the JNDI port and prints what the admin reports.
 */
public class JettyExample {
  public static void main(String[] args) throws Exception {
    String home = new File(args[0]).getAbsolutePath();
    File war = new File(args[1]).getAbsoluteFile();
    String mode = args.length > 2 ? args[2] : "";

    JettyPersistentData data = new JettyPersistentData();
    data.HOME = home;
    data.VERSION = JettyIntegration.getInstance().getServerVersion(home);
    JettyLocalModel model = new JettyLocalModel();
    model.setServerData(data);
    CommonModel commonModel = new CommonModel(model);
    JettyVersionHandler handler = model.getVersionHandler();
    System.out.println("Jetty " + data.VERSION + ": " + handler.getClass().getSimpleName());
    System.out.println("HTTP port: " + model.getLocalPort());

    // The collector gets the home for both of its first two arguments; scanIni and scanDir run
    // before updateEditor copies what they found into the editor.
    JettyConfigFilesCollector collector = handler.getConfigFilesCollector(home, home, null);
    JettyConfigFilesEditor filesEditor = new JettyConfigFilesEditor();
    collector.scanIni();
    collector.scanDir();
    collector.updateEditor(filesEditor);
    System.out.println("Config files (* active):");
    for (JettyConfigFile file : filesEditor.getFiles()) System.out.println("  " + (file.isActive() ? "* " : "  ") + file.getPath());
    System.out.println("Ini lines produced:");
    // Only active files feed the producer. Lines are trimmed before the test, so blank lines and
    // lines such as "  # port" are both left out.
    for (String line : handler.getIniProducer(home, JettyConfigFile.getActivePaths(filesEditor.getFiles())).getProducedIniLines()) {
      if (!line.trim().isEmpty() && !line.trim().startsWith("#")) System.out.println("  " + line);
    }

    // The checks look for the war's file name directly inside the folder the WEBAPPS target names
    // under home.
    File webapps = new File(home, JettyDeployTarget.WEBAPPS.getLocalHomeSubFolder());
    System.out.println("Deploy " + war.getName() + ": " + model.transferFile(war, JettyDeployTarget.WEBAPPS)
                       + ", in webapps: " + new File(webapps, war.getName()).exists());
    // Undeploy deletes by the same name, so a true result followed by "in webapps: false" means
    // the copy is gone.
    System.out.println("Undeploy: " + model.deleteFile(war, JettyDeployTarget.WEBAPPS)
                       + ", in webapps: " + new File(webapps, war.getName()).exists());

    // Each run gets a fresh temp folder; its deploy subfolder is named in the startup file and
    // receives the war in run mode.
    File configDir = Files.createTempDirectory("jetty-config").toFile();
    File deployDir = new File(configDir, "deploy");
    deployDir.mkdirs();
    File startupFile = handler.writeStartupConfigFile(null, configDir, deployDir);
    System.out.println("Startup config file " + startupFile + ":\n" + Files.readString(startupFile.toPath()));

    // Only the exact texts editor and run act; any other third argument ends after the report.
    if (mode.equals("editor")) showEditor(data);
    if (mode.equals("run")) run(model, handler, war, startupFile, deployDir);
  }

  private static void showEditor(JettyPersistentData data) throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      JettyPersistentDataEditor editor = new JettyPersistentDataEditor();
      editor.resetFrom(data);
      JFrame frame = new JFrame("Jetty server settings");
      frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
      frame.add(editor.getComponent());
      frame.pack();
      frame.setVisible(true);
    });
  }

  /** The host's part: starts Jetty from its home with the active config files and JMX on the JNDI port. */
  private static void run(JettyLocalModel model, JettyVersionHandler handler, File war, File startupFile, File deployDir) throws Exception {
    // JMX gets a free port stored in JNDI_PORT, so the jetty.jmxrmiport argument and the admin
    // connection use the same value.
    model.JNDI_PORT = freePort();
    // The model's list is copied before jmx-remote is added, and the model only sees the addition
    // through setConfigFiles.
    List<JettyConfigFile> configFiles = new ArrayList<>(model.getConfigFiles());
    JettyConfigFile jmxRemote = new JettyConfigFile("modules/jmx-remote.mod");
    jmxRemote.setActive(true);
    configFiles.add(jmxRemote);
    model.setConfigFiles(configFiles);
    model.HOST = "localhost";

    // HTTP gets its own freePort call, so it normally differs from the JMX port.
    List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-jar", "start.jar",
                                                   "jetty.port=" + freePort(), "jetty.jmxrmihost=" + model.HOST,
                                                   "jetty.jmxrmiport=" + model.JNDI_PORT));
    command.addAll(handler.getCommandLineParameters(JettyConfigFile.getActivePaths(model.getConfigFiles())));
    // The startup config file comes last, after the handler's parameters for the active files.
    command.add(startupFile.getPath());
    System.out.println("Starting: " + String.join(" ", command));
    // start.jar is resolved against the home as working directory, and inheritIO shows Jetty's
    // output in this console.
    Process jetty = new ProcessBuilder(command).directory(new File(model.getHome())).inheritIO().start();
    try {
      JettyDeploymentModel deployment = new JettyDeploymentModel();
      deployment.setDeploymentMethod(new JettyContextDeploymentMethod());
      JavaeeAdmin admin = connect(model);
      System.out.println("Started: " + admin.isStarted());
      System.out.println("Before deploy, " + war.getName() + ": " + admin.getDeploymentStatus(deployment, war));
      JettyLocalModel.transferFile(war, deployDir);
      // Starting at NOT_DEPLOYED makes the loop check at least once. It checks up to 60 times, 500
      // ms apart, about 30 s; the sleep sits in the update part, so it also runs once after the
      // check that returns DEPLOYED.
      DeploymentStatus status = DeploymentStatus.NOT_DEPLOYED;
      for (int i = 0; i < 60 && status != DeploymentStatus.DEPLOYED; i++, Thread.sleep(500)) {
        status = admin.getDeploymentStatus(deployment, war);
      }
      System.out.println("After deploy, " + war.getName() + ": " + status);
      admin.disconnect();
    }
    finally {
      // Jetty is stopped even when connect or a status call throws, and waitFor keeps main from
      // returning before the process ends.
      jetty.destroy();
      jetty.waitFor();
    }
  }

  private static JavaeeAdmin connect(JettyLocalModel model) throws Exception {
    // Up to 61 tries, for i from 0 to 60, with 500 ms between them; the 61st failure is rethrown.
    for (int i = 0; ; i++) {
      try {
        return new JavaeeServerInstance(model).connect();
      }
      catch (Exception e) {
        if (i == 60) throw e;
        Thread.sleep(500);
      }
    }
  }

  private static int freePort() throws Exception {
    // Port 0 lets the OS pick a free port; the socket is closed on return, so the caller's process
    // can bind that port.
    try (ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }
}
