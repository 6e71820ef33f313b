/*
 * Builds a Spring Boot run configuration for a sample project, sets it up from the arguments, and
 * either shows its editor or checks, launches and watches it. The project's base path and the
 * module's classpath come from the sample's target folder, so target/classpath.txt must exist.
 * After launch, a dashboard node tied to the process is printed once directly and again on each
 * dashboard message-bus event. main then waits for a server port or the end of the process, and
 * stops the process either way.
 */
package examples;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.dashboard.DashboardRunConfigurationNode;
import com.intellij.execution.dashboard.RunDashboardManager;
import com.intellij.execution.process.OSProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.projectView.PresentationData;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;
import com.intellij.spring.boot.run.SpringBootAdditionalParameter;
import com.intellij.spring.boot.run.SpringBootApplicationConfigurationTypeBase;
import com.intellij.spring.boot.run.SpringBootApplicationLifecycleManager;
import com.intellij.spring.boot.run.SpringBootApplicationRunConfiguration;
import com.intellij.spring.boot.run.SpringBootApplicationRunDashboardContributor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plays the host around a Spring Boot run configuration of the sample app in 003_run/src/test/sample (see README for
 * the arguments): checks it, runs it and prints the dashboard node, or with "--editor" shows its editor.
 */
public class SpringBootRunExample {
  public static void main(String[] args) throws Exception {
    // The sample path is resolved against the working directory, so the example must start in the
    // folder that holds 003_run.
    Path sample = Path.of("003_run/src/test/sample").toAbsolutePath();
    Project project = new Project() {
      @Override
      public String getBasePath() {
        return sample.toString();
      }
    };
    List<File> classPath = new ArrayList<>(List.of(sample.resolve("target/classes").toFile()));
    // classpath.txt holds entries joined by the platform separator (":" or ";"); trim drops a
    // trailing newline so the last entry stays intact.
    for (String entry : Files.readString(sample.resolve("target/classpath.txt")).trim().split(File.pathSeparator)) classPath.add(new File(entry));
    var module = ModuleManager.getInstance(project).newModule("demo", classPath, List.of(sample.resolve("src/main/resources").toFile()));

    var conf = (SpringBootApplicationRunConfiguration)SpringBootApplicationConfigurationTypeBase.getInstance()
      .getConfigurationFactories()[0].createTemplateConfiguration(project);
    conf.setModule(module);
    List<SpringBootAdditionalParameter> overrides = new ArrayList<>();
    // profiles= and vm= are tested before the general contains("="), so profiles=dev sets the
    // profiles rather than adding an override named profiles.
    for (String arg : args) {
      if (arg.equals("debug")) conf.setDebugMode(true);
      else if (arg.equals("hide-banner")) conf.setHideBanner(true);
      else if (arg.equals("no-optimization")) conf.setEnableLaunchOptimization(false);
      else if (arg.startsWith("profiles=")) conf.setActiveProfiles(arg.substring(9));
      else if (arg.startsWith("vm=")) conf.setVMParameters(arg.substring(3));
      else if (arg.contains("=")) {
        // A leading ! turns an override off: "!server.port=9090" gives (false, server.port, 9090).
        // The split limit of 2 keeps any later "=" in the value.
        String[] pair = arg.replaceFirst("^!", "").split("=", 2);
        overrides.add(new SpringBootAdditionalParameter(!arg.startsWith("!"), pair[0], pair[1]));
      }
      else if (!arg.equals("--editor")) conf.setMainClassName(arg);
    }
    conf.setAdditionalParameters(overrides);
    // The name is taken only after every setter from the arguments has run.
    conf.setName(conf.suggestedName());

    // --editor acts only as the first argument; anywhere else the loop just skips it.
    if (args.length > 0 && args[0].equals("--editor")) {
      SwingUtilities.invokeAndWait(() -> {
        var editor = (SettingsEditor<SpringBootApplicationRunConfiguration>)conf.getConfigurationEditor();
        editor.resetFrom(conf);
        JFrame frame = new JFrame("Run Configuration: " + conf.getName());
        frame.getContentPane().add(editor.getComponent());
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(720, 600);
        frame.setVisible(true);
      });
      // Returning leaves the frame on the Swing thread; DISPOSE_ON_CLOSE lets the JVM end once the
      // frame is closed.
      return;
    }
    try {
      // A failed check prints its message and returns without launching anything.
      conf.checkConfiguration();
      System.out.println("Check: OK");
    }
    catch (RuntimeConfigurationException e) {
      System.out.println("Check: " + e.getMessage());
      return;
    }

    Executor executor = new Executor();
    var node = new DashboardRunConfigurationNode(project, new RunnerAndConfigurationSettings(conf));
    // Subscribed before execute so events during startup are printed too; print skips them until
    // the node has a descriptor.
    project.getMessageBus().connect().subscribe(RunDashboardManager.DASHBOARD_TOPIC, withStructure -> print(node, conf));
    ExecutionResult result = conf.getState(executor, new ExecutionEnvironment(executor, project)).execute(executor);
    OSProcessHandler handler = (OSProcessHandler)result.getProcessHandler();
    node.setDescriptor(new RunContentDescriptor(handler));
    System.out.println("Command line: " + handler.getCommandLine());
    print(node, conf);
    var info = SpringBootApplicationLifecycleManager.getInstance(project).getInfo(handler);
    // Waits at most 600 × 100 ms, about 60 s, until the app reports a port above 0 or the process
    // ends.
    for (int i = 0; i < 600 && info.getServerPort() <= 0 && !handler.isProcessTerminated(); i++) Thread.sleep(100);
    System.out.println("Stopping");
    handler.destroyProcess();
    // The exit code is read after at most 30 s of waiting.
    handler.waitFor(30_000);
    System.out.println("Exit code " + handler.getExitCode());
  }

  private static void print(DashboardRunConfigurationNode node, SpringBootApplicationRunConfiguration conf) {
    if (node.getDescriptor() == null) return;
    PresentationData presentation = new PresentationData();
    presentation.addText(conf.getName(), null);
    // Any icon the contributor sets is printed as the not-ready marker.
    new SpringBootApplicationRunDashboardContributor().updatePresentation(presentation, node);
    System.out.println("Dashboard: " + presentation + (presentation.getIcon() != null ? "  (not-ready icon)" : "") +
                       (node.getDescriptor().getProcessHandler().isProcessTerminated() ? "  (stopped)" : ""));
  }
}
